package bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belnonex.xml.xbrl.xwand.processor.XBRLEntityResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The reading of the example workbook (the tests run in examples/), and the mistakes that the
 * reader checks for.
 */
public class BusinessTemplateReaderTest {
	private static final String SCHEMA = "data/taxonomy/eu/main/dsi/base/dsibase.xsd";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private RecordingHandler handler = new RecordingHandler();

	private BusinessTemplateInfo parse(String workbook) throws Exception {
		return parse(workbook, SCHEMA, "urimap.xml");
	}

	private BusinessTemplateInfo parse(String workbook, String schema, String urimap) throws Exception {
		BusinessTemplateReader reader = new BusinessTemplateReader();
		reader.setErrorHandler(handler);
		XBRLEntityResolver resolver = new XBRLEntityResolverImplUseURIMap(urimap);
		return reader.parse(workbook, schema, resolver, folder.getRoot().getPath(), "entry.xsd");
	}

	private TableHeader child(TableHeader parent, int no) {
		return (TableHeader) parent.children.get(no);
	}

	private String label(TableHeader header) {
		return header.label.getValue();
	}

	private String member(TableHeader header, int no) {
		return ((DimensionMemberInfo) header.dimMemInfos.get(no)).getMember().getName();
	}

	@Test
	public void readsTheExampleWorkbook() throws Exception {
		BusinessTemplateInfo btInfo = parse("sample.xlsx");
		assertEquals(2, btInfo.tblInfos.size());

		TableInfo t1 = (TableInfo) btInfo.tblInfos.get(0);
		assertEquals("t1.xsd", t1.tableProperty.filename);
		// The indented Y labels make a tree under the abstract row.
		TableHeader counterparties = child(t1.rootTableHeader_Y, 0);
		assertEquals("Counterparties", label(counterparties));
		assertTrue(counterparties.isAbstract);
		assertEquals("Other counterparties", label(child(counterparties, 1)));
		assertEquals("All counterparties", label(child(t1.rootTableHeader_Y, 1)));
		assertFalse(child(t1.rootTableHeader_Y, 1).isAbstract);
		assertEquals("r020", ((TableHeader) t1.tableHeaders_Y.get(1)).ref.getValue());
		// Members matched by label: base items on X, domain members on Y; the empty one is left out.
		assertEquals("Liabilities", member((TableHeader) t1.tableHeaders_X.get(1), 0));
		assertEquals("OtherCounterparties", member((TableHeader) t1.tableHeaders_Y.get(2), 0));
		assertEquals(0, ((TableHeader) t1.tableHeaders_Y.get(0)).dimMemInfos.size());
		// One z-axis header per member of the z dimension.
		assertEquals(2, t1.tableHeaders_Z.size());
		assertEquals("USD", member((TableHeader) t1.tableHeaders_Z.get(1), 0));
		assertEquals(1, t1.tableBody.notAllTableCells.size());
		assertEquals(2, ((TableCell) t1.tableBody.notAllTableCells.get(0)).getPos().col);

		ValueAssertionInfo col = (ValueAssertionInfo) t1.valueAssertions_col.get(0);
		assertEquals("$G_B = $E_B - $F_B", col.expression_xpath2);
		assertEquals("$E_B > 0", col.preconditions_xpath2);
		MessageInfo msg = (MessageInfo) col.msgInfos.get(0);
		assertEquals("{$G_B} must equal {$E_B - $F_B}", msg.message_xpath2);
		assertEquals("http://www.xbrl.org/2010/role/message", msg.resRole);
		assertEquals("ja", ((MessageInfo) col.msgInfos.get(1)).lang);
		ValueAssertionInfo row = (ValueAssertionInfo) t1.valueAssertions_row.get(0);
		assertEquals("$B_H = $B_F + $B_G", row.expression_xpath2);
		ValueAssertionInfo cell = (ValueAssertionInfo) t1.valueAssertions_cell.get(0);
		assertEquals("$E_H = $E_F + $E_G", cell.expression_xpath2);
		// A range binds as a sequence; a single cell does not.
		assertEquals(3, ((BooleanFilterInfo) t1.booleanFilterInfoMap.get("E6:E8")).listCellPos.size());
		assertFalse(((FactVariableInfo) cell.fvInfos.get(0)).bindAsSequence);

		// Merged X headers make two levels; the replaced top header becomes abstract.
		TableInfo t2 = (TableInfo) btInfo.tblInfos.get(1);
		TableHeader group = child(t2.rootTableHeader_X, 0);
		assertEquals("Group", label(group));
		assertTrue(group.isAbstract);
		assertEquals("Part B", label(child(group, 1)));
		assertEquals("Single", label((TableHeader) t2.tableHeaders_X.get(2)));
		assertEquals("c020", ((TableHeader) t2.tableHeaders_X.get(1)).ref.getValue());
	}

