package crim.analyzer.node;

import crim.analyzer.visitors.InterpreterVisitor;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * for (init; condition; increment) body: children 2, 4, 6 and 8. The init runs once.
 */
public class ForNode extends InterpreterNode {

	private boolean initDone = false;

	public ForNode(ParseTree ctx) {
		super(ctx);
	}

	public void accept(InterpreterVisitor visiter) {
		visiter.visit(this);
	}

	public boolean isInitDone() {
		return initDone;
	}

	public void setInitDone() {
		initDone = true;
	}

	@Override
	public String toType() {
		return "For";
	}
}
