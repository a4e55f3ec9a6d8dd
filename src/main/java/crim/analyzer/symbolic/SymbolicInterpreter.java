/*
 * Runs a program symbolically, one parse-tree node per call to executeNext, on top of the concrete
 * Interpreter. Whenever an if, loop or switch condition or an array index is symbolic, the current
 * state is forked with deepClone, each copy gets its own constraint appended to its PathCondition,
 * and only copies whose path condition still has a solution are kept in branches. Each survivor
 * then gets a sort key from its SortKeyStrategy, which compareTo uses for ordering. A call to a
 * function listed in callableFunctions cuts the path: the state so far is saved as path parts and
 * the assigned globals restart as fresh symbolic variables. An interpreter with no nodes left
 * records its final part and adds itself to the shared accumulation deque.
 */
package crim.analyzer.symbolic;

import crim.analyzer.ChooseAlgorithm.SortKeyStrategy;
import crim.analyzer.CycleArray;
import crim.analyzer.ExpressionValue;
import crim.analyzer.Function;
import crim.analyzer.Parameter;
import crim.analyzer.SymbolicVariable;
import crim.analyzer.SymbolicVariableType;
import crim.analyzer.TreeNode;
import crim.analyzer.concrete.Interpreter;
import crim.analyzer.cycle.chunkPreComp.FuncCallPart;
import crim.analyzer.cycle.chunkPreComp.PathPart;
import crim.analyzer.cycle.chunkPreComp.SymboExecPart;
import crim.analyzer.dispatch.Dispatch;
import crim.analyzer.execute.SymboExecutor;
import crim.analyzer.node.AssignmentNode;
import crim.analyzer.node.DoNode;
import crim.analyzer.node.ForNode;
import crim.analyzer.node.FunctionCallNode;
import crim.analyzer.node.IfNode;
import crim.analyzer.node.InterpretableNode;
import crim.analyzer.node.SwitchNode;
import crim.analyzer.node.WhileNode;
import crim.analyzer.node.expression.ArrayCallNode;
import crim.analyzer.visitors.InstructionVisitor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

public class SymbolicInterpreter extends Interpreter implements Comparable<SymbolicInterpreter>{

	/**
	 * Wall-clock start in milliseconds, shared by every instance and overwritten by each
	 * startDispatch call.
	 */
	public static long startTime;

	protected PathCondition pathCondition;

	protected 	SymbolicSimplifier symSim;

	/**
	 * Identifier drawn from the static nbExecutions counter, so forks get ids distinct from their
	 * parent's.
	 */
	protected int id;

	/**
	 * Ordering value recomputed after every executed step; compareTo orders interpreters by it,
	 * ascending.
	 */
	protected int sortKey = 0;

	protected Dispatch dispatch;

	protected int currentStep = 0;

	protected int maxStep = 0;

	protected SortKeyStrategy sortKeyStrategy = null;  

	/**
	 * Interpreters produced by the current step: executeNext resets it to hold only this, and
	 * visitors either add forked clones or remove index 0 (this) when its own path becomes
	 * infeasible.
	 */
	protected List<SymbolicInterpreter> branches = new ArrayList<SymbolicInterpreter>();

	/**
	 * Sequence of saved segments of the path: symbolic states, and function calls that cut the
	 * path.
	 */
	protected List<PathPart> pathParts;

	/**
	 * Names of functions whose calls cut the path instead of being interpreted inline; deepClone
	 * passes this same set to every fork.
	 */
	Set<String> callableFunctions;

	/**
	 * Deque that collects finished interpreters; it is null after the no-argument constructor, so
	 * setAccumulationList must be called before any execution reaches endExecution.
	 */
	Deque<SymbolicInterpreter> accumulationList = null;

	public static AtomicInteger nbExecutions = new AtomicInteger(0);


