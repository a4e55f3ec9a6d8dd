/*
 * Loads the summaries ChunkPreComp serialised, builds every cycle with expandCycles, then searches
 * sequences of 1, 2, ... up to MaxCycles cycles depth-first on one Z3 solver whose push and pop
 * scopes follow the recursion. Cycle k is turned into Z3 with the suffix @k, and decode reads
 * inputs back as name@k, so one model holds the inputs of every cycle. States are maps from
 * variable key to Z3 expression that each part copies, so leaving a branch needs only a pop. The
 * cycles list must be filled before search runs, since search only walks that list.
 */
package crim.analyzer.statefinder;

import crim.analyzer.CProgram;
import crim.analyzer.ExpressionValue;
import crim.analyzer.Parameter;
import crim.analyzer.StringToType;
import crim.analyzer.SymbolicVariable;
import crim.analyzer.SymbolicVariableType;
import crim.analyzer.TreeNode;
import crim.analyzer.Type;
import crim.analyzer.SearchAlgo.filters.CycleFilterer;
import crim.analyzer.cycle.GlobalVarCycle;
import crim.analyzer.cycle.InputCycle;
import crim.analyzer.cycle.Summary;
import crim.analyzer.cycle.chunkPreComp.FuncCallPart;
import crim.analyzer.cycle.chunkPreComp.PathPart;
import crim.analyzer.cycle.chunkPreComp.SymboExecPart;
import crim.analyzer.execute.SymboExecutor;

import com.microsoft.z3.Context;
import com.microsoft.z3.Expr;
import com.microsoft.z3.Model;
import com.microsoft.z3.RatNum;
import com.microsoft.z3.Solver;
import com.microsoft.z3.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches the shortest sequence of cycles that takes the program from GlobalVarFile's values to
 * TargetState, solves it with Z3 and writes the inputs of each cycle to InputsFile. A cycle is one
 * summary of the cycle function with one summary of the called leaf at each of its calls.
 */
public class Z3DecodeInputFinder extends SymboExecutor {

	/**
	 * Wall-clock milliseconds taken just after super.execute(), so the base setup is not counted.
	 */
	long startedAt;

	long stepTime;

	private Map<String, List<Summary>> summaries;

	private List<InputCycle> inputs;

	/**
	 * Each entry is a cycle summary followed by one leaf summary per call of that summary, in path
	 * order; applyCycle relies on that order.
	 */
	private List<List<Summary>> cycles = new ArrayList<List<Summary>>();

	/**
	 * Applied only to the last cycle of a sequence.
	 */
	private CycleFilterer filterer;

	private TreeNode target;

	public Z3DecodeInputFinder(String configFile) {
		super(configFile);
	}

