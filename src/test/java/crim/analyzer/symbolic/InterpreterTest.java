package crim.analyzer.symbolic;

import static org.junit.Assert.assertEquals;

import crim.analyzer.CProgram;
import crim.analyzer.Configs;
import crim.analyzer.cycle.Summary;
import crim.analyzer.cycle.chunkPreComp.ChunkPreComp;
import crim.analyzer.cycle.chunkPreComp.PathPart;
import crim.analyzer.cycle.chunkPreComp.SymboExecPart;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Small C functions run through the parser and the interpreters as ChunkPreComp joins them; the
 * expected values are what gcc computes.
 */
public class InterpreterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The globals each path of f writes, by name, as text.
	 */
	private List<Map<String, String>> paths(String c, String globals, String inputs, boolean aggressive) throws Exception {
		File root = folder.newFolder();
		Files.writeString(new File(root, "f.c").toPath(), c);
		Files.writeString(new File(root, "f.functions").toPath(), "f false\n");
		Files.writeString(new File(root, "f.globals").toPath(), globals);
		Files.writeString(new File(root, "f.inputs").toPath(), inputs);
		String config = Configs.example(root, "Cfile", root + "/f.c", "FunctionFile", root + "/f.functions",
				"GlobalVarFile", root + "/f.globals", "InputVarFile", root + "/f.inputs", "Aggressive", String.valueOf(aggressive));
		ChunkPreComp chunkPreComp = new ChunkPreComp(config);
		Configs.output(chunkPreComp::execute);
		CProgram program = chunkPreComp.getProgram();
		List<Map<String, String>> paths = new ArrayList<Map<String, String>>();
		for(Summary summary : program.getSummaries().get("f")) {
			Map<String, String> assigned = new TreeMap<String, String>();
			for(PathPart part : summary.getPathParts()) {
				((SymboExecPart) part).getAssignedVariables().forEach((key, value) -> assigned.put(key, value.toString()));
			}
			paths.add(assigned);
		}
		return paths;
	}

	/**
	 * A break or a continue goes to the loop it is in, not to a loop that follows it; && and ||
	 * skip their right side when the left decides.
	 */
	@Test
	public void loopsWithBreakAndContinue() throws Exception {
		String c = "int out1;\nint out2;\nint out3;\nvoid f(void)\n{\n\tint i;\n\tint s = 0;\n"
				+ "\tfor (i = 0; i < 10; i++) {\n\t\tif (i == 2)\n\t\t\tcontinue;\n\t\tif (i == 5)\n\t\t\tbreak;\n\t\ts += i;\n\t\twhile (s < 0)\n\t\t\ts++;\n\t}\n\tout1 = s;\n"
				+ "\ti = 0;\n\ts = 0;\n\twhile (1) {\n\t\ti++;\n\t\tif (i % 2 == 0)\n\t\t\tcontinue;\n\t\tif (i > 7)\n\t\t\tbreak;\n\t\ts = s + i;\n\t}\n\tout2 = s;\n"
				+ "\ti = 10;\n\tdo {\n\t\ti--;\n\t\tif (i == 8)\n\t\t\tcontinue;\n\t\ts -= 1;\n\t} while (i > 5);\n\tif (i != 5 && 10 / (i - 5) > 0)\n\t\tout3 = 0;\n\tif (i == 5 || 10 / (i - 5) > 0)\n\t\tout3 = s * 10 + i;\n}\n";
		List<Map<String, String>> paths = paths(c, "int out1 1 false 0\nint out2 1 false 0\nint out3 1 false 0\n", "", false);
		assertEquals(List.of(Map.of("out1", "8", "out2", "16", "out3", "125")), paths);
	}

	/**
	 * A value takes the type of the variable it is stored in; integer division rounds toward 0.
	 */
	@Test
	public void arithmeticAsC() throws Exception {
		String c = "int out1;\nint out2;\nint out3;\nint out4;\nvoid f(void)\n{\n\tint x = 7.9;\n\tdouble y = 7;\n\tout1 = x * 10;\n"
				+ "\tout2 = y / 2 * 10;\n\tout3 = -7 / 2 * 10 + -7 % 2;\n\tout4 = !x + !0 * 2;\n}\n";
		List<Map<String, String>> paths = paths(c, "int out1 1 false 0\nint out2 1 false 0\nint out3 1 false 0\nint out4 1 false 0\n", "", false);
		assertEquals(List.of(Map.of("out1", "70", "out2", "35", "out3", "-31", "out4", "2")), paths);
	}

	/**
	 * A symbolic break leaves the loop on its own path; symbolic / and % round toward 0 as in C
	 * (k = -3 gives -1 and -1), so both sides of the if are paths.
	 */
	@Test
	public void symbolicBreakAndDivisionInBothModes() throws Exception {
		String c = "int k;\nint out;\nint sign;\nvoid f(void)\n{\n\tint i;\n\tint s = 0;\n\tfor (i = 0; i < 3; i++) {\n\t\tif (i == k)\n\t\t\tbreak;\n"
				+ "\t\ts += 1;\n\t}\n\tout = s;\n\tif (k / 2 == -1 && k % 2 == -1)\n\t\tsign = -1;\n}\n";
		for(boolean aggressive : new boolean[] {false, true}) {
			TreeSet<String> paths = new TreeSet<String>();
			for(Map<String, String> path : paths(c, "int out 1 false 0\nint sign 1 false 0\n", "int k 1\n", aggressive)) {
				paths.add(path.toString());
			}
			assertEquals("Aggressive=" + aggressive, new TreeSet<String>(List.of("{out=0}", "{out=1}", "{out=2}", "{out=3}", "{out=3, sign=-1}")), paths);
		}
	}

	/**
	 * A break leaves the switch, not the loop around it; a symbolic switch value gives a path a
	 * case and one for the default.
	 */
	@Test
	public void switchWithDefault() throws Exception {
		String c = "int k;\nint out;\nvoid f(void)\n{\n\tint i;\n\tint s = 0;\n\tfor (i = 0; i < 4; i++) {\n\t\tswitch (i) {\n"
				+ "\t\tcase 0:\n\t\t\ts += 1;\n\t\t\tbreak;\n\t\tcase 2:\n\t\t\ts += 10;\n\t\t\tbreak;\n\t\tdefault:\n\t\t\ts += 100;\n\t\t\tbreak;\n\t\t}\n\t}\n"
				+ "\tswitch (k) {\n\tcase 1:\n\t\tout = s;\n\t\tbreak;\n\tcase -2:\n\t\tout = s + 1;\n\t\tbreak;\n\tdefault:\n\t\tout = 0;\n\t\tbreak;\n\t}\n}\n";
		TreeSet<String> outs = new TreeSet<String>();
		for(Map<String, String> path : paths(c, "int out 1 false 0\n", "int k 1\n", false)) {
			outs.add(path.get("out"));
		}
		assertEquals(new TreeSet<String>(List.of("211", "212", "0")), outs);
	}

	/**
	 * Return values reach the caller's expression, an array parameter writes the caller's array,
	 * and a return in f ends its path.
	 */
	@Test
	public void callsAndReturns() throws Exception {
		String c = "int k;\nint out1;\nint out2;\nint buf[3] = {0, 0, 0};\n"
				+ "int twice(int x)\n{\n\tif (x > 2)\n\t\treturn x * 2;\n\treturn x;\n}\n"
				+ "int first(int limit)\n{\n\tint i;\n\tfor (i = 0; i < 10; i++) {\n\t\tif (i * i > limit)\n\t\t\treturn i;\n\t}\n\treturn -1;\n}\n"
				+ "void fill(int t[], int v)\n{\n\tt[1] = v;\n}\n"
				+ "void f(void)\n{\n\tout1 = twice(2) + twice(twice(3));\n\tfill(buf, out1 + 1);\n\tif (k > 0)\n\t\treturn;\n\tout2 = first(10);\n}\n";
		List<Map<String, String>> paths = paths(c, "int out1 1 false 0\nint out2 1 false 0\nint buf 3 false 0 0 0\n", "int k 1\n", false);
		assertEquals(2, paths.size());
		assertEquals(Set.of(Map.of("out1", "14", "buf-index-1", "15"), Map.of("out1", "14", "buf-index-1", "15", "out2", "4")), new HashSet<>(paths));
	}

	/**
	 * A symbolic index forks one path an element; a compound write changes only its element.
	 */
	@Test
	public void symbolicArrayReadAndWriteInBothModes() throws Exception {
		String c = "int a[3] = {0, 0, 0};\nint k;\nint v;\nint out;\nvoid f(void)\n{\n\ta[k] += v;\n\tout = a[k] * 2;\n}\n";
		for(boolean aggressive : new boolean[] {false, true}) {
			TreeSet<String> writes = new TreeSet<String>();
			for(Map<String, String> path : paths(c, "int a 3 false 0 0 0\nint out 1 false 0\n", "int k 1\nint v 1\n", aggressive)) {
				path.keySet().removeIf(key -> key.equals("k"));
				writes.add(path.toString());
			}
			TreeSet<String> expected = new TreeSet<String>();
			for(int i = 0; i < 3; i++) {
				expected.add("{a-index-" + i + "=(a-index-" + i + " + v), out=((a-index-" + i + " + v) * 2)}");
			}
			assertEquals("Aggressive=" + aggressive, expected, writes);
		}
	}
}