	/**
	 * Stores every argument as given; debug output comes from the displayDebugInfo configuration
	 * property, which defaults to false.
	 */
	public SymbolicInterpreter(Deque<InterpretableNode> nodes, Map<String, ExpressionValue> globalVariables,Map<String, ExpressionValue> assignedVariables, Deque<HashMap<String, ExpressionValue>> localVariables, Map<String, CycleArray> globalArrays, Deque<HashMap<String, CycleArray>> localArrays,
			Map<String, Integer> symbolicVarCounters, Map<String, Function> functionMap, List<InterpretableNode> history, 
			PathCondition pathCondition, SymbolicSimplifier symSim
			,Dispatch dispatch, int currentStep, int id, int maxStep, SortKeyStrategy sortKeyStrategy, int sortKey
			,List<PathPart> pathParts,  Set<String> callableFunctions, Deque<SymbolicInterpreter> accumulationList){

		super(nodes, globalVariables,assignedVariables ,localVariables, globalArrays, localArrays,
				Boolean.parseBoolean(SymboExecutor.ConfigProperties.getProperty("displayDebugInfo", "false")),
				symbolicVarCounters, functionMap, history);
		this.pathCondition = pathCondition;
		this.symSim = symSim;
		this.id = id;
		this.dispatch = dispatch;
		this.currentStep = currentStep;
		this.maxStep = maxStep;
		this.sortKeyStrategy = sortKeyStrategy;
		this.sortKey = sortKey;
		this.pathParts = pathParts;
		this.callableFunctions=callableFunctions;
		this.accumulationList=accumulationList;
	}

	/**
	 * Starts with an empty path condition and path, a fresh id, an empty callable set and the step
	 * limit from the MaxStep property, which defaults to 1000.
	 */
	public SymbolicInterpreter() {
		super();
		this.pathCondition = new PathCondition();
		this.pathParts = new ArrayList<PathPart>();
		this.symSim = new SymbolicSimplifier();
		id = nbExecutions.getAndIncrement();
		maxStep =Integer.parseInt(SymboExecutor.ConfigProperties.getProperty("MaxStep", "1000"));
		this.sortKeyStrategy = SortKeyStrategy.getSortKeyStrategy();
		this.callableFunctions = new TreeSet<String>();
		this.accumulationList= null;
	}

	/**
	 * Passes the source's getter results and its pathParts, callableFunctions and accumulationList
	 * fields straight to the main constructor; no copying is done here, unlike deepClone.
	 */
	public SymbolicInterpreter(SymbolicInterpreter inter) {
		this(inter.getNodes(),inter.getGlobalVariables(),inter.getAssignedVariables(),
				inter.getLocalVariables(), inter.getGlobalArrays(), inter.getLocalArrays(),
				inter.getSymbolicVarCounters(), inter.getFunctionMap(),inter.getHistory(),
				inter.getPathCondition(), inter.getSymSim(),
				inter.getDispatch(), inter.getCurrentStep(), inter.getId(),
				inter.getMaxStep(), inter.getSortKeyStrategy(), inter.getSortKey()
				,inter.pathParts, inter.callableFunctions,inter.accumulationList);
	}

	public void resetPathCondition( ) {
		this.pathCondition= new  PathCondition();
	}


	/**
	 * Registers this interpreter as the first one of the dispatch, counts it as one branch and
	 * hands control to the dispatcher.
	 */
	public void startDispatch(Dispatch dispatch) {
		startTime = System.currentTimeMillis();
		this.dispatch = dispatch;
		dispatch.addSymbolicInterpreter(this);
		dispatch.addBranchNumber();
		dispatch.dispatch();
	}

	/**
	 * Pushes the body of the named function onto the node stack; an unknown name prints an error
	 * and ends the process with status -1.
	 */
	public void addFunctinToStack(String functName) {

		InstructionVisitor instVisitor = new InstructionVisitor();
		Function functionCode = functionMap.get(functName);
		if(functionCode == null) {
			System.err.println("Trying to treat a call to function " + functName + " which does not exist.");
			System.exit(-1);
		}
		LinkedList<InterpretableNode> highLevelInstructionList = instVisitor.getParseTreeList(functionCode.getNode());

		// A new local frame is opened first, so the parameter variables defined below go into it
		// and not into the caller's frame.
		prepareLocalVariablesForNewFunction();
		for(Parameter p : functionMap.get(functName).getParameters()) {
			// Only scalar parameters are bound, each to a fresh symbolic variable named after the
			// parameter; array parameters get no binding here.
			if(!p.isArray()) {
				defineLocalVariable(p.getName(),new ExpressionValue(new TreeNode(new SymbolicVariable(p.getName(), p.getTypeType(),-1,-1))));
			}
		}

		appendListToStack(highLevelInstructionList);
	}

