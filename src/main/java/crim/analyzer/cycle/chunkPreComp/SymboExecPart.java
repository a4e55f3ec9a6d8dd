package crim.analyzer.cycle.chunkPreComp;

import crim.analyzer.ExpressionValue;
import crim.analyzer.symbolic.PathCondition;

import java.util.HashMap;

/**
 * A run of statements: the conditions it took and the globals it wrote (array elements under
 * "NAME-index-I"), both over the values at its start.
 */
public class SymboExecPart extends PathPart {

	private static final long serialVersionUID = 1L;

	private PathCondition pathCondition;
	private HashMap<String, ExpressionValue> assignedVariables;

	public SymboExecPart(PathCondition pathCondition, HashMap<String, ExpressionValue> assignedVariables) {
		this.pathCondition = pathCondition;
		this.assignedVariables = assignedVariables;
	}

	public PathCondition getPathCondition() {
		return pathCondition;
	}

	public HashMap<String, ExpressionValue> getAssignedVariables() {
		return assignedVariables;
	}

	@Override
	public boolean hasASolution() {
		return pathCondition.hasASolution();
	}
}
