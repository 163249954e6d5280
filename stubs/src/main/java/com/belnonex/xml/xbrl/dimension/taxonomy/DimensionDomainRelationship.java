// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.dimension.taxonomy;

public class DimensionDomainRelationship {
	private DomainMember domMember;

	public DimensionDomainRelationship(DomainMember domMember) {
		this.domMember = domMember;
	}

	public DomainMember getDomainMember() {
		return domMember;
	}
}
