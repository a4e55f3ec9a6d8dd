package crim.analyzer.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Preprocessor {
	
	/**
	 * Remove preprocessor directives and defined variables of the cFile and return the resulting text
	 * @param cFile - file we want to preprocess
	 * @return the preprocessed file
	 */
	public static String preprocess(String cFile) {
		// -E stops after preprocessing, -P omits linemarkers and -C keeps comments in the output.
		ProcessBuilder p = new ProcessBuilder("gcc", "-E", "-P", "-C", cFile);
		StringBuffer peprocessedFileBuffer = new StringBuffer();
		try {
			Process gcc = p.start();
			BufferedReader stdOutReader = new BufferedReader(new InputStreamReader(gcc.getInputStream()));
			BufferedReader stdErrReader = new BufferedReader(new InputStreamReader(gcc.getErrorStream()));
			gcc.getOutputStream().close();
			// gcc's messages are printed by their own thread while its output is read, so a full
			// error pipe cannot stall it.
			Thread errorPrinter = new Thread(() -> stdErrReader.lines().forEach(errorLine -> System.err.println("Error from GCC : " + errorLine)));
			errorPrinter.start();
			String line;
			while((line = stdOutReader.readLine()) != null) {
				// Every line is re-terminated with "\n" whatever the platform line separator.
				peprocessedFileBuffer.append(line + "\n");
			}
			stdOutReader.close();
			
			errorPrinter.join();
			stdErrReader.close();
			int status = gcc.waitFor();
			if(status != 0)
				throw new IOException("gcc -E failed with exit status " + status + " on " + cFile);
			
		} catch (IOException e) {
			// An I/O failure or a failed gcc (a missing file or header) ends the JVM with status 1.
			// An interruption returns whatever output was already read.
			e.printStackTrace();
			System.exit(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return peprocessedFileBuffer.toString();
	}

}
