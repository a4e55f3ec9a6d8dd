package crim.analyzer;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * A function of the C file: its name, its parameters and its functionDefinition tree.
 */
public class Function {

	private String name;
	private List<Parameter> parameters;
	private ParseTree node;

	public Function(String name, List<Parameter> parameters, ParseTree node) {
		this.name = name;
		this.parameters = parameters;
		this.node = node;
	}

	public String getName() {
		return name;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public ParseTree getNode() {
		return node;
	}
}
