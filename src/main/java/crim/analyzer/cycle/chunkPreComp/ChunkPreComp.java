/*
 * Builds a CProgram of per-function summaries by symbolically executing each function of a C file,
 * then serializes that program to a file. execute reads the configuration, preprocesses the C
 * source, parses it together with optional swap functions, and loads global and input variables
 * into one base SymbolicInterpreter. symbolicExecutionFunction then runs leaf functions first and
 * non-leaf functions second, each on a deep clone of that base, turning every accumulated
 * execution into a Summary stored as a chunk under the function's name. serializProgram needs
 * cProgram to have been built by that step, and getProgram returns it afterwards.
 */
package crim.analyzer.cycle.chunkPreComp;

import crim.analyzer.CProgram;
import crim.analyzer.CycleArray;
import crim.analyzer.ExpressionValue;
import crim.analyzer.Function;
import crim.analyzer.FunctionRepresentant;
import crim.analyzer.StringToType;
import crim.analyzer.SymbolicVariable;
import crim.analyzer.SymbolicVariableType;
import crim.analyzer.TreeNode;
import crim.analyzer.cycle.CycleFunction;
import crim.analyzer.cycle.GlobalVarCycle;
import crim.analyzer.cycle.InputCycle;
import crim.analyzer.cycle.Summary;
import crim.analyzer.dispatch.Dispatch;
import crim.analyzer.dispatch.MultiThreadDispatcher;
import crim.analyzer.execute.SymboExecutor;
import crim.analyzer.symbolic.CycleSymbolicInterpreterAggressive;
import crim.analyzer.symbolic.SymbolicInterpreter;
import crim.analyzer.util.Preprocessor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedDeque;

public class ChunkPreComp extends SymboExecutor{
	
	long startedAt;
	/**
	 * Default only; execute overwrites it from the "nbThreads" property, which itself defaults to
	 * 8.
	 */
	int numberOfThreads = 8;
	protected List<CycleFunction> functionList;
	protected List<InputCycle> inputVarList;
	protected Map<String, Function> functionMap;
	CProgram cProgram;
	/**
	 * execute reads "Aggressive" with a default of "true", so this false value only holds before
	 * execute runs.
	 */
	boolean isAggressive = false;
	
	public static void main(String[] args) {
		// The configuration file path must be the first argument; with no argument, args[0] throws
		// before anything runs.
		ChunkPreComp cpc = new ChunkPreComp(args[0]);
		cpc.execute();
	}
	
    public ChunkPreComp(String configFile) {
		super(configFile);
	}
    
    public void execute(){

    	super.execute();
    	
    	// The reported duration starts here, so it covers preprocessing, parsing, symbolic
    	// execution and serialization.
    	startedAt = System.currentTimeMillis();
		
    	functionList = parseFunctionFile(SymboExecutor.ConfigProperties.getProperty("FunctionFile", "NoFile"));
    	inputVarList = parseInput(SymboExecutor.ConfigProperties.getProperty("InputVarFile", "NoFile"));

       	String cFile = SymboExecutor.ConfigProperties.getProperty("Cfile", "NoFile");
       	isAggressive = Boolean.parseBoolean(SymboExecutor.ConfigProperties.getProperty("Aggressive", "true"));
       	
       	// A missing Cfile property ends the JVM with status 0 rather than an error status.
       	if(cFile.compareTo("NoFile") == 0){
       		System.err.println("No C file file given as input");
       		System.exit(0);
       	}
       	
       	boolean useSwap = false;
       	String swapFile = SymboExecutor.ConfigProperties.getProperty("SwapFunctionfile", "NoFile");
       	// Any value other than "NoFile" turns swapping on; the file is only read later, by
       	// getSwapFile.
       	if(!swapFile.equals("NoFile")){
       		useSwap = true;
       	}
       	
       	String preprocessedFile = Preprocessor.preprocess(cFile);
       	writePreprocessedFile(preprocessedFile);

       	Map<String, Function> swapFunctionMap = new HashMap<String, Function>();
       	if(useSwap){
       		String swapFileStr = getSwapFile(swapFile);
       		swapFunctionMap = parseCFile(swapFileStr, null);
       	}
       	
    	// The swap function names are handed to parseCFile, and putAll afterwards makes the swap
    	// definitions win for any name found in both maps.
    	functionMap = parseCFile(preprocessedFile, new HashSet<String>(swapFunctionMap.keySet()));
    	functionMap.putAll(swapFunctionMap);
    	
    	
       	numberOfThreads = Integer.parseInt(SymboExecutor.ConfigProperties.getProperty("nbThreads", "8"));
       	
       	// Globals and inputs are defined once on this base interpreter; every function run later
       	// works on a deep clone of it.
       	SymbolicInterpreter csi = new SymbolicInterpreter();
    
       	loadGlobalVar(csi);
       	loadInputVar(csi);
       	symbolicExecutionFunction(csi);
       	
   		
   		serializProgram();

    }
  
