package crim.analyzer;

import java.io.Serializable;
import java.util.List;

/**
 * What a summary keeps of a Function: its name and parameters, without the parse tree.
 */
public class FunctionRepresentant implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<Parameter> parameters;

	public FunctionRepresentant(Function function) {
		this.name = function.getName();
		this.parameters = function.getParameters();
	}

	public String getName() {
		return name;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}
}
