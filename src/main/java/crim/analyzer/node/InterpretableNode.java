package crim.analyzer.node;

import crim.analyzer.ExpressionValue;
import crim.analyzer.visitors.InterpreterVisitor;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * A node on an interpreter's stack: a statement or an expression being run, with the values
 * already handed to it.
 */
public interface InterpretableNode {

	void accept(InterpreterVisitor visiter);

	void addData(ExpressionValue ev);

	int getDataCount();

	ParseTree getNode();

	String toType();

	InterpretableNode clone();
}