	/**
	 * Returns every line ending in "\n". A missing or unreadable file ends the JVM with status 1.
	 */
	private String getSwapFile(String swapFile) {
	    StringBuffer toReturn = new StringBuffer();
	    try {
		    BufferedReader br = new BufferedReader(new FileReader(swapFile));
	    	String line; 
			while((line = br.readLine()) != null) 
			{ 
				toReturn.append(line+"\n"); 
			} 
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		} 
	    return toReturn.toString();
	    
	}

	private void writePreprocessedFile(String preproFile){
    	// Writing the preprocessed source is optional, and a write failure is only printed, not
    	// fatal.
    	String file = SymboExecutor.ConfigProperties.getProperty("PreProcessedFile", "NoFile");
    	if(file.equals("NoFile"))
    		return;
    	
    	try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			writer.write(preproFile);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    }
	
	private void serializProgram(){
    	
    		//Print the summaries of all functions
   		for(Map.Entry<String, List<Summary>> entry : cProgram.getSummaries().entrySet()){
			System.out.println("\n"+entry.getKey() + " has " + entry.getValue().size() + " summaries");
		}
    		
   		try{
   			
   			String serializationFile = null;
 			// The target file depends on dnfTransformation, so DNF and non-DNF results go to
 			// separate configured files.
 			if(Boolean.parseBoolean(ConfigProperties.getProperty("dnfTransformation", "false"))){
 				serializationFile = ConfigProperties.getProperty("SerializationFileDNF", "noFile");			
 			}else{
 				serializationFile = ConfigProperties.getProperty("SerializationFileNoDNF", "noFile");			
 			}
    			FileOutputStream fichier = new FileOutputStream(serializationFile);
    			ObjectOutputStream oos = new ObjectOutputStream(fichier);
    			// The file name is set before writeObject, so the name is stored inside the
    			// serialized program.
    			cProgram.setSerializationFileName(serializationFile);
    			oos.writeObject(cProgram);
    			oos.flush();
    			oos.close();
    		}
    		catch (IOException e) {
    			e.printStackTrace();
    			// Any I/O failure during serialization ends the JVM with status 1.
    			System.exit(1);
    		}
    		
    		System.out.println("Computation of chunks took : " + (System.currentTimeMillis() - startedAt) + " ms");
    }

    /**
     * Runs in two passes over functionList. Each leaf name is added to callableFunctions in the
     * first pass, and the second pass gives that complete set to every non-leaf run. step restarts
     * at 0 for the second pass, so numbers count within a pass: leaves A, B and non-leaves C, D
     * get steps 0, 1, 0, 1.
     */
    private void symbolicExecutionFunction(SymbolicInterpreter csi){
    	
    	System.out.println("Loading functions list");

    	cProgram = new CProgram(functionList, globalVarList, inputVarList);
    	int step = 0;


    	Set<String> callableFunctions = new HashSet<String>();

    	// One concurrent deque is reused for all runs and is the accumulation list of a
    	// multi-thread dispatch. It is cleared before each function, so it only holds that
    	// function's executions.
    	Deque<SymbolicInterpreter> executionList = new ConcurrentLinkedDeque<SymbolicInterpreter>();

    	csi.setFunctionMap(functionMap);
    	
    	for(int i = 0; i < functionList.size(); i++){

    		if(functionList.get(i).isLeaf()){
    			callableFunctions.add(functionList.get(i).getName());

    			executionList.clear();

    			Dispatch dispatch = new MultiThreadDispatcher(numberOfThreads, true);

    			// Cloning keeps the base interpreter's loaded variables untouched, so each
    			// function starts from the same state.
    			SymbolicInterpreter oldCsi = csi.deepClone();
    			SymbolicInterpreter newCsi;
    			if(isAggressive)
    				newCsi = new CycleSymbolicInterpreterAggressive(oldCsi);
    			else
    				newCsi = new SymbolicInterpreter(oldCsi);

    			newCsi.addFunctinToStack(functionList.get(i).getName());
    			newCsi.setAccumulationList(executionList);
    			newCsi.startDispatch(dispatch);

    			System.out.println("There are " + executionList.size() + " executions in the list");
    			System.out.println("... done !");

    			ArrayList<Summary> tempList = new ArrayList<Summary>();

    			// Each accumulated execution becomes one Summary made of its path parts and
    			// history, tagged with the current step and a representant built from the parsed
    			// definition of the function.
    			for(SymbolicInterpreter inter : executionList){
    				FunctionRepresentant fr = new FunctionRepresentant(functionMap.get(functionList.get(i).getName()));
    				tempList.add(new Summary(inter.getPathParts(), inter.getHistory(),step, fr));
    			}
    			step++;
    			// Chunks are keyed by function name, with one list of summaries per executed
    			// function.
    			cProgram.addChunk(functionList.get(i).getName(), tempList);
    		}
    	}
    		

    	step = 0;
    	for(int i = 0; i < functionList.size(); i++){
    		if(!functionList.get(i).isLeaf()){


    			executionList.clear();

    			Dispatch dispatch = new MultiThreadDispatcher(numberOfThreads, true);

    			SymbolicInterpreter oldCsi = csi.deepClone();
    			SymbolicInterpreter newCsi;
    			if(isAggressive)
    				newCsi = new CycleSymbolicInterpreterAggressive(oldCsi);
    			else
    				newCsi = new SymbolicInterpreter(oldCsi);

    			newCsi.addFunctinToStack(functionList.get(i).getName());
    			newCsi.setAccumulationList(executionList);
    			// Only leaf function names are passed as callable, and the set is complete because
    			// the leaf pass has already finished.
    			newCsi.setCallableFunctions(callableFunctions);
    			newCsi.startDispatch(dispatch);

    			System.out.println("There are " + executionList.size() + " executions in the list");
    			System.out.println("... done !");

    			ArrayList<Summary> tempList = new ArrayList<Summary>();
    			for(SymbolicInterpreter inter : executionList){

    				FunctionRepresentant fr = new FunctionRepresentant(functionMap.get(functionList.get(i).getName()));
    				tempList.add(new Summary(inter.getPathParts(), inter.getHistory(),step, fr));
    			}
    			step++;
    			cProgram.addChunk(functionList.get(i).getName(), tempList);

    		}
    	}

    }
   
