package crim.analyzer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;
import java.util.List;
import java.util.Properties;

/**
 * Test helpers: configs derived from the example's, and the output of a job.
 */
public class Configs {

	public interface Job {
		void run() throws Exception;
	}

	/**
	 * The example's config with its outputs in folder and the given keys (key, value, ...) changed;
	 * gives the config's path.
	 */
	public static String example(File folder, String... keyValues) throws IOException {
		Properties properties = new Properties();
		try(Reader reader = new FileReader("examples/lock.properties")) {
			properties.load(reader);
		}
		for(String key : List.of("PreProcessedFile", "SerializationFileNoDNF", "SerializationFileDNF", "InputsFile", "HarnessFile")) {
			properties.setProperty(key, new File(folder, new File(properties.getProperty(key)).getName()).getPath());
		}
		for(int i = 0; i < keyValues.length; i += 2) {
			properties.setProperty(keyValues[i], keyValues[i + 1]);
		}
		File config = File.createTempFile("config", ".properties", folder);
		try(Writer writer = new FileWriter(config)) {
			properties.store(writer, null);
		}
		return config.getPath();
	}

	/**
	 * What the job prints on standard output.
	 */
	public static String output(Job job) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			job.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}
}
