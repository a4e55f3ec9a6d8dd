package crim.analyzer.node;

import crim.analyzer.visitors.InterpreterVisitor;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * do statement while (expression); : the body runs first, then the condition.
 */
public class DoNode extends InterpreterNode {

	private boolean bodyPushed = false;

	public DoNode(ParseTree ctx) {
		super(ctx);
	}

	public void accept(InterpreterVisitor visiter) {
		visiter.visit(this);
	}

	public boolean isBodyPushed() {
		return bodyPushed;
	}

	public void setBodyPushed() {
		bodyPushed = true;
	}

	/**
	 * Another turn: the body runs again before the condition.
	 */
	@Override
	public void clearCondition() {
		super.clearCondition();
		bodyPushed = false;
	}

	@Override
	public String toType() {
		return "Do";
	}
}
