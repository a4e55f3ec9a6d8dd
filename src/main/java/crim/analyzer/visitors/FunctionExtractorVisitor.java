/*
 * Collects the source text of function definitions while walking a parse tree.
 */
package crim.analyzer.visitors;

import crim.analyzer.parser.CBaseVisitor;
import crim.analyzer.parser.CParser;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.misc.Interval;
import org.antlr.v4.runtime.tree.ParseTree;

public class FunctionExtractorVisitor extends CBaseVisitor<Void> {
	
	String extractedFunctions;
	
	public String getFileString(ParseTree node) {
		// Reset on each call so a reused visitor carries no text from an earlier tree.
		this.extractedFunctions = "";
		node.accept(this);
		return this.extractedFunctions ;
	}
	
	@Override
	public Void visitFunctionDefinition(CParser.FunctionDefinitionContext ctx) {
		//get the boundaries of the function definition
		CharStream stream = ctx.getStart().getInputStream();
    	int startIndex = ctx.getStart().getStartIndex();
    	int stopIndex = ctx.getStop().getStopIndex();
    	// The interval runs from the first character of the definition's first token to the last
    	// character of its last token, inclusive, so the text keeps its original spacing.
    	this.extractedFunctions += stream.getText(new Interval(startIndex, stopIndex));
    	this.extractedFunctions += "\n";
    	
    	// Children are not visited, so the walk does not descend into the body.
    	return null;
	}

}
