/*
 * Summarises the lock example once into a shared temporary folder, then runs the input search
 * under changed configs and reads back the inputs file each run leaves. Each test gives InputsFile
 * its own name, so runs in the shared folder don't see each other's results.
 */
package crim.analyzer.statefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import crim.analyzer.Configs;
import crim.analyzer.cycle.chunkPreComp.ChunkPreComp;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SolveDecodeVerifyTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void summariseTheExample() throws Exception {
		// Only the output locations are moved into the folder; the summaries written here serve
		// every test in the class.
		String config = Configs.example(folder.getRoot());
		Configs.output(() -> new ChunkPreComp(config).execute());
	}

	private static List<String> inputs(File inputsFile) throws Exception {
		return Files.readAllLines(inputsFile.toPath());
	}

	/**
	 * The inputs of one line, by name.
	 */
	private static Map<String, Integer> values(String line) {
		Map<String, Integer> values = new TreeMap<String, Integer>();
		for(String input : line.split(" ")) {
			// pad[0]=3 gives key pad[0] and value 3; every value must be an integer.
			values.put(input.split("=")[0], Integer.valueOf(input.split("=")[1]));
		}
		return values;
	}

	/**
	 * The lock needs 3 cycles at least; the inputs found open it when replayed on the real program.
	 */
	@Test
	public void findsTheLeastCyclesAndTheReplayReachesTheTarget() throws Exception {
		File inputsFile = new File(folder.getRoot(), "found.steps");
		String config = Configs.example(folder.getRoot(), "InputsFile", inputsFile.getPath());
		String output = Configs.output(() -> new SolveDecodeVerify(config).execute());
		assertEquals(3, inputs(inputsFile).size());
		assertTrue(output, output.matches("(?s).*Total search took : \\d+ ms.*"));
		assertTrue(output, output.contains("Execution outputs : Target state reached"));
	}

	/**
	 * No inputs are left to replay: not even those of an earlier search.
	 */
	@Test
	public void saysSoWhenTheTargetIsOutOfReach() throws Exception {
		File inputsFile = new File(folder.getRoot(), "none.steps");
		// A line from an earlier search is written first, so the test shows the run deletes it
		// even when nothing is found.
		Files.writeString(inputsFile.toPath(), "key=7 pad[0]=0 pad[1]=0\n");
		// Two cycles are fewer than the three the lock needs, so the search must fail.
		String config = Configs.example(folder.getRoot(), "InputsFile", inputsFile.getPath(), "MaxCycles", "2");
		String output = Configs.output(() -> new Z3DecodeInputFinder(config).execute());
		assertTrue(output, output.contains("can't be reached within 2 cycles"));
		assertFalse(inputsFile.exists());
	}

	/**
	 * The last cycle opens the lock through the line the filter names: the key 9 or the dials.
	 */
	@Test
	public void goThereLineCycleChoosesTheLastCycle() throws Exception {
		List<String> preprocessed = Files.readAllLines(new File(folder.getRoot(), "lock.pre.c").toPath());
		preprocessed.replaceAll(String::trim);
		// indexOf counts from 0, so + 2 is the 1-based number of the line after the if, the first
		// line of its branch.
		int dials = preprocessed.indexOf("if (pad[0] - pad[1] == 4)") + 2;
		int key9 = preprocessed.indexOf("else if (key == 9)") + 2;
		for(int line : new int[] {dials, key9}) {
			File lines = new File(folder.getRoot(), "filter.lines");
			Files.writeString(lines.toPath(), line + "\n");
			File inputsFile = new File(folder.getRoot(), "filtered" + line + ".steps");
			String config = Configs.example(folder.getRoot(), "InputsFile", inputsFile.getPath(),
					"GoThereLineCycle_cyclefilter", "true", "GoThereLineCycleFile", lines.getPath());
			Configs.output(() -> new Z3DecodeInputFinder(config).execute());
			// Index 2 is the third and last cycle.
			Map<String, Integer> last = values(inputs(inputsFile).get(2));
			assertEquals(line == dials, last.get("pad[0]") - last.get("pad[1]") == 4);
			// The key 9 branch is an else if, so it opens the lock only when the dials are not 4
			// apart.
			assertEquals(line == key9, last.get("key") == 9 && last.get("pad[0]") - last.get("pad[1]") != 4);
		}
	}
}
