/*
 * A break statement on the stack; it holds only its parse tree, and accept passes it to the
 * visitor.
 */
package crim.analyzer.node;

import crim.analyzer.visitors.InterpreterVisitor;

import org.antlr.v4.runtime.tree.ParseTree;

public class BreakNode extends InterpreterNode {

	public BreakNode(ParseTree ctx) {
		super(ctx);
	}

	public void accept(InterpreterVisitor visiter) {
		visiter.visit(this);
	}

	@Override
	public String toType() {
		return "Break";
	}
}
