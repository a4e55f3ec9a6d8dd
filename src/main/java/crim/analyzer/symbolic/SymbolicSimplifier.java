package crim.analyzer.symbolic;

/**
 * Handed from interpreter to interpreter; no member of it is called.
 */
public class SymbolicSimplifier {
}