	public PathCondition getPathCondition() {
		return pathCondition;
	}

	/**
	 * Runs one node and returns the interpreters that continue from it, which can be this one,
	 * forks of it, or forks alone when this path became infeasible.
	 */
	public List<SymbolicInterpreter>  executeNext(boolean silentMode) {
		if(!nodes.isEmpty()) {
			if(displayDebugInfo) {
				System.out.println("Interpreter " + id + " runs " + nodes.peek());
			}
			// The node is recorded in history before it is popped, so forks made during the visit
			// copy a history that already contains it.
			history.add(nodes.peek());
			branches.clear();
			branches.add(this);
			nodes.pop().accept(this);
			// Sort keys are recomputed only for the interpreters that survived this step,
			// including new forks.
			for(SymbolicInterpreter si :branches) {
				si.setSortKey(si.sortKeyStrategy.computeSortKey(si));
			}
		} else {
			// branches is not cleared on this path, so the list left by the previous step is
			// returned.
			endExecution();
		}
		return computeInterpreterList();
	}

	protected void endExecution() {
		// The final symbolic state is saved as the last path part: a copy of the path condition
		// and a new map holding the assigned variables.
		pathParts.add(new SymboExecPart(pathCondition.clone(), new HashMap<String, ExpressionValue>(assignedVariables)));
		accumulationList.add(this);
	}






	protected List<SymbolicInterpreter> computeInterpreterList() {
		return branches;
	}




	public int getId() {
		return id;
	}



	/**
	 * Builds an independent copy for a fork: nodes, globals, assigned variables, arrays, every
	 * local frame, the symbolic counters, the history and the path parts go into new containers
	 * with their elements cloned where clone is called; functionMap, symSim, dispatch,
	 * callableFunctions and accumulationList remain shared.
	 */
	public SymbolicInterpreter deepClone() {

		Deque<InterpretableNode> copyNodes = new ArrayDeque<InterpretableNode>();
		for(InterpretableNode node : nodes) {
			copyNodes.add(node.clone());
		}

		HashMap<String, ExpressionValue> gloCopy = new HashMap<String, ExpressionValue>();
		for(String key: globalVariables.keySet()) {
			gloCopy.put(key, globalVariables.get(key).clone());
		}

		HashMap<String, ExpressionValue> assignedCopy = new HashMap<String, ExpressionValue>();
		for(String key: assignedVariables.keySet()) {
			assignedCopy.put(key, assignedVariables.get(key).clone());
		}

		HashMap<String, CycleArray> gloArrCopy = new HashMap<String, CycleArray>();
		for(String key:globalArrays.keySet()) {
			gloArrCopy.put(key, globalArrays.get(key).clone());
		}

		HashMap<String, ExpressionValue> localCopy;
		HashMap<String, ExpressionValue> localOriginal;
		// Frames are read from the bottom and each copy is pushed with addFirst, which keeps their
		// order: frames A,B,C with A on top are read C,B,A and rebuilt as C, then B,C, then A,B,C.
		Iterator<HashMap<String, ExpressionValue>> localIter = localVariables.descendingIterator();
		ArrayDeque<HashMap<String, ExpressionValue>> locCopy = new ArrayDeque<HashMap<String, ExpressionValue>>();
		while(localIter.hasNext()) {
			localOriginal = localIter.next();
			localCopy = new HashMap<String, ExpressionValue>();
			for(String key : localOriginal.keySet()) {
				localCopy.put(key, localOriginal.get(key).clone());
			}
			locCopy.addFirst(localCopy);
		}

		HashMap<String, CycleArray> localArrayCopy;
		HashMap<String, CycleArray> localArrayOriginal;
		Iterator<HashMap<String, CycleArray>> localArrayIter = localArrays.descendingIterator();
		ArrayDeque<HashMap<String, CycleArray>> locArrayCopy = new ArrayDeque<HashMap<String, CycleArray>>();
		while(localArrayIter.hasNext()) {
			localArrayOriginal = localArrayIter.next();
			localArrayCopy = new HashMap<String, CycleArray>();
			for(String key : localArrayOriginal.keySet()) {
				localArrayCopy.put(key, localArrayOriginal.get(key).clone());
			}
			locArrayCopy.addFirst(localArrayCopy);
		}


		Map<String, Integer> copySVC = new HashMap<String, Integer>();
		for(String key : symbolicVarCounters.keySet()) {
			copySVC.put(key, symbolicVarCounters.get(key));
		}
		
		// The copy gets a new id from the shared counter, while its step count and sort key start
		// equal to the source's.
		return new SymbolicInterpreter(copyNodes, gloCopy, assignedCopy, locCopy, gloArrCopy, locArrayCopy
				, copySVC,functionMap, new ArrayList<InterpretableNode>(history),
				pathCondition.clone(), symSim,
				dispatch, currentStep, nbExecutions.incrementAndGet(),
				maxStep, sortKeyStrategy, sortKey,
				new ArrayList<PathPart>(pathParts),callableFunctions, accumulationList);
	}

