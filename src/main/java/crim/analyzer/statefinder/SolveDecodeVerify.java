/*
 * Runs a Z3-backed input search from one configuration file and prints its duration in
 * milliseconds. It then runs an InputReplayer on that same file. An IOException from the replayer
 * is printed rather than propagated.
 */
package crim.analyzer.statefinder;

import crim.analyzer.test.InputReplayer;

import java.io.IOException;

// Class that chains Solver -> Decoder -> Verifier

public class SolveDecodeVerify extends Z3DecodeInputFinder {
	
	private String configFile;
	
	public SolveDecodeVerify(String configFile) {
		super(configFile);
		this.configFile = configFile;
	}
	
	@Override
	public void execute() {					
		// A separate finder is built and executed, and its timing fields are read from that
		// instance rather than from this object.
		Z3DecodeInputFinder inputFinder = new Z3DecodeInputFinder(configFile);
		inputFinder.execute();
		System.out.println("Total search took : " + (inputFinder.stepTime - inputFinder.startedAt) + " ms");	
		
		try {
			InputReplayer ir = new InputReplayer(configFile);
			ir.run();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	  
	public static void main(String[] args) {
		// Only args[0], the configuration path, is read; with no arguments this throws
		// ArrayIndexOutOfBoundsException.
		SolveDecodeVerify sdv = new SolveDecodeVerify(args[0]);
		sdv.execute();
	}

}
