package bt;

/**
 * The table name cell and the X and Y header name cells around a table, with the header counts.
 */
public class TableHeaderInfo {
	public CellWrapper tableName = null;
	public TableHeaderName tableHeaderName_X = null;
	public TableHeaderName tableHeaderName_Y = null;
	public int tableHeaderSize_X = 0;
	public int tableHeaderSize_Y = 0;
}
