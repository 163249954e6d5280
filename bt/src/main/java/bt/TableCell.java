/*
 * Links a cell's text value to its owning row. getPos derives the cell's position by finding the
 * row within its body and then finding the cell within that row, returning null if any link is
 * missing.
 */
package bt;

public class TableCell {

	public String value = null;
	public TableRow tableRow = null;
	
	public boolean isNotAllSpecified = false;	// ALLの使用チェック用
	
	public TableCell(String value ,TableRow tableRow) {
		this.value = value;
		this.tableRow = tableRow;
	}
	
	public CellPos getPos() {
		
		if (tableRow == null) {
			return null;
		}
		if (tableRow.tableBody == null) {
			return null;
		}
		int no_row = tableRow.tableBody.tableRows.indexOf(tableRow);
		if (no_row == -1) {
			return null;
		}
		int no_col = tableRow.tableCells.indexOf(this);
		if (no_col == -1) {
			return null;
		}
		return new CellPos(no_row ,no_col);
	}

}
