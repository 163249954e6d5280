// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.gnl.model;

import com.belnonex.xml.xbrl.xwand.common.Arc;
import com.belnonex.xml.xbrl.xwand.common.UserAttrList;
import com.belnonex.xml.xbrl.xwand.common.XLinkDecl;
import com.belnonex.xml.xbrl.xwand.processor.XBRLWriter;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * A resource of a generic link: its element name, attributes, role, language and content, and
 * the arcs that start from it.
 */
public class GNLResource {
	private String namespace;
	private String localName;
	private String id = null;
	private String role = null;
	private String language = null;
	private DocumentFragment content = null;
	private UserAttrList attrs = new UserAttrList();

	protected GNLResource(String namespace, String localName) {
		this.namespace = namespace;
		this.localName = localName;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getLocalName() {
		return localName;
	}

	public String getId() {
		return id;
	}

	protected void setId(String id) {
		this.id = id;
	}

	public String getRole() {
		return role;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public DocumentFragment getContent() {
		return content;
	}

	protected void setContent(DocumentFragment content) {
		this.content = content;
	}

	public UserAttrList getAttrs() {
		return attrs;
	}

	protected void setAttribute(String localName, Object value) {
		attrs.setAttribute("", localName, String.valueOf(value));
	}

	/**
	 * Adds an arc from this resource to another, in the given extended link.
	 */
	protected Arc addArc(XLinkDecl xlinkDecl, String namespace, String localName, String arcrole, GNLResource to) {
		Arc arc = new Arc(namespace, localName, arcrole, this, to);
		xlinkDecl.addArc(arc);
		return arc;
	}

	/**
	 * Adds an arc to a resource that takes the role, such as a label or a message.
	 */
	protected Arc addArc(XLinkDecl xlinkDecl, String namespace, String localName, String arcrole, String role, GNLResource to) {
		to.role = role;
		return addArc(xlinkDecl, namespace, localName, arcrole, to);
	}

	/**
	 * Adds a variable:variableFilterArc of the arcrole to a filter.
	 */
	protected void addFilterArc(XLinkDecl xlinkDecl, String arcrole, GNLResource filter, boolean complement, boolean cover) {
		Arc arc = addArc(xlinkDecl, "http://xbrl.org/2008/variable", "variableFilterArc", arcrole, filter);
		arc.getUserAttrs().setAttribute("", "complement", String.valueOf(complement));
		arc.getUserAttrs().setAttribute("", "cover", String.valueOf(cover));
	}

	/**
	 * Writes the child elements of this resource; most resources have none.
	 */
	public void writeContent(Element elem, XBRLWriter writer) {
	}
}
