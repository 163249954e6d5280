// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.dimension;

import com.belnonex.xml.xbrl.dimension.taxonomy.DimensionDefaultRelationship;
import com.belnonex.xml.xbrl.dimension.taxonomy.DimensionDomainRelationship;
import com.belnonex.xml.xbrl.dimension.taxonomy.DimensionItem;
import com.belnonex.xml.xbrl.dimension.taxonomy.DimensionItemSet;
import com.belnonex.xml.xbrl.dimension.taxonomy.DimensionalTaxonomy;
import com.belnonex.xml.xbrl.dimension.taxonomy.DomainMember;
import com.belnonex.xml.xbrl.dimension.taxonomy.ExplicitDimensionItem;
import com.belnonex.xml.xbrl.xwand.common.LinkModelList;
import com.belnonex.xml.xbrl.xwand.common.RelationLink;
import com.belnonex.xml.xbrl.xwand.common.RelationLinkModel;
import com.belnonex.xml.xbrl.xwand.taxonomy.DefinitionLink;
import com.belnonex.xml.xbrl.xwand.taxonomy.ElementDecl;
import com.belnonex.xml.xbrl.xwand.taxonomy.TaxonomySet;
import com.belnonex.xml.xbrl.xwand.taxonomy.XMLSchema;

import java.util.List;

/**
 * Finds the dimensions of a taxonomy set with their domains, members and defaults.
 */
public class XBRLDimensionProcessor {
	private static final String XBRLDT_NAMESPACE = "http://xbrl.org/2005/xbrldt";
	private static final String DIMENSION_DOMAIN = "http://xbrl.org/int/dim/arcrole/dimension-domain";
	private static final String DIMENSION_DEFAULT = "http://xbrl.org/int/dim/arcrole/dimension-default";
	private static final String DOMAIN_MEMBER = "http://xbrl.org/int/dim/arcrole/domain-member";

	private XBRLDimensionErrorHandler errorHandler = null;

	public void setErrorHandler(XBRLDimensionErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	/**
	 * A dimension item for each element in the substitution group xbrldt:dimensionItem; an
	 * explicit one when it has no xbrldt:typedDomainRef.
	 */
	public DimensionalTaxonomy createDimensionalTaxonomy(TaxonomySet taxSet) {
		DimensionItemSet dimItemSet = new DimensionItemSet();
		List<XMLSchema> schemas = taxSet.getXMLSchemas();
		for (int i = 0; i < schemas.size(); i++) {
			List<ElementDecl> elemDecls = schemas.get(i).getElementDecls();
			for (int i2 = 0; i2 < elemDecls.size(); i2++) {
				ElementDecl elemDecl = elemDecls.get(i2);
				String[] group = elemDecl.getSubstitutionGroup();
				if (group == null || !XBRLDT_NAMESPACE.equals(group[0]) || !"dimensionItem".equals(group[1])) {
					continue;
				}
				if (elemDecl.getTypedDomainRef() != null) {
					dimItemSet.getDimensionItems().add(new DimensionItem(elemDecl));
				}
				else {
					dimItemSet.getDimensionItems().add(createExplicitDimensionItem(taxSet, elemDecl));
				}
			}
		}
		return new DimensionalTaxonomy(taxSet, dimItemSet);
	}

	private ExplicitDimensionItem createExplicitDimensionItem(TaxonomySet taxSet, ElementDecl elemDecl) {
		ExplicitDimensionItem dimItem = new ExplicitDimensionItem(elemDecl);
		RelationLink link = taxSet.getRelationLinkByAnchor((short) 3, elemDecl);
		if (link == null) {
			return dimItem;
		}
		LinkModelList models = link.getChildModels(RelationLink.FILTER_RESOLVING_AND_ORDERING, null, null);
		for (int i = 0; i < models.size(); i++) {
			RelationLinkModel model = models.get(i);
			DefinitionLink child = (DefinitionLink) model.getChildRelationLink();
			if (DIMENSION_DOMAIN.equals(model.getArcrole())) {
				dimItem.getDimensionDomainRelationships().add(new DimensionDomainRelationship(createDomainMember(child)));
			}
			else if (DIMENSION_DEFAULT.equals(model.getArcrole())) {
				dimItem.setDimensionDefaultRelationship(new DimensionDefaultRelationship((ElementDecl) child.getAnchor()));
			}
		}
		return dimItem;
	}

	/**
	 * The member with its domain-member children, in arc order.
	 */
	private DomainMember createDomainMember(DefinitionLink link) {
		DomainMember domMember = new DomainMember((ElementDecl) link.getAnchor());
		LinkModelList models = link.getChildModels(RelationLink.FILTER_RESOLVING_AND_ORDERING, null, null);
		for (int i = 0; i < models.size(); i++) {
			RelationLinkModel model = models.get(i);
			if (DOMAIN_MEMBER.equals(model.getArcrole())) {
				domMember.getChildren().add(createDomainMember((DefinitionLink) model.getChildRelationLink()));
			}
		}
		return domMember;
	}
}
