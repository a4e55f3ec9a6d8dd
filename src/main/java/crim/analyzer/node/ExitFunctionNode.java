package crim.analyzer.node;

import crim.analyzer.visitors.InterpreterVisitor;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Pushed under a called function's body: it ends the call, taking the returned value to the
 * caller when the call is part of an expression.
 */
public class ExitFunctionNode extends InterpreterNode {

	private boolean valueNeeded;

	public ExitFunctionNode(ParseTree ctx, boolean valueNeeded) {
		super(ctx);
		this.valueNeeded = valueNeeded;
	}

	public void accept(InterpreterVisitor visiter) {
		visiter.visit(this);
	}

	public boolean isValueNeeded() {
		return valueNeeded;
	}

	@Override
	public String toType() {
		return "ExitFunction";
	}
}