	@Override
	public void visit(AssignmentNode ctx) {
		// Only an assignment carrying exactly two evaluated data items is handled here; any other
		// count goes to the concrete interpreter.
		if(ctx.getDataCount() != 2) {
			super.visit(ctx);
			return;
		}

		// The array name is the text before the first bracket of the left-hand side, so "tab[i]"
		// gives "tab".
		String arrayName = ctx.getChild(0).getText().substring(0,ctx.getChild(0).getText().indexOf("["));
		ExpressionValue writeAccess = ctx.getIndexExpressionValue();
		ExpressionValue transformedValue = ctx.getData();

		if(!writeAccess.isSymbolic() ) { // usual assignment, the generic method assignVariable is correctly called
			super.visit(ctx);
			return;
		} 

		int arraySize = getArray(arrayName).getSize();

		// With a symbolic index, one fork is tried per element from 1 upward, and this interpreter
		// itself takes index 0; for an array of size 3, clones constrain the index to 1 and 2, and
		// this one to 0.
		for(int i=1; i<arraySize; i++) {
			SymbolicInterpreter symbolicAccess  = deepClone();
			TreeNode arrayIndexConstraint = new TreeNode("=");
			arrayIndexConstraint.addChild(new TreeNode(writeAccess));
			arrayIndexConstraint.addChild(new TreeNode(i));
			symbolicAccess.getPathCondition().append(arrayIndexConstraint);	
			if(symbolicAccess.getPathCondition().hasASolution()) {
				ExpressionValue branchValue = transformedValue;
				// For a compound operator such as "+=", the first character "+" combines the
				// element's current value with the assigned value.
				if(!"=".equalsIgnoreCase( ctx.getChild(1).getText())) {
					branchValue = assignmentOperator(symbolicAccess.getArrayValue(arrayName, i),transformedValue,ctx.getChild(1).getText().substring(0, 1));
				}
				symbolicAccess.setArrayValue(arrayName, i, branchValue);

				// Writes to global arrays are also recorded in assignedVariables under a key such
				// as "tab-index-2", which the function-call cut later parses back into array name
				// and index.
				if(symbolicAccess.getGlobalArrays().containsKey(arrayName)){
					symbolicAccess.getAssignedVariables().put(arrayName + "-index-" + i, branchValue);
				}
				branches.add(symbolicAccess);
			} 
		}
		TreeNode arrayIndexConstraint = new TreeNode("=");
		arrayIndexConstraint.addChild(new TreeNode(writeAccess));
		arrayIndexConstraint.addChild(new TreeNode(0));
		getPathCondition().append(arrayIndexConstraint);
		if(getPathCondition().hasASolution()) {
			if(!"=".equalsIgnoreCase(ctx.getChild(1).getText())) {
				transformedValue = assignmentOperator(getArrayValue(arrayName, 0),transformedValue,ctx.getChild(1).getText().substring(0, 1));
			}
			setArrayValue(arrayName, 0, transformedValue);
			if(getGlobalArrays().containsKey(arrayName)){
				getAssignedVariables().put(arrayName + "-index-" + 0, transformedValue);
			}
		} else {
			// When the index cannot be 0 on this path, this interpreter drops out of the results
			// and only the clones made above continue.
			branches.remove(0);
			return;
		}
	}

