// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.formula.model;

import com.belnonex.xml.xbrl.filter.model.bool.FLAndFilter;
import com.belnonex.xml.xbrl.filter.model.bool.FLOrFilter;
import com.belnonex.xml.xbrl.filter.model.concept.FLConceptNameFilter;
import com.belnonex.xml.xbrl.filter.model.dimension.FLExplicitDimensionFilter;
import com.belnonex.xml.xbrl.filter.model.dimension.FLMemberInfo;
import com.belnonex.xml.xbrl.filter.model.dimension.FLMemberModel;
import com.belnonex.xml.xbrl.formula.model.common.FLQNameModel;
import com.belnonex.xml.xbrl.gnl.message.model.GNLMessage;
import com.belnonex.xml.xbrl.gnl.model.GNLLinkModel;
import com.belnonex.xml.xbrl.validation.model.FLValueAssertion;
import com.belnonex.xml.xbrl.variable.model.FLFactVariable;
import com.belnonex.xml.xbrl.variable.model.FLPrecondition;
import com.belnonex.xml.xbrl.xwand.taxonomy.TaxonomySet;
import com.belnonex.xml.xbrl.xwand.taxonomy.XMLSchema;

/**
 * Makes the schemas, linkbases and resources of formula linkbases in a taxonomy set.
 */
public class FLFormulaLink extends GNLLinkModel {

	public FLFormulaLink(TaxonomySet taxSet) {
		super(taxSet);
	}

	/**
	 * The schema of the namespace in the set, as the table model may have made it, or null.
	 */
	public XMLSchema getSchema(String namespace) {
		return getTaxonomySet().getXMLSchema(namespace);
	}

	public FLSchema createSchema() {
		return new XMLSchema(null, null);
	}

	public void addSchema(FLSchema schema) {
		registerSchema((XMLSchema) schema);
	}

	public FLLinkbase createLinkbase() {
		return new FLLinkbase(getTaxonomySet());
	}

	public FLLinkDecl createLinkDecl(FLLinkbase linkbase) {
		return new FLLinkDecl();
	}

	public FLValueAssertion createValueAssertion(FLLinkbase linkbase, FLLinkDecl xlinkDecl) {
		return new FLValueAssertion();
	}

	public FLFactVariable createFactVariable(FLLinkbase linkbase, FLLinkDecl xlinkDecl) {
		return new FLFactVariable();
	}

	public FLPrecondition createPrecondition(FLLinkbase linkbase, FLLinkDecl xlinkDecl) {
		return new FLPrecondition();
	}

	public GNLMessage createGenericMessage(FLLinkbase linkbase, FLLinkDecl xlinkDecl) {
		return new GNLMessage();
	}

	public FLAndFilter createAndFilter(FLLinkbase linkbase, FLLinkDecl xlinkDecl) {
		return new FLAndFilter();
	}

	public FLOrFilter createOrFilter(FLLinkbase linkbase, FLLinkDecl xlinkDecl) {
		return new FLOrFilter();
	}

	public FLConceptNameFilter createConceptNameFilter(FLLinkbase linkbase, FLLinkDecl xlinkDecl) {
		return new FLConceptNameFilter();
	}

	public FLExplicitDimensionFilter createExplicitDimensionFilter(FLLinkbase linkbase, FLLinkDecl xlinkDecl) {
		return new FLExplicitDimensionFilter();
	}

	public FLQNameModel createQNameModel() {
		return new FLQNameModel();
	}

	public FLMemberModel createMemberModel() {
		return new FLMemberModel();
	}

	public FLMemberInfo createMemberQNameType(String namespace, String localName) {
		return new FLMemberInfo(namespace, localName);
	}
}
