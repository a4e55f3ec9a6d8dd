/*
 * A function call as a stack node. The first visit stores the called function, which marks the
 * preliminary step done. Each later visit adds one argument value through addData, and
 * getArgumentData hands back a copy of those values.
 */
package crim.analyzer.node;

import crim.analyzer.ExpressionValue;
import crim.analyzer.Function;
import crim.analyzer.visitors.InterpreterVisitor;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * A call f(a, b): child 0 the name, child 2 the argument list when there is one. The first visit
 * finds the function, then each visit evaluates one argument.
 */
public class FunctionCallNode extends InterpreterNode {

	private boolean valueNeeded;

	private Function function = null;

	public FunctionCallNode(ParseTree ctx, boolean valueNeeded) {
		super(ctx);
		this.valueNeeded = valueNeeded;
	}

	public void accept(InterpreterVisitor visiter) {
		visiter.visit(this);
	}

	public boolean isPreliminaryVisitDone() {
		// Passing null to setFunction makes the node look unvisited again.
		return function != null;
	}

	public void setFunction(Function function) {
		this.function = function;
	}

	public Function getFunction() {
		return function;
	}

	public String getFunctionName() {
		return getChild(0).getText();
	}

	public List<ParseTree> getArguments() {
		List<ParseTree> arguments = new ArrayList<ParseTree>();
		// Only a call with four children has an argument list. In f(a, b) the list's children are
		// a, the comma and b, so stepping by two from 0 takes a and b and skips the comma.
		if(getChildCount() == 4) {
			ParseTree list = getChild(2);
			for(int i = 0; i < list.getChildCount(); i += 2) {
				arguments.add(list.getChild(i));
			}
		}
		return arguments;
	}

	public int getArgumentCount() {
		return getArguments().size();
	}

	public List<ExpressionValue> getArgumentData() {
		return new ArrayList<ExpressionValue>(data);
	}

	public boolean isValueNeeded() {
		return valueNeeded;
	}

	@Override
	public String toType() {
		return "FunctionCall";
	}
}
