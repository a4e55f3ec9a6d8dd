package crim.analyzer;

import java.io.Serializable;

/**
 * A named unknown: a global's value at the start of a run, an input of the cycle or a parameter.
 */
public class SymbolicVariable implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int cycle;
	private int index;
	private Type type;
	private SymbolicVariableType kind;
	private Object x;
	private Object y;

	public SymbolicVariable(String name, int cycle, int index, Type type, SymbolicVariableType kind, Object x, Object y) {
		this.name = name;
		this.cycle = cycle;
		this.index = index;
		this.type = type;
		this.kind = kind;
		this.x = x;
		this.y = y;
	}

	public SymbolicVariable(String name, Type type, int cycle, int index) {
		this(name, cycle, index, type, SymbolicVariableType.PARAMETER, null, null);
	}

	/**
	 * The name, plus "[index]" for an element of an input array.
	 */
	public String getKey() {
		return index < 0 ? name : name + "[" + index + "]";
	}

	public Type getType() {
		return type;
	}

	public SymbolicVariableType getKind() {
		return kind;
	}

	@Override
	public String toString() {
		return getKey();
	}
}
