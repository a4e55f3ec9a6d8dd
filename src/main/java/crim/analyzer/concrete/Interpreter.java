package crim.analyzer.concrete;

import crim.analyzer.CycleArray;
import crim.analyzer.ExpressionValue;
import crim.analyzer.Function;
import crim.analyzer.Parameter;
import crim.analyzer.StringToType;
import crim.analyzer.TreeNode;
import crim.analyzer.Type;
import crim.analyzer.node.AssignmentNode;
import crim.analyzer.node.BreakNode;
import crim.analyzer.node.ContinueNode;
import crim.analyzer.node.DeclarationArrayNode;
import crim.analyzer.node.DeclarationVariableNode;
import crim.analyzer.node.DoNode;
import crim.analyzer.node.ExitFunctionNode;
import crim.analyzer.node.ForNode;
import crim.analyzer.node.FunctionCallNode;
import crim.analyzer.node.IfNode;
import crim.analyzer.node.InterpretableNode;
import crim.analyzer.node.InterpreterNode;
import crim.analyzer.node.PostMinusMinusNode;
import crim.analyzer.node.PostPlusPlusNode;
import crim.analyzer.node.ReturnNode;
import crim.analyzer.node.SwitchNode;
import crim.analyzer.node.WhileNode;
import crim.analyzer.node.expression.AdditionNode;
import crim.analyzer.node.expression.ArrayCallNode;
import crim.analyzer.node.expression.BoolAndNode;
import crim.analyzer.node.expression.BoolEqualNode;
import crim.analyzer.node.expression.BoolGreaterNode;
import crim.analyzer.node.expression.BoolGreaterOrEqualNode;
import crim.analyzer.node.expression.BoolLessNode;
import crim.analyzer.node.expression.BoolLessOrEqualNode;
import crim.analyzer.node.expression.BoolNotEqualNode;
import crim.analyzer.node.expression.BoolOrNode;
import crim.analyzer.node.expression.DivisionNode;
import crim.analyzer.node.expression.ModuloNode;
import crim.analyzer.node.expression.MultiplicationNode;
import crim.analyzer.node.expression.SubstractionNode;
import crim.analyzer.node.expression.UnaryNode;
import crim.analyzer.parser.CParser;
import crim.analyzer.visitors.ExpressionVisitor;
import crim.analyzer.visitors.InstructionVisitor;
import crim.analyzer.visitors.InterpreterVisitor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Runs nodes off a stack. A node that needs a value pushes itself back, then has one
 * sub-expression evaluated: its node goes on top, or the value of an identifier or a constant is
 * handed at once to the node with addData. A finished expression hands its result the same way,
 * so getDataCount() tells each node how far it is. Conditions follow their concrete value here;
 * the symbolic subclasses fork at visitIfNode and its siblings.
 */
public class Interpreter implements InterpreterVisitor {

	protected Deque<InterpretableNode> nodes;

	protected Map<String, ExpressionValue> globalVariables;

	protected Map<String, ExpressionValue> assignedVariables;

	protected Deque<HashMap<String, ExpressionValue>> localVariables;

	protected Map<String, CycleArray> globalArrays;

	protected Deque<HashMap<String, CycleArray>> localArrays;

	protected boolean displayDebugInfo;

	protected Map<String, Integer> symbolicVarCounters;

	protected Map<String, Function> functionMap;

	protected List<InterpretableNode> history;

	public Interpreter(Deque<InterpretableNode> nodes, Map<String, ExpressionValue> globalVariables, Map<String, ExpressionValue> assignedVariables,
			Deque<HashMap<String, ExpressionValue>> localVariables, Map<String, CycleArray> globalArrays, Deque<HashMap<String, CycleArray>> localArrays,
			boolean displayDebugInfo, Map<String, Integer> symbolicVarCounters, Map<String, Function> functionMap, List<InterpretableNode> history) {
		this.nodes = nodes;
		this.globalVariables = globalVariables;
		this.assignedVariables = assignedVariables;
		this.localVariables = localVariables;
		this.globalArrays = globalArrays;
		this.localArrays = localArrays;
		this.displayDebugInfo = displayDebugInfo;
		this.symbolicVarCounters = symbolicVarCounters;
		this.functionMap = functionMap;
		this.history = history;
	}

