/*
 * Holds one global that SymboExecutor.execute builds from a GlobalVarFile line. The words on that
 * line are, in order, the type, the name, the size, the const flag and then the values.
 */
package crim.analyzer.cycle;

import java.io.Serializable;
import java.util.List;

/**
 * A line of GlobalVarFile: a global, whether it is const, and its initial values.
 */
public class GlobalVarCycle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String name;
	private int arraySize;
	/**
	 * Set by Boolean.parseBoolean, so only the word "true", in any letter case, makes the global
	 * const; any other word gives false.
	 */
	private boolean isConst;
	/**
	 * Holds the line's words after the fourth, kept as text. The list passed in is stored as
	 * given.
	 */
	private List<String> values;

	public GlobalVarCycle(String type, String name, int arraySize, boolean isConst, List<String> values) {
		this.type = type;
		this.name = name;
		this.arraySize = arraySize;
		this.isConst = isConst;
		this.values = values;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getArraySize() {
		return arraySize;
	}

	public boolean isConst() {
		return isConst;
	}

	public List<String> getValues() {
		return values;
	}
}
