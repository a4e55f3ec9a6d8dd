/*
 * Generates a C test harness from the given input file, compiles it with gcc and runs the
 * resulting executable, echoing each step to the console. The public run() chains the steps. The
 * TestHarnessCreator built in the constructor writes the C file and returns its path, and
 * compile() derives the executable name from that path and reports gcc's exit status. Only when
 * compilation succeeds does the private run(String) start the executable and collect its standard
 * output lines. Both helpers end the JVM with status 1 on an I/O failure.
 */
package crim.analyzer.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class InputReplayer {
	
	/**
	 * Built once per replayer from the file name; its run() yields the path of the generated C
	 * file.
	 */
	TestHarnessCreator thc;
	
	public InputReplayer(String fileName) throws IOException {
		thc = new TestHarnessCreator(fileName);
	}
	
	public static void main(String[] args) throws IOException {
		// The first command-line argument is required; without it args[0] throws
		// ArrayIndexOutOfBoundsException.
		InputReplayer ir = new InputReplayer(args[0]);
		ir.run();
	}
	
	public void run() throws IOException {
		
		String current = new File( "." ).getCanonicalPath();
        System.out.println("Current dir:"+current);
		
        System.out.println("Building the C file with the computed inputs ...");
		String cFilePath = thc.run();
		System.out.println("C File built at location " + cFilePath);
		System.out.println("Compiling the file using GCC ...");
		boolean compilationResult = this.compile(cFilePath);
		if(compilationResult) {
			System.out.println("Compiling succeded.");
			System.out.println("Running the compiled version ...");
			// The list of output lines returned here is not used any further.
			this.run(cFilePath);
		}else {
			System.out.println("Compiling failed.");
		}
	}
	
	private ArrayList<String> run(String fileName) {
		
		// The executable name replaces everything from the last ".c" onward with ".exe":
		// "out/harness.c" gives cut 11 and "out/harness.exe". A path with no ".c" makes cut -1,
		// and substring throws. compile() derives the same name, so the two must stay in step.
		int cut = fileName.lastIndexOf(".c");
		String cmd = fileName.substring(0, cut) + ".exe";
		ProcessBuilder p = new ProcessBuilder(cmd);
		ArrayList<String> executionResult = new ArrayList<>();
		try {
			Process execution  = p.start();
			BufferedReader stdOutReader = new BufferedReader(new InputStreamReader(execution.getInputStream()));
			BufferedReader stdErrReader = new BufferedReader(new InputStreamReader(execution.getErrorStream()));
			
			String line;
			// Standard error is printed by its own thread while standard output is read, so a full
			// error pipe cannot stall the program. Only standard output lines are collected into
			// the returned list.
			Thread errorPrinter = new Thread(() -> stdErrReader.lines().forEach(errorLine -> System.err.println("Error from Execution : " + errorLine)));
			errorPrinter.start();
			while((line = stdOutReader.readLine()) != null) {
				System.out.println("Execution outputs : " + line);
				executionResult.add(line);
			}
			stdOutReader.close();
			
			// Joining the printer thread before closing the error reader lets it print every error
			// line; the exit code returned by waitFor() is ignored.
			errorPrinter.join();
			stdErrReader.close();
			execution.waitFor();
			
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return executionResult;
	}
	
	private boolean compile(String fileName) {
		
		int cut = fileName.lastIndexOf(".c");
		boolean ok = true;
		// The output name matches the one run(String) later starts.
		ProcessBuilder p = new ProcessBuilder("gcc", fileName, "-o", fileName.substring(0, cut) + ".exe");
		ArrayList<String> gccResults = new ArrayList<>();
		try {
			Process gccProcess  = p.start();
			BufferedReader stdOutReader = new BufferedReader(new InputStreamReader(gccProcess.getInputStream()));
			BufferedReader stdErrReader = new BufferedReader(new InputStreamReader(gccProcess.getErrorStream()));
			
			String line;
			// gcc's standard error is printed; warnings there do not fail the compilation, only
			// gcc's exit code does.
			while((line = stdErrReader.readLine()) != null) {
				System.err.println("Error from GCC : " + line);
			}
			stdErrReader.close();
			
			// Standard output is read only after standard error has reached its end.
			while((line = stdOutReader.readLine()) != null) {

				System.err.println("GCC outputs : " + line);
				gccResults.add(line);
			}
			stdOutReader.close();
			ok = gccProcess.waitFor() == 0;
			
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return ok;
	}

}
