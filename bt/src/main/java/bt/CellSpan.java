/*
 * Counts the rows and columns a cell's merged region covers, giving 1×1 without a map or a
 * matching key.
 */
package bt;

import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.util.CellRangeAddress;

public class CellSpan {
	public int row = 0;
	public int col = 0;

	public CellSpan(Cell cell, Map mapSpanInfo) {
		if ( mapSpanInfo == null ) {
			row = 1;
			col = 1;
		}
		else {
			CellRangeAddress range = (CellRangeAddress)mapSpanInfo.get(cell);
			if ( range != null ) {
				// The bounds are inclusive, so rows 3 to 5 give 3.
				row = range.getLastRow() - range.getFirstRow() + 1;
				col = range.getLastColumn() - range.getFirstColumn() + 1;
			}
			else {
				row = 1;
				col = 1;
			}
		}
	}

}
