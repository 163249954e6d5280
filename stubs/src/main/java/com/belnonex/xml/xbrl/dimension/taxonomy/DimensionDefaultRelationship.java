// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.dimension.taxonomy;

import com.belnonex.xml.xbrl.xwand.taxonomy.ElementDecl;

public class DimensionDefaultRelationship {
	private ElementDecl elemDecl;

	public DimensionDefaultRelationship(ElementDecl elemDecl) {
		this.elemDecl = elemDecl;
	}

	public ElementDecl getDefaultDomainMemberDecl() {
		return elemDecl;
	}
}
