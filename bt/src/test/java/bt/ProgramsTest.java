/*
 * Runs the DumpExcel and ExtractTest programs through their main methods with standard output or
 * error captured, then checks the CSV files written and the text printed. run swaps the chosen
 * stream for a UTF-8 buffer and puts the original back in finally, so later tests print normally
 * even when a program throws.
 */
package bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The DumpExcel and ExtractTest programs.
 */
public class ProgramsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * What a program prints to standard output (err false) or standard error (err true).
	 */
	private String run(boolean err, Runnable program) throws Exception {
		PrintStream saved = err ? System.err : System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream stream = new PrintStream(buffer, true, "UTF-8");
		if (err) System.setErr(stream); else System.setOut(stream);
		try {
			program.run();
		}
		finally {
			if (err) System.setErr(saved); else System.setOut(saved);
		}
		return buffer.toString("UTF-8");
	}

	@Test
	public void dumpExcelWritesOneCsvPerSheet() throws Exception {
		final String[] args = { "sample.xlsx", folder.getRoot().getPath() };
		run(false, new Runnable() { public void run() { DumpExcel.main(args); } });
		// sample.xlsx has the sheets TABLES, t1 and t2, so three CSV files.
		assertEquals(3, folder.getRoot().list().length);
		List lines = Files.readAllLines(new File(folder.getRoot(), "t1.csv").toPath());
		// Row 6: the indented Y label with its borders, then its reference.
		String line = (String) lines.get(5);
		// Index 5 is row 6 of the sheet.
		assertTrue(line, line.startsWith(",  Banks,r020"));
		// A merged cell gets its span: "rule-id" over 4 rows.
		assertTrue(((String) lines.get(16)).startsWith("rule-id[4:1]"));
	}

	@Test
	public void dumpExcelPrintsItsUsage() throws Exception {
		String err = run(true, new Runnable() { public void run() { DumpExcel.main(new String[] { "sample.xlsx" }); } });
		// With one argument, only the usage line goes to standard error; trim drops the line
		// ending.
		assertEquals("DumpExcel <input_filename> <output_folder>", err.trim());
	}

	@Test
	public void extractTestPrintsTheMatches() throws Exception {
		String out = run(false, new Runnable() { public void run() { ExtractTest.main(new String[0]); } });
		// Each match is expected on its own line, indented by two spaces and ended by \n.
		assertTrue(out, out.contains("  BCE11\n  VVM11\n  O11\n  P11\n"));
		assertTrue(out, out.contains("  BCE11:VVM11\n"));
	}
}
