// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.taxonomy;

import com.belnonex.xml.xbrl.xwand.common.XBRLDocument;
import com.belnonex.xml.xbrl.xwand.common.XLinkDecl;
import com.belnonex.xml.xbrl.xwand.common.XLinkDeclList;

/**
 * A linkbase of a taxonomy set: its kind (3 definition, 4 label, 0 generic), the
 * xsi:schemaLocation and the extended links.
 */
public class Linkbase extends XBRLDocument {
	private TaxonomySet taxSet;
	private short kind = 0;
	private String schemaLocation = null;
	private XLinkDeclList xlinkDecls = new XLinkDeclList();

	public Linkbase(TaxonomySet taxSet) {
		this.taxSet = taxSet;
	}

	public TaxonomySet getTaxonomySet() {
		return taxSet;
	}

	public short getKind() {
		return kind;
	}

	public void setKind(short kind) {
		this.kind = kind;
	}

	public String getSchemaLocation() {
		return schemaLocation;
	}

	public void setSchemaLocation(String schemaLocation) {
		this.schemaLocation = schemaLocation;
	}

	public XLinkDeclList getXLinkDecls() {
		return xlinkDecls;
	}

	public XLinkDecl createXLinkDecl() {
		return new XLinkDecl();
	}

	public void addXLinkDecl(XLinkDecl xlinkDecl) {
		xlinkDecls.add(xlinkDecl);
	}

	public void addLinkDecl(XLinkDecl xlinkDecl) {
		addXLinkDecl(xlinkDecl);
	}
}
