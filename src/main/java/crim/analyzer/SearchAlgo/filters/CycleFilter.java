package crim.analyzer.SearchAlgo.filters;

import crim.analyzer.cycle.Summary;

import java.util.List;

/**
 * A test on a cycle: the summaries it is made of (the cycle function's, then one of each leaf it
 * calls).
 */
public interface CycleFilter {

	boolean accept(List<Summary> cycle);
}