	/**
	 * The example workbook with cells of a sheet set to the values, saved in the temporary folder; a
	 * null value removes the cell, and null values remove the sheet.
	 */
	private String change(String sheetName, int[][] cells, String[] values) throws Exception {
		FileInputStream fis = new FileInputStream("sample.xlsx");
		XSSFWorkbook wb = new XSSFWorkbook(fis);
		fis.close();
		if (values == null) {
			wb.removeSheetAt(wb.getSheetIndex(sheetName));
		}
		for (int i = 0; values != null && i < cells.length; i++) {
			Sheet sheet = wb.getSheet(sheetName);
			Row row = sheet.getRow(cells[i][0]) == null ? sheet.createRow(cells[i][0]) : sheet.getRow(cells[i][0]);
			if (values[i] == null) {
				row.removeCell(row.getCell(cells[i][1]));
			}
			else {
				row.createCell(cells[i][1]).setCellValue(values[i]);
			}
		}
		File file = folder.newFile();
		FileOutputStream fos = new FileOutputStream(file);
		wb.write(fos);
		fos.close();
		return file.getPath();
	}

	private String change(String sheetName, int rowNo, int colNo, String value) throws Exception {
		return change(sheetName, new int[][] { { rowNo, colNo } }, new String[] { value });
	}

	@Test
	public void aWorkbookWithoutTablesSheetIsAFatalError() throws Exception {
		try {
			parse(change("TABLES", null, null));
			fail();
		}
		catch (BusinessTemplateException e) {
			assertTrue(handler.reports.contains("fatal: Table property sheet (TABLES) isn't found."));
		}
	}

	@Test
	public void aTablesSheetWithoutItsColumnsIsAFatalError() throws Exception {
		try {
			parse(change("TABLES", 0, 0, "Prefixes"));
			fail();
		}
		catch (BusinessTemplateException e) {
			assertEquals("Table property sheet (TABLES) isn't correct.", e.getMessage());
		}
	}

	@Test
	public void aMissingSheetIsSkippedWithAWarning() throws Exception {
		int[][] cells = new int[6][];
		String[] values = new String[6];
		for (int i = 0; i < 6; i++) {
			cells[i] = new int[] { 3, i };
			values[i] = i == 0 ? "t3" : "t3-" + i + ".xsd";
		}
		String workbook = change("TABLES", cells, values);

		BusinessTemplateInfo btInfo = parse(workbook);
		assertTrue(handler.reports.contains("warning: Table sheet (t3) isn't found."));
		assertEquals(2, btInfo.tblInfos.size());
	}

	@Test
	public void aLabelThatTheTaxonomyLacksSkipsTheSheet() throws Exception {
		// t1 J6 is a member of dimCT, J4 names the dimension and E11 is a base item's label.
		int[][] cells = { { 5, 9 }, { 3, 9 }, { 10, 4 } };
		String[] values = { "Savings banks", "Dimension-dimXX", "Total equity" };
		String[] warnings = {
			"warning:   dimension=dimCT, member=Savings banks -> domain member isn't found.",
			"warning:   dimension=dimXX -> element declaration isn't found.",
			"warning:     base=Total equity -> base item isn't found.",
		};
		for (int i = 0; i < cells.length; i++) {
			BusinessTemplateInfo btInfo = parse(change("t1", cells[i][0], cells[i][1], values[i]));
			assertTrue(handler.reports.contains(warnings[i]));
			List tblInfos = btInfo.tblInfos;
			assertEquals(1, tblInfos.size());
			assertEquals("t2", ((TableInfo) tblInfos.get(0)).tableProperty.prefix);
		}
	}

