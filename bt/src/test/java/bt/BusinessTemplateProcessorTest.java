/*
 * Runs BusinessTemplateProcessor on sample.xlsx and checks the written taxonomy by parsing each
 * output file and querying it with XPath through a fixed prefix table. Other tests check what the
 * processor reports to a RecordingHandler, that a false flag writes nothing, and that progress
 * still reaches standard output with a null event handler. out() names a folder inside the
 * per-test temporary folder, and read and eval both go through it. Relative paths such as
 * sample.xlsx and the schema resolve against the working directory.
 */
package bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The processor on the example, with a business schema and on the data point model, and the
 * handlers that take what a run reports (the tests run in examples/).
 */
public class BusinessTemplateProcessorTest {
	private static final String SCHEMA = "data/taxonomy/eu/main/dsi/base/dsibase.xsd";
	/**
	 * Prefix and namespace pairs for eval; an XPath in these tests can only use a prefix listed
	 * here, since any other gets null from getNamespaceURI.
	 */
	private static final String[][] PREFIXES = {
		{ "xs", "http://www.w3.org/2001/XMLSchema" },
		{ "link", "http://www.xbrl.org/2003/linkbase" },
		{ "xlink", "http://www.w3.org/1999/xlink" },
		{ "gen", "http://xbrl.org/2008/generic" },
		{ "table", "http://xbrl.org/2011/table" },
		{ "label", "http://xbrl.org/2008/label" },
		{ "formula", "http://xbrl.org/2008/formula" },
		{ "va", "http://xbrl.org/2008/assertion/value" },
		{ "variable", "http://xbrl.org/2008/variable" },
		{ "df", "http://xbrl.org/2008/filter/dimension" },
		{ "msg", "http://xbrl.org/2010/message" },
		{ "xml", "http://www.w3.org/XML/1998/namespace" },
	};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The test never creates this folder, so whether it exists after a run shows whether the
	 * processor wrote anything.
	 */
	private File out() {
		return new File(folder.getRoot(), "out");
	}

