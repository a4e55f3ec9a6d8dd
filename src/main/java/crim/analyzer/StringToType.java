package crim.analyzer;

public class StringToType {

	/**
	 * A C type text ("int", "unsigned", "double", ...): float and double give FLOAT, the rest INT.
	 */
	public static Type getType(String type) {
		if(type.contains("float") || type.contains("double")) {
			return Type.FLOAT;
		}
		return Type.INT;
	}
}
