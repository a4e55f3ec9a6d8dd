package crim.analyzer.cycle.chunkPreComp;

import java.io.Serializable;

/**
 * A piece of a summary: a run of statements, or a call to a leaf function.
 */
public abstract class PathPart implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract boolean hasASolution();
}
