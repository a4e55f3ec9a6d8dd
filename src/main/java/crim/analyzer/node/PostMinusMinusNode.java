/*
 * Node for a postfix decrement that only forwards itself to the visitor's matching overload. It
 * discards every value passed to addData and has no type name, so its data counter never advances
 * here.
 */
package crim.analyzer.node;

import crim.analyzer.ExpressionValue;
import crim.analyzer.visitors.InterpreterVisitor;

import org.antlr.v4.runtime.tree.ParseTree;

public class PostMinusMinusNode extends InterpreterNode{

	public PostMinusMinusNode(ParseTree ctx) {
		super(ctx);
		
	}

	public PostMinusMinusNode(ParseTree ctx, int dataCounter) {
		super(ctx, dataCounter);
	}

	public void accept(InterpreterVisitor visiter) {
		visiter.visit(this);
	}

	@Override
	public void addData(ExpressionValue ev) {
		
	}

	@Override
	public String toType() {
		return null;
	}

	@Override
	public InterpretableNode clone() {
		// A copy keeps the same parse tree and data count and holds no other state.
		return new PostMinusMinusNode(this.getNode(), this.getDataCount());
	}

}