	public Interpreter() {
		this(new ArrayDeque<InterpretableNode>(), new HashMap<String, ExpressionValue>(), new HashMap<String, ExpressionValue>(),
				new ArrayDeque<HashMap<String, ExpressionValue>>(), new HashMap<String, CycleArray>(), new ArrayDeque<HashMap<String, CycleArray>>(),
				false, new HashMap<String, Integer>(), new HashMap<String, Function>(), new ArrayList<InterpretableNode>());
	}

	// ---------------------------------------------------------------- the stack

	/**
	 * Pushes the list so that its first node is on top.
	 */
	public void appendListToStack(List<InterpretableNode> list) {
		for(int i = list.size() - 1; i >= 0; i--) {
			nodes.push(list.get(i));
		}
	}

	/**
	 * Has the expression evaluated for the node on top of the stack.
	 */
	protected void evaluate(ParseTree expression) {
		ExpressionVisitor visitor = new ExpressionVisitor();
		InterpretableNode node = expression.accept(visitor);
		if(node != null) {
			nodes.push(node);
			return;
		}
		String leaf = visitor.getLeaf().getText();
		if(visitor.getLeaf().getSymbol().getType() == CParser.Constant) {
			nodes.peek().addData(new ExpressionValue(parseConstant(leaf)));
		} else {
			nodes.peek().addData(getVariableValue(leaf));
		}
	}

	/**
	 * Pushes the node back and evaluates the expression of its next value, until it holds count
	 * values; then false.
	 */
	private boolean needsData(InterpreterNode node, int count, ParseTree expression) {
		if(node.getDataCount() >= count) {
			return false;
		}
		nodes.push(node);
		evaluate(expression);
		return true;
	}

	private static Number parseConstant(String text) {
		String constant = text.toLowerCase();
		if(!constant.startsWith("0x") && (constant.contains(".") || constant.contains("e"))) {
			return Double.valueOf(constant.replaceAll("[fl]$", ""));
		}
		return Long.decode(constant.replaceAll("[ul]+$", "")).intValue();
	}

	private static boolean isTrue(ExpressionValue value) {
		return value.getNumberValue().doubleValue() != 0;
	}

	private static List<InterpretableNode> instructions(ParseTree tree) {
		return new InstructionVisitor().getParseTreeList(tree);
	}

	// ---------------------------------------------------------------- variables

	public void prepareLocalVariablesForNewFunction() {
		localVariables.push(new HashMap<String, ExpressionValue>());
		localArrays.push(new HashMap<String, CycleArray>());
	}

	public void defineGlobalVariable(String name, ExpressionValue value) {
		globalVariables.put(name, value);
	}

	public void defineGlobalArray(String name, CycleArray array) {
		globalArrays.put(name, array);
	}

	public void defineLocalVariable(String name, ExpressionValue value) {
		localVariables.peek().put(name, value);
	}

	public ExpressionValue getVariableValue(String name) {
		if(!localVariables.isEmpty() && localVariables.peek().containsKey(name)) {
			return localVariables.peek().get(name);
		}
		if(!globalVariables.containsKey(name)) {
			unknown("variable", name);
		}
		return globalVariables.get(name);
	}

	/**
	 * Writes the local if there is one, else the global, and records a global write in
	 * assignedVariables.
	 */
	public void setVariableValue(String name, ExpressionValue value) {
		if(!localVariables.isEmpty() && localVariables.peek().containsKey(name)) {
			localVariables.peek().put(name, value);
		} else if(globalVariables.containsKey(name)) {
			globalVariables.put(name, value);
			assignedVariables.put(name, value);
		} else {
			unknown("variable", name);
		}
	}

	/**
	 * The top frame, then the globals. An array parameter sends the search on to the caller's
	 * frame, under the caller's name.
	 */
	public CycleArray getArray(String name) {
		for(HashMap<String, CycleArray> frame : localArrays) {
			CycleArray array = frame.get(name);
			if(array == null) {
				break;
			} else if(!array.isReference()) {
				return array;
			}
			name = array.getName();
		}
		if(!globalArrays.containsKey(name)) {
			unknown("array", name);
		}
		return globalArrays.get(name);
	}

