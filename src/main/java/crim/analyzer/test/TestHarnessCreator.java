package crim.analyzer.test;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

/**
 * Writes a C harness that feeds InputsFile's values into the real program cycle by cycle, then
 * tells whether TargetState holds.
 */
public class TestHarnessCreator {

	private Properties properties = new Properties();

	public TestHarnessCreator(String configFile) throws IOException {
		try(Reader reader = new FileReader(configFile)) {
			properties.load(reader);
		}
	}

	/**
	 * Writes HarnessFile: the C file (its own main, if any, renamed), then a main that assigns each
	 * line's inputs and calls the cycle function (first line of FunctionFile). Gives the harness's
	 * absolute path.
	 */
	public String run() throws IOException {
		String cycleFunction = Files.readAllLines(Paths.get(properties.getProperty("FunctionFile", "NoFile"))).get(0).trim().split("\\s+")[0];
		StringBuilder harness = new StringBuilder("#include <stdio.h>\n\n#define main program_main\n");
		harness.append(Files.readString(Paths.get(properties.getProperty("Cfile", "NoFile"))));
		harness.append("\n#undef main\n\nint main(void)\n{\n");
		List<String> cycles = Files.readAllLines(Paths.get(properties.getProperty("InputsFile", "inputs.txt")));
		for(String cycle : cycles) {
			for(String input : cycle.trim().split("\\s+")) {
				if(!input.isEmpty()) {
					harness.append("\t").append(input.replace("=", " = ")).append(";\n");
				}
			}
			harness.append("\t").append(cycleFunction).append("();\n");
		}
		harness.append("\tif (").append(properties.getProperty("TargetState", "0")).append(")\n");
		harness.append("\t\tprintf(\"Target state reached\\n\");\n\telse\n\t\tprintf(\"Target state not reached\\n\");\n\treturn 0;\n}\n");
		File file = new File(properties.getProperty("HarnessFile", "harness.c"));
		Files.writeString(file.toPath(), harness);
		return file.getAbsolutePath();
	}
}
