// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.dimension.taxonomy;

import com.belnonex.xml.xbrl.xwand.taxonomy.ElementDecl;

public class DomainMember {
	private ElementDecl elemDecl;
	private DomainMemberList children = new DomainMemberList();

	public DomainMember(ElementDecl elemDecl) {
		this.elemDecl = elemDecl;
	}

	public ElementDecl getElementDecl() {
		return elemDecl;
	}

	public DomainMemberList getChildren() {
		return children;
	}
}