	public ExpressionValue getArrayValue(String name, int index) {
		return getArray(name).getValue(index);
	}

	public void setArrayValue(String name, int index, ExpressionValue value) {
		getArray(name).setValue(index, value);
	}

	private void unknown(String what, String name) {
		System.err.println("Unknown " + what + " " + name + ".");
		System.exit(-1);
	}

	// ---------------------------------------------------------------- operators

	/**
	 * Computes a binary operator: two numbers give a number (C int division for two integers,
	 * comparisons and && || give 1 or 0), anything else a TreeNode of the operator over both.
	 */
	public ExpressionValue assignmentOperator(ExpressionValue left, ExpressionValue right, String operator) {
		if(operator.equals("==")) {
			operator = "=";
		}
		if(left.isSymbolic() || right.isSymbolic()) {
			TreeNode tree = new TreeNode(operator);
			tree.addChild(new TreeNode(left));
			tree.addChild(new TreeNode(right));
			return new ExpressionValue(tree);
		}
		if(left.isInteger() && right.isInteger()) {
			int a = left.getNumberValue().intValue();
			int b = right.getNumberValue().intValue();
			switch(operator) {
			case "+":
				return new ExpressionValue(a + b);
			case "-":
				return new ExpressionValue(a - b);
			case "*":
				return new ExpressionValue(a * b);
			case "/":
				return new ExpressionValue(a / b);
			case "%":
				return new ExpressionValue(a % b);
			}
		}
		double a = left.getNumberValue().doubleValue();
		double b = right.getNumberValue().doubleValue();
		switch(operator) {
		case "+":
			return new ExpressionValue(a + b);
		case "-":
			return new ExpressionValue(a - b);
		case "*":
			return new ExpressionValue(a * b);
		case "/":
			return new ExpressionValue(a / b);
		case "%":
			return new ExpressionValue(a % b);
		case "<":
			return truth(a < b);
		case ">":
			return truth(a > b);
		case "<=":
			return truth(a <= b);
		case ">=":
			return truth(a >= b);
		case "=":
			return truth(a == b);
		case "!=":
			return truth(a != b);
		case "&&":
			return truth(a != 0 && b != 0);
		case "||":
			return truth(a != 0 || b != 0);
		default:
			throw new IllegalArgumentException("Unknown operator " + operator);
		}
	}

	private static ExpressionValue truth(boolean value) {
		return new ExpressionValue(value ? 1 : 0);
	}

	/**
	 * The condition tree of a symbolic value: a comparison or a logical operator as it is,
	 * anything else compared with 0.
	 */
	protected TreeNode changeCondition(ExpressionValue value) {
		TreeNode tree = new TreeNode(value);
		if(tree.isCondition()) {
			return tree;
		}
		TreeNode condition = new TreeNode("!=");
		condition.addChild(tree);
		condition.addChild(new TreeNode(0));
		return condition;
	}

	/**
	 * Evaluates child 0, then child 2, then computes; && and || skip child 2 when a concrete
	 * child 0 decides.
	 */
	private void visitBinary(InterpreterNode node) {
		String operator = node.getChild(1).getText();
		if(node.getDataCount() == 1 && node.getData(0).isConcrete() && (operator.equals("&&") || operator.equals("||"))
				&& isTrue(node.getData(0)) == operator.equals("||")) {
			nodes.peek().addData(truth(isTrue(node.getData(0))));
		} else if(!needsData(node, 2, node.getChild(2 * node.getDataCount()))) {
			nodes.peek().addData(assignmentOperator(node.getData(0), node.getData(1), operator));
		}
	}

	public void visit(AdditionNode node) {
		visitBinary(node);
	}

	public void visit(SubstractionNode node) {
		visitBinary(node);
	}

	public void visit(MultiplicationNode node) {
		visitBinary(node);
	}

	public void visit(DivisionNode node) {
		visitBinary(node);
	}

	public void visit(ModuloNode node) {
		visitBinary(node);
	}

	public void visit(BoolEqualNode node) {
		visitBinary(node);
	}

	public void visit(BoolGreaterOrEqualNode node) {
		visitBinary(node);
	}

	public void visit(BoolGreaterNode node) {
		visitBinary(node);
	}

