/*
 * Checks that InputReplayer compiles a C program and replays hand-written input lines, reporting
 * whether the target state is reached. The replay helper writes the inputs to a temporary file,
 * adds its path under the InputsFile key to any caller-given key/value pairs, and builds a config
 * in the temporary folder. It then runs the replayer and returns its captured output for the
 * assertions.
 */
package crim.analyzer.test;

import static org.junit.Assert.assertTrue;

import crim.analyzer.Configs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InputReplayerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String OPENING_INPUTS = "key=7 pad[0]=0 pad[1]=0\nkey=3 pad[0]=6 pad[1]=4\nkey=9 pad[0]=1 pad[1]=1\n";

	private String replay(String inputs, String... keyValues) throws Exception {
		File inputsFile = folder.newFile();
		Files.writeString(inputsFile.toPath(), inputs);
		// copyOf pads the array with two null slots, which are filled with the inputs-file key and
		// path so the caller's pairs come first.
		String[] keys = Arrays.copyOf(keyValues, keyValues.length + 2);
		keys[keyValues.length] = "InputsFile";
		keys[keyValues.length + 1] = inputsFile.getPath();
		String config = Configs.example(folder.getRoot(), keys);
		return Configs.output(() -> new InputReplayer(config).run());
	}

	@Test
	public void replaysHandWrittenInputsOnTheRealProgram() throws Exception {
		String opens = replay(OPENING_INPUTS);
		assertTrue(opens, opens.contains("Compiling succeded."));
		assertTrue(opens, opens.contains("Execution outputs : Target state reached"));
		// Only the third line differs (key=8 instead of 9), so the same opening presses fail to
		// reach the target state.
		String stays = replay("key=7 pad[0]=0 pad[1]=0\nkey=3 pad[0]=6 pad[1]=4\nkey=8 pad[0]=1 pad[1]=1\n");
		assertTrue(stays, stays.contains("Execution outputs : Target state not reached"));
	}

	@Test
	public void aGccWarningStillRunsTheProgram() throws Exception {
		File cFile = folder.newFile("lock.c");
		// A #warning directive makes the compiler warn without failing, so the program must still
		// build and reach the target.
		Files.writeString(cFile.toPath(), "#warning \"only a warning\"\n" + Files.readString(Paths.get("examples/lock.c")));
		String output = replay(OPENING_INPUTS, "Cfile", cFile.getPath());
		assertTrue(output, output.contains("Execution outputs : Target state reached"));
	}
}
