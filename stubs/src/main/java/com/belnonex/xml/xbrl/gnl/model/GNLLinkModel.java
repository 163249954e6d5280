// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.gnl.model;

import com.belnonex.xml.xbrl.formula.model.common.FLQNameType;
import com.belnonex.xml.xbrl.xwand.common.XLinkDecl;
import com.belnonex.xml.xbrl.xwand.taxonomy.Linkbase;
import com.belnonex.xml.xbrl.xwand.taxonomy.TaxonomySet;
import com.belnonex.xml.xbrl.xwand.taxonomy.XMLSchema;

/**
 * What the table and the formula link models share: the taxonomy set they add schemas to, and
 * the finalizing of a resource into an extended link.
 */
public class GNLLinkModel {
	private TaxonomySet taxSet;

	protected GNLLinkModel(TaxonomySet taxSet) {
		this.taxSet = taxSet;
	}

	protected TaxonomySet getTaxonomySet() {
		return taxSet;
	}

	/**
	 * Registers the schema in the set and makes it a base of the first primary schema, the entry
	 * point.
	 */
	protected void registerSchema(XMLSchema schema) {
		taxSet.addXMLSchema(schema);
		((XMLSchema) taxSet.getPrimarySchemas().get(0)).addBaseSchema(schema);
	}

	public FLQNameType createQNameType(String namespace, String localName) {
		return new FLQNameType(namespace, localName);
	}

	/**
	 * Puts the resource into the extended link; only finalized resources are written.
	 */
	public void finalize(Linkbase linkbase, XLinkDecl xlinkDecl, Object resource) {
		xlinkDecl.addResource(resource);
	}
}
