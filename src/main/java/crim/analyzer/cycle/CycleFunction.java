package crim.analyzer.cycle;

import java.io.Serializable;

/**
 * A line of FunctionFile: a function to summarise and whether it is a leaf.
 */
public class CycleFunction implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private boolean leaf;

	public CycleFunction(String name, boolean leaf) {
		this.name = name;
		this.leaf = leaf;
	}

	public String getName() {
		return name;
	}

	public boolean isLeaf() {
		return leaf;
	}
}
