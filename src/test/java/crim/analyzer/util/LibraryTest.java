/*
 * Tests two C-source helpers on one small program. One checks that preprocessing expands macros,
 * keeps block comments and removes the directives. The other checks that function extraction keeps
 * only function definitions.
 */
package crim.analyzer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibraryTest {

	/**
	 * Holds a macro, a global, a comment and two functions, so each helper has something to drop
	 * or keep.
	 */
	private static final String C = "#define LIMIT 4\nint count = 0;\n/* counts up */\nvoid up(void)\n{\n\tif (count < LIMIT)\n\t\tcount++;\n}\n"
			+ "int twice(int x)\n{\n\treturn x * 2;\n}\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void preprocessExpandsMacrosAndKeepsComments() throws Exception {
		File file = folder.newFile("count.c");
		Files.writeString(file.toPath(), C);
		String text = Preprocessor.preprocess(file.getPath());
		assertTrue(text, text.contains("if (count < 4)"));
		assertTrue(text, text.contains("/* counts up */"));
		assertFalse(text, text.contains("#define"));
	}

	@Test
	public void extractFunctionsDropsTheGlobals() {
		// The expected text starts at the first function, so the define, the global and the
		// comment before it are all dropped, while LIMIT stays unexpanded.
		assertEquals("void up(void)\n{\n\tif (count < LIMIT)\n\t\tcount++;\n}\nint twice(int x)\n{\n\treturn x * 2;\n}\n",
				FunctionDefinitionExtractor.extractFunctions(C));
	}
}
