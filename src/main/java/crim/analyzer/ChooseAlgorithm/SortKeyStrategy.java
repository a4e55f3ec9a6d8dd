package crim.analyzer.ChooseAlgorithm;

import crim.analyzer.symbolic.SymbolicInterpreter;

/**
 * Orders the waiting interpreters: the one that has run the fewest nodes goes first.
 */
public class SortKeyStrategy {

	private static final SortKeyStrategy strategy = new SortKeyStrategy();

	public static SortKeyStrategy getSortKeyStrategy() {
		return strategy;
	}

	public int computeSortKey(SymbolicInterpreter interpreter) {
		return interpreter.getHistory().size();
	}
}