    private void loadInputVar(SymbolicInterpreter csi){
    	System.out.println("Loading input var");
    	for(InputCycle ic : inputVarList){
    		// Size 1 is treated as a scalar. Otherwise every element is a separate symbolic input
    		// carrying the same name and its own index.
    		if(ic.getArraySize() == 1){
    			ExpressionValue expVal = new ExpressionValue(new TreeNode(new SymbolicVariable(ic.getName(), -1, -1, StringToType.getType(ic.getType()), SymbolicVariableType.SYMBOLICINPUT, null, null)));
    			csi.defineGlobalVariable(ic.getName(), expVal);
    		}
    		else {
    			ExpressionValue[] expVals = new ExpressionValue[ic.getArraySize()];
    			for(int i = 0; i < ic.getArraySize(); i++){
    				expVals[i] = new ExpressionValue(new TreeNode(new SymbolicVariable(ic.getName(), -1, i, StringToType.getType(ic.getType()), SymbolicVariableType.SYMBOLICINPUT, null, null)));
    			}
    			CycleArray array = new CycleArray(ic.getName(), expVals.length);
    			array.setValues(expVals);
    			csi.defineGlobalArray(ic.getName(), array);
    		}	
    	}
    }
    
    private void loadGlobalVar(SymbolicInterpreter csi){
    	System.out.println("Loading global var");
    	for(GlobalVarCycle gvc : globalVarList){
    		// A global with exactly one value is a scalar. A non-const global stays symbolic. A
    		// const is parsed as Integer when its type is exactly "int" and as float otherwise, so
    		// const int "3" gives 3 and const float "2.5" gives 2.5f.
    		if(gvc.getValues().size() == 1){
    			ExpressionValue expVal = null;
    			if(!gvc.isConst())
    				expVal = new ExpressionValue(new TreeNode(new SymbolicVariable(gvc.getName(), -1, -1, StringToType.getType(gvc.getType()), SymbolicVariableType.GLOBALVARIABLE, null, null)));
    			else if("int".compareTo(gvc.getType()) == 0)
    				expVal = new ExpressionValue(Integer.parseInt(gvc.getValues().get(0)));
    			else
    				expVal = new ExpressionValue(Float.parseFloat(gvc.getValues().get(0)));
    			csi.defineGlobalVariable(gvc.getName(), expVal);
    		}
    		else {
    			ArrayList<ExpressionValue> expVals = new ArrayList<ExpressionValue>();
    			// Unlike input arrays, each symbolic element gets its own name with index -1, so
    			// element 2 of "tab" is named "tab-index-2".
    			for(int i = 0; i < gvc.getArraySize(); i++){
    				String s = gvc.getValues().get(i);
    				if(!gvc.isConst())
    					expVals.add(new ExpressionValue(new TreeNode(new SymbolicVariable(gvc.getName() + "-index-" + i, -1, -1, StringToType.getType(gvc.getType()), SymbolicVariableType.GLOBALVARIABLE, null, null))));
    				else if("int".compareTo(gvc.getType()) == 0)
    					expVals.add(new ExpressionValue(Integer.parseInt(s)));
    				else
    					expVals.add(new ExpressionValue(Float.parseFloat(s)));
    			}
    			// The CycleArray length comes from the number of listed values, while the loop
    			// above stops at getArraySize().
    			ExpressionValue[] expValarr = new ExpressionValue[(gvc.getValues().size())];
    			CycleArray array = new CycleArray(gvc.getName(), gvc.getValues().size());
    			array.setValues(expVals.toArray(expValarr));
    			csi.defineGlobalArray(gvc.getName(), array);
    		}	
    	}
    }

	
	public CProgram getProgram() {
		// Null until execute has reached symbolicExecutionFunction.
		return cProgram;
	}
}
