package bt;

/**
 * The "x-axis", "y-axis" and "z-axis" cells of a table sheet; null when the sheet lacks one.
 */
public class DimensionHeaderInfo {
	public CellWrapper dimensionHeaderName_x = null;
	public CellWrapper dimensionHeaderName_y = null;
	public CellWrapper dimensionHeaderName_z = null;
}
