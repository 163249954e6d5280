// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.gnl.model.util;

public class QNameValue {
	private String namespace;
	private String localName;

	public QNameValue(String namespace, String localName) {
		this.namespace = namespace;
		this.localName = localName;
	}

	public String getNamespaceURI() {
		return namespace;
	}

	public String getLocalName() {
		return localName;
	}
}