	public void visit(BoolLessNode node) {
		visitBinary(node);
	}

	public void visit(BoolLessOrEqualNode node) {
		visitBinary(node);
	}

	public void visit(BoolNotEqualNode node) {
		visitBinary(node);
	}

	public void visit(BoolOrNode node) {
		visitBinary(node);
	}

	public void visit(BoolAndNode node) {
		visitBinary(node);
	}

	/**
	 * - or ! of child 1.
	 */
	public void visit(UnaryNode node) {
		if(needsData(node, 1, node.getChild(1))) {
			return;
		}
		ExpressionValue value = node.getData(0);
		boolean negation = node.getChild(0).getText().equals("-");
		if(value.isSymbolic()) {
			TreeNode tree = new TreeNode(negation ? "-" : "!");
			tree.addChild(value.getSymbolicValue());
			nodes.peek().addData(new ExpressionValue(tree));
		} else if(negation) {
			nodes.peek().addData(assignmentOperator(new ExpressionValue(0), value, "-"));
		} else {
			nodes.peek().addData(truth(!isTrue(value)));
		}
	}

	/**
	 * Reads a[i] at a concrete index; the symbolic subclasses fork on a symbolic one.
	 */
	public void visit(ArrayCallNode node) {
		if(!needsData(node, 1, node.getChild(2))) {
			nodes.peek().addData(getArrayValue(node.getChild(0).getText(), node.getExpressionValue().getNumberValue().intValue()));
		}
	}

	// ---------------------------------------------------------------- statements

	/**
	 * Slot 0 is the value (child 2), slot 1 the index of a[i] = ...; a scalar is assigned at 1
	 * value, an array element at 2. A compound operator applies its first character.
	 */
	public void visit(AssignmentNode node) {
		ParseTree target = node.getChild(0);
		while(target.getChildCount() == 1) {
			target = target.getChild(0);
		}
		boolean isArray = target instanceof CParser.ArrayCallExprContext;
		if(needsData(node, 1, node.getChild(2)) || (isArray && needsData(node, 2, target.getChild(2)))) {
			return;
		}
		String operator = node.getChild(1).getText();
		String name = isArray ? target.getChild(0).getText() : target.getText();
		ExpressionValue value = node.getData();
		if(isArray) {
			int index = node.getIndex();
			CycleArray array = getArray(name);
			if(!"=".equals(operator)) {
				value = assignmentOperator(array.getValue(index), value, operator.substring(0, 1));
			}
			array.setValue(index, convert(value, array.getValue(index).getType()));
			if(globalArrays.get(array.getName()) == array) {
				assignedVariables.put(array.getName() + "-index-" + index, array.getValue(index));
			}
		} else {
			if(!"=".equals(operator)) {
				value = assignmentOperator(getVariableValue(name), value, operator.substring(0, 1));
			}
			setVariableValue(name, convert(value, getVariableValue(name).getType()));
		}
	}

	public void visit(PostPlusPlusNode node) {
		String name = node.getChild(0).getText();
		setVariableValue(name, assignmentOperator(getVariableValue(name), new ExpressionValue(1), "+"));
	}

	public void visit(PostMinusMinusNode node) {
		String name = node.getChild(0).getText();
		setVariableValue(name, assignmentOperator(getVariableValue(name), new ExpressionValue(1), "-"));
	}

	public void visit(DeclarationVariableNode node) {
		ParseTree initializer = node.getInitializer();
		if(initializer != null && needsData(node, 1, initializer)) {
			return;
		}
		defineLocalVariable(node.getVarName(), convert(initializer != null ? node.getData(0) : new ExpressionValue(0), StringToType.getType(node.getType())));
	}

	public void visit(DeclarationArrayNode node) {
		List<CParser.AssignmentExpressionContext> initializers = node.getInitializers();
		if(node.getDataCount() < initializers.size()) {
			needsData(node, initializers.size(), initializers.get(node.getDataCount()));
			return;
		}
		CycleArray array = new CycleArray(node.getArrayName(), node.getSize());
		for(int i = 0; i < node.getSize(); i++) {
			array.setValue(i, convert(i < initializers.size() ? node.getData(i) : new ExpressionValue(0), StringToType.getType(node.getType())));
		}
		localArrays.peek().put(node.getArrayName(), array);
	}

