package crim.analyzer.execute;

import crim.analyzer.Function;
import crim.analyzer.Parameter;
import crim.analyzer.cycle.CycleFunction;
import crim.analyzer.cycle.GlobalVarCycle;
import crim.analyzer.cycle.InputCycle;
import crim.analyzer.parser.CLexer;
import crim.analyzer.parser.CParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

/**
 * Loads the config file into ConfigProperties and reads the files it names. Paths are relative
 * to the working directory.
 */
public class SymboExecutor {

	/**
	 * Exists before any config is loaded, so that getProperty with a default always works.
	 */
	public static Properties ConfigProperties = new Properties();

	protected List<GlobalVarCycle> globalVarList;

	public SymboExecutor(String configFile) {
		try(Reader reader = new FileReader(configFile)) {
			ConfigProperties.clear();
			ConfigProperties.load(reader);
		} catch(IOException e) {
			System.err.println("Cannot read the config file " + configFile + " : " + e.getMessage());
			System.exit(-1);
		}
	}

	/**
	 * Loads GlobalVarFile: "TYPE NAME SIZE CONST VALUE..." a line.
	 */
	public void execute() {
		globalVarList = new ArrayList<GlobalVarCycle>();
		for(String[] words : readWords(ConfigProperties.getProperty("GlobalVarFile", "NoFile"))) {
			globalVarList.add(new GlobalVarCycle(words[0], words[1], Integer.parseInt(words[2]), Boolean.parseBoolean(words[3]),
					new ArrayList<String>(Arrays.asList(words).subList(4, words.length))));
		}
	}

	/**
	 * FunctionFile: "NAME LEAF" a line; the first line is the cycle function.
	 */
	public List<CycleFunction> parseFunctionFile(String file) {
		List<CycleFunction> functions = new ArrayList<CycleFunction>();
		for(String[] words : readWords(file)) {
			functions.add(new CycleFunction(words[0], Boolean.parseBoolean(words[1])));
		}
		return functions;
	}

	/**
	 * InputVarFile: "TYPE NAME SIZE" a line.
	 */
	public List<InputCycle> parseInput(String file) {
		List<InputCycle> inputs = new ArrayList<InputCycle>();
		for(String[] words : readWords(file)) {
			inputs.add(new InputCycle(words[0], words[1], Integer.parseInt(words[2])));
		}
		return inputs;
	}

	/**
	 * The words of each non-blank line of the file.
	 */
	public static List<String[]> readWords(String file) {
		List<String[]> lines = new ArrayList<String[]>();
		try {
			for(String line : Files.readAllLines(Paths.get(file))) {
				if(!line.isBlank()) {
					lines.add(line.trim().split("\\s+"));
				}
			}
		} catch(IOException e) {
			System.err.println("Cannot read the file " + file + " : " + e.getMessage());
			System.exit(-1);
		}
		return lines;
	}

	/**
	 * The functions defined in a C text, by name, but for those named in leftOut (null: none).
	 */
	public Map<String, Function> parseCFile(String cText, Set<String> leftOut) {
		CParser parser = new CParser(new CommonTokenStream(new CLexer(CharStreams.fromString(cText))));
		Map<String, Function> functions = new HashMap<String, Function>();
		for(CParser.ExternalDeclarationContext declaration : parser.compilationUnit().externalDeclaration()) {
			CParser.FunctionDefinitionContext definition = declaration.functionDefinition();
			if(definition == null || (leftOut != null && leftOut.contains(definition.Identifier().getText()))) {
				continue;
			}
			List<Parameter> parameters = new ArrayList<Parameter>();
			if(definition.parameterList() != null) {
				for(CParser.ParameterDeclarationContext parameter : definition.parameterList().parameterDeclaration()) {
					if(parameter.Identifier() != null) {
						parameters.add(new Parameter(parameter.Identifier().getText(), parameter.declarationSpecifiers().getText(), parameter.getChildCount() > 2));
					}
				}
			}
			functions.put(definition.Identifier().getText(), new Function(definition.Identifier().getText(), parameters, definition));
		}
		return functions;
	}
}
