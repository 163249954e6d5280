// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.taxonomy.role;

/**
 * The element a role may be used on, as a namespace and a local name.
 */
public class UsedOn {
	private String namespace;
	private String localName;

	public UsedOn(String namespace, String localName) {
		this.namespace = namespace;
		this.localName = localName;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getLocalName() {
		return localName;
	}
}
