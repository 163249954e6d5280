// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.dimension.taxonomy;

import com.belnonex.xml.xbrl.xwand.taxonomy.ElementDecl;

public class DimensionItem {
	private ElementDecl elemDecl;

	public DimensionItem(ElementDecl elemDecl) {
		this.elemDecl = elemDecl;
	}

	public ElementDecl getElementDecl() {
		return elemDecl;
	}
}