	private Document read(String name) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for the prefixed element names in the eval queries to
		// match.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new File(out(), name));
	}

	private String eval(Document doc, String expr) throws Exception {
		XPath xpath = XPathFactory.newInstance().newXPath();
		// Prefixes in an expression are resolved by a linear scan of PREFIXES in getNamespaceURI;
		// the reverse lookups just return null.
		xpath.setNamespaceContext(new NamespaceContext() {
			public String getNamespaceURI(String prefix) {
				for (int i = 0; i < PREFIXES.length; i++) {
					if (PREFIXES[i][0].equals(prefix)) return PREFIXES[i][1];
				}
				return null;
			}
			public String getPrefix(String namespace) { return null; }
			public Iterator getPrefixes(String namespace) { return null; }
		});
		// With no result type the value comes back as a string, so counts are compared as text
		// such as "14".
		return xpath.evaluate(expr, doc);
	}

	/**
	 * Every href and schemaLocation of a written file leads to a written file, a file of the
	 * example, or a published URL that urimap.xml maps to a stand-in.
	 */
	private void assertReferencesResolve(String name) throws Exception {
		Document doc = read(name);
		XPath xpath = XPathFactory.newInstance().newXPath();
		// No namespace context is set on this XPath, so the match goes by local-name() and takes
		// xlink:href and xsi:schemaLocation alike.
		NodeList attrs = (NodeList) xpath.evaluate("//@*[local-name()='href' or local-name()='schemaLocation']", doc, XPathConstants.NODESET);
		for (int i = 0; i < attrs.getLength(); i++) {
			// A schemaLocation holds space-separated namespace and location pairs, so each token
			// is checked on its own.
			String[] refs = ((Attr) attrs.item(i)).getValue().split(" ");
			for (int i2 = 0; i2 < refs.length; i2++) {
				// A fragment such as #t1_Hypercube_notAll is cut off to leave just the file path.
				String ref = refs[i2].replaceAll("#.*", "");
				if (ref.startsWith("http://xbrl.org/")) {
					continue;	// a namespace of xsi:schemaLocation
				}
				// A relative reference resolves against the output folder, where all written files
				// sit side by side.
				File file = new File(out(), ref);
				if (ref.startsWith("http://")) {
					// Any other absolute URL is looked up under ../stubs/xsd/ by replacing its
					// scheme prefix, relative to the working directory.
					file = new File(ref.replaceFirst("http://", "../stubs/xsd/"));
				}
				assertTrue(name + ": " + ref, file.isFile());
			}
		}
	}

	@Test
	public void writesTheTableTaxonomy() throws Exception {
		BusinessTemplateProcessor btproc = new BusinessTemplateProcessor();
		RecordingHandler handler = new RecordingHandler();
		btproc.setErrorHandler(handler);
		// true asks for files to be written to out(); entry.xsd is the entry schema that imports
		// each table schema, as checked below.
		btproc.process("sample.xlsx", SCHEMA, "urimap.xml", true, out().getPath(), "entry.xsd");

		// Two tables, t1 and t2, each give a schema and four linkbases, plus the entry schema:
		// eleven files in all.
		String[] names = { "entry.xsd", "t1.xsd", "t1-table.xml", "t1-label.xml", "t1-def.xml", "t1-formula.xml",
				"t2.xsd", "t2-table.xml", "t2-label.xml", "t2-def.xml", "t2-formula.xml" };
		for (int i = 0; i < names.length; i++) {
			assertReferencesResolve(names[i]);
		}
		// Comparing the count with names.length rules out any file beyond these eleven.
		assertEquals(names.length, out().list().length);
		Document entry = read("entry.xsd");
		assertEquals("t1.xsd", eval(entry, "//xs:import[@namespace='http://www.example.com/bt/t1']/@schemaLocation"));
		assertEquals("t2.xsd", eval(entry, "//xs:import[@namespace='http://www.example.com/bt/t2']/@schemaLocation"));

		Document schema = read("t1.xsd");
		assertEquals("2", eval(schema, "count(//xs:element[@substitutionGroup='xbrldt:hypercubeItem'])"));
		// Four linkbaseRefs, matching the four t1 linkbase files whose references were checked
		// above.
		assertEquals("4", eval(schema, "count(//link:linkbaseRef)"));
		// The table's role, one per body cell and one for the "-" cell.
		assertEquals("14", eval(schema, "count(//link:roleType)"));
		assertEquals("gen:link", eval(schema, "//link:roleType[@id='R000001_role']/link:usedOn"));
		assertEquals("1", eval(schema, "count(//xs:import[@namespace='http://www.example.com/dsi/base'])"));

		Document table = read("t1-table.xml");
		// 3 X, 4 Y and 1 Z headers, and the three root axes.
		assertEquals("11", eval(table, "count(//table:ruleAxis)"));
		// Nested predicates: find the label whose text is Counterparties, the arc pointing to that
		// label, then the ruleAxis that arc starts from; that axis must be abstract.
		assertEquals("true", eval(table, "//table:ruleAxis[@xlink:label=//gen:arc[@xlink:to=//label:label[.='Counterparties']/@xlink:label]/@xlink:from]/@abstract"));
		assertEquals("dsi:Assets", eval(table, "//table:ruleAxis/formula:concept/formula:qname"));
		assertEquals("dsi:dimCU", eval(table, "//formula:explicitDimension[formula:member/formula:qname='dsi:USD']/@dimension"));
		// The first three tableAxisArcs in document order must carry the dispositions x, y and z.
		assertEquals("x y z", eval(table, "//table:tableAxisArc[1]/@axisDisposition") + " " + eval(table, "//table:tableAxisArc[2]/@axisDisposition") + " " + eval(table, "//table:tableAxisArc[3]/@axisDisposition"));
		assertEquals("8", eval(table, "count(//table:axisSubtreeArc)"));
		assertEquals("r030", eval(table, "//label:label[@xlink:role='http://www.eurofiling.info/role/2010/coordinate-code'][.='r030']"));

		Document def = read("t1-def.xml");
		assertEquals("12", eval(def, "count(//link:definitionArc[@xlink:arcrole='http://xbrl.org/int/dim/arcrole/all'])"));
		// local-name() is used because the closed attribute's prefix is not among PREFIXES.
		assertEquals("true", eval(def, "//link:definitionArc[@xlink:arcrole='http://xbrl.org/int/dim/arcrole/notAll']/@*[local-name()='closed']"));
		// The locator's href joins the schema file and the hypercube's id as its fragment.
		assertEquals("t1.xsd#t1_Hypercube_notAll", eval(def, "//link:loc[@xlink:label='hc_r1c2_Hypercube_notAll']/@xlink:href"));
		assertEquals("Hypercube_notAll", eval(read("t1-label.xml"), "//link:label[@xlink:label='label_t1_Hypercube_notAll']"));

		Document formula = read("t1-formula.xml");
		// Each rule once per z-axis member.
		assertEquals("6", eval(formula, "count(//va:valueAssertion)"));
		assertEquals("$G_B = $E_B - $F_B", eval(formula, "//va:valueAssertion[@id='VA_col_1_1']/@test"));
		// Three variable arcs, matching the three variables $E_F, $E_G and $E_H that the reader
		// test finds in this cell rule's expression.
		assertEquals("3", eval(formula, "count(//variable:variableArc[@xlink:from='VA_cell_1'])"));
		// The precondition and the message are found through the generic arcs leaving VA_cell_1,
		// by the label each arc points to.
		assertEquals("$E_F > 0", eval(formula, "//variable:precondition[@xlink:label=//gen:arc[@xlink:from='VA_cell_1']/@xlink:to]/@test"));
		assertEquals("{$E_H} must equal {$E_F + $E_G}", eval(formula, "//msg:message[@xml:lang='en'][@xlink:label=//gen:arc[@xlink:from='VA_cell_1']/@xlink:to]"));
		// The row whose member is left empty filters on the dimension default.
		assertEquals("dsi:CounterpartyDomain", eval(formula, "//df:explicitDimension/df:member/df:qname"));
		assertEquals("1", eval(formula, "count(//df:explicitDimension[df:member/df:qname='dsi:Banks'])"));
		// RecordingHandler prefixes messages with "message: "; this one shows the run reached t2's
		// formula step.
		assertTrue(handler.reports.contains("message: Create & Save formula linkbase (t2)."));
	}

	@Test
	public void buildsOnTheDataPointModel() throws Exception {
		// Unlike the process calls above, main gets no schema argument, so the entry schema must
		// import the dEC schema found under data/taxonomy.
		BusinessTemplateProcessor.main(new String[] { "sample.xlsx", "urimap.xml", "true", out().getPath(), "entry.xsd" });
		Document entry = read("entry.xsd");
		String location = eval(entry, "//xs:import[@namespace='http://www.example.com/dsi/d/dEC']/@schemaLocation");
		// Canonical files compare the two locations after resolving the relative schemaLocation
		// against the output folder, whatever ../ segments it holds.
		assertEquals(new File("data/taxonomy/eu/main/dsi/d/dEC/dsidEC.xsd").getCanonicalFile(), new File(out(), location).getCanonicalFile());
		assertEquals("t2.xsd", eval(entry, "//xs:import[last()]/@schemaLocation"));
		assertEquals("$F_F = $D_F + $E_F", eval(read("t2-formula.xml"), "//va:valueAssertion/@test"));
	}

	@Test
	public void reportsToTheCallersHandlersAndWritesNothingWithFlagFalse() throws Exception {
		BusinessTemplateProcessor btproc = new BusinessTemplateProcessor();
		RecordingHandler handler = new RecordingHandler();
		btproc.setErrorHandler(handler);
		btproc.setEventHandler(handler);
		// false runs every step but writes no files, so out() must not exist afterwards.
		btproc.process("sample.xlsx", SCHEMA, "urimap.xml", false, out().getPath(), "entry.xsd");
		assertTrue(handler.reports.contains("message: Analyze Table Sheet (t2)."));
		// Progress starts at 5 percent with the workbook load and reaches 100 with t2's hypercube
		// step.
		assertEquals("5|Load business template excel.", handler.progress.get(0));
		assertTrue(handler.progress.contains("100|Create & Save hypercube (t2)."));
		assertTrue(!out().exists());
	}

	@Test
	public void printsProgressWithTheDefaultEventHandler() throws Exception {
		BusinessTemplateProcessor btproc = new BusinessTemplateProcessor();
		btproc.setErrorHandler(new RecordingHandler());
		// With a null event handler, progress still reaches System.out, as the assertion below
		// shows.
		btproc.setEventHandler(null);
		PrintStream stdout = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// System.out is swapped for a UTF-8 buffer and restored in finally, so a failing run does
		// not leave standard output redirected for later tests.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			btproc.process("sample.xlsx", SCHEMA, "urimap.xml", false, out().getPath(), "entry.xsd");
		}
		finally {
			System.setOut(stdout);
		}
		// The printed form: the message text, a comma, then the percentage, here 15 for the
		// taxonomy load.
		assertTrue(buffer.toString("UTF-8").contains("[Message] Load taxonomy.,  [Progress] 15%"));
	}
}
