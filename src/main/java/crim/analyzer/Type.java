package crim.analyzer;

/**
 * The two kinds of numbers the analyzer tells apart: C integer types and C floating types.
 */
public enum Type {
	INT, FLOAT
}
