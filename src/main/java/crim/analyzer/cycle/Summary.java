package crim.analyzer.cycle;

import crim.analyzer.FunctionRepresentant;
import crim.analyzer.cycle.chunkPreComp.PathPart;
import crim.analyzer.node.InterpretableNode;

import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * One path of a function: its parts, and the source lines it ran through.
 */
public class Summary implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PathPart> pathParts;
	private Set<Integer> lines = new TreeSet<Integer>();
	private int step;
	private FunctionRepresentant function;

	public Summary(List<PathPart> pathParts, List<InterpretableNode> history, int step, FunctionRepresentant function) {
		this.pathParts = pathParts;
		this.step = step;
		this.function = function;
		// A parse tree can't be serialized, so only the line of each node run is kept.
		for(InterpretableNode node : history) {
			if(node.getNode() instanceof ParserRuleContext) {
				lines.add(((ParserRuleContext) node.getNode()).getStart().getLine());
			}
		}
	}

	public List<PathPart> getPathParts() {
		return pathParts;
	}

	public Set<Integer> getLines() {
		return lines;
	}
}
