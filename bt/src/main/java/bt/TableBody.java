/*
 * Holds the detail region of a table as a list of rows of cells, along with its dimensions and its
 * top-left spreadsheet cell. getTableCell looks up a cell by zero-based row and column.
 */
package bt;

import java.util.List;

import org.apache.poi.ss.usermodel.Cell;

/**
 * TableBody.
 * 
 *
 */
public class TableBody {

	// テーブルの明細セル
	public List tableRows = null;	// List <TableRow>
	public List notAllTableCells = null;	// List<TableCell>
	
	// 行列
	public int tableBodySize_X = 0;
	public int tableBodySize_Y = 0;

	// 明細部の左上セル
	public Cell cellLeftTop = null;
	
	public TableBody(int tableBodySize_X ,int tableBodySize_Y) {
		
		this.tableBodySize_X = tableBodySize_X;
		this.tableBodySize_Y = tableBodySize_Y;
	}
	
	/**
	 * 指定された行・列位置のTableCellを取得します。
	 * 
	 * @param no_row 行番号
	 * @param no_col 列番号
	 * @return TableCell（範囲外ならnull）
	 */
	public TableCell getTableCell(int no_row ,int no_col) {

		// If rows are unset, or either index is outside 0..size-1, the method returns null instead
		// of throwing. For example, row 3 of a 3-row list gives null.
		if (tableRows == null || !(no_row >= 0 && tableRows.size() > no_row)) {
			return null;
		}
		TableRow tableRow = (TableRow) tableRows.get(no_row);
		if ((no_col >= 0 && tableRow.tableCells.size() > no_col)) {
			return (TableCell) tableRow.tableCells.get(no_col);
		}
		return null;
	}
}
