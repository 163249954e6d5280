package bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belnonex.xml.xbrl.xwand.processor.XBRLEntityResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 1's reading of the example workbook (the tests run in examples/), and the mistakes that the
 * reader checks for.
 */
public class BusinessTemplateReaderTest {
	private static final String SCHEMA = "data/taxonomy/eu/main/dsi/base/dsibase.xsd";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private RecordingHandler handler = new RecordingHandler();

	private BusinessTemplateInfo parse(String workbook) throws Exception {
		BusinessTemplateReader reader = new BusinessTemplateReader();
		reader.setErrorHandler(handler);
		XBRLEntityResolver resolver = new XBRLEntityResolverImplUseURIMap("urimap.xml");
		return reader.parse(workbook, SCHEMA, resolver, folder.getRoot().getPath(), "entry.xsd");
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
		assertEquals("$GB = $EB - $FB", col.expression_xpath2);
		assertEquals("$EB > 0", col.preconditions_xpath2);
		MessageInfo msg = (MessageInfo) col.msgInfos.get(0);
		assertEquals("{$GB} must equal {$EB - $FB}", msg.message_xpath2);
		assertEquals("http://www.xbrl.org/2010/role/message", msg.resRole);
		assertEquals("ja", ((MessageInfo) col.msgInfos.get(1)).lang);
		ValueAssertionInfo row = (ValueAssertionInfo) t1.valueAssertions_row.get(0);
		assertEquals("$BH = $BF + $BG", row.expression_xpath2);
		ValueAssertionInfo cell = (ValueAssertionInfo) t1.valueAssertions_cell.get(0);
		assertEquals("$EH = $EF + $EG", cell.expression_xpath2);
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
	 * The example workbook with a change, saved in the temporary folder.
	 */
	private String change(String sheetName, int rowNo, int colNo, String value) throws Exception {
		FileInputStream fis = new FileInputStream("sample.xlsx");
		XSSFWorkbook wb = new XSSFWorkbook(fis);
		fis.close();
		if (value == null) {
			wb.removeSheetAt(wb.getSheetIndex(sheetName));
		}
		else {
			Sheet sheet = wb.getSheet(sheetName);
			Row row = sheet.getRow(rowNo) == null ? sheet.createRow(rowNo) : sheet.getRow(rowNo);
			row.createCell(colNo).setCellValue(value);
		}
		File file = folder.newFile();
		FileOutputStream fos = new FileOutputStream(file);
		wb.write(fos);
		fos.close();
		return file.getPath();
	}

	@Test
	public void aWorkbookWithoutTablesSheetIsAFatalError() throws Exception {
		try {
			parse(change("TABLES", 0, 0, null));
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
		String workbook = change("TABLES", 3, 0, "t3");
		FileInputStream fis = new FileInputStream(workbook);
		XSSFWorkbook wb = new XSSFWorkbook(fis);
		fis.close();
		Row row = wb.getSheet("TABLES").getRow(3);
		for (int i = 1; i < 6; i++) {
			row.createCell(i).setCellValue("t3-" + i + ".xsd");
		}
		FileOutputStream fos = new FileOutputStream(workbook);
		wb.write(fos);
		fos.close();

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
}