	@Override
	public void visit(ArrayCallNode ctx) {
		// With no evaluated data yet, the concrete interpreter handles the node; with one item, a
		// symbolic index forks as it does for writes.
		if(ctx.getDataCount() < 1) {
			super.visit(ctx);
		} else if(ctx.getDataCount() == 1) {
			ExpressionValue newExpressionValue = null;
			String arrayName  = ctx.getChild(0).getText();
			ExpressionValue expVal = ctx.getExpressionValue();
			if(expVal.isSymbolic()) {
				int arraySize = getArray(arrayName).getSize();		

				for(int i=1; i < arraySize; i++) {
					SymbolicInterpreter symbolicAccess  = deepClone();
					TreeNode arrayIndexConstraint = new TreeNode("=");
					arrayIndexConstraint.addChild(new TreeNode(expVal));
					arrayIndexConstraint.addChild(new TreeNode(i));
					symbolicAccess.getPathCondition().append(arrayIndexConstraint);
					if(symbolicAccess.getPathCondition().hasASolution()) {
						newExpressionValue = getArrayValue(arrayName,i);
						// The element read for index i is attached as data to the next node of the
						// clone, which consumes the value.
						symbolicAccess.getNodes().peek().addData(newExpressionValue);
						branches.add(symbolicAccess);
					}

				}
				TreeNode arrayIndexConstraint = new TreeNode("=");
				arrayIndexConstraint.addChild(new TreeNode(expVal));
				arrayIndexConstraint.addChild(new TreeNode(0));
				getPathCondition().append(arrayIndexConstraint);
				if(getPathCondition().hasASolution()) {
					newExpressionValue = getArrayValue(arrayName,0);
					nodes.peek().addData(newExpressionValue);
				} else {
					branches.remove(0);
					return;
				}
			} else {
				super.visit(ctx);
			}
		} else {
			// More than one data item ends the process with status -1.
			System.err.println("More than one data count should not happen with a unary expression");
			System.exit(-1);
		}
	}

	// for if, while, do, for, switch: two possible branches in this version


	@Override
	protected void visitIfNode(ExpressionValue conditionVal, IfNode ctx) {
		if(conditionVal.isConcrete()) {
			super.visitIfNode(conditionVal, ctx);
		} else {
			// The fork is made before the condition is appended, so the else branch has only the
			// negated condition added to the shared prefix.
			TreeNode conditionNode = changeCondition(conditionVal);

			InstructionVisitor instVisitor = new InstructionVisitor();

			SymbolicInterpreter elseBranch = this.deepClone();
			dispatch.addBranchNumber();
			pathCondition.append(conditionNode);
			if(pathCondition.hasASolution()) {
				LinkedList<InterpretableNode> thenInstructionList 
				= instVisitor.getParseTreeList(ctx.getChild(4));
				// add the new nodes to visit at the beginning of the current node deque
				appendListToStack(thenInstructionList);
			} else {
				// An unsatisfiable then-condition removes this interpreter, leaving only the else
				// branch, if that one is feasible.
				branches.remove(0);
			}
			elseBranch.getPathCondition().appendNegated(conditionNode);
			if(elseBranch.getPathCondition().hasASolution()) {
				// Without an else part, the else branch is still kept and just continues after the
				// if statement.
				if(ctx.getChildCount() >= 6) { // there is an else statement
					LinkedList<InterpretableNode> elseInstructionList 
					= instVisitor.getParseTreeList(ctx.getChild(6));
					elseBranch.appendListToStack(elseInstructionList);
				}
				branches.add(elseBranch);
			}
		}
	}



