/*
 * Where a symbolic variable comes from; only SYMBOLICINPUT gets a suffix in Z3.
 */
package crim.analyzer;

public enum SymbolicVariableType {
	GLOBALVARIABLE, SYMBOLICINPUT, PARAMETER
}
