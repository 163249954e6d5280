package bt;

import java.util.List;

/**
 * One row of a table body.
 */
public class TableRow {
	public TableBody tableBody = null;
	public List tableCells = null;	// List<TableCell>

	public TableRow(TableBody tableBody) {
		this.tableBody = tableBody;
	}
}
