// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.formula.model;

import com.belnonex.xml.xbrl.xwand.taxonomy.Linkbase;

/**
 * A table schema as the formula model sees it; XMLSchema is one.
 */
public interface FLSchema {
	public String getSystemId();
	public void setSystemId(String systemId);
	public void setTargetNamespace(String namespace);
	public void putNamespacePrefix(String namespace, String prefix);
	public void setRoleType(String roleURI, String id, String usedOnNamespace, String usedOnLocalName, String definition);
	public void addLinkbase(Linkbase linkbase);
}
