/*
 * Reads a spreadsheet business template together with an XBRL taxonomy and turns each table sheet
 * into a TableInfo, collected in one BusinessTemplateInfo. A parse overload loads the workbook,
 * reads the TABLES sheet into a prefix-to-TableProperty map, and builds a taxonomy set whose
 * primary schemas are moved under a newly created entry-point schema. It then derives the
 * dimensional taxonomy and analyzes each sheet whose name equals a prefix. Per sheet,
 * analyzeTableSheet finds the table name cell and the label/reference/no header-name cells, builds
 * the column (X) and row (Y) header trees, reads the x/y/z dimension-member lists, the body grid
 * and the value-assertion lists. Members are checked against the taxonomy by matching standard
 * labels, and any failure drops that sheet with a warning.
 */
package bt;

import com.belnonex.xml.xbrl.dimension.XBRLDimensionProcessor;
import com.belnonex.xml.xbrl.dimension.taxonomy.DimensionDefaultRelationship;
import com.belnonex.xml.xbrl.dimension.taxonomy.DimensionDomainRelationship;
import com.belnonex.xml.xbrl.dimension.taxonomy.DimensionDomainRelationshipList;
import com.belnonex.xml.xbrl.dimension.taxonomy.DimensionItem;
import com.belnonex.xml.xbrl.dimension.taxonomy.DimensionItemList;
import com.belnonex.xml.xbrl.dimension.taxonomy.DimensionItemSet;
import com.belnonex.xml.xbrl.dimension.taxonomy.DimensionalTaxonomy;
import com.belnonex.xml.xbrl.dimension.taxonomy.DomainMember;
import com.belnonex.xml.xbrl.dimension.taxonomy.DomainMemberList;
import com.belnonex.xml.xbrl.dimension.taxonomy.ExplicitDimensionItem;
import com.belnonex.xml.xbrl.xwand.common.LinkList;
import com.belnonex.xml.xbrl.xwand.common.LinkModelList;
import com.belnonex.xml.xbrl.xwand.common.RelationLink;
import com.belnonex.xml.xbrl.xwand.common.RelationLinkModel;
import com.belnonex.xml.xbrl.xwand.common.UserAttrList;
import com.belnonex.xml.xbrl.xwand.common.XBRLDocumentList;
import com.belnonex.xml.xbrl.xwand.processor.XBRLEntityResolver;
import com.belnonex.xml.xbrl.xwand.processor.XBRLProcessor;
import com.belnonex.xml.xbrl.xwand.processor.XBRLProcessorException;
import com.belnonex.xml.xbrl.xwand.taxonomy.DefinitionLink;
import com.belnonex.xml.xbrl.xwand.taxonomy.ElementDecl;
import com.belnonex.xml.xbrl.xwand.taxonomy.Label;
import com.belnonex.xml.xbrl.xwand.taxonomy.TaxonomySet;
import com.belnonex.xml.xbrl.xwand.taxonomy.XMLSchema;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class BusinessTemplateReader {
	/**
	 * The first two schema pairs are loaded by URI and later found again among the primary schemas
	 * by namespace; the entry-point namespace and prefix are given to the schema generated in
	 * getTaxonomySet.
	 */
	private static final String EURO_RENDERING_LINK_SCHEMA_URI = "http://www.eurofiling.info/eu/fr/xbrl/2010/rendering.xsd";
	private static final String EURO_RENDERING_LINK_SCHEMA_NAMESPACE = "http://www.eurofiling.info/2010/rendering";
	private static final String TABLE_LINK_SCHEMA_URI = "http://www.xbrl.org/2011/table.xsd";
	private static final String TABLE_LINK_SCHEMA_NAMESPACE = "http://xbrl.org/2011/table";
	private static final String DIMENSION_TAXONOMY_SCHEMA_URI = "http://www.xbrl.org/2005/xbrldt-2005.xsd";
	private static final String DIMENSION_TAXONOMY_SCHEMA_NAMESPACE = "http://xbrl.org/2005/xbrldt";
	private static final String ENTRY_POINT_SCHEMA_NAMESPACE = "http://www.eurofiling.info/entry";
	private static final String ENTRY_POINT_SCHEMA_PREFIX = "eur";

	/**
	 * May stay null: every use in this class is guarded, so without a handler warnings are dropped
	 * and fatal errors are still thrown as exceptions.
	 */
	private BusinessTemplateErrorHandler errorHandler = null;
	public void setErrorHandler(BusinessTemplateErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}
	public BusinessTemplateErrorHandler getErrorHandler() {
		return errorHandler;
	}

	/**
	 * Optional progress sink; parse reports only the fixed steps 5, 10 and 15, not per-sheet
	 * progress.
	 */
	private BusinessTemplateProgressEventHandler eventHandler = null;
	public void setProgressEventHandler(BusinessTemplateProgressEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}
	public BusinessTemplateProgressEventHandler getProgressEventHandler() {
		return eventHandler;
	}

	/**
	 * Builds the taxonomy from input_schema plus the rendering and table schemas. Throws
	 * BusinessTemplateException when the TABLES sheet is absent or lacks a required header; sheets
	 * that fail analysis are skipped, so the result can hold fewer tables than the TABLES sheet
	 * lists.
	 */
	public BusinessTemplateInfo parse(String input_excel, String input_schema,
			XBRLEntityResolver resolver, String output_base_path, String output_entry_point_schema_filename)
			throws Exception {

		if (errorHandler != null) errorHandler.message("Load business template excel.");
		if (eventHandler != null) eventHandler.process(5, "Load business template excel.");

		// The workbook constructor reads the whole stream into memory, so the stream can be closed
		// before any sheet is read.
		FileInputStream fis = new FileInputStream(input_excel);
		XSSFWorkbook wb = new XSSFWorkbook(fis);
		fis.close();
		
		if (errorHandler != null) errorHandler.message("Analyze table property sheet (TABLES).");
		if (eventHandler != null) eventHandler.process(10, "Analyze table property sheet (TABLES).");

		// The property sheet must be named exactly TABLES; without it nothing else can be located,
		// so this is fatal rather than a warning.
		Sheet sheetTableProperty = wb.getSheet("TABLES");
		if (sheetTableProperty == null) {
			BusinessTemplateException exp = new BusinessTemplateException("Table property sheet (TABLES) isn't found.");
			if (errorHandler != null) errorHandler.fatalError(exp);
			throw exp;
		}
		Map<String, TableProperty> mapTblProp = analyzeTablePropertySheet(sheetTableProperty);
		if (mapTblProp == null) {
			BusinessTemplateException exp = new BusinessTemplateException("Table property sheet (TABLES) isn't correct.");
			if (errorHandler != null) errorHandler.fatalError(exp);
			throw exp;
		}
		// Echoes every parsed property row to standard output for diagnosis; it does not change
		// the map.
		dumpTablePropertyMap(mapTblProp);

		if (errorHandler != null) errorHandler.message("Load taxonomy.");
		if (eventHandler != null) eventHandler.process(15, "Load taxonomy.");

		XBRLProcessor xbrlProc = new XBRLProcessor();
		// All four options share one try block, so if one setProperty fails the remaining ones are
		// not applied either and loading goes on with processor defaults.
		try {
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/append-user-link", "yes");
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/perform-schema-validation", "yes");
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/default-schema-location", "http://xbrl.org/2006/xbrldi http://www.xbrl.org/2006/xbrldi-2006.xsd");
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/merge-included-schema", "no");
		} catch (XBRLProcessorException e) {
		}
		// The resolver set here is read back by getTaxonomySet through getEntityResolver, so it
		// must be set before that call.
		xbrlProc.setErrorHandler(new MyXBRLErrorHandlerImpl());
		xbrlProc.setEntityResolver(resolver);

		TaxonomySet xbrlTax = getTaxonomySet(xbrlProc, input_schema, output_base_path, output_entry_point_schema_filename);

		XBRLDimensionProcessor dimProc = new XBRLDimensionProcessor();
		dimProc.setErrorHandler(new MyXBRLDimensionErrorHandlerImpl());
		// Built from the set after the entry schema has been added, so the dimension relations
		// come from all schemas that the entry schema now holds as bases.
		DimensionalTaxonomy dimTax = dimProc.createDimensionalTaxonomy(xbrlTax);

		BusinessTemplateInfo btInfo = new BusinessTemplateInfo();
		btInfo.dimTax = dimTax;

		// The map is a LinkedHashMap, so tables are analyzed and added in the order their rows
		// appear in TABLES.
		Set set = mapTblProp.entrySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			Entry obj = (Entry) iterator.next();
			String prefix = (String) obj.getKey();

			if (errorHandler != null) errorHandler.message("Analyze Table Sheet (" + prefix + ").");

			// A sheet is looked up by the prefix string; a listed prefix with no such sheet only
			// warns and is skipped.
			Sheet sheetTable = wb.getSheet(prefix);
			if (sheetTable == null) {
				if (errorHandler != null) {
					BusinessTemplateException exp = new BusinessTemplateException("Table sheet (" + prefix + ") isn't found.");
					errorHandler.warning(exp);
				}
				continue;
			}

			// A null result means the sheet lacked a required part or failed the dimension checks;
			// analyzeTableSheet has already reported why.
			TableInfo tblInfo = analyzeTableSheet(sheetTable, dimTax);
			if (tblInfo == null) continue;
			// The property is attached only after analysis succeeds, so every TableInfo in the
			// result carries its TABLES row.
			tblInfo.tableProperty = (TableProperty) obj.getValue();

			btInfo.tblInfos.add(tblInfo);
		}

		return btInfo;
    }

	/**
	 * Loads three sources into a new taxonomy set and creates an entry-point schema that becomes
	 * the only new primary, with the three loaded schemas demoted to its bases and the xbrldt
	 * schema added as a further base.
	 */
	private TaxonomySet getTaxonomySet(XBRLProcessor xbrlProc, String input_schema, String output_base_path,
			String output_entry_point_schema_filename) throws Exception {

		XBRLEntityResolver resolver = xbrlProc.getEntityResolver();
		
		// Each source is first offered to the resolver; when it returns null, a StreamSource built
		// from the plain system id is used instead.
		Source sources[] = new Source[3];
		String systemId;
		
		systemId = EURO_RENDERING_LINK_SCHEMA_URI;
		sources[0] = resolver.resolveInputEntity(null, systemId);
		if (sources[0] == null) sources[0] = new StreamSource(systemId);

		systemId = TABLE_LINK_SCHEMA_URI;
		sources[1] = resolver.resolveInputEntity(null, systemId);
		if (sources[1] == null) sources[1] = new StreamSource(systemId);

		systemId = input_schema;
		sources[2] = resolver.resolveInputEntity(null, systemId);
		if (sources[2] == null) sources[2] = new StreamSource(systemId);
		
		TaxonomySet xbrlTax = xbrlProc.loadTaxonomySet(sources);

// New Entry Point Schema
		systemId = output_base_path + File.separator + output_entry_point_schema_filename;

		// The entry schema's system id is the output folder joined with the platform separator,
		// e.g. base "out" and file "entry.xsd" give "out/entry.xsd" on Unix.
		XMLSchema entrySchema = xbrlTax.createXMLSchema(systemId,
				ENTRY_POINT_SCHEMA_NAMESPACE);
		// The entry schema becomes primary before the lookups below; they match by the rendering
		// and table namespaces and by input_schema's system id, none of which the entry schema
		// carries.
		xbrlTax.addPrimarySchema(entrySchema);

		entrySchema.putNamespacePrefix(ENTRY_POINT_SCHEMA_NAMESPACE,
				ENTRY_POINT_SCHEMA_PREFIX);

		UserAttrList attrs = entrySchema.getUserAttrs();
		// Marks the generated schema so its local element declarations are namespace-qualified.
		attrs.setAttribute("", "elementFormDefault", "qualified");

// New Base: Eurofiling rendering schema
		XMLSchema primarySchema = getPrimarySchemaByNamespace(xbrlTax, EURO_RENDERING_LINK_SCHEMA_NAMESPACE);
		// Each loaded schema is made a base of the entry schema and then dropped from the
		// primaries, so the entry schema is left as the single root that imports them.
		entrySchema.addBaseSchema(primarySchema);
		xbrlTax.removePrimarySchema(primarySchema);

// New Base: Table linkbase
		primarySchema = getPrimarySchemaByNamespace(xbrlTax, TABLE_LINK_SCHEMA_NAMESPACE);
		entrySchema.addBaseSchema(primarySchema);
		xbrlTax.removePrimarySchema(primarySchema);

// New Base: Business taxonomy schema
		primarySchema = getPrimarySchemaBySystemId(xbrlTax, input_schema);
		// Matched by exact string equality with the system id the processor stored, so
		// input_schema must be given in the same form.
		entrySchema.addBaseSchema(primarySchema);
		xbrlTax.removePrimarySchema(primarySchema);

// New Base: Dimension schema
		XMLSchema xbrldtSchema = xbrlTax.createXMLSchema(DIMENSION_TAXONOMY_SCHEMA_URI,
				DIMENSION_TAXONOMY_SCHEMA_NAMESPACE);
		// The xbrldt schema is only created and referenced as a base here; it is not loaded as a
		// source above.
		entrySchema.addBaseSchema(xbrldtSchema);

		return xbrlTax;
	}

	/**
	 * Linear scan returning the first primary schema whose target namespace equals the argument,
	 * or null when none does; the argument must be non-null.
	 */
	private XMLSchema getPrimarySchemaByNamespace(TaxonomySet xbrlTax,
			String targetNamespace) {
		XBRLDocumentList primarySchemas = xbrlTax.getPrimarySchemas();
		int num = primarySchemas.size();
		for (int i = 0; i < num; i++) {
			XMLSchema primarySchema = (XMLSchema) primarySchemas.get(i);
			String namespace = primarySchema.getTargetNamespace();
			if (targetNamespace.equals(namespace)) {
				return primarySchema;
			}
		}
		return null;
	}

	/**
	 * Same scan as getPrimarySchemaByNamespace but compares system ids; returns the first exact
	 * match or null.
	 */
	private XMLSchema getPrimarySchemaBySystemId(TaxonomySet xbrlTax,
			String systemId) {
		XBRLDocumentList primarySchemas = xbrlTax.getPrimarySchemas();
		int num = primarySchemas.size();
		for (int i = 0; i < num; i++) {
			XMLSchema primarySchema = (XMLSchema) primarySchemas.get(i);
			String temp = primarySchema.getSystemId();
			if (systemId.equals(temp)) {
				return primarySchema;
			}
		}
		return null;
	}

	/**
	 * Same flow as the other parse overload, but the business taxonomy comes preloaded as taxSet
	 * and only the rendering and table schemas are appended to it.
	 */
	public BusinessTemplateInfo parse(String input_excel,
			TaxonomySet taxSet, XBRLEntityResolver resolver, String output_base_path, String output_entry_point_schema_filename) throws Exception {

		if (errorHandler != null) errorHandler.message("Load business template excel.");
		if (eventHandler != null) eventHandler.process(5, "Load business template excel.");

		FileInputStream fis = new FileInputStream(input_excel);
		XSSFWorkbook wb = new XSSFWorkbook(fis);
		fis.close();
		
		if (errorHandler != null) errorHandler.message("Analyze table property sheet (TABLES).");
		if (eventHandler != null) eventHandler.process(10, "Analyze table property sheet (TABLES).");

		Sheet sheetTableProperty = wb.getSheet("TABLES");
		if (sheetTableProperty == null) {
			BusinessTemplateException exp = new BusinessTemplateException("Table property sheet (TABLES) isn't found.");
			if (errorHandler != null) errorHandler.fatalError(exp);
			throw exp;
		}
		Map<String, TableProperty> mapTblProp = analyzeTablePropertySheet(sheetTableProperty);
		if (mapTblProp == null) {
			BusinessTemplateException exp = new BusinessTemplateException("Table property sheet (TABLES) isn't correct.");
			if (errorHandler != null) errorHandler.fatalError(exp);
			throw exp;
		}
		dumpTablePropertyMap(mapTblProp);

		if (errorHandler != null) errorHandler.message("Load taxonomy.");
		if (eventHandler != null) eventHandler.process(15, "Load eurofiling taxonomy.");

		XBRLProcessor xbrlProc = new XBRLProcessor();
		try {
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/append-user-link", "yes");
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/perform-schema-validation", "yes");
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/default-schema-location", "http://xbrl.org/2006/xbrldi http://www.xbrl.org/2006/xbrldi-2006.xsd");
			xbrlProc.setProperty("http://www.belnonex.com/xml/xwand/merge-included-schema", "no");
		} catch (XBRLProcessorException e) {
		}
		xbrlProc.setErrorHandler(new MyXBRLErrorHandlerImpl());
		xbrlProc.setEntityResolver(resolver);

		// Unlike the other getTaxonomySet, every existing primary schema of taxSet is moved under
		// the entry schema, not just three named ones.
		TaxonomySet xbrlTax = getTaxonomySet(xbrlProc, taxSet, output_base_path, output_entry_point_schema_filename);

		XBRLDimensionProcessor dimProc = new XBRLDimensionProcessor();
		dimProc.setErrorHandler(new MyXBRLDimensionErrorHandlerImpl());
		DimensionalTaxonomy dimTax = dimProc.createDimensionalTaxonomy(xbrlTax);

		BusinessTemplateInfo btInfo = new BusinessTemplateInfo();
		btInfo.dimTax = dimTax;

		Set set = mapTblProp.entrySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			Entry obj = (Entry) iterator.next();
			String prefix = (String) obj.getKey();

			if (errorHandler != null) errorHandler.message("Analyze Table Sheet (" + prefix + ").");

			Sheet sheetTable = wb.getSheet(prefix);
			if (sheetTable == null) {
				if (errorHandler != null) {
					BusinessTemplateException exp = new BusinessTemplateException("Table sheet (" + prefix + ") isn't found.");
					errorHandler.warning(exp);
				}
				continue;
			}

			TableInfo tblInfo = analyzeTableSheet(sheetTable, dimTax);
			if (tblInfo == null) continue;
			tblInfo.tableProperty = (TableProperty) obj.getValue();

			btInfo.tblInfos.add(tblInfo);
		}

		return btInfo;
	}

	/**
	 * Appends the rendering and table schemas to an existing set, creates the entry schema, moves
	 * every current primary under it, adds the xbrldt base and only then registers the entry
	 * schema as primary.
	 */
	private TaxonomySet getTaxonomySet(XBRLProcessor xbrlProc, TaxonomySet taxSet, String output_base_path,
			String output_entry_point_schema_filename) throws Exception {

		XBRLEntityResolver resolver = xbrlProc.getEntityResolver();
	
		Source sources[] = new Source[2];
		String systemId;
	
		systemId = EURO_RENDERING_LINK_SCHEMA_URI;
		sources[0] = resolver.resolveInputEntity(null, systemId);
		if (sources[0] == null) sources[0] = new StreamSource(systemId);
	
		systemId = TABLE_LINK_SCHEMA_URI;
		sources[1] = resolver.resolveInputEntity(null, systemId);
		if (sources[1] == null) sources[1] = new StreamSource(systemId);
	
		// appendTaxonomySet extends taxSet instead of loading a new set, so taxSet's schemas
		// become primaries alongside the two new sources.
		TaxonomySet xbrlTax = xbrlProc.appendTaxonomySet(taxSet, sources);

// New Entry Point Schema
		systemId = output_base_path + File.separator + output_entry_point_schema_filename;

		XMLSchema entrySchema = xbrlTax.createXMLSchema(systemId,
				ENTRY_POINT_SCHEMA_NAMESPACE);

		entrySchema.putNamespacePrefix(ENTRY_POINT_SCHEMA_NAMESPACE,
				ENTRY_POINT_SCHEMA_PREFIX);

		UserAttrList attrs = entrySchema.getUserAttrs();
		attrs.setAttribute("", "elementFormDefault", "qualified");

		// At this point the entry schema is not yet primary, so the move makes all other primaries
		// its bases without touching it.
		movePrimarySchemasToEntrySchema(xbrlTax, entrySchema);

// New Base: Dimension schema
		XMLSchema xbrldtSchema = xbrlTax.createXMLSchema(DIMENSION_TAXONOMY_SCHEMA_URI,
				DIMENSION_TAXONOMY_SCHEMA_NAMESPACE);
		entrySchema.addBaseSchema(xbrldtSchema);

		// Added only after the move; registering it earlier would make
		// movePrimarySchemasToEntrySchema add the entry schema as its own base and then remove it
		// from the primaries.
		xbrlTax.addPrimarySchema(entrySchema);

		return xbrlTax;
	}

	/**
	 * Turns every current primary schema into a base of entrySchema and removes each from the
	 * primary list.
	 */
	private void movePrimarySchemasToEntrySchema(
			TaxonomySet xbrlTax, XMLSchema entrySchema) {

		XBRLDocumentList primarySchemas = xbrlTax.getPrimarySchemas();
		int num = primarySchemas.size();
		List<XMLSchema> schemas = new ArrayList<XMLSchema>();
		for (int i = 0; i < num; i++) {
			XMLSchema primarySchema = (XMLSchema) primarySchemas.get(i);
			entrySchema.addBaseSchema(primarySchema);
			schemas.add(primarySchema);
		}
		// Removal runs in a second pass over a separate list so the primary-schema list is not
		// changed while it is still being indexed by position.
		for (int i = 0; i < num; i++) {
			XMLSchema primarySchema = schemas.get(i);
			xbrlTax.removePrimarySchema(primarySchema);
		}
	}

	/**
	 * Row 0 must hold six header names; returns null when row 0 is missing or any header is
	 * absent, which parse treats as fatal. Data rows become TableProperty entries keyed by prefix.
	 */
	private Map<String, TableProperty> analyzeTablePropertySheet(Sheet sheet) {
		Map<String, TableProperty> mapTblProp = new LinkedHashMap<String, TableProperty>();

		Row row = sheet.getRow(0);
		if (row == null) return null;

		// Header cells are matched by exact text, including case and spaces, anywhere in row 0, so
		// column order is free.
		int noPrefix = getTablePropertyColumnNumber(row, "Prefix");
		int noNamespace = getTablePropertyColumnNumber(row, "Namespace");
		int noFilename = getTablePropertyColumnNumber(row, "File name");
		int noBegRoleUri = getTablePropertyColumnNumber(row, "RoleURI beginning");
		int noBegRoleId = getTablePropertyColumnNumber(row, "Role ID beginning");
		int noBegRoleDef = getTablePropertyColumnNumber(row, "Role definition beginning");
		if (noPrefix == -1 || noNamespace == -1 || noFilename == -1 || noBegRoleUri == -1
				|| noBegRoleId == -1 || noBegRoleDef == -1) return null;

		// Data rows run from 1 through getLastRowNum inclusive; missing rows are skipped.
		int start_row = 1;
		int end_row = sheet.getLastRowNum();
		for (int i = start_row; i <= end_row; i++) {
			row = sheet.getRow(i);
			if (row == null) continue;
			TableProperty tblProp = new TableProperty();
			tblProp.prefix = getTablePropertyValue(row, noPrefix);
			tblProp.namespace = getTablePropertyValue(row, noNamespace);
			tblProp.filename = getTablePropertyValue(row, noFilename);
			tblProp.begRoleUri = getTablePropertyValue(row, noBegRoleUri);
			tblProp.begRoleId = getTablePropertyValue(row, noBegRoleId);
			tblProp.begRoleDef = getTablePropertyValue(row, noBegRoleDef);
			// A row with any empty or missing field is skipped without a warning.
			if (tblProp.prefix == null || tblProp.namespace == null || tblProp.filename == null
					|| tblProp.begRoleUri == null || tblProp.begRoleId == null || tblProp.begRoleDef == null)
					continue;
			// A repeated prefix replaces the earlier row's value but keeps the earlier row's
			// position in iteration order.
			mapTblProp.put(tblProp.prefix, tblProp);
		}

		return mapTblProp;
	}

	/**
	 * Returns the index of the first cell in the row whose text equals propName, or -1 when none
	 * does.
	 */
	private int getTablePropertyColumnNumber(Row row, String propName) {
		int start_col = row.getFirstCellNum();
		// getLastCellNum is one past the last cell, so the exclusive bound visits every cell; a
		// row with no cells gives an empty range.
		int end_col = row.getLastCellNum();
		for (int i = start_col; i < end_col; i++) {
			Cell cell = row.getCell(i);
			if (cell == null) continue;
			String value = Utility.getCellValueAsString(cell);
			if (propName.equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Normalizes both a missing cell and an empty string to null so the caller's single null check
	 * covers both.
	 */
	private String getTablePropertyValue(Row row, int colNo) {
		String value = null;
		Cell cell = row.getCell(colNo);
		if (cell != null) {
			value = Utility.getCellValueAsString(cell);
			if ("".equals(value)) value = null;
		}
		return value;
	}

	/**
	 * Prints each entry as "[key] " followed by the property fields joined by commas.
	 */
	private void dumpTablePropertyMap(Map<String, TableProperty> mapTblProp) {
		Set set = mapTblProp.entrySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			Entry obj = (Entry) iterator.next();
			String key = (String) obj.getKey();
			System.out.print("[" + key + "] ");

			TableProperty tblProp = (TableProperty) obj.getValue();
			StringBuffer sb = new StringBuffer();
			sb.append(tblProp.prefix).append(",");
			sb.append(tblProp.namespace).append(",");
			sb.append(tblProp.prefix).append(",");
			sb.append(tblProp.filename).append(",");
			sb.append(tblProp.begRoleUri).append(",");
			sb.append(tblProp.begRoleId).append(",");
			sb.append(tblProp.begRoleDef);
			System.out.println(sb.toString());
		}
	}

	/**
	 * Analysis order matters: header-name cells fix where headers start, header counts fix the
	 * size of the member lists and the body, and the body's left-top cell is needed by the value
	 * assertions. Returns null when the table name, either header name or both x and y dimension
	 * headers are missing, or when any axis fails its check.
	 */
	private TableInfo analyzeTableSheet(Sheet sheet, DimensionalTaxonomy dimTax) throws Exception {
		// Create TableInfo
		TableInfo tableInfo = new TableInfo();

		// get Cell Merge Info.
		Map mapSpanInfo = getSpannedFirstCell2CellRangeAddressMap(sheet);

		// <Table Name>
		TableHeaderInfo tableHeaderInfo = new TableHeaderInfo();
		tableHeaderInfo.tableName = getTableName(sheet);
		if (tableHeaderInfo.tableName == null) {
			if (errorHandler != null) {
				BusinessTemplateException exp = new BusinessTemplateException("Table Name: Not found.");
				errorHandler.warning(exp);
			}
			return null;
		}
		System.out.println("Table Name: \"" + tableHeaderInfo.tableName.value + "\"");

		// <Table Header Name_X>
		tableHeaderInfo.tableHeaderName_X = getTableHeaderName(tableHeaderInfo.tableName, true, mapSpanInfo);
		// X header names are searched downward from the table name cell and Y header names to its
		// right, so the X labels sit in the table name's column and the Y labels in its row.
		if (tableHeaderInfo.tableHeaderName_X == null) {
			System.out.println("Table Header Name X: Not found.");
		} else {
			System.out.println("Table Header Name X: ");
			System.out.println("  label: \"" + tableHeaderInfo.tableHeaderName_X.label.getValue() + "\"");
			if (tableHeaderInfo.tableHeaderName_X.ref != null) {
				System.out.println("  reference: \"" + tableHeaderInfo.tableHeaderName_X.ref.getValue() + "\"");
			}
			if (tableHeaderInfo.tableHeaderName_X.no != null) {
				System.out.println("  no: \"" + tableHeaderInfo.tableHeaderName_X.no.getValue() + "\"");
			}
		}

		// <Table Header Name_Y>
		tableHeaderInfo.tableHeaderName_Y = getTableHeaderName(tableHeaderInfo.tableName, false, mapSpanInfo);
		if (tableHeaderInfo.tableHeaderName_Y == null) {
			System.out.println("Table Header Name Y: Not found.");
		} else {
			System.out.println("Table Header Name Y: ");
			System.out.println("  label: \"" + tableHeaderInfo.tableHeaderName_Y.label.getValue() + "\"");
			if (tableHeaderInfo.tableHeaderName_Y.ref != null) {
				System.out.println("  reference: \"" + tableHeaderInfo.tableHeaderName_Y.ref.getValue() + "\"");
			}
			if (tableHeaderInfo.tableHeaderName_Y.no != null) {
				System.out.println("  no: \"" + tableHeaderInfo.tableHeaderName_Y.no.getValue() + "\"");
			}
		}

		// Both axes are required; every later lookup positions itself from their last header-name
		// cells.
		if (tableHeaderInfo.tableHeaderName_X == null || tableHeaderInfo.tableHeaderName_Y == null) {
			return null;
		}

		// <Dimension Header Name>
		DimensionHeaderInfo dimensionHeaderInfo = new DimensionHeaderInfo();

		// x-axis
		dimensionHeaderInfo.dimensionHeaderName_x = getDimensionHeaderNameX(tableHeaderInfo);
		if (dimensionHeaderInfo.dimensionHeaderName_x == null) {
			System.out.println("Dimension Header Name X: Not found.");
		} else {
			System.out.println("Dimension Header Name X: " + "\"" + dimensionHeaderInfo.dimensionHeaderName_x.getValue() + "\"");
		}

		// y-axis
		dimensionHeaderInfo.dimensionHeaderName_y = getDimensionHeaderNameY(tableHeaderInfo);
		if (dimensionHeaderInfo.dimensionHeaderName_y == null) {
			System.out.println("Dimension Header Name Y: Not found.");
		} else {
			System.out.println("Dimension Header Name Y: " + "\"" + dimensionHeaderInfo.dimensionHeaderName_y.getValue() + "\"");
		}

		// z-axis
		dimensionHeaderInfo.dimensionHeaderName_z = getDimensionHeaderNameZ(tableHeaderInfo);
		if (dimensionHeaderInfo.dimensionHeaderName_z == null) {
			System.out.println("Dimension Header Name Z: Not found.");
		} else {
			System.out.println("Dimension Header Name Z: " + "\"" + dimensionHeaderInfo.dimensionHeaderName_z.getValue() + "\"");
		}

		// A table needs at least one of the x- or y-axis dimension blocks; the z-axis block is
		// optional.
		if (dimensionHeaderInfo.dimensionHeaderName_x == null
				&& dimensionHeaderInfo.dimensionHeaderName_y == null) {
			return null;
		}

		// <Table Headers>
		// Y-axis
		if (!tableHeaderInfo.tableHeaderName_Y.label.isColSpan()) {
			// A Y label cell merged across several columns means several columns of row headers,
			// handled by the multi variant; otherwise one column whose indentation gives the
			// hierarchy.
			tableInfo.rootTableHeader_Y = getRootTableHeaderY_single(tableHeaderInfo, tableInfo.tableHeaders_Y);
		} else {
			tableInfo.rootTableHeader_Y = getRootTableHeaderY_multi(tableHeaderInfo, mapSpanInfo, tableInfo.tableHeaders_Y);
		}
		// One entry per body row, so this count sets how many Y members are read per dimension and
		// how many body rows exist.
		tableHeaderInfo.tableHeaderSize_Y = tableInfo.tableHeaders_Y.size();

		// X-axis
		if (!tableHeaderInfo.tableHeaderName_X.label.isRowSpan()) {
			// Mirrors the Y case: an X label merged down several rows means stacked column-header
			// rows.
			tableInfo.rootTableHeader_X = getRootTableHeaderX_single(tableHeaderInfo, tableInfo.tableHeaders_X);
		} else {
			tableInfo.rootTableHeader_X = getRootTableHeaderX_multi(tableHeaderInfo, mapSpanInfo, tableInfo.tableHeaders_X);
		}
		// Both sizes must be set before the member lists and the body below are read, since those
		// readers take their lengths from them.
		tableHeaderInfo.tableHeaderSize_X = tableInfo.tableHeaders_X.size();
		
		// <Dimension Member Information>
		// x-axis
		if (dimensionHeaderInfo.dimensionHeaderName_x != null) {
			// X dimensions list one member per table column, so the list length equals the X
			// header count.
			tableInfo.dimMemInfoMap_X = getDimensionMemberInfoX(dimensionHeaderInfo.dimensionHeaderName_x.getCell(),
					tableHeaderInfo.tableHeaderSize_X);
		}

		// y-axis
		if (dimensionHeaderInfo.dimensionHeaderName_y != null) {
			tableInfo.dimMemInfoMap_Y = getDimensionMemberInfoY(dimensionHeaderInfo.dimensionHeaderName_y.getCell(),
					tableHeaderInfo.tableHeaderSize_Y);
		}

		// z-axis
		if (dimensionHeaderInfo.dimensionHeaderName_z != null) {
			// Z members are not tied to headers, so their count is whatever is written beside each
			// dimension.
			tableInfo.dimMemInfoMap_Z = getDimensionMemberInfoZ(dimensionHeaderInfo.dimensionHeaderName_z.getCell());
		}

		// <Table Body>
		tableInfo.tableBody = getTableBody(tableHeaderInfo);
		// The body grid has already been built above; these lines only print its size and the
		// positions of the "-" cells.
		System.out.println("");
		System.out.println("Table Body");
		dumpTableBody(tableInfo.tableBody);
		System.out.println("");
		System.out.println("Not-All Cells");
		dumpNotAllTableCells(tableInfo.tableBody);

		// <Dimension-Member>
		boolean result_X, result_Y, result_Z;

		// check x-axis
		result_X = true;
		// Each axis is checked even if an earlier one failed, so every problem is reported before
		// the sheet is dropped; headers still receive their members here, but the TableInfo is
		// discarded below on any failure.
		if (tableInfo.dimMemInfoMap_X != null) {
			if (errorHandler != null) errorHandler.message("Check Dimension-Member List [x-axis].");
			result_X = checkDimensionMemberList(dimTax, tableInfo.dimMemInfoMap_X);
			setDimensionMember(tableInfo.tableHeaders_X, tableInfo.dimMemInfoMap_X);
		}

		// check y-axis
		result_Y = true;
		if (tableInfo.dimMemInfoMap_Y != null) {
			if (errorHandler != null) errorHandler.message("Check Dimension-Member List [y-axis].");
			result_Y = checkDimensionMemberList(dimTax, tableInfo.dimMemInfoMap_Y);
			setDimensionMember(tableInfo.tableHeaders_Y, tableInfo.dimMemInfoMap_Y);
		}

		// check z-axis
		result_Z = true;
		if (tableInfo.dimMemInfoMap_Z != null) {
			if (errorHandler != null) errorHandler.message("Check Dimension-Member List [z-axis].");
			result_Z = checkDimensionMemberList(dimTax, tableInfo.dimMemInfoMap_Z);
			// Z members become synthetic headers, one per combination of members across the z
			// dimensions.
			tableInfo.tableHeaders_Z = expandDimMemInfoMap_Z(tableInfo.dimMemInfoMap_Z);
		}

		if (!result_X || !result_Y || !result_Z) {
			if (errorHandler != null) {
				BusinessTemplateException exp = new BusinessTemplateException(
						"Stop processing the current sheet (" + sheet.getSheetName() + "), because dimension-member information written around the table isn't correct."); 
				errorHandler.warning(exp);
			}
			return null;
		}

		// <ValueAssertion Table>
		tableInfo.valueAssertions_col = getValueAssertionList(sheet, mapSpanInfo,
				tableInfo.tableBody.cellLeftTop, tableInfo.factVariableInfoMap, tableInfo.booleanFilterInfoMap,
				ValueAssertionInfo.TYPE_FOR_COLUMNS);
		// The three lists are read from three separately titled blocks on the sheet; the same
		// factVariableInfoMap and booleanFilterInfoMap of this table are handed to all three.
		tableInfo.valueAssertions_row = getValueAssertionList(sheet, mapSpanInfo,
				tableInfo.tableBody.cellLeftTop, tableInfo.factVariableInfoMap, tableInfo.booleanFilterInfoMap,
				ValueAssertionInfo.TYPE_FOR_ROWS);
		tableInfo.valueAssertions_cell = getValueAssertionList(sheet, mapSpanInfo,
				tableInfo.tableBody.cellLeftTop, tableInfo.factVariableInfoMap, tableInfo.booleanFilterInfoMap,
				ValueAssertionInfo.TYPE_FOR_CELLS);

		return tableInfo;
	}

	/**
	 * Finds the block titled TITLES[type], measures its header (rows from the rule-id cell's row
	 * span, columns from headers), then reads one ValueAssertionInfo per row until a missing or
	 * empty rule-id cell. Returns an empty list when the title, the rule-id header or the headers
	 * are absent.
	 */
	private List getValueAssertionList(Sheet sheet, Map mapSpanInfo, Cell cellTableBodyLeftTop, Map factVariableInfoMap, Map booleanFilterInfoMap, short type) {
		List list = new ArrayList();

		Cell cell_title = getTitleOfValueAssertionList(sheet, type);
		if (cell_title == null) return list;

		// The header's height is the row span of the "rule-id" cell right below the title; 0 means
		// that cell is missing or not "rule-id".
		int y_size = getHeaderYSizeOfValueAssertionList(cell_title, mapSpanInfo);
		if (y_size <= 0) return list;

		List headers = getHeadersOfValueAssertionList(cell_title, mapSpanInfo, y_size);
		int x_size = headers.size();
		if (x_size <= 0) return list;

		System.out.println("\r\n" + ValueAssertionInfo.TITLES[type] + " : HEADER (x_size=" + x_size + ", y_size=" + y_size + ")");

		// Rule rows start right after the header rows; each loop step moves one row down in the
		// title's column.
		Cell cell_ruleId = getFirstRuleIdOfValueAssertionList(cell_title, y_size);
		while (true) {
			if (cell_ruleId == null) break;
			String value = Utility.getCellValueAsString(cell_ruleId);
			// An empty rule-id cell ends the list, so rules must be contiguous.
			if ("".equals(value)) break;
			ValueAssertionInfo vaInfo = getValueAssertionInfo(
					cell_ruleId, x_size, headers, cellTableBodyLeftTop, factVariableInfoMap, booleanFilterInfoMap, type);
			vaInfo.dump();
			list.add(vaInfo);

			cell_ruleId = getNextCell(cell_ruleId, true);
		}

		return list;
	}

	/**
	 * Returns how many columns the merged region starting at this cell covers, or 1 when it is not
	 * a region's top-left cell; e.g. a region from column B to D gives 3.
	 */
	private int getColSpan(Cell cell, Map mapSpanInfo) {
		CellRangeAddress range = (CellRangeAddress) mapSpanInfo.get(cell);
		int span = 1;
		if (range != null) {
			span = range.getLastColumn() - range.getFirstColumn() + 1;
		}
		return span;
	}

	/**
	 * Row counterpart of getColSpan; e.g. a region from row 2 to row 5 gives 4.
	 */
	private int getRowSpan(Cell cell, Map mapSpanInfo) {
		CellRangeAddress range = (CellRangeAddress) mapSpanInfo.get(cell);
		int span = 1;
		if (range != null) {
			span = range.getLastRow() - range.getFirstRow() + 1;
		}
		return span;
	}

	/**
	 * Scans rows and cells in order and returns the first cell whose text equals TITLES[type], so
	 * only the first block with that title is read.
	 */
	private Cell getTitleOfValueAssertionList(Sheet sheet, short type) {
		int start_row = sheet.getFirstRowNum();
		int end_row = sheet.getLastRowNum();
		for (int i = start_row; i < end_row; i++) {
			Row row = sheet.getRow(i);
			if (row == null) continue;

			int start_col = row.getFirstCellNum();
			int end_col = row.getLastCellNum();
			for (int j = start_col; j < end_col; j++) {
				Cell cell = row.getCell(j);
				if (cell == null) continue;

				String value = Utility.getCellValueAsString(cell);
				if (ValueAssertionInfo.TITLES[type].equals(value)) {
					return cell;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the header height, or 0 to tell the caller there is no usable header.
	 */
	private int getHeaderYSizeOfValueAssertionList(Cell cell_title, Map mapSpanInfo) {
		Cell cell = getNextCell(cell_title, true);
		if (cell == null) return 0;
		
		String value = Utility.getCellValueAsString(cell);
		if (!"rule-id".equals(value)) return 0;

		return getRowSpan(cell, mapSpanInfo);
	}

	/**
	 * Builds one String[y_size] per header column, from the rule-id column rightward, until a new
	 * header group starts with an empty cell. Cells inside a merged group are taken without that
	 * emptiness check.
	 */
	private List getHeadersOfValueAssertionList(Cell cell_title, Map mapSpanInfo, int y_size) {
		List list = new ArrayList();

		Cell cell = getNextCell(cell_title, true);
		if (cell == null) return list;
		
		String value = Utility.getCellValueAsString(cell);
		if (!"rule-id".equals(value)) return list;

		// Starts as all empty strings so the first column has a defined value to inherit at every
		// level.
		String[] headerArray = new String[y_size];
		for (int i = 0; i < y_size; i++) {
			headerArray[i] = "";
		}

		// col_span counts columns left in the current merged group; only at 0 is the next cell
		// treated as a new group. Trace: a group spanning 3 sets it to 3, then 2, 1, 0 after each
		// column, so three columns are added.
		int col_span = 0;
		while (true) {
			if (cell == null) break;
			if (col_span == 0) {
				value = Utility.getCellValueAsString(cell);
				if ("".equals(value)) break;
			}

			// Each call returns a new array built from the previous column's array, so blank cells
			// of a merged group inherit the texts to their left.
			headerArray = getHeaderArray(cell, mapSpanInfo, y_size, headerArray);
			list.add(headerArray);
			if (col_span == 0) {
				col_span = getColSpan(cell, mapSpanInfo);
			}

			cell = getNextCell(cell, false);
			col_span--;
		}

		return list;
	}

	/**
	 * For each of the y_size rows from cell_header down, takes the cell's text; an empty text
	 * keeps the previous column's value unless the header cell spans rows, in which case the blank
	 * is kept. E.g. under "messages" merged over two columns, the second column's blank top cell
	 * inherits "messages".
	 */
	private String[] getHeaderArray(Cell cell_header, Map mapSpanInfo, int y_size, String[] headerArray_prev) {
		int row_span = getRowSpan(cell_header, mapSpanInfo);

		String[] array = new String[y_size];

		Cell cell = cell_header;
		for (int i = 0; i < y_size; i++) {
			array[i] = headerArray_prev[i];
			if (cell != null) {
				String value = Utility.getCellValueAsString(cell);
				if (!"".equals(value)) {
					array[i] = value;
				} else if (row_span > 1) {
					array[i] = value;
				}
			}

			// Moves one row down in the header cell's column for the next level.
			cell = Utility.getCell(cell_header.getSheet(), cell_header.getRowIndex() + i + 1, cell_header.getColumnIndex());
		}

		return array;
	}

	/**
	 * Returns the cell in the title's column at title row + y_size + 1; e.g. title at row 10 with
	 * a 2-row header gives row 13. Returns null when the rule-id header is missing.
	 */
	private Cell getFirstRuleIdOfValueAssertionList(Cell cell_title, int y_size) {
		Cell cell = getNextCell(cell_title, true);
		if (cell == null) return null;
		
		String value = Utility.getCellValueAsString(cell);
		if (!"rule-id".equals(value)) return null;

		// Only the last iteration's cell is kept, at row title + y_size + 1.
		for (int i = 0; i < y_size; i++) {
			cell = Utility.getCell(cell_title.getSheet(), cell_title.getRowIndex() + i + 2, cell_title.getColumnIndex());
		}

		return cell;
	}

	/**
	 * Prints each header column's level texts joined by commas, one column per line.
	 */
	private void dumpHeaderOfValueAssertionList(List headers) {
		int num = headers.size();
		for (int i = 0; i < num; i++) {
			String[] headerArray = (String[]) headers.get(i);
			int num2 = headerArray.length;
			System.out.print("  ");
			for (int i2 = 0; i2 < num2; i2++) {
				System.out.print(headerArray[i2]);
				if (i2 < num2 - 1) System.out.print(",");
			}
			System.out.println("");
		}
	}

	/**
	 * Reads the row rightward from the rule-id cell, pairing the i-th cell with the i-th header
	 * column, for at most x_size columns or until a missing cell.
	 */
	private ValueAssertionInfo getValueAssertionInfo(
			Cell cell_ruleId, int x_size, List headers, Cell cellTableBodyLeftTop,
			Map factVariableInfoMap, Map booleanFilterInfoMap, short type) {
		ValueAssertionInfo vaInfo = new ValueAssertionInfo();
		vaInfo.type = type;

		int i = 0;
		Cell cell = cell_ruleId;
		while (true) {
			if (i >= x_size) break;
			if (cell == null) break;

			String[] headerArray = (String[]) headers.get(i);

			setValueAssertionInfo(headerArray, cell, vaInfo, cellTableBodyLeftTop, factVariableInfoMap, booleanFilterInfoMap);

			cell = getNextCell(cell, false);
			i++;
		}

		// Runs after every column of the row has been stored on vaInfo.
		vaInfo.analyzeMessageString(cellTableBodyLeftTop, factVariableInfoMap, booleanFilterInfoMap);

		return vaInfo;
	}

	/**
	 * Dispatches on the header's top-level text; unknown headers are ignored. Booleans accept true
	 * or false in any case and aspectModel only its two exact values; anything else leaves the
	 * field unchanged.
	 */
	private void setValueAssertionInfo(String[] headerArray, Cell cell, ValueAssertionInfo vaInfo, Cell cellTableBodyLeftTop, Map factVariableInfoMap, Map booleanFilterInfoMap) {
		String header = headerArray[0];

		if ("rule-id".equals(header)) {
			vaInfo.rule_id = Utility.getCellValueAsString(cell);
		} else if ("aspectModel".equals(header)) {
			String data = Utility.getCellValueAsString(cell);
			if ("dimensional".equals(data) || "non-dimensional".equals(data)) {
				vaInfo.aspectModel = data;
			}
		} else if ("implicitFiltering".equals(header)) {
			String data = Utility.getCellValueAsString(cell);
			String temp = data.toLowerCase();
			if ("true".equals(temp) || "false".equals(temp)) {
				vaInfo.implicitFiltering = Boolean.parseBoolean(temp);
			}
		} else if ("expression".equals(header)) {
			vaInfo.expression = Utility.getCellValueAsString(cell, false);
			vaInfo.analyzeExpressionString(cellTableBodyLeftTop, factVariableInfoMap, booleanFilterInfoMap);
		} else if ("rows".equals(header) || "columns".equals(header) || "range".equals(header)) {
			vaInfo.range = Utility.getCellValueAsString(cell, false);
			vaInfo.analyzeRangeString(cellTableBodyLeftTop, booleanFilterInfoMap);
		} else if ("z-axis".equals(header)) {
			vaInfo.z_axis = Utility.getCellValueAsString(cell, false);
		} else if ("multiInstance".equals(header)) {
			String data = Utility.getCellValueAsString(cell);
			String temp = data.toLowerCase();
			if ("true".equals(temp) || "false".equals(temp)) {
				vaInfo.multiInstance = Boolean.parseBoolean(temp);
			}
		} else if ("preconditions".equals(header)) {
			vaInfo.preconditions = Utility.getCellValueAsString(cell, false);
			vaInfo.analyzePreconditionsString(cellTableBodyLeftTop, factVariableInfoMap, booleanFilterInfoMap);
		} else if ("messages".equals(header)) {
			// Uses header levels 1 to 3 as language, resource role and satisfied flag, so message
			// columns need at least four header rows; any level-3 text other than "satisfied"
			// marks the message as unsatisfied.
			MessageInfo msgInfo = new MessageInfo();
			msgInfo.lang = headerArray[1];
			msgInfo.setResourceRole(headerArray[2]);
			if ("satisfied".equals(headerArray[3])) {
				msgInfo.isSatisfied = true;
			} else {
				msgInfo.isSatisfied = false;
			}
			msgInfo.message = Utility.getCellValueAsString(cell, false);
			vaInfo.msgInfos.add(msgInfo);
		}
	}

	/**
	 * Maps the top-left cell of each merged region to that region; the other cells of a region
	 * have no entry, so span lookups succeed only on the top-left cell.
	 */
	private Map getSpannedFirstCell2CellRangeAddressMap(Sheet sheet) {
		Map mapSpanInfo = new HashMap();

		int num = sheet.getNumMergedRegions();
		for (int i = 0; i < num; i++) {
			CellRangeAddress range = sheet.getMergedRegion(i);
			Row row = sheet.getRow(range.getFirstRow());
			Cell cell = row.getCell(range.getFirstColumn());
			mapSpanInfo.put(cell, range);
		}

		return mapSpanInfo;
	}

	/**
	 * A cell counts as the table name when its text starts with "Table", case-sensitive.
	 */
	private boolean isTableNameMatched(String value) {
		if (value == null) return false;
		return value.startsWith("Table");
	}

	/**
	 * Searches only column A, top to bottom, and returns the first matching cell wrapped without
	 * span data.
	 */
	private CellWrapper getTableName(Sheet sheet) {
		int start_row = sheet.getFirstRowNum();
		int end_row = sheet.getLastRowNum();
		for (int i = start_row; i < end_row; i++) {
			Row row = sheet.getRow(i);
			if (row == null) continue;

			Cell cell = row.getCell(0);
			if (cell == null) continue;

			String value = Utility.getCellValueAsString(cell);
			if (isTableNameMatched(value)) {
				return new CellWrapper(cell);
			}
		}
		return null;
	}

	/**
	 * Header-name cells are recognized by prefix for label and reference and by suffix for the
	 * number, e.g. "label" or "reference x", and "Row no" for the number.
	 */
	private boolean isLabelHeaderNameMatched(String value) {
		if (value == null) return false;
		return value.startsWith("label");
	}

	private boolean isReferenceHeaderNameMatched(String value) {
		if (value == null) return false;
		return value.startsWith("reference");
	}

	private boolean isNoHeaderNameMatched(String value) {
		if (value == null) return false;
		return value.endsWith("no");
	}

	private Cell getNextCell(CellWrapper cw, boolean isVertical) {
		return getNextCell(cw, isVertical, true);
	}
	/**
	 * Steps from the wrapper's position by its row or column span when isSpan is set, else by one;
	 * returns null when the target row does not exist.
	 */
	private Cell getNextCell(CellWrapper cw, boolean isVertical, boolean isSpan) {
		CellPos pos = cw.getPos();
		int delta_row = 0;
		int delta_col = 0;
		if (isVertical) {
			if (isSpan) {
				CellSpan span = cw.getSpan();
				delta_row = span.row;
			} else {
				delta_row = 1;
			}
		} else {
			if (isSpan) {
				CellSpan span = cw.getSpan();
				delta_col = span.col;
			} else {
				delta_col = 1;
			}
		}

		Cell cell = cw.getCell();
		Sheet sheet = cell.getSheet();
		Row row = sheet.getRow(pos.row + delta_row);
		if (row == null) return null;
		return row.getCell(pos.col + delta_col);
	}

	/**
	 * Reads the label cell next to the table name, then one or two more cells in the same
	 * direction: reference and number, in either order. lastCell records the final header-name
	 * cell found, which fixes where headers and body begin. Returns null when the first cell is
	 * not a label.
	 */
	private TableHeaderName getTableHeaderName(CellWrapper tableName, boolean isVertical, Map mapSpanInfo) {
		Cell cell = getNextCell(tableName, isVertical);
		if (cell == null) return null;

		String value = Utility.getCellValueAsString(cell);
		if (!isLabelHeaderNameMatched(value)) return null;

		TableHeaderName tableHeaderName = new TableHeaderName();

		// The label is wrapped with span data so the step after it skips its full merged length,
		// and so the multi-level checks can read its span.
		tableHeaderName.label = new CellWrapper(cell, mapSpanInfo);
		tableHeaderName.lastCell = tableHeaderName.label.getLastCell(isVertical);
		cell = getNextCell(tableHeaderName.label, isVertical);
		if (cell != null) {
			value = Utility.getCellValueAsString(cell);
			if (isReferenceHeaderNameMatched(value)) {
				tableHeaderName.ref = new CellWrapper(cell);
				tableHeaderName.lastCell = tableHeaderName.ref.getCell();

				cell = getNextCell(tableHeaderName.ref, isVertical);
				if (cell != null) {
					value = Utility.getCellValueAsString(cell);
					if (isNoHeaderNameMatched(value)) {
						tableHeaderName.no = new CellWrapper(cell);
						tableHeaderName.lastCell = tableHeaderName.no.getCell();
					}
				}
			} else if (isNoHeaderNameMatched(value)) {
				tableHeaderName.no = new CellWrapper(cell);
				tableHeaderName.lastCell = tableHeaderName.no.getCell();

				cell = getNextCell(tableHeaderName.no, isVertical);
				if (cell != null) {
					value = Utility.getCellValueAsString(cell);
					if (isReferenceHeaderNameMatched(value)) {
						tableHeaderName.ref = new CellWrapper(cell);
						tableHeaderName.lastCell = tableHeaderName.ref.getCell();
					}
				}
			}
		}

		return tableHeaderName;
	}

	/**
	 * Returns the first cell in row no_row whose text equals key exactly, or null.
	 */
	private Cell getFirstCellInRow(Sheet sheet, int no_row, String key) {
		Row row = sheet.getRow(no_row);
		int start_col = row.getFirstCellNum();
		int end_col = row.getLastCellNum();
		for (int i = start_col; i < end_col; i++) {
			Cell cell = row.getCell(i);
			if (cell == null) continue;
			String value = Utility.getCellValueAsString(cell);
			if (key.equals(value)) return cell;
		}
		return null;
	}

	/**
	 * Returns the first cell in column no_col, scanned from the top, whose text equals key
	 * exactly, or null.
	 */
	private Cell getFirstCellInColumn(Sheet sheet, int no_col, String key) {
		int start_row = sheet.getFirstRowNum();
		int end_row = sheet.getLastRowNum();
		for (int i = start_row; i < end_row; i++) {
			Row row = sheet.getRow(i);
			if (row == null) continue;
			Cell cell = row.getCell(no_col);
			if (cell == null) continue;
			String value = Utility.getCellValueAsString(cell);
			if (key.equals(value)) return cell;
		}
		return null;
	}

	/**
	 * The "x-axis" marker is searched in the column of the last Y header-name cell, i.e. the
	 * column left of the body.
	 */
	private CellWrapper getDimensionHeaderNameX(TableHeaderInfo tableHeaderInfo) {
		Cell lastCell;
		if (tableHeaderInfo.tableHeaderName_Y != null) {
			lastCell = tableHeaderInfo.tableHeaderName_Y.lastCell;
		} else {
			lastCell = tableHeaderInfo.tableName.getCell();
		}
		int no_col = lastCell.getColumnIndex();
		Cell cell = getFirstCellInColumn(lastCell.getSheet(), no_col, "x-axis");
		if (cell == null) return null;

		return new CellWrapper(cell);
	}

	/**
	 * The "z-axis" marker lies one column right of the x-axis marker's column, i.e. in the body's
	 * first column.
	 */
	private CellWrapper getDimensionHeaderNameZ(TableHeaderInfo tableHeaderInfo) {
		Cell lastCell;
		if (tableHeaderInfo.tableHeaderName_Y != null) {
			lastCell = tableHeaderInfo.tableHeaderName_Y.lastCell;
		} else {
			lastCell = tableHeaderInfo.tableName.getCell();
		}
		int no_col = lastCell.getColumnIndex() + 1;
		Cell cell = getFirstCellInColumn(lastCell.getSheet(), no_col, "z-axis");
		if (cell == null) return null;

		return new CellWrapper(cell);
	}

	/**
	 * The "y-axis" marker is searched in the row of the last X header-name cell, i.e. the row
	 * above the body.
	 */
	private CellWrapper getDimensionHeaderNameY(TableHeaderInfo tableHeaderInfo) {
		Cell lastCell;
		if (tableHeaderInfo.tableHeaderName_X != null) {
			lastCell = tableHeaderInfo.tableHeaderName_X.lastCell;
		} else {
			lastCell = tableHeaderInfo.tableName.getCell();
		}
		int no_row = lastCell.getRowIndex();
		Cell cell = getFirstCellInRow(lastCell.getSheet(), no_row, "y-axis");
		if (cell == null) return null;

		return new CellWrapper(cell);
	}

	/**
	 * Returns the adjacent cell one row down or one column right, which may be null when it does
	 * not exist.
	 */
	private Cell getNextCell(Cell cell, boolean isVertical) {
		int no_row = cell.getRowIndex();
		int no_col = cell.getColumnIndex();
		if (isVertical) {
			no_row++;
		} else {
			no_col++;
		}
		return Utility.getCell(cell.getSheet(), no_row, no_col);
	}

	/**
	 * Builds a row header; with a null label it makes the label-less root. Reference and number
	 * cells are taken from the header's row in the reference and number header-name columns.
	 */
	private TableHeader createTableHeaderY_single(Cell label, TableHeader parent,
			TableHeaderName tableHeaderName_Y) {
		TableHeader tableHeader = new TableHeader();
		tableHeader.parent = parent;
		if (label != null) {
			tableHeader.label = new CellWrapper(label);
			if (tableHeaderName_Y.ref != null) {
				Cell refHeader = tableHeaderName_Y.ref.getCell();
				int no_row = label.getRowIndex();
				int no_col = refHeader.getColumnIndex();
				Cell ref = Utility.getCell(refHeader.getSheet(), no_row, no_col);
				tableHeader.ref = new CellWrapper(ref);
			}
			if (tableHeaderName_Y.no != null) {
				Cell noHeader = tableHeaderName_Y.no.getCell();
				int no_row = label.getRowIndex();
				int no_col = noHeader.getColumnIndex();
				Cell no = Utility.getCell(noHeader.getSheet(), no_row, no_col);
				tableHeader.no = new CellWrapper(no);
			}
			// A label whose right border and the next cell's left border are both absent is marked
			// abstract, since its text visually runs on into the body.
			CellStyle style = label.getCellStyle();
			if (style.getBorderRight() == CellStyle.BORDER_NONE) {
				Cell labelNext = getNextCell(label, false);
				style = labelNext.getCellStyle();
				if (style.getBorderLeft() == CellStyle.BORDER_NONE) {
					tableHeader.isAbstract = true;
				}
			}
		}
		return tableHeader;
	}

	/**
	 * Builds the row-header tree from one column, using left indentation to nest. Trace with
	 * indents 0,1,1,0 for A,B,C,D: A under root; B pushes root and goes under A; C stays under A;
	 * D pops once back to root. Throws if indentation rises by more than one step.
	 */
	private TableHeader getRootTableHeaderY_single(TableHeaderInfo tableHeaderInfo, List tableHeaders)
			throws Exception {

		TableHeader root = createTableHeaderY_single(null, null, tableHeaderInfo.tableHeaderName_Y);
		int no_col = tableHeaderInfo.tableHeaderName_Y.label.getPos().col;

		Cell lastCell;
		if (tableHeaderInfo.tableHeaderName_X != null) {
			lastCell = tableHeaderInfo.tableHeaderName_X.lastCell;
		} else {
			lastCell = tableHeaderInfo.tableName.getCell();
		}
		// Row headers start on the row after the last X header-name cell.
		int no_row = lastCell.getRowIndex() + 1;

		Cell label = Utility.getCell(lastCell.getSheet(), no_row, no_col);
		TableHeader child = null;
		TableHeader parent = root;
		List stack = new ArrayList();
		short indent = 0;
		// Only left-aligned cells count their indentation; other alignments count as level 0.
		CellStyle style = label.getCellStyle();
		if (style.getAlignment() == CellStyle.ALIGN_LEFT) {
			indent = style.getIndention();
		}
		for (;;) {
			short indentNew = 0;
			style = label.getCellStyle();
			if (style.getAlignment() == CellStyle.ALIGN_LEFT) {
				indentNew = style.getIndention();
			}
			if (indentNew > indent) {
				if (indentNew > indent + 1) {
					throw new Exception(
							"Left indent of next cell is greater than 1. "
							+ "current=" + indent + ", next=" + indentNew);
				}
				// The previous header becomes the new parent, and the old parent is kept on the
				// stack to return to.
				stack.add(parent);
				parent = child;
			} else if (indentNew < indent) {
				int num = indent - indentNew;
				for (int i = 0; i < num; i++) {
					int len = stack.size();
					parent = (TableHeader) stack.remove(len - 1);
				}
			}

			child = createTableHeaderY_single(label, parent, tableHeaderInfo.tableHeaderName_Y);
			tableHeaders.add(child);
			parent.appendChild(child);

			indent = indentNew;

			// Headers continue downward until a missing or empty cell.
			label = getNextCell(label, true);
			if (label == null) break;
			String value = Utility.getCellValueAsString(label);
			if ("".equals(value)) break;
		}

		return root;
	}

	/**
	 * Builds a column header; reference and number cells come from the reference and number
	 * header-name rows at the label's column.
	 */
	private TableHeader createTableHeaderX_single(Cell label, TableHeader parent,
			TableHeaderName tableHeaderName_X) {
		TableHeader tableHeader = new TableHeader();
		tableHeader.parent = parent;
		if (label != null) {
			tableHeader.label = new CellWrapper(label);
			if (tableHeaderName_X.ref != null) {
				Cell refHeader = tableHeaderName_X.ref.getCell();
				int no_row = refHeader.getRowIndex();
				int no_col = label.getColumnIndex();
				Cell ref = Utility.getCell(refHeader.getSheet(), no_row, no_col);
				tableHeader.ref = new CellWrapper(ref);
			}
			if (tableHeaderName_X.no != null) {
				Cell noHeader = tableHeaderName_X.no.getCell();
				int no_row = noHeader.getRowIndex();
				int no_col = label.getColumnIndex();
				Cell no = Utility.getCell(noHeader.getSheet(), no_row, no_col);
				tableHeader.no = new CellWrapper(no);
			}
		}
		return tableHeader;
	}

	/**
	 * Single-row column headers form a flat list under the root, read rightward from the column
	 * after the last Y header-name cell until a missing or empty cell.
	 */
	private TableHeader getRootTableHeaderX_single(TableHeaderInfo tableHeaderInfo, List tableHeaders) {

		TableHeader root = createTableHeaderX_single(null, null, tableHeaderInfo.tableHeaderName_X);
		int no_row = tableHeaderInfo.tableHeaderName_X.label.getPos().row;

		Cell lastCell;
		if (tableHeaderInfo.tableHeaderName_Y != null) {
			lastCell = tableHeaderInfo.tableHeaderName_Y.lastCell;
		} else {
			lastCell = tableHeaderInfo.tableName.getCell();
		}
		int no_col = lastCell.getColumnIndex() + 1;

		Cell label = Utility.getCell(lastCell.getSheet(), no_row, no_col);
		TableHeader child = null;
		TableHeader parent = root;
		for (;;) {
			child = createTableHeaderX_single(label, parent, tableHeaderInfo.tableHeaderName_X);
			tableHeaders.add(child);
			parent.appendChild(child);

			label = getNextCell(label, false);
			if (label == null) break;
			String value = Utility.getCellValueAsString(label);
			if ("".equals(value)) break;
		}

		return root;
	}

	/**
	 * Reads the top header row; a header merged across n columns is added n times so the list
	 * holds one entry per body column. Returns that column count.
	 */
	private int getTableHeadersX_first(TableHeaderInfo tableHeaderInfo, Map mapSpanInfo,
			Cell label, TableHeader root, List tableHeaders) {
		for (;;) {
			TableHeader tableHeader = new TableHeader();
			tableHeader.label = new CellWrapper(label, mapSpanInfo);
			tableHeaders.add(tableHeader);
			tableHeader.parent = root;
			root.appendChild(tableHeader);

			if (tableHeader.label.isColSpan()) {
				int span = tableHeader.label.span.col;
				for (int i = 0; i < span - 1; i++) {
					label = getNextCell(label, false);
					tableHeaders.add(tableHeader);
				}
			}

			label = getNextCell(label, false);
			if (label == null) break;
			String value = Utility.getCellValueAsString(label);
			if ("".equals(value)) break;
		}

		return tableHeaders.size();
	}

	/**
	 * Reads a lower header row so that it yields exactly as many entries as tableHeaders_prev;
	 * blank cells give null, and each new header becomes a child of the header above its first
	 * column.
	 */
	private List getTableHeadersX_second(TableHeaderInfo tableHeaderInfo, Map mapSpanInfo,
			Cell label, List tableHeaders_prev) {
		int tableHeaderSize_X = tableHeaders_prev.size();
		List tableHeaders = new ArrayList(tableHeaderSize_X);
		while (true) {
			if (tableHeaders.size() == tableHeaderSize_X) break;

			String value = Utility.getCellValueAsString(label);
			if ("".equals(value)) {
				tableHeaders.add(null);
				label = getNextCell(label, false);
				continue;
			}

			TableHeader tableHeader = new TableHeader();
			tableHeader.label = new CellWrapper(label, mapSpanInfo);
			tableHeaders.add(tableHeader);

			// The parent is the previous row's header at the column where this header starts.
			TableHeader parent = (TableHeader) tableHeaders_prev.get(tableHeaders.size() - 1);
			tableHeader.parent = parent;
			parent.appendChild(tableHeader);

			if (tableHeader.label.isColSpan()) {
				int span = tableHeader.label.span.col;
				for (int i = 0; i < span - 1; i++) {
					label = getNextCell(label, false);
					tableHeaders.add(tableHeader);
				}
			}

			label = getNextCell(label, false);
		}

		return tableHeaders;
	}

	/**
	 * Points the header's reference and number at the cells in the reference and number rows of
	 * column no_col.
	 */
	private void setTableHeaderX_multi(int no_col, TableHeader tableHeader, TableHeaderName tableHeaderName_X) {
		if (tableHeaderName_X.ref != null) {
			Cell refHeader = tableHeaderName_X.ref.getCell();
			int no_row = refHeader.getRowIndex();
			Cell ref = Utility.getCell(refHeader.getSheet(), no_row, no_col);
			tableHeader.ref = new CellWrapper(ref);
		}
		if (tableHeaderName_X.no != null) {
			Cell noHeader = tableHeaderName_X.no.getCell();
			int no_row = noHeader.getRowIndex();
			Cell no = Utility.getCell(noHeader.getSheet(), no_row, no_col);
			tableHeader.no = new CellWrapper(no);
		}
	}

	/**
	 * Builds a multi-row column-header tree. For each column it keeps the deepest non-null header.
	 * A parent replaced in every column it covered becomes abstract; a parent still occupying a
	 * column other than its first is marked isParentFirst false.
	 */
	private TableHeader getRootTableHeaderX_multi(TableHeaderInfo tableHeaderInfo, Map mapSpanInfo, List tableHeaders) {

		int start_row = tableHeaderInfo.tableHeaderName_X.label.getPos().row;

		Cell lastCell;
		if (tableHeaderInfo.tableHeaderName_Y != null) {
			lastCell = tableHeaderInfo.tableHeaderName_Y.lastCell;
		} else {
			lastCell = tableHeaderInfo.tableName.getCell();
		}
		int start_col = lastCell.getColumnIndex() + 1;

		Cell label = Utility.getCell(lastCell.getSheet(), start_row, start_col);

		TableHeader root = new TableHeader();

		List tableHeaders_prev = new ArrayList();
		int tableHeaderSize_X = getTableHeadersX_first(
				tableHeaderInfo, mapSpanInfo, label, root, tableHeaders_prev);
		
		List lists = new ArrayList();
		lists.add(tableHeaders_prev);

		// The X label's row span gives the number of stacked header rows to read.
		int num = tableHeaderInfo.tableHeaderName_X.label.getSpan().row;
		for (int i = 1; i < num; i++) {
			label = Utility.getCell(lastCell.getSheet(), start_row + i, start_col);
			List tableHeaders_new = getTableHeadersX_second(
					tableHeaderInfo, mapSpanInfo, label, tableHeaders_prev);
			lists.add(tableHeaders_new);
			tableHeaders_prev = tableHeaders_new;
		}

		// Pass i merges row i into tableHeaders, one entry per column; stack gathers the headers
		// replaced in this pass.
		num = lists.size();
		for (int i = 0; i < num; i++) {
			List stack = new ArrayList();
			List tableHeaders_new = (List) lists.get(i);
			for (int j = 0; j < tableHeaderSize_X; j++) {
				TableHeader tableHeader = (TableHeader) tableHeaders_new.get(j);
				if (i == 0) {
					tableHeaders.add(tableHeader);
				} else {
					if (tableHeader != null) {
						// A non-null deeper header takes the column over and the replaced one is
						// remembered.
						TableHeader tableHeader_old = (TableHeader) tableHeaders.set(j, tableHeader);
						if (!stack.contains(tableHeader_old)) stack.add(tableHeader_old);
					}
				}
			}
			if (i > 0) {
				int len = stack.size();
				for (int j = 0; j < len; j++) {
					TableHeader tableHeader = (TableHeader) stack.get(j);
					// Example, parent A spanning three columns: children in all three makes A
					// abstract; children only in the first two leave A at index 2 against index 0
					// before, so isParentFirst is false; children in the last two leave A at index
					// 0 and nothing changes.
					if (!tableHeaders.contains(tableHeader)) {
						tableHeader.isAbstract = true;
					} else {
						tableHeaders_prev = (List) lists.get(i - 1);
						int index_before = tableHeaders_prev.indexOf(tableHeader);
						int index_after = tableHeaders.indexOf(tableHeader);
						if (index_before != index_after) {
							tableHeader.isParentFirst = false;
						}
					}
				}
			}
		}

		// After merging, the header owning column i gets the reference and number cells of body
		// column start_col + i.
		for (int i = 0; i < tableHeaderSize_X; i++) {
			TableHeader tableHeader = (TableHeader) tableHeaders.get(i);
			setTableHeaderX_multi(start_col + i, tableHeader, tableHeaderInfo.tableHeaderName_X);
		}

		return root;
	}

	/**
	 * Y counterpart of getTableHeadersX_first: reads the first header column downward, repeating a
	 * header once per merged row.
	 */
	private int getTableHeadersY_first(TableHeaderInfo tableHeaderInfo, Map mapSpanInfo,
			Cell label, TableHeader root, List tableHeaders) {
		for (;;) {
			TableHeader tableHeader = new TableHeader();
			tableHeader.label = new CellWrapper(label, mapSpanInfo);
			tableHeaders.add(tableHeader);
			tableHeader.parent = root;
			root.appendChild(tableHeader);

			if (tableHeader.label.isRowSpan()) {
				int span = tableHeader.label.span.row;
				for (int i = 0; i < span - 1; i++) {
					label = getNextCell(label, true);
					tableHeaders.add(tableHeader);
				}
			}

			label = getNextCell(label, true);
			if (label == null) break;
			String value = Utility.getCellValueAsString(label);
			if ("".equals(value)) break;
		}

		return tableHeaders.size();
	}

	/**
	 * Y counterpart of getTableHeadersX_second, walking down a header column.
	 */
	private List getTableHeadersY_second(TableHeaderInfo tableHeaderInfo, Map mapSpanInfo,
			Cell label, List tableHeaders_prev) {
		int tableHeaderSize_Y = tableHeaders_prev.size();
		List tableHeaders = new ArrayList(tableHeaderSize_Y);
		while (true) {
			if (tableHeaders.size() == tableHeaderSize_Y) break;

			String value = Utility.getCellValueAsString(label);
			if ("".equals(value)) {
				tableHeaders.add(null);
				label = getNextCell(label, true);
				continue;
			}

			TableHeader tableHeader = new TableHeader();
			tableHeader.label = new CellWrapper(label, mapSpanInfo);
			tableHeaders.add(tableHeader);

			TableHeader parent = (TableHeader) tableHeaders_prev.get(tableHeaders.size() - 1);
			tableHeader.parent = parent;
			parent.appendChild(tableHeader);

			if (tableHeader.label.isRowSpan()) {
				int span = tableHeader.label.span.row;
				for (int i = 0; i < span - 1; i++) {
					label = getNextCell(label, true);
					tableHeaders.add(tableHeader);
				}
			}

			label = getNextCell(label, true);
		}

		return tableHeaders;
	}

	/**
	 * Points the header's reference and number at the cells in the reference and number columns of
	 * row no_row.
	 */
	private void setTableHeaderY_multi(int no_row, TableHeader tableHeader, TableHeaderName tableHeaderName_Y) {
		if (tableHeaderName_Y.ref != null) {
			Cell refHeader = tableHeaderName_Y.ref.getCell();
			int no_col = refHeader.getColumnIndex();
			Cell ref = Utility.getCell(refHeader.getSheet(), no_row, no_col);
			tableHeader.ref = new CellWrapper(ref);
		}
		if (tableHeaderName_Y.no != null) {
			Cell noHeader = tableHeaderName_Y.no.getCell();
			int no_col = noHeader.getColumnIndex();
			Cell no = Utility.getCell(noHeader.getSheet(), no_row, no_col);
			tableHeader.no = new CellWrapper(no);
		}
	}

	/**
	 * Y counterpart of getRootTableHeaderX_multi: header columns run left to right under a label
	 * merged across columns, and row i of the body gets its reference and number cells from row
	 * start_row + i.
	 */
	private TableHeader getRootTableHeaderY_multi(TableHeaderInfo tableHeaderInfo, Map mapSpanInfo, List tableHeaders) {

		int start_col = tableHeaderInfo.tableHeaderName_Y.label.getPos().col;

		Cell lastCell;
		if (tableHeaderInfo.tableHeaderName_X != null) {
			lastCell = tableHeaderInfo.tableHeaderName_X.lastCell;
		} else {
			lastCell = tableHeaderInfo.tableName.getCell();
		}
		int start_row = lastCell.getRowIndex() + 1;

		Cell label = Utility.getCell(lastCell.getSheet(), start_row, start_col);

		TableHeader root = new TableHeader();

		List tableHeaders_prev = new ArrayList();
		int tableHeaderSize_Y = getTableHeadersY_first(
				tableHeaderInfo, mapSpanInfo, label, root, tableHeaders_prev);
		
		List lists = new ArrayList();
		lists.add(tableHeaders_prev);

		// The Y label's column span gives the number of header columns to read.
		int num = tableHeaderInfo.tableHeaderName_Y.label.getSpan().col;
		for (int i = 1; i < num; i++) {
			label = Utility.getCell(lastCell.getSheet(), start_row, start_col + i);
			List tableHeaders_new = getTableHeadersY_second(
					tableHeaderInfo, mapSpanInfo, label, tableHeaders_prev);
			lists.add(tableHeaders_new);
			tableHeaders_prev = tableHeaders_new;
		}

		num = lists.size();
		for (int i = 0; i < num; i++) {
			List stack = new ArrayList();
			List tableHeaders_new = (List) lists.get(i);
			for (int j = 0; j < tableHeaderSize_Y; j++) {
				TableHeader tableHeader = (TableHeader) tableHeaders_new.get(j);
				if (i == 0) {
					tableHeaders.add(tableHeader);
				} else {
					if (tableHeader != null) {
						TableHeader tableHeader_old = (TableHeader) tableHeaders.set(j, tableHeader);
						if (!stack.contains(tableHeader_old)) stack.add(tableHeader_old);
					}
				}
			}
			if (i > 0) {
				int len = stack.size();
				for (int j = 0; j < len; j++) {
					TableHeader tableHeader = (TableHeader) stack.get(j);
					if (!tableHeaders.contains(tableHeader)) {
						tableHeader.isAbstract = true;
					} else {
						tableHeaders_prev = (List) lists.get(i - 1);
						int index_before = tableHeaders_prev.indexOf(tableHeader);
						int index_after = tableHeaders.indexOf(tableHeader);
						if (index_before != index_after) {
							tableHeader.isParentFirst = false;
						}
					}
				}
			}
		}

		for (int i = 0; i < tableHeaderSize_Y; i++) {
			TableHeader tableHeader = (TableHeader) tableHeaders.get(i);
			setTableHeaderY_multi(start_row + i, tableHeader, tableHeaderInfo.tableHeaderName_Y);
		}

		return root;
	}

	/**
	 * Reads the "Dimension-" rows below the x-axis marker; each gives one member per table column.
	 * Stops at the first missing, empty or non-dimension cell. Keys are DimensionItemInfo
	 * instances in sheet order.
	 */
	private Map getDimensionMemberInfoX(Cell dimensionHeaderName, int tableHeaderSize_X) {
		Map dimMemInfoMap = new LinkedHashMap();

		Cell dimension = getNextCell(dimensionHeaderName, true);
		for (;;) {
			if (dimension == null) break;
			String dimId = Utility.getCellValueAsString(dimension);
			if ("".equals(dimId)) break;
			if (!isDimensionName(dimId)) break;
			dimId = normalizeDimensionName(dimId);

			Cell member = getNextCell(dimension, false);
			List dimMemInfos = new ArrayList(tableHeaderSize_X);
			for (;;) {
				if (dimMemInfos.size() == tableHeaderSize_X) break;
				String memId = "";
				if (member != null) {
					memId = Utility.getCellValueAsString(member);
				}
				dimMemInfos.add(new DimensionMemberInfo(dimId, memId));

				// Member k sits k + 1 columns right of the dimension cell; e.g. after the first
				// member the list size is 1, so the next read is at column + 2. Missing cells give
				// an empty member id.
				member = Utility.getCell(dimension.getSheet(), dimension.getRowIndex(), dimension.getColumnIndex() + dimMemInfos.size() + 1);
			}

			dimMemInfoMap.put(new DimensionItemInfo(dimId), dimMemInfos);

			dimension = getNextCell(dimension, true);
		}

		return dimMemInfoMap;
	}

	/**
	 * Reads the "Dimension-" columns to the right of the y-axis marker; each gives one member per
	 * table row, read downward.
	 */
	private Map getDimensionMemberInfoY(Cell dimensionHeaderName, int tableHeaderSize_Y) {
		Map dimMemInfoMap = new LinkedHashMap();

		Cell dimension = getNextCell(dimensionHeaderName, false);
		for (;;) {
			if (dimension == null) break;
			String dimId = Utility.getCellValueAsString(dimension);
			if ("".equals(dimId)) break;
			if (!isDimensionName(dimId)) break;
			dimId = normalizeDimensionName(dimId);

			Cell member = getNextCell(dimension, true);
			List dimMemInfos = new ArrayList(tableHeaderSize_Y);
			for (;;) {
				if (dimMemInfos.size() == tableHeaderSize_Y) break;
				String memId = "";
				if (member != null) {
					memId = Utility.getCellValueAsString(member);
				}
				dimMemInfos.add(new DimensionMemberInfo(dimId, memId));

				member = Utility.getCell(dimension.getSheet(), dimension.getRowIndex() + dimMemInfos.size() + 1, dimension.getColumnIndex());
			}

			dimMemInfoMap.put(new DimensionItemInfo(dimId), dimMemInfos);

			dimension = getNextCell(dimension, false);
		}

		return dimMemInfoMap;
	}

	/**
	 * Reads the "Dimension-" rows below the z-axis marker; each row's members run rightward until
	 * an empty or missing cell, so lists may differ in length.
	 */
	private Map getDimensionMemberInfoZ(Cell dimensionHeaderName) {
		Map dimMemInfoMap = new LinkedHashMap();

		Cell dimension = getNextCell(dimensionHeaderName, true);
		for (;;) {
			if (dimension == null) break;
			String dimId = Utility.getCellValueAsString(dimension);
			if ("".equals(dimId)) break;
			if (!isDimensionName(dimId)) break;
			dimId = normalizeDimensionName(dimId);

			Cell member = getNextCell(dimension, false);
			List dimMemInfos = new ArrayList();
			for (;;) {
				String memId = Utility.getCellValueAsString(member);
				if ("".equals(memId)) break;
				dimMemInfos.add(new DimensionMemberInfo(dimId, memId));

				member = getNextCell(member, false);

				if (member == null) break;
			}

			dimMemInfoMap.put(new DimensionItemInfo(dimId), dimMemInfos);

			dimension = getNextCell(dimension, true);
		}

		return dimMemInfoMap;
	}

	/**
	 * Builds a tableHeaderSize_Y by tableHeaderSize_X grid starting right of the last Y and below
	 * the last X header-name cell. Missing cells become empty strings, and every "-" cell is
	 * flagged and also listed in notAllTableCells.
	 */
	private TableBody getTableBody(TableHeaderInfo tableHeaderInfo) {
		Cell lastCell;

		if (tableHeaderInfo.tableHeaderName_Y != null) {
			lastCell = tableHeaderInfo.tableHeaderName_Y.lastCell;
		} else {
			lastCell = tableHeaderInfo.tableName.getCell();
		}
		int start_col = lastCell.getColumnIndex() + 1;

		if (tableHeaderInfo.tableHeaderName_X != null) {
			lastCell = tableHeaderInfo.tableHeaderName_X.lastCell;
		} else {
			lastCell = tableHeaderInfo.tableName.getCell();
		}
		int start_row = lastCell.getRowIndex() + 1;

		Sheet sheet = lastCell.getSheet();

		Cell cell = Utility.getCell(sheet, start_row, start_col);
		TableBody tableBody = new TableBody(tableHeaderInfo.tableHeaderSize_X, tableHeaderInfo.tableHeaderSize_Y);
		tableBody.tableRows = new ArrayList(tableHeaderInfo.tableHeaderSize_Y);
		tableBody.notAllTableCells = new ArrayList();

		tableBody.cellLeftTop = cell;

		int no_row = start_row;
		// Bounds come from the header counts, not from the sheet, so blank body rows and columns
		// are still covered.
		while (no_row - start_row < tableHeaderInfo.tableHeaderSize_Y) {
			int no_col = start_col;
			TableRow tableRow = new TableRow(tableBody);
			tableRow.tableCells = new ArrayList(tableHeaderInfo.tableHeaderSize_X);
			tableBody.tableRows.add(tableRow);

			while (no_col - start_col < tableHeaderInfo.tableHeaderSize_X) {
				cell = Utility.getCell(sheet, no_row, no_col);
				String value = "";
				if (cell != null) {
					value = Utility.getCellValueAsString(cell);
				}
				TableCell tableCell = new TableCell(value, tableRow);
				tableRow.tableCells.add(tableCell);

				if ("-".equals(value)) {
					tableCell.isNotAllSpecified = true;
					if (tableBody.notAllTableCells == null) {
						tableBody.notAllTableCells = new ArrayList();
					}
					tableBody.notAllTableCells.add(tableCell);
				}

				no_col++;
			}

			no_row++;
		}

		return tableBody;
	}

	private ElementDecl getMatchedElementDecl(TaxonomySet xbrlTax, String namespace, String localName) {
		return xbrlTax.getElementDecl(namespace, localName);
	}

	/**
	 * Compares local names only, so with two dimensions of the same local name in different
	 * namespaces the first in the item list wins; returns null when none matches.
	 */
	private ElementDecl getMatchedElementDecl(DimensionalTaxonomy dimTax, String localName) {
		DimensionItemSet dimItemSet = dimTax.getDimensionItemSet();
		DimensionItemList dimItems = dimItemSet.getDimensionItems();
		int num = dimItems.size();
		for (int i = 0; i < num; i++) {
			DimensionItem dimItem = dimItems.get(i);
			ElementDecl elemDecl = dimItem.getElementDecl();
			String name = elemDecl.getName();
			if (name.equals(localName)) return elemDecl;
		}

		return null;
	}

	/**
	 * Searches each dimension-domain relationship's member tree, depth first, for the first member
	 * whose standard label equals label, then tries the default member. Returns null when nothing
	 * matches.
	 */
	private DomainMemberInfo getMatchedDomainMember(ExplicitDimensionItem expDimItem,
			String label) {
		DimensionDomainRelationshipList rels = expDimItem.getDimensionDomainRelationships();
		int num = rels.size();
		for (int i = 0; i < num; i++) {
			DimensionDomainRelationship rel = rels.get(i);
			DomainMember domMember = rel.getDomainMember();
			DomainMember temp;
			if ((temp = traverseDomainMember(domMember, label)) != null) {
				return new DomainMemberInfo(temp);
			}
		}

		DimensionDefaultRelationship defRel = expDimItem.getDimensionDefaultRelationship();
		if (defRel != null) {
			ElementDecl defDomainMemberDecl = defRel.getDefaultDomainMemberDecl();
			if (hasMatchedLabel(defDomainMemberDecl, label)) {
				return new DomainMemberInfo(defDomainMemberDecl);
			}
		}

		return null;
	}

	/**
	 * Pre-order depth-first search: a parent is tested before its children, and the first hit is
	 * returned.
	 */
	private DomainMember traverseDomainMember(DomainMember parent, String label) {
		ElementDecl elemDecl = parent.getElementDecl();
		if (hasMatchedLabel(elemDecl, label)) return parent;

		DomainMemberList children = parent.getChildren();
		int num = children.size();
		for (int i = 0; i < num; i++) {
			DomainMember child = children.get(i);
			DomainMember temp;
			if ((temp = traverseDomainMember(child, label)) != null) return temp;
		}

		return null;
	}

	/**
	 * Walks every root definition link depth first and returns the first element whose standard
	 * label equals label, or null.
	 */
	public static BaseItemInfo getMatchedBaseItem(TaxonomySet xbrlTax, String label) {
		LinkList rootDLinks = xbrlTax.getRootDefinitionLinks();
		int num = rootDLinks.size();
		for (int i = 0; i < num; i++) {
			DefinitionLink root = (DefinitionLink) rootDLinks.get(i);
        	ElementDecl elemDecl = traverseDefinitionLink(root, label);
        	if (elemDecl != null) {
        		return new BaseItemInfo(elemDecl);
        	}
		}
		return null;
	}

	private static ElementDecl traverseDefinitionLink(DefinitionLink parent, String label) {
		ElementDecl elemDecl = (ElementDecl) parent.getAnchor();
		if (hasMatchedLabel(elemDecl, label)) return elemDecl;

		// Children come filtered by resolution and in link order, so which of two equally labeled
		// elements is found depends on that order.
		LinkModelList linkModels = parent.getChildModels(RelationLink.FILTER_RESOLVING_AND_ORDERING, null, null);
		int num = linkModels.size();
		for (int i = 0; i < num; i++) {
			RelationLinkModel linkModel = (RelationLinkModel) linkModels.get(i);
			DefinitionLink child = (DefinitionLink) linkModel.getChildRelationLink();
			elemDecl = traverseDefinitionLink(child, label);
			if (elemDecl != null) return elemDecl;
		}

		return null;
	}

	/**
	 * Compares with the label of getLabel(null, null); an element without a label is compared as
	 * an empty string.
	 */
	private static boolean hasMatchedLabel(ElementDecl elemDecl, String label) {
		Label l = elemDecl.getLabel(null, null);
		String temp = "";
		if (l != null)
			temp = l.getLabelElementsAsString();
		return label.equals(temp);
	}

	/**
	 * Dimension cells on the sheet carry this prefix before the dimension's local name.
	 */
	private String DIMENSION_NAME_PREFIX = "Dimension-";

	/**
	 * True only when the text starts with the prefix.
	 */
	private boolean isDimensionName(String value) {
		if (value == null) return false;
		if (value.length() < DIMENSION_NAME_PREFIX.length()) return false;
		int index = value.indexOf(DIMENSION_NAME_PREFIX);
		if (index == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Strips the prefix when present, e.g. "Dimension-Country" gives "Country"; other texts are
	 * returned unchanged.
	 */
	private String normalizeDimensionName(String value) {
		if (value == null) return value;
		if (value.length() < DIMENSION_NAME_PREFIX.length()) return value;
		int index = value.indexOf(DIMENSION_NAME_PREFIX);
		if (index != 0) return value;
		return value.substring(DIMENSION_NAME_PREFIX.length());
	}

	/**
	 * Prints the subtree below tableHeader with four spaces per level, recursing only into headers
	 * that have children.
	 */
	private void dumpTableHeaderTree(TableHeader tableHeader, int indent) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < indent; i++) {
			sb.append("    ");
		}
		String spaces = sb.toString();

		Iterator iterator = tableHeader.iteratorChild();
		while (iterator.hasNext()) {
			TableHeader child = (TableHeader) iterator.next();
			String header = child.dumpValue();
			System.out.println(spaces + header);

			if (child.hasChildren()) {
				dumpTableHeaderTree(child, indent + 1);
			}
		}
	}

	/**
	 * Prints each header's dump value on its own line, in list order.
	 */
	private void dumpTableHeaderList(List tableHeaders) {
		Iterator iterator = tableHeaders.iterator();
		while (iterator.hasNext()) {
			TableHeader child = (TableHeader) iterator.next();
			String header = child.dumpValue();
			System.out.println(header);
		}
	}

	/**
	 * Prints each dimension as "dimId|member1,member2,...", in map order.
	 */
	private void dumpDimensionMemberInfoMap(Map dimMemInfoMap) {
		Set set = dimMemInfoMap.entrySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			Entry obj = (Entry) iterator.next();
			DimensionItemInfo dimItemInfo = (DimensionItemInfo) obj.getKey();
			List dimMemInfos = (List) obj.getValue();
			int num = dimMemInfos.size();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < num; i++) {
				DimensionMemberInfo dimMemInfo = (DimensionMemberInfo) dimMemInfos.get(i);
				sb.append(dimMemInfo.memId);
				if (i < num - 1) sb.append(",");
			}
			System.out.print(dimItemInfo.dimId);
			System.out.print("|");
			System.out.println(sb.toString());
		}
	}

	/**
	 * Prints the count of "-" cells followed by their positions as [row:col] pairs.
	 */
	private void dumpNotAllTableCells(TableBody tableBody) {
		int num = tableBody.notAllTableCells.size();
		System.out.print("  num=" + num + "  ");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < num; i++) {
			TableCell tableCell = (TableCell) tableBody.notAllTableCells.get(i);
			CellPos pos = tableCell.getPos();
			sb.append("[");
			sb.append(pos.row);
			sb.append(":");
			sb.append(pos.col);
			sb.append("]");
			if (i < num - 1) sb.append(",");
		}
		System.out.println(sb.toString());
	}

	private void dumpTableBody(TableBody tableBody) {
		System.out.println("  tableBodySize_X=" + tableBody.tableBodySize_X);
		System.out.println("  tableBodySize_Y=" + tableBody.tableBodySize_Y);
	}

	/**
	 * Resolves every dimension and member of the map against the taxonomy and stores what it finds
	 * on the info objects. Each problem is reported as a warning and sets the result to false, but
	 * checking continues so all problems are listed.
	 */
	private boolean checkDimensionMemberList(DimensionalTaxonomy dimTax, Map dimMemInfoMap) {
		boolean result = true;
		Set set = dimMemInfoMap.entrySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			Entry obj = (Entry) iterator.next();
			DimensionItemInfo dimItemInfo = (DimensionItemInfo) obj.getKey();

			// Non-base dimensions are resolved through dimension items and domain members; base
			// items are looked up by label in the definition links.
			if (!dimItemInfo.isBaseItem()) {
				ElementDecl elemDecl = getMatchedElementDecl(dimTax, dimItemInfo.dimId);
				dimItemInfo.dimElemDecl = elemDecl;
				if (elemDecl == null) {
					if (errorHandler != null) {
						BusinessTemplateException exp = new BusinessTemplateException(
								"  dimension=" + dimItemInfo.dimId + " -> element declaration isn't found.");
						errorHandler.warning(exp);
					}
					result = false;
					continue;
				}

				DimensionItemSet dimItemSet = dimTax.getDimensionItemSet();
				DimensionItemList dimItemList = dimItemSet.getExplicitDimensionItems();
				int num = dimItemList.size();
				List expDimItems = new ArrayList();
				for (int i = 0; i < num; i++) {
					ExplicitDimensionItem dimItem = (ExplicitDimensionItem) dimItemList.get(i);
					// Compared by identity, so only explicit items using this very declaration are
					// collected; several may share it, and the last one with a default member sets
					// defElemDecl.
					if (elemDecl == dimItem.getElementDecl()) {
						expDimItems.add(dimItem);
						ElementDecl defDomainMemberDecl = dimItem.getDefaultDomainMemberDecl();
						if (defDomainMemberDecl != null) {
							dimItemInfo.defElemDecl = defDomainMemberDecl;
						}
					}
				}

				// The name matched a dimension item, but none of the explicit items uses that
				// declaration.
				if (expDimItems.size() == 0) {
					if (errorHandler != null) {
						BusinessTemplateException exp = new BusinessTemplateException(
								"  dimension=" + dimItemInfo.dimId + " -> dimension item isn't found.");
						errorHandler.warning(exp);
					}
					result = false;
					continue;
				}

				List dimMemInfos = (List) obj.getValue();
				num = dimMemInfos.size();
				int num2 = expDimItems.size();
				for (int i = 0; i < num; i++) {
					DimensionMemberInfo dimMemInfo = (DimensionMemberInfo) dimMemInfos.get(i);
					dimMemInfo.dimItemInfo = dimItemInfo;
					if (!dimMemInfo.isAvailable()) continue;

					// Tries the explicit items in order and keeps the first domain-member match;
					// i2 reaching num2 means no item had a member with this label.
					int i2 = 0;
					while (true) {
						if (i2 >= num2) break;
						ExplicitDimensionItem expDimItem = (ExplicitDimensionItem) expDimItems.get(i2);
						dimMemInfo.domMemInfo = getMatchedDomainMember(expDimItem, dimMemInfo.memId);
						if (dimMemInfo.domMemInfo != null) break;
						i2++;
					}

					if (i2 == num2) {
						if (errorHandler != null) {
							BusinessTemplateException exp = new BusinessTemplateException(
									"  dimension=" + dimItemInfo.dimId + ", member=" + dimMemInfo.memId + " -> domain member isn't found.");
							errorHandler.warning(exp);
						}
						result = false;
					}
				}
			} else {
				// Base-item members are matched by label against the whole taxonomy set, not by
				// dimension.
				List dimMemInfos = (List) obj.getValue();
				int num = dimMemInfos.size();
				for (int i = 0; i < num; i++) {
					DimensionMemberInfo dimMemInfo = (DimensionMemberInfo) dimMemInfos.get(i);
					if (!dimMemInfo.isAvailable()) continue;
					dimMemInfo.baseItemInfo = getMatchedBaseItem(dimTax.getTaxonomySet(), dimMemInfo.memId);
					if (dimMemInfo.baseItemInfo == null) {
						if (errorHandler != null) {
							BusinessTemplateException exp = new BusinessTemplateException(
									"    base=" + dimMemInfo.memId + " -> base item isn't found.");
							errorHandler.warning(exp);
						}
						result = false;
						continue;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Gives header i the i-th member of every dimension, so each dimension list must hold at least
	 * as many entries as there are headers.
	 */
	private void setDimensionMember(List tableHeaders, Map dimMemInfoMap) {
		int num = tableHeaders.size();
		for (int i = 0; i < num; i++) {
			TableHeader tableHeader = (TableHeader) tableHeaders.get(i);
			tableHeader.dimMemInfos = getDimensionMemberInfos(dimMemInfoMap, i);
		}
	}

	private List getDimensionMemberInfos(Map dimMemInfoMap, int no) {
		List list = new ArrayList();

		Collection collection = dimMemInfoMap.values();
		Iterator iterator = collection.iterator();
		while (iterator.hasNext()) {
			List dimMemInfos = (List) iterator.next();
			// Unavailable members are skipped, so a header can end up with fewer members than
			// there are dimensions.
			DimensionMemberInfo dimMemInfo = (DimensionMemberInfo) dimMemInfos.get(no);
			if (!dimMemInfo.isAvailable()) continue;
			list.add(dimMemInfo);
		}

		return list;
	}

	/**
	 * Turns the z-axis lists into their Cartesian product, one TableHeader per combination. E.g.
	 * dimensions A [a1,a2] and B [b1,b2,b3] give 6 headers: a1b1, a1b2, a1b3, a2b1, a2b2, a2b3. A
	 * dimension with no members yields no combinations at all.
	 */
	private List expandDimMemInfoMap_Z(Map dimMemInfoMap) {
		List all = new ArrayList();
		Collection collection = dimMemInfoMap.values();
		Iterator iterator = collection.iterator();
		while (iterator.hasNext()) {
			all.add(iterator.next());
		}

		List record = new ArrayList();
		// stack[k] holds the member chosen for dimension k on the current path; it is shared and
		// overwritten between branches.
		DimensionMemberInfo stack[] = new DimensionMemberInfo[all.size()];
		expandDimMemInfoMap_Z_sub(0, all, stack, record);

		List tableHeaders = new ArrayList();
		int num = record.size();
		for (int i = 0; i < num; i++) {
			TableHeader tableHeader = new TableHeader();
			tableHeader.dimMemInfos = (List) record.get(i);
			tableHeaders.add(tableHeader);
		}

		return tableHeaders;
	}

	/**
	 * Recursive step for dimension no: each member is either pushed before recursing, or, at the
	 * last dimension, combined with stack[0..no-1] into a new list added to record.
	 */
	private void expandDimMemInfoMap_Z_sub(int no, List all, DimensionMemberInfo[] stack, List record) {
		boolean isLast = no == all.size() - 1;

		List list = (List) all.get(no);
		int num = list.size();
		for (int i = 0; i < num; i++) {
			DimensionMemberInfo dimMemInfo = (DimensionMemberInfo) list.get(i);
			if (isLast) {
				// A new list is built for every combination, so later overwrites of the shared
				// stack do not change recorded results.
				List temp = new ArrayList();
				for (int j = 0; j < no; j++) {
					temp.add(stack[j]);
				}
				temp.add(dimMemInfo);
				record.add(temp);
			} else {
				stack[no] = dimMemInfo;
				expandDimMemInfoMap_Z_sub(no + 1, all, stack, record);
			}
		}
	}
}
