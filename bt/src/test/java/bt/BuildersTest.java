/*
 * Runs the table linkbase builder and the hypercube builder on sample.xlsx against the dsibase
 * schema. Each run writes into a fresh temporary folder, and the test checks the exact sorted list
 * of file names that run leaves there.
 */
package bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The builders started from a caller's own code write their part only.
 */
public class BuildersTest {
	private static final String SCHEMA = "data/taxonomy/eu/main/dsi/base/dsibase.xsd";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * File.list gives no fixed order, so the names are sorted to compare against an alphabetical
	 * list.
	 */
	private List written() {
		String[] names = folder.getRoot().list();
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	@Test
	public void tableLinkbaseBuilderWritesTheTableLinkbases() throws Exception {
		new TableLinkbaseBuilder().createTableLink("sample.xlsx", SCHEMA, new XBRLEntityResolverImplUseURIMap("urimap.xml"),
				true, folder.getRoot().getPath(), "entry.xsd");
		assertEquals(Arrays.asList(new String[] { "entry.xsd", "t1-table.xml", "t1.xsd", "t2-table.xml", "t2.xsd" }), written());
	}

	@Test
	public void hypercubeBuilderAddsTheLabelAndDefinitionLinkbases() throws Exception {
		new HypercubeBuilder().createHypercube("sample.xlsx", SCHEMA, new XBRLEntityResolverImplUseURIMap("urimap.xml"),
				true, folder.getRoot().getPath(), "entry.xsd");
		// Beside the table linkbases and schemas, the hypercube builder also writes a label and a
		// definition linkbase for each of t1 and t2.
		assertEquals(Arrays.asList(new String[] { "entry.xsd", "t1-def.xml", "t1-label.xml", "t1-table.xml", "t1.xsd",
				"t2-def.xml", "t2-label.xml", "t2-table.xml", "t2.xsd" }), written());
		// A size comparison only: t2.xsd must come out larger than entry.xsd.
		assertTrue(new File(folder.getRoot(), "t2.xsd").length() > new File(folder.getRoot(), "entry.xsd").length());
	}
}
