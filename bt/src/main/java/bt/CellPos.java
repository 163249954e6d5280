package bt;

import org.apache.poi.ss.usermodel.Cell;

/**
 * A row and column pair. From a Cell both are 0-based.
 */
public class CellPos {
	public int row = 0;
	public int col = 0;

	public CellPos() {
	}

	public CellPos(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public CellPos(Cell cell) {
		this.row = cell.getRowIndex();
		this.col = cell.getColumnIndex();
	}
}
