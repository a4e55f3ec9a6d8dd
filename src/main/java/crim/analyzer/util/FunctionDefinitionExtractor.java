/*
 * Parses C source text, passed as the string itself rather than a file path, with the generated
 * lexer and parser starting at the compilationUnit rule. It then returns the text of each function
 * definition the visitor reaches, one after another, each ending in a newline.
 */
package crim.analyzer.util;

import crim.analyzer.parser.CLexer;
import crim.analyzer.parser.CParser;
import crim.analyzer.visitors.FunctionExtractorVisitor;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTree;

public class FunctionDefinitionExtractor {
	public static String extractFunctions(String inputFileStr) {
		
        CharStream inputStream = new ANTLRInputStream(inputFileStr);
        CLexer lexer = new CLexer(inputStream);
        CommonTokenStream tStream = new CommonTokenStream(lexer);
        CParser parser = new CParser(tStream);
        ParseTree compilationUnit = parser.compilationUnit();
        FunctionExtractorVisitor funcExtractorVisitor = new FunctionExtractorVisitor();
                
        return funcExtractorVisitor.getFileString(compilationUnit);
	}
}