	@Override
	protected void visitWhileNode(ExpressionValue conditionVal,WhileNode ctx) {
		if(conditionVal.isConcrete()) {
			super.visitWhileNode(conditionVal,ctx);
		} else {
			TreeNode conditionNode = changeCondition(conditionVal);
			InstructionVisitor instVisitor = new InstructionVisitor();

			SymbolicInterpreter elseBranch = this.deepClone();
			dispatch.addBranchNumber();
			pathCondition.append(conditionNode);
			if(pathCondition.hasASolution()) {
				// The loop node is pushed back with its condition cleared before the body goes on
				// top, so the test runs again only after the body has finished.
				nodes.push(ctx);
				ctx.clearCondition();
				LinkedList<InterpretableNode> thenInstructionList 
				= instVisitor.getParseTreeList(ctx.getChild(4));
				appendListToStack(thenInstructionList);
			} else {
				branches.remove(0);
			}
			elseBranch.getPathCondition().appendNegated(conditionNode);
			if(elseBranch.getPathCondition().hasASolution()) {
				branches.add(elseBranch);
			}
		}

	}




	@Override
	protected void visitDoNode(ExpressionValue conditionVal, DoNode ctx) {
		if(conditionVal.isConcrete()) {
			super.visitDoNode(conditionVal,ctx);
		} else {
			TreeNode conditionNode = changeCondition(conditionVal);
			SymbolicInterpreter elseBranch = this.deepClone();
			dispatch.addBranchNumber();
			pathCondition.append(conditionNode);
			if(pathCondition.hasASolution()) {
				nodes.push(ctx);
				ctx.clearCondition();
			} else {
				branches.remove(0);
			}
			elseBranch.getPathCondition().appendNegated(conditionNode);
			if(elseBranch.getPathCondition().hasASolution()) {
				branches.add(elseBranch);
			}
		}
	}

	/**
	 * A symbolic for test forks like a while loop, and the true side runs the body, then the
	 * update part, then the test again.
	 */
	@Override
	protected void visitForNode(ExpressionValue conditionVal,ForNode ctx) {

		if(conditionVal.isConcrete()) {
			super.visitForNode(conditionVal, ctx);
		} else {

			TreeNode conditionNode = changeCondition(conditionVal);
			InstructionVisitor instVisitor = new InstructionVisitor();
			SymbolicInterpreter elseBranch = this.deepClone();

			dispatch.addBranchNumber();
			pathCondition.append(conditionNode);

			if(pathCondition.hasASolution()) {
				nodes.push(ctx);
				ctx.clearCondition();
				LinkedList<InterpretableNode> bodyInstructionList 
				= instVisitor.getParseTreeList(ctx.getChild(8));
				LinkedList<InterpretableNode> incInstructionList 
				= instVisitor.getParseTreeList(ctx.getChild(6));
				// The update instructions are appended after the body, and the re-pushed for node
				// sits below both, giving the order body, update, test.
				for(InterpretableNode in : incInstructionList) {
					bodyInstructionList.addLast(in);
				}
				appendListToStack(bodyInstructionList);
			} else {
				branches.remove(0);
			}
			elseBranch.getPathCondition().appendNegated(conditionNode);
			if(elseBranch.getPathCondition().hasASolution()) {
				branches.add(elseBranch);
			}
		}
	}




	@Override
	protected void visitSwitchNode(Number caseConstant, ExpressionValue switchVariable,SwitchNode ctx, int currCase) {

		if(switchVariable.isConcrete()) {
			super.visitSwitchNode(caseConstant, switchVariable, ctx, currCase);
		} else {

			InstructionVisitor instVisitor = new InstructionVisitor();
			SymbolicInterpreter elseBranch = this.deepClone();

			dispatch.addBranchNumber();
			pathCondition.appendEquality(switchVariable,new ExpressionValue(caseConstant));


			if(pathCondition.hasASolution()) {
				LinkedList<InterpretableNode> caseInstuctionList
				= instVisitor.getParseTreeList(ctx.getCaseNodes().get(currCase).getChild(3));

				appendListToStack(caseInstuctionList);
				ctx.setConditionVerified();
			} else {
				branches.remove(0);
			}
			elseBranch.getPathCondition().appendInEquality(switchVariable, new ExpressionValue(caseConstant));
			if(elseBranch.getPathCondition().hasASolution()) {
				branches.add(elseBranch);
			}
		}
	}



