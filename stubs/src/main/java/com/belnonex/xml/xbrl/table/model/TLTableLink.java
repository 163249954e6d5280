// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.table.model;

import com.belnonex.xml.xbrl.formula.model.rule.aspect.concept.FLAspectConcept;
import com.belnonex.xml.xbrl.formula.model.rule.aspect.dimension.FLAspectExplicitDimension;
import com.belnonex.xml.xbrl.formula.model.rule.aspect.dimension.FLExplicitDimensionRuleMember;
import com.belnonex.xml.xbrl.gnl.model.GNLLabel;
import com.belnonex.xml.xbrl.gnl.model.GNLLinkModel;
import com.belnonex.xml.xbrl.xwand.taxonomy.TaxonomySet;
import com.belnonex.xml.xbrl.xwand.taxonomy.XMLSchema;

/**
 * Makes the schemas, linkbases and resources of table linkbases in a taxonomy set.
 */
public class TLTableLink extends GNLLinkModel {

	public TLTableLink(TaxonomySet taxSet) {
		super(taxSet);
	}

	public TLSchema createSchema() {
		return new XMLSchema(null, null);
	}

	public void addSchema(TLSchema schema) {
		registerSchema((XMLSchema) schema);
	}

	public TLLinkbase createLinkbase() {
		return new TLLinkbase(getTaxonomySet());
	}

	public TLLinkDecl createLinkDecl(TLLinkbase linkbase) {
		return new TLLinkDecl();
	}

	public TLTable createTable(TLLinkbase linkbase, TLLinkDecl xlinkDecl) {
		return new TLTable();
	}

	public TLRuleAxis createRuleAxis(TLLinkbase linkbase, TLLinkDecl xlinkDecl) {
		return new TLRuleAxis();
	}

	public GNLLabel createGenericLabel(TLLinkbase linkbase, TLLinkDecl xlinkDecl) {
		return new GNLLabel();
	}

	public FLAspectConcept createAspectConcept() {
		return new FLAspectConcept();
	}

	public FLAspectExplicitDimension createAspectExplicitDimension() {
		return new FLAspectExplicitDimension();
	}

	public FLExplicitDimensionRuleMember createExplicitDimensionRuleMember() {
		return new FLExplicitDimensionRuleMember();
	}
}
