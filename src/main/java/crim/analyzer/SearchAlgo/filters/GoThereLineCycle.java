package crim.analyzer.SearchAlgo.filters;

import crim.analyzer.cycle.Summary;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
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
		try {
			for(String line : Files.readAllLines(Paths.get(fileName))) {
				if(!line.isBlank()) {
					lines.add(Integer.parseInt(line.trim()));
				}
			}
		} catch(IOException e) {
			System.err.println("Cannot read the file " + fileName + " : " + e.getMessage());
			System.exit(-1);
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
