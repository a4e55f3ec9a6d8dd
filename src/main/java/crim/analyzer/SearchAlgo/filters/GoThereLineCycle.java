package crim.analyzer.SearchAlgo.filters;

import crim.analyzer.cycle.Summary;
import crim.analyzer.execute.SymboExecutor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps a cycle that runs through every line of its file (one line number a line, lines of the
 * preprocessed text).
 */
public class GoThereLineCycle implements CycleFilter {

	private Set<Integer> lines = new HashSet<Integer>();

	public GoThereLineCycle(String fileName) {
		for(String[] words : SymboExecutor.readWords(fileName)) {
			lines.add(Integer.parseInt(words[0]));
		}
	}

	public boolean accept(List<Summary> cycle) {
		Set<Integer> visited = new HashSet<Integer>();
		for(Summary summary : cycle) {
			visited.addAll(summary.getLines());
		}
		return visited.containsAll(lines);
	}
}