	@Override
	public void visit(FunctionCallNode ctx) {
		if(!ctx.isPreliminaryVisitDone()) {
			 super.visit(ctx);
			 return;
		}

		if(!callableFunctions.contains(ctx.getFunction().getName())) {
			super.visit(ctx);
		} else if(ctx.getDataCount() < ctx.getArgumentCount()) {
			super.visit(ctx);
		} else if(ctx.getDataCount() == ctx.getArgumentCount()) {

			// The state before the call is saved first, and currentStep goes up once for each path
			// part added.
			pathParts.add(new SymboExecPart(pathCondition.clone(), new HashMap<String, ExpressionValue>(assignedVariables)));
			currentStep++;
			// The call part carries a copy of the path condition only when that condition is
			// non-empty and no variables were assigned; otherwise it carries null.
			if(!pathCondition.isPCEmpty() && assignedVariables.isEmpty()) {
				pathParts.add(new FuncCallPart(ctx.getFunction(),ctx.getArgumentData(),pathCondition.clone()));
			} else {
				pathParts.add(new FuncCallPart(ctx.getFunction(),ctx.getArgumentData(),null));
			}
			currentStep++;
			// After the cut, the path starts over with an empty condition, and each variable
			// assigned so far becomes a fresh global symbolic variable named by its key.
			pathCondition = new PathCondition();
			for(Map.Entry<String, ExpressionValue> entry : assignedVariables.entrySet()) {
				if(entry.getKey().contains("-index-")) {
					// An array key such as "tab-index-2" splits into the name "tab" and index 2,
					// and that element is replaced.
					String[] split = entry.getKey().split("-index-");
					int index = Integer.parseInt(split[1]);
					String arrayName = split[0];
					setArrayValue(arrayName, index, new ExpressionValue(new TreeNode(new SymbolicVariable(entry.getKey(),-1,-1,entry.getValue().getType(),SymbolicVariableType.GLOBALVARIABLE,null,null))));
				} else {
					globalVariables.put(entry.getKey(), new ExpressionValue(new TreeNode(new SymbolicVariable(entry.getKey(),-1,-1,entry.getValue().getType(),SymbolicVariableType.GLOBALVARIABLE,null,null))));
				}
			}
			assignedVariables = new HashMap<String, ExpressionValue>();

		} else {
			// Here more data than arguments only prints an error, and execution goes on.
			System.err.println("Incorrect Number of arguments in calling function.");
		}
	}

	public SymbolicSimplifier getSymSim() {
		return symSim;
	}


	public Dispatch getDispatch() {
		return dispatch;
	}

	public int getCurrentStep() {
		return currentStep;
	}

	@Override
	public int compareTo(SymbolicInterpreter other) {
		// Returns a negative value when this key is smaller, so sorting puts lower keys first.
		return sortKey - other.sortKey;
	}

	public void setSortKey(int sortKey) {
		this.sortKey = sortKey;
	}


	public int getMaxStep() {
		return maxStep;
	}


	public SortKeyStrategy getSortKeyStrategy() {
		return sortKeyStrategy;
	}


	public int getSortKey() {
		return sortKey;
	}



	public List<PathPart> getPathParts() {
		return pathParts;
	}


	/**
	 * Sets the deque that endExecution adds this interpreter to; forks made afterwards by
	 * deepClone share it.
	 */
	public void setAccumulationList(Deque<SymbolicInterpreter> executionList) {
		this.accumulationList = executionList;

	}


	/**
	 * Replaces only this interpreter's reference; forks made before this call keep the set they
	 * were given.
	 */
	public void setCallableFunctions(Set<String> newCallableFunctions) {
		this.callableFunctions=newCallableFunctions;

	}

}
