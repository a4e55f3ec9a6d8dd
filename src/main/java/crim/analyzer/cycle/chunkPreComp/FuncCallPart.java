package crim.analyzer.cycle.chunkPreComp;

import crim.analyzer.ExpressionValue;
import crim.analyzer.Function;
import crim.analyzer.FunctionRepresentant;
import crim.analyzer.symbolic.PathCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * A call to a leaf function, whose own summaries stand in for it; the arguments are over the
 * values at the start of the part before.
 */
public class FuncCallPart extends PathPart {

	private static final long serialVersionUID = 1L;

	private FunctionRepresentant function;
	private List<ExpressionValue> arguments;
	private PathCondition pathCondition;

	public FuncCallPart(Function function, List<ExpressionValue> arguments, PathCondition pathCondition) {
		this.function = new FunctionRepresentant(function);
		this.arguments = new ArrayList<ExpressionValue>(arguments);
		this.pathCondition = pathCondition;
	}

	public FunctionRepresentant getFunction() {
		return function;
	}

	public List<ExpressionValue> getArguments() {
		return arguments;
	}

	@Override
	public boolean hasASolution() {
		return pathCondition == null || pathCondition.hasASolution();
	}
}
