/*
 * Snapshots a spreadsheet cell with its string value, position and merge span at construction,
 * then answers span queries and locates the cell at the end of a span.
 */
package bt;

import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;

public class CellWrapper {
	
	Cell cell = null;
	String value = null;
	CellPos pos = null;
	CellSpan span = null;
	
	/**
	 * Without a span map the span is always 1×1, so isRowSpan and isColSpan return false.
	 */
	public CellWrapper(Cell cell) {
		this(cell, null);
	}
	public CellWrapper(Cell cell, Map mapSpanInfo) {
		this.cell = cell;
		this.value = Utility.getCellValueAsString(cell);
		this.pos = new CellPos(cell);
		this.span = new CellSpan(cell, mapSpanInfo);
	}
	
	public boolean isAvailable() {
		if ( this.cell != null )
			return true;
		else
			return false;
	}

	public CellPos getPos() { return this.pos; }
	public String getValue() {  return this.value; }
	public CellSpan getSpan() {  return this.span; }
	public Cell getCell() {  return this.cell; }

	public boolean isRowSpan() {
		if ( this.span == null ) {
			return false;
		}
		if (this.span.row > 1) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isColSpan() {
		if ( this.span == null ) {
			return false;
		}
		if (this.span.col > 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Vertical mode steps across columns and horizontal mode steps down rows, by the full span.
	 * With pos.col 2 and span.col 3 it looks up column 5; an unmerged cell returns itself.
	 */
	public Cell getLastCell(boolean isVertical) {

		Cell lastCell = this.cell;

		if(isVertical) {
			if(isColSpan()) {
				lastCell = Utility.getCell(this.cell.getSheet(), this.pos.row, this.pos.col + this.span.col);
			}
		} else {
			if(isRowSpan()) {
				lastCell = Utility.getCell(this.cell.getSheet(), this.pos.row +this.span.row, this.pos.col);
			}
		}

		return lastCell;
		
	}

}
