package crim.analyzer.node;

import crim.analyzer.visitors.InterpreterVisitor;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * int x; or int x = e; of a function: a local, 0 unless initialised.
 */
public class DeclarationVariableNode extends InterpreterNode {

	private String type;

	private String varName;

	public DeclarationVariableNode(ParseTree ctx, String type, String varName) {
		super(ctx);
		this.type = type;
		this.varName = varName;
	}

	public void accept(InterpreterVisitor visiter) {
		visiter.visit(this);
	}

	public String getType() {
		return type;
	}

	public String getVarName() {
		return varName;
	}

	/**
	 * The initial value's expression, or null.
	 */
	public ParseTree getInitializer() {
		ParseTree declarator = getChild(0);
		return declarator.getChildCount() == 4 ? declarator.getChild(3) : null;
	}

	@Override
	public String toType() {
		return "DeclarationVariable";
	}
}
