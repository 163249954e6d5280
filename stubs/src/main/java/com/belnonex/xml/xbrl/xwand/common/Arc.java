// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.common;

/**
 * An arc: its arcrole and attributes. An arc between two resources of a generic link also holds
 * its element name and the two resources.
 */
public class Arc {
	private String arcrole;
	private UserAttrList userAttrs = new UserAttrList();
	private String namespace = null;
	private String localName = null;
	private Object from = null;
	private Object to = null;

	public Arc(String arcrole) {
		this.arcrole = arcrole;
	}

	public Arc(String namespace, String localName, String arcrole, Object from, Object to) {
		this(arcrole);
		this.namespace = namespace;
		this.localName = localName;
		this.from = from;
		this.to = to;
	}

	public String getArcrole() {
		return arcrole;
	}

	public UserAttrList getUserAttrs() {
		return userAttrs;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getLocalName() {
		return localName;
	}

	public Object getFrom() {
		return from;
	}

	public Object getTo() {
		return to;
	}
}