	/**
	 * A concrete value as a variable of the type holds it: an integer type drops the fraction.
	 */
	private static ExpressionValue convert(ExpressionValue value, Type type) {
		if(value.isSymbolic() || value.isInteger() == (type == Type.INT)) {
			return value;
		}
		return new ExpressionValue(type == Type.INT ? (Number) value.getNumberValue().intValue() : (Number) value.getNumberValue().doubleValue());
	}

	public void visit(IfNode node) {
		if(!needsData(node, 1, node.getChild(2))) {
			visitIfNode(node.getData(0), node);
		}
	}

	public void visit(WhileNode node) {
		if(!needsData(node, 1, node.getChild(2))) {
			visitWhileNode(node.getData(0), node);
		}
	}

	/**
	 * The body is pushed on the first visit after each clearCondition(), then the condition.
	 */
	public void visit(DoNode node) {
		if(!node.isBodyPushed()) {
			node.setBodyPushed();
			nodes.push(node);
			appendListToStack(instructions(node.getChild(1)));
		} else if(!needsData(node, 1, node.getChild(4))) {
			visitDoNode(node.getData(0), node);
		}
	}

	/**
	 * The init (child 2) runs once, then the condition (child 4) is evaluated before each turn.
	 */
	public void visit(ForNode node) {
		if(!node.isInitDone()) {
			node.setInitDone();
			nodes.push(node);
			appendListToStack(instructions(node.getChild(2)));
		} else if(!needsData(node, 1, node.getChild(4))) {
			visitForNode(node.getData(0), node);
		}
	}

	/**
	 * The switch stays on the stack and tries one case a visit; a case taken sets
	 * setConditionVerified(), after which the next visit ends the switch. With no case left, the
	 * default runs, if there is one.
	 */
	public void visit(SwitchNode node) {
		if(needsData(node, 1, node.getChild(2)) || node.isConditionVerified()) {
			return;
		}
		nodes.push(node);
		if(node.hasCaseLeft()) {
			int currCase = node.nextCase();
			Number constant = parseConstant(node.getCaseNodes().get(currCase).getChild(1).getText());
			visitSwitchNode(constant, node.getData(0), node, currCase);
		} else {
			node.setConditionVerified();
			if(node.getDefaultNode() != null) {
				appendListToStack(instructions(node.getDefaultNode().getChild(2)));
			}
		}
	}

	protected void visitIfNode(ExpressionValue conditionVal, IfNode ctx) {
		if(isTrue(conditionVal)) {
			appendListToStack(instructions(ctx.getChild(4)));
		} else if(ctx.getChildCount() >= 6) {
			appendListToStack(instructions(ctx.getChild(6)));
		}
	}

	protected void visitWhileNode(ExpressionValue conditionVal, WhileNode ctx) {
		if(isTrue(conditionVal)) {
			nodes.push(ctx);
			ctx.clearCondition();
			appendListToStack(instructions(ctx.getChild(4)));
		}
	}

	protected void visitDoNode(ExpressionValue conditionVal, DoNode ctx) {
		if(isTrue(conditionVal)) {
			nodes.push(ctx);
			ctx.clearCondition();
		}
	}

	/**
	 * Another turn: the body (child 8) followed by the increment (child 6).
	 */
	protected void visitForNode(ExpressionValue conditionVal, ForNode ctx) {
		if(isTrue(conditionVal)) {
			nodes.push(ctx);
			ctx.clearCondition();
			List<InterpretableNode> turn = instructions(ctx.getChild(8));
			turn.addAll(instructions(ctx.getChild(6)));
			appendListToStack(turn);
		}
	}

	protected void visitSwitchNode(Number caseConstant, ExpressionValue switchVariable, SwitchNode ctx, int currCase) {
		if(switchVariable.getNumberValue().doubleValue() == caseConstant.doubleValue()) {
			appendListToStack(instructions(ctx.getCaseNodes().get(currCase).getChild(3)));
			ctx.setConditionVerified();
		}
	}

	/**
	 * A loop whose body runs now (not one that waits its turn further down the stack).
	 */
	private static boolean isRunningLoop(InterpretableNode node) {
		if(node instanceof DoNode) {
			return ((DoNode) node).isBodyPushed();
		}
		return (node instanceof WhileNode || node instanceof ForNode) && ((InterpreterNode) node).isEntered();
	}

