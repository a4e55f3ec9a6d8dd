/*
 * Stores type and name when a ScalarDeclarator is visited, overwriting any earlier ones.
 */
package crim.analyzer.visitors;

import crim.analyzer.parser.CBaseVisitor;
import crim.analyzer.parser.CParser;

/**
 * Reads the type and the name of a scalar declaration.
 */
public class VariableDeclarationVisitor extends CBaseVisitor<Void> {

	private String type;

	private String varName;

	@Override
	public Void visitScalarDeclarator(CParser.ScalarDeclaratorContext ctx) {
		// getText joins tokens without spaces, so unsigned int is read as unsignedint.
		type = ctx.declarationSpecifiers().getText();
		varName = ctx.Identifier().getText();
		return null;
	}

	public String getType() {
		return type;
	}

	public String getVarName() {
		return varName;
	}
}
