/*
 * Collects what is gathered for one table: the X and Y header trees, flat header lists for X, Y
 * and Z, and per-axis dimension-member maps. It also holds the body, the properties, value
 * assertions by column, row and cell, and lookup maps for fact variables, boolean filters, concept
 * filters and dimension filters.
 */
package bt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** TableInfo.
 * 
 */
public class TableInfo {
	
	public TableHeader rootTableHeader_X = null;
	public TableHeader rootTableHeader_Y = null;
	
	public List tableHeaders_X = new ArrayList(); // List<TableHeader>
	public List tableHeaders_Y = new ArrayList(); // List<TableHeader>
	public List tableHeaders_Z = new ArrayList(); // List<TableHeader>
	
	/**
	 * Unlike the lists and lookup maps, the per-axis dimension-member maps start as null, so they
	 * need a null check before use.
	 */
	public Map dimMemInfoMap_X = null;	// Map<Integer ,<Map<String ,TableDimMem>>
	public Map dimMemInfoMap_Y = null;	// Map<Integer ,<Map<String ,TableDimMem>>
	public Map dimMemInfoMap_Z = null;	// Map<Integer ,<Map<String ,TableDimMem>>

	public TableBody tableBody = null;
	
	public TableProperty tableProperty = null;
	
	public List valueAssertions_col = new ArrayList();	// List(<ValueAssertion>)
	public List valueAssertions_row = new ArrayList();	// List(<ValueAssertion>)
	public List valueAssertions_cell = new ArrayList();	// List(<ValueAssertion>)

	public Map factVariableInfoMap = new HashMap();			// Map<String,FactVariableInfo>
	public Map booleanFilterInfoMap = new HashMap();			// Map<String,BooleanFilterInfo>
	public Map mapConcept2ConceptFilter = new HashMap();		// Map<String , ConceptFilter>
	public Map mapDimension2DimensionFilters = new HashMap();	// Map<String , List<DimensionFilter>>
}