	/**
	 * Pops down to and including the nearest running loop or switch.
	 */
	public void visit(BreakNode node) {
		InterpretableNode popped;
		do {
			popped = nodes.pop();
		} while(!isRunningLoop(popped) && !(popped instanceof SwitchNode && popped.getDataCount() > 0));
	}

	/**
	 * Pops down to the nearest running loop, which stays; a for gets its increment again.
	 */
	public void visit(ContinueNode node) {
		while(!isRunningLoop(nodes.peek())) {
			nodes.pop();
		}
		if(nodes.peek() instanceof ForNode) {
			appendListToStack(instructions(((ForNode) nodes.peek()).getChild(6)));
		}
	}

	// ---------------------------------------------------------------- calls

	/**
	 * The first visit finds the function, then each visit evaluates one argument (an array
	 * argument is passed by name, not evaluated); with all of them, the body runs in a new frame
	 * above an ExitFunctionNode.
	 */
	public void visit(FunctionCallNode node) {
		if(!node.isPreliminaryVisitDone()) {
			Function function = functionMap.get(node.getFunctionName());
			if(function == null) {
				System.err.println("Trying to treat a call to function " + node.getFunctionName() + " which does not exist.");
				System.exit(-1);
			}
			node.setFunction(function);
			nodes.push(node);
			return;
		}
		List<Parameter> parameters = node.getFunction().getParameters();
		List<ParseTree> arguments = node.getArguments();
		int count = node.getDataCount();
		if(count < arguments.size() && parameters.get(count).isArray()) {
			node.addData(null);
			nodes.push(node);
		} else if(!needsData(node, arguments.size(), count < arguments.size() ? arguments.get(count) : null)) {
			nodes.push(new ExitFunctionNode(node.getNode(), node.isValueNeeded()));
			prepareLocalVariablesForNewFunction();
			for(int i = 0; i < parameters.size(); i++) {
				Parameter parameter = parameters.get(i);
				String argument = arguments.get(i).getText();
				if(!parameter.isArray()) {
					defineLocalVariable(parameter.getName(), node.getArgumentData().get(i));
				} else {
					localArrays.peek().put(parameter.getName(), new CycleArray(argument, -1));
				}
			}
			appendListToStack(instructions(node.getFunction().getNode()));
		}
	}

	/**
	 * Pops down to the ExitFunctionNode of the call and hands it the value; with none, the top
	 * function ends and every node goes.
	 */
	public void visit(ReturnNode node) {
		if(node.getChildCount() == 3 && needsData(node, 1, node.getChild(1))) {
			return;
		}
		while(!nodes.isEmpty() && !(nodes.peek() instanceof ExitFunctionNode)) {
			nodes.pop();
		}
		if(!nodes.isEmpty() && node.getDataCount() > 0) {
			nodes.peek().addData(node.getData(0));
		}
	}

	public void visit(ExitFunctionNode node) {
		localVariables.pop();
		localArrays.pop();
		if(node.isValueNeeded() && node.getDataCount() > 0) {
			nodes.peek().addData(node.getData(0));
		}
	}

	// ---------------------------------------------------------------- state

	public Deque<InterpretableNode> getNodes() {
		return nodes;
	}

	public Map<String, ExpressionValue> getGlobalVariables() {
		return globalVariables;
	}

	public Map<String, ExpressionValue> getAssignedVariables() {
		return assignedVariables;
	}

	public Deque<HashMap<String, ExpressionValue>> getLocalVariables() {
		return localVariables;
	}

	public Map<String, CycleArray> getGlobalArrays() {
		return globalArrays;
	}

	public Deque<HashMap<String, CycleArray>> getLocalArrays() {
		return localArrays;
	}

	public Map<String, Integer> getSymbolicVarCounters() {
		return symbolicVarCounters;
	}

	public Map<String, Function> getFunctionMap() {
		return functionMap;
	}

	public void setFunctionMap(Map<String, Function> functionMap) {
		this.functionMap = functionMap;
	}

	public List<InterpretableNode> getHistory() {
		return history;
	}
}
