/*
 * A local array declaration as a stack node. The type, name and size are fixed when it is built,
 * and the initial values are read from the parse tree only when asked for.
 */
package crim.analyzer.node;

import crim.analyzer.parser.CParser;
import crim.analyzer.visitors.InterpreterVisitor;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * int a[4]; or int a[2] = {1, 2}; of a function: a local array, 0 where not initialised.
 */
public class DeclarationArrayNode extends InterpreterNode {

	private String type;

	private String arrayName;

	private int size;

	public DeclarationArrayNode(ParseTree ctx, String type, String arrayName, int size) {
		super(ctx);
		this.type = type;
		this.arrayName = arrayName;
		this.size = size;
	}

	public void accept(InterpreterVisitor visiter) {
		visiter.visit(this);
	}

	public String getType() {
		return type;
	}

	public String getArrayName() {
		return arrayName;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Casts the node to DeclarationExprContext and reads its array declarator, so any other parse
	 * tree fails here. With no initializer list, ANTLR's list getter gives an empty list.
	 */
	public List<CParser.AssignmentExpressionContext> getInitializers() {
		return ((CParser.DeclarationExprContext) getNode()).arrayDeclarator().assignmentExpression();
	}

	@Override
	public String toType() {
		return "DeclarationArray";
	}
}
