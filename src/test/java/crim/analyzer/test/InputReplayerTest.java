package crim.analyzer.test;

import static org.junit.Assert.assertTrue;

import crim.analyzer.Configs;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InputReplayerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String replay(String inputs) throws Exception {
		File inputsFile = folder.newFile();
		Files.writeString(inputsFile.toPath(), inputs);
		String config = Configs.example(folder.getRoot(), "InputsFile", inputsFile.getPath());
		return Configs.output(() -> new InputReplayer(config).run());
	}

	@Test
	public void replaysHandWrittenInputsOnTheRealProgram() throws Exception {
		String opens = replay("key=7 pad[0]=0 pad[1]=0\nkey=3 pad[0]=6 pad[1]=4\nkey=9 pad[0]=1 pad[1]=1\n");
		assertTrue(opens, opens.contains("Compiling succeded."));
		assertTrue(opens, opens.contains("Execution outputs : Target state reached"));
		String stays = replay("key=7 pad[0]=0 pad[1]=0\nkey=3 pad[0]=6 pad[1]=4\nkey=8 pad[0]=1 pad[1]=1\n");
		assertTrue(stays, stays.contains("Execution outputs : Target state not reached"));
	}
}
