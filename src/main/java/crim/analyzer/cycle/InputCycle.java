package crim.analyzer.cycle;

import java.io.Serializable;

/**
 * A line of InputVarFile: an input read afresh each cycle (an array when its size is above 1).
 */
public class InputCycle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String name;
	private int arraySize;

	public InputCycle(String type, String name, int arraySize) {
		this.type = type;
		this.name = name;
		this.arraySize = arraySize;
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
}
