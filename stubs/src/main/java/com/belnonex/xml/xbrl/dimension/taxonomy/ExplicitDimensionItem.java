// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.dimension.taxonomy;

import com.belnonex.xml.xbrl.xwand.taxonomy.ElementDecl;

/**
 * A dimension with its dimension-domain relationships and its default, if any.
 */
public class ExplicitDimensionItem extends DimensionItem {
	private DimensionDomainRelationshipList domainRels = new DimensionDomainRelationshipList();
	private DimensionDefaultRelationship defaultRel = null;

	public ExplicitDimensionItem(ElementDecl elemDecl) {
		super(elemDecl);
	}

	public DimensionDomainRelationshipList getDimensionDomainRelationships() {
		return domainRels;
	}

	public DimensionDefaultRelationship getDimensionDefaultRelationship() {
		return defaultRel;
	}

	public void setDimensionDefaultRelationship(DimensionDefaultRelationship defaultRel) {
		this.defaultRel = defaultRel;
	}

	public ElementDecl getDefaultDomainMemberDecl() {
		if (defaultRel == null) {
			return null;
		}
		return defaultRel.getDefaultDomainMemberDecl();
	}
}
