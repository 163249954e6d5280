package bt;

import com.belnonex.xml.xbrl.xwand.taxonomy.ElementDecl;

/**
 * A dimension named around a table ("Dimension-<dimId>"), with the declarations found for it in
 * the taxonomy. The dimension "Base" stands for the base items.
 */
public class DimensionItemInfo {

	public String dimId = null;
	public ElementDecl dimElemDecl = null;
	public ElementDecl defElemDecl = null;

	public DimensionItemInfo(String dimId) {
		this.dimId = dimId;
	}

	public boolean isBaseItem() {
		return "Base".equals(this.dimId);
	}

	public ElementDecl getDimension() {
		return dimElemDecl;
	}

	public ElementDecl getDimensionDefault() {
		return defElemDecl;
	}
}
