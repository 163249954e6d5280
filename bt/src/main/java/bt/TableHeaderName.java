/*
 * Holds the label, reference and number cells of a header name, plus its last cell.
 */
package bt;

import org.apache.poi.ss.usermodel.Cell;

/**
 * TableHeaderName.
 * 
 *
 */
public class TableHeaderName {

	public CellWrapper label = null;
	public CellWrapper ref = null;
	public CellWrapper no = null;
	
	public Cell lastCell = null;
}
