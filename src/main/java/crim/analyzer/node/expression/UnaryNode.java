/*
 * Node for a unary expression of two children, operator and operand, as ExpressionVisitor sees it;
 * accept dispatches to the visitor, and toType labels it.
 */
package crim.analyzer.node.expression;

import crim.analyzer.node.InterpreterNode;
import crim.analyzer.visitors.InterpreterVisitor;

import org.antlr.v4.runtime.tree.ParseTree;

public class UnaryNode extends InterpreterNode {

	public UnaryNode(ParseTree ctx) {
		super(ctx);
	}

	public void accept(InterpreterVisitor visiter) {
		visiter.visit(this);
	}

	@Override
	public String toType() {
		return "Unary";
	}
}
