package crim.analyzer.dispatch;

import crim.analyzer.symbolic.SymbolicInterpreter;

/**
 * Runs symbolic interpreters, and those they fork into, until none is left.
 */
public interface Dispatch {

	void addSymbolicInterpreter(SymbolicInterpreter interpreter);

	void addBranchNumber();

	void dispatch();
}
