package crim.analyzer;

import crim.analyzer.cycle.CycleFunction;
import crim.analyzer.cycle.GlobalVarCycle;
import crim.analyzer.cycle.InputCycle;
import crim.analyzer.cycle.Summary;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What ChunkPreComp hands to the finder: the functions, globals and inputs it was run with, and the
 * summaries of each function, in the order they were computed.
 */
public class CProgram implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CycleFunction> functions;
	private List<GlobalVarCycle> globals;
	private List<InputCycle> inputs;
	private Map<String, List<Summary>> summaries = new LinkedHashMap<String, List<Summary>>();
	private String serializationFileName;

	public CProgram(List<CycleFunction> functions, List<GlobalVarCycle> globals, List<InputCycle> inputs) {
		this.functions = functions;
		this.globals = globals;
		this.inputs = inputs;
	}

	public void addChunk(String functionName, List<Summary> functionSummaries) {
		summaries.put(functionName, functionSummaries);
	}

	public Map<String, List<Summary>> getSummaries() {
		return summaries;
	}

	public void setSerializationFileName(String serializationFileName) {
		this.serializationFileName = serializationFileName;
	}

	/**
	 * FunctionFile's functions; the first is the cycle function.
	 */
	public List<CycleFunction> getFunctions() {
		return functions;
	}

	public List<InputCycle> getInputs() {
		return inputs;
	}
}
