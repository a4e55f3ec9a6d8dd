package crim.analyzer.node.expression;

import crim.analyzer.ExpressionValue;
import crim.analyzer.node.InterpreterNode;
import crim.analyzer.visitors.InterpreterVisitor;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * A read a[i]: child 0 the array name, child 2 the index.
 */
public class ArrayCallNode extends InterpreterNode {

	public ArrayCallNode(ParseTree ctx) {
		super(ctx);
	}

	public void accept(InterpreterVisitor visiter) {
		visiter.visit(this);
	}

	/**
	 * The index, once evaluated.
	 */
	public ExpressionValue getExpressionValue() {
		return getData(0);
	}

	@Override
	public String toType() {
		return "ArrayCall";
	}
}
