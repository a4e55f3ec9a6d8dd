/*
 * Stores type text, name and size when a DeclarationExpr is visited; a later visit overwrites
 * them, and before any visit they are null and 0.
 */
package crim.analyzer.visitors;

import crim.analyzer.parser.CBaseVisitor;
import crim.analyzer.parser.CParser;

/**
 * Reads the type, the name and the size of an array declaration.
 */
public class ArrayDeclarationVisitor extends CBaseVisitor<Void> {

	private String type;

	private String arrayName;

	private int size;

	@Override
	public Void visitDeclarationExpr(CParser.DeclarationExprContext ctx) {
		type = ctx.declarationSpecifiers().getText();
		arrayName = ctx.arrayDeclarator().Identifier().getText();
		// Integer suffixes are stripped first, so 10U gives 10 and 0x10L gives 16.
		size = Integer.decode(ctx.arrayDeclarator().Constant().getText().replaceAll("[uUlL]+$", ""));
		return null;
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
}
