package bt;

/**
 * The two ends of a range such as "B3:N5".
 */
public class CellRange {
	public CellPos start = new CellPos();
	public CellPos end = new CellPos();
}