	@Test
	public void anUndefinedDimensionOrHeaderCellReadsAsABlankOne() throws Exception {
		// t1 E11 is the x-axis member of the first column, J5 the y-axis member of the abstract row
		// (a blank cell in the example) and A18 a header row of the merged "rule-id" cell.
		BusinessTemplateInfo btInfo = parse(change("t1", new int[][] { { 10, 4 }, { 4, 9 }, { 17, 0 } }, new String[3]));
		TableInfo t1 = (TableInfo) btInfo.tblInfos.get(0);
		assertEquals(0, ((TableHeader) t1.tableHeaders_X.get(0)).dimMemInfos.size());
		assertEquals("Liabilities", member((TableHeader) t1.tableHeaders_X.get(1), 0));
		assertEquals(0, ((TableHeader) t1.tableHeaders_Y.get(0)).dimMemInfos.size());
		assertEquals("OtherCounterparties", member((TableHeader) t1.tableHeaders_Y.get(2), 0));
		ValueAssertionInfo col = (ValueAssertionInfo) t1.valueAssertions_col.get(0);
		assertEquals("VA_col_1", col.rule_id);
		assertEquals("{$G_B} must equal {$E_B - $F_B}", ((MessageInfo) col.msgInfos.get(0)).message_xpath2);
	}

	@Test
	public void eachCellReferenceOfAnExpressionGetsItsOwnVariable() throws Exception {
		// t1 B35 and C35: the expression and the range of the rule for cells; the range holds two
		// ranges, the one the start of the other.
		String[][] cases = {
			{ "E6 = E66", "$E_F = $E_BN" },
			{ "A54 = AB2", "$A_BB = $AB_B" },
			{ "SUM(E5:E7) = SUM(E5:E70)", "sum($E_E_E_G) = sum($E_E_E_BR)" },
			{ "OR(SUM(E6,E7)>0,E8>0)", "(sum($E_F,$E_G)>0 or $E_H>0)" },
		};
		for (int i = 0; i < cases.length; i++) {
			BusinessTemplateInfo btInfo = parse(change("t1", new int[][] { { 34, 1 }, { 34, 2 } }, new String[] { cases[i][0], "E5:E7 E5:E70" }));
			ValueAssertionInfo cell = (ValueAssertionInfo) ((TableInfo) btInfo.tblInfos.get(0)).valueAssertions_cell.get(0);
			assertEquals(cases[i][1], cell.expression_xpath2);
			assertEquals(2, cell.bfInfos.size());
		}
	}

	@Test
	public void aSchemaUnderAMappedRemoteFolderIsReadFromTheLocalFolder() throws Exception {
		// The remote folder's name holds an escaped space.
		String map = "<URIMap><RemoteSystemId>http://www.example.com/dsi%20taxonomy</RemoteSystemId><LocalSystemId>"
				+ new File("data/taxonomy/eu/main/dsi").getAbsolutePath() + "</LocalSystemId></URIMap></URIMapList>";
		File urimap = folder.newFile("urimap.xml");
		Files.write(urimap.toPath(), new String(Files.readAllBytes(new File("urimap.xml").toPath()), "UTF-8").replace("</URIMapList>", map).getBytes("UTF-8"));
		BusinessTemplateInfo btInfo = parse("sample.xlsx", "http://www.example.com/dsi%20taxonomy/base/dsibase.xsd", urimap.getPath());
		assertEquals(2, btInfo.tblInfos.size());
	}
}
