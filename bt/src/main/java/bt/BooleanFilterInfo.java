package bt;

import com.belnonex.xml.xbrl.filter.model.bool.FLBooleanFilter;

import java.util.List;

/**
 * The cells of a reference, relative to the table body, and the filter built for them.
 */
public class BooleanFilterInfo {
	public String original = null;
	public String name = null;
	public List listCellPos = null;	// List<CellPos>
	public FLBooleanFilter booleanFilter = null;
}