	@Override
	public void execute() {
		super.execute();
		startedAt = System.currentTimeMillis();
		String serializationFile;
		if(Boolean.parseBoolean(ConfigProperties.getProperty("dnfTransformation", "false"))) {
			serializationFile = ConfigProperties.getProperty("SerializationFileDNF", "noFile");
		} else {
			serializationFile = ConfigProperties.getProperty("SerializationFileNoDNF", "noFile");
		}
		// Inputs of an earlier search must not be replayed as if this one had found them.
		String inputsFile = ConfigProperties.getProperty("InputsFile", "inputs.txt");
		new File(inputsFile).delete();
		CProgram program;
		try(ObjectInputStream ois = new ObjectInputStream(new FileInputStream(serializationFile))) {
			program = (CProgram) ois.readObject();
		} catch(IOException | ClassNotFoundException e) {
			System.err.println("Cannot read the summaries in " + serializationFile + " (run ChunkPreComp first) : " + e);
			stepTime = System.currentTimeMillis();
			return;
		}
		summaries = program.getSummaries();
		inputs = program.getInputs();
		// Function 0 is taken as the cycle function. A summary without calls gives one cycle; one
		// with a single call to a function of 3 summaries gives 3.
		for(Summary summary : summaries.get(program.getFunctions().get(0).getName())) {
			List<Summary> cycle = new ArrayList<Summary>();
			cycle.add(summary);
			expandCycles(summary.getPathParts(), cycle, 0);
		}
		filterer = new CycleFilterer();
		target = parseTarget(ConfigProperties.getProperty("TargetState", ""));
		int maxCycles = Integer.parseInt(ConfigProperties.getProperty("MaxCycles", "5"));

		List<String> found = null;
		// Every Z3 object belongs to this context and is closed with it; only the decoded strings
		// in found leave the block.
		try(Context ctx = new Context()) {
			Map<String, Expr<?>> state = initialState(ctx);
			Solver solver = ctx.mkSolver();
			// Depths rise from 1 and the loop stops at the first hit, so the sequence found has
			// the fewest cycles; for the lock example depths 1 and 2 fail and 3 succeeds.
			for(int depth = 1; depth <= maxCycles && found == null; depth++) {
				found = search(ctx, solver, state, 1, depth);
			}
		}
		stepTime = System.currentTimeMillis();

		if(found == null) {
			System.out.println("The target state can't be reached within " + maxCycles + " cycles.");
			return;
		}
		System.out.println("Target state reached in " + found.size() + " cycles with the inputs :");
		for(int i = 0; i < found.size(); i++) {
			System.out.println("Cycle " + (i + 1) + " : " + found.get(i));
		}
		try {
			Files.write(Paths.get(inputsFile), found);
			System.out.println("Inputs written to " + inputsFile);
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds to cycles every way of choosing one leaf summary at each call from parts[from] on.
	 */
	private void expandCycles(List<PathPart> parts, List<Summary> cycle, int from) {
		for(int i = from; i < parts.size(); i++) {
			if(parts.get(i) instanceof FuncCallPart) {
				// Each leaf summary gets its own copy of the list, so sibling choices share no
				// entries; parts [exec, call g, exec, call h] with 2 summaries of g and 3 of h
				// give 6 cycles.
				for(Summary leaf : summaries.get(((FuncCallPart) parts.get(i)).getFunction().getName())) {
					List<Summary> choice = new ArrayList<Summary>(cycle);
					choice.add(leaf);
					expandCycles(parts, choice, i + 1);
				}
				// The recursion has handled every part after this call, so the partial list must
				// not be added here.
				return;
			}
		}
		cycles.add(cycle);
	}

	/**
	 * Tries every cycle as cycle number k of a sequence of depth cycles, from state; an
	 * unsatisfiable prefix is not followed. Gives the decoded inputs of the first sequence found.
	 */
	private List<String> search(Context ctx, Solver solver, Map<String, Expr<?>> state, int k, int depth) {
		for(List<Summary> cycle : cycles) {
			// Only the last cycle is filtered; earlier ones may be any cycle.
			if(k == depth && !filterer.accept(cycle)) {
				continue;
			}
			// Every way out of this iteration pops, so the solver is back at the caller's scope
			// for the next cycle.
			solver.push();
			Map<String, Expr<?>> next = applyCycle(ctx, solver, state, cycle, "@" + k);
			if(k == depth) {
				solver.add(TreeNode.toBool(ctx, target.toZ3(ctx, next, "")));
			}
			// An unsatisfiable prefix prunes every longer sequence that starts with it.
			if(solver.check() == Status.SATISFIABLE) {
				// At the last level the model gives the inputs; before it, cycle k + 1 continues
				// from next on the same solver.
				List<String> found = k == depth ? decode(ctx, solver.getModel(), depth) : search(ctx, solver, next, k + 1, depth);
				if(found != null) {
					solver.pop();
					return found;
				}
			}
			solver.pop();
		}
		return null;
	}

	/**
	 * Adds the cycle's conditions to the solver and gives the state after it. A leaf's parameters
	 * are bound to the call's arguments, read in the state before the part that precedes the call.
	 */
	private Map<String, Expr<?>> applyCycle(Context ctx, Solver solver, Map<String, Expr<?>> state, List<Summary> cycle, String suffix) {
		Map<String, Expr<?>> before = state;
		// Index into cycle; 0 is the cycle summary, so leaves start at 1 and are taken in call
		// order, matching expandCycles.
		int leaf = 1;
		for(PathPart part : cycle.get(0).getPathParts()) {
			if(part instanceof SymboExecPart) {
				before = state;
				state = applyPart(ctx, solver, state, state, (SymboExecPart) part, suffix);
				continue;
			}
			FuncCallPart call = (FuncCallPart) part;
			// Starting from a copy of state lets the leaf see the globals as well as its
			// parameters; a parameter with a global's name hides that global.
			Map<String, Expr<?>> bindings = new HashMap<String, Expr<?>>(state);
			List<Parameter> parameters = call.getFunction().getParameters();
			for(int i = 0; i < parameters.size(); i++) {
				if(!parameters.get(i).isArray()) {
					bindings.put(parameters.get(i).getName(), new TreeNode(call.getArguments().get(i)).toZ3(ctx, before, suffix));
				}
			}
			// Leaf parts are cast to SymboExecPart, so a leaf summary must hold no call parts.
			for(PathPart leafPart : cycle.get(leaf++).getPathParts()) {
				// Every part of the leaf reads bindings as it was at the call, while the results
				// go into state.
				state = applyPart(ctx, solver, state, bindings, (SymboExecPart) leafPart, suffix);
			}
		}
		return state;
	}

	private static Map<String, Expr<?>> applyPart(Context ctx, Solver solver, Map<String, Expr<?>> state, Map<String, Expr<?>> bindings, SymboExecPart part, String suffix) {
		for(TreeNode condition : part.getPathCondition().getConditions()) {
			solver.add(TreeNode.toBool(ctx, condition.toZ3(ctx, bindings, suffix)));
		}
		Map<String, Expr<?>> next = new HashMap<String, Expr<?>>(state);
		for(Map.Entry<String, ExpressionValue> entry : part.getAssignedVariables().entrySet()) {
			// All right sides of a part are read in bindings, not in next, so none sees another's
			// result; simplify keeps the terms from growing cycle after cycle.
			next.put(entry.getKey(), new TreeNode(entry.getValue()).toZ3(ctx, bindings, suffix).simplify());
		}
		return next;
	}

	/**
	 * GlobalVarFile's values, by key: NAME, or NAME-index-I for an array element.
	 */
	private Map<String, Expr<?>> initialState(Context ctx) {
		Map<String, Expr<?>> state = new HashMap<String, Expr<?>>();
		for(GlobalVarCycle global : globalVarList) {
			Type type = StringToType.getType(global.getType());
			for(int i = 0; i < global.getValues().size(); i++) {
				// A global with one value keeps its name; buf with values 0 0 0 gives buf-index-0
				// to buf-index-2.
				String key = global.getValues().size() == 1 ? global.getName() : global.getName() + "-index-" + i;
				// Integer.decode also takes hex and octal: 0x10 gives 16 and 010 gives 8.
				Number value = type == Type.FLOAT ? (Number) Double.valueOf(global.getValues().get(i)) : (Number) Integer.decode(global.getValues().get(i));
				state.put(key, new TreeNode(value).toZ3(ctx, state, ""));
			}
		}
		return state;
	}

	/**
	 * TargetState "NAME == VALUE && ..." (NAME may be a[2]) as a tree over the state's keys.
	 */
	private static TreeNode parseTarget(String targetState) {
		TreeNode target = null;
		// a[2] == 3 && x == 0x10 gives keys a-index-2 and x, and the tree ((a-index-2 = 3) && (x =
		// 16)).
		for(String equality : targetState.split("&&")) {
			String[] sides = equality.split("==");
			String key = sides[0].trim().replaceAll("\\s*\\[\\s*(\\d+)\\s*\\]", "-index-$1");
			String value = sides[1].trim();
			TreeNode condition = new TreeNode("=");
			// Each name is made an INT global variable, whatever the global's declared type.
			condition.addChild(new TreeNode(new SymbolicVariable(key, -1, -1, Type.INT, SymbolicVariableType.GLOBALVARIABLE, null, null)));
			condition.addChild(new TreeNode(value.contains(".") ? (Number) Double.valueOf(value) : (Number) Integer.decode(value)));
			if(target == null) {
				target = condition;
			} else {
				TreeNode both = new TreeNode("&&");
				both.addChild(target);
				both.addChild(condition);
				target = both;
			}
		}
		return target;
	}

	/**
	 * One line a cycle: NAME=VALUE, NAME[I]=VALUE for an array, separated by spaces.
	 */
	private List<String> decode(Context ctx, Model model, int depth) {
		List<String> lines = new ArrayList<String>();
		for(int k = 1; k <= depth; k++) {
			StringBuilder line = new StringBuilder();
			for(InputCycle input : inputs) {
				for(int i = 0; i < input.getArraySize(); i++) {
					String name = input.getArraySize() == 1 ? input.getName() : input.getName() + "[" + i + "]";
					boolean real = StringToType.getType(input.getType()) == Type.FLOAT;
					// Z3 knows a constant by name and sort, so these must be the name@k constants
					// the conditions of cycle k used.
					Expr<?> constant = real ? ctx.mkRealConst(name + "@" + k) : ctx.mkIntConst(name + "@" + k);
					// Model completion gives an input no condition constrains a default value
					// instead of leaving it symbolic, so every input prints a number.
					Expr<?> value = model.eval(constant, true);
					if(line.length() > 0) {
						line.append(' ');
					}
					line.append(name).append('=').append(real ? decimal((RatNum) value) : value.toString());
				}
			}
			lines.add(line.toString());
		}
		return lines;
	}

	private static String decimal(RatNum value) {
		// Dividing under DECIMAL64 keeps 16 significant digits, so 1/3 gives 0.3333333333333333
		// instead of throwing, and 7/2 gives 3.5; toPlainString avoids exponent notation.
		return new BigDecimal(value.getBigIntNumerator()).divide(new BigDecimal(value.getBigIntDenominator()), MathContext.DECIMAL64).toPlainString();
	}
}
