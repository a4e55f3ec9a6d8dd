/*
 * A C function parameter: its name, its declared type text and whether it is an array.
 */
package crim.analyzer;

import java.io.Serializable;

public class Parameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String type;
	private boolean array;

	public Parameter(String name, String type, boolean array) {
		this.name = name;
		this.type = type;
		this.array = array;
	}

	public String getName() {
		return name;
	}

	public Type getTypeType() {
		return StringToType.getType(type);
	}

	/**
	 * A call binds an array parameter to the caller's array by name instead of an evaluated
	 * argument.
	 */
	public boolean isArray() {
		return array;
	}
}
