// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a schema and a linkbase share: a system id and namespace prefixes.
 */
public class XBRLDocument {
	private String systemId = null;
	private Map<String, String> prefixes = new LinkedHashMap<String, String>();

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public void putNamespacePrefix(String namespace, String prefix) {
		prefixes.put(namespace, prefix);
	}

	public String getNamespacePrefix(String namespace) {
		return prefixes.get(namespace);
	}

	public Map<String, String> getNamespacePrefixes() {
		return prefixes;
	}
}
