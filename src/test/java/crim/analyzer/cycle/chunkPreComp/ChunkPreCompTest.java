package crim.analyzer.cycle.chunkPreComp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import crim.analyzer.CProgram;
import crim.analyzer.Configs;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChunkPreCompTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * record: one path a value of tries % 3. cycle: case 0 (key 7 or not), case 1 (key 3 and sum 10
	 * or not), case 2 (dials 4 apart, else key 9, else neither), default: 2 + 2 + 3 + 1 paths.
	 */
	@Test
	public void summarisesTheExampleInBothModes() throws Exception {
		for(String aggressive : new String[] {"false", "true"}) {
			String config = Configs.example(folder.getRoot(), "Aggressive", aggressive);
			String output = Configs.output(() -> new ChunkPreComp(config).execute());
			assertTrue(output, output.contains("record has 3 summaries"));
			assertTrue(output, output.contains("cycle has 8 summaries"));

			Properties properties = new Properties();
			properties.load(new FileInputStream(config));
			try(ObjectInputStream ois = new ObjectInputStream(new FileInputStream(properties.getProperty("SerializationFileNoDNF")))) {
				CProgram program = (CProgram) ois.readObject();
				assertEquals(3, program.getSummaries().get("record").size());
				assertEquals(8, program.getSummaries().get("cycle").size());
			}
		}
	}

	/**
	 * A header gcc cannot find ends the run (in its own JVM) with status 1, before the text gcc
	 * gave up on is summarised.
	 */
	@Test
	public void aFailedPreprocessingStopsTheRun() throws Exception {
		File cFile = folder.newFile("lock.c");
		Files.writeString(cFile.toPath(), Files.readString(Paths.get("examples/lock.c")) + "#include \"missing.h\"\n");
		String config = Configs.example(folder.getRoot(), "Cfile", cFile.getPath());
		Process run = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"), ChunkPreComp.class.getName(), config)
				.redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD).start();
		assertEquals(1, run.waitFor());
		assertFalse(new File(folder.getRoot(), "lock.ser").exists());
	}
}
