// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.common;

import java.util.ArrayList;
import java.util.List;

/**
 * An extended link: its role, its locator-arc-locator triples and, in a generic link, its
 * resources and the arcs between them.
 */
public class XLinkDecl {
	private String role = null;
	private List<LinkInformation> linkInfos = new ArrayList<LinkInformation>();
	private List<Object> resources = new ArrayList<Object>();
	private List<Arc> arcs = new ArrayList<Arc>();

	public void setRole(String role) {
		this.role = role;
	}

	public String getRole() {
		return role;
	}

	public Arc createDefinitionArc(String arcrole) {
		return new Arc(arcrole);
	}

	public Arc createLabelArc(String arcrole) {
		return new Arc(arcrole);
	}

	public Locator createDefinitionLocator(String label) {
		return new Locator(label);
	}

	public Locator createLabelLocator(String label) {
		return new Locator(label);
	}

	public LinkInformation createLinkInformation(Locator from, Locator to, Arc arc) {
		return new LinkInformation(from, to, arc);
	}

	public void addLinkInformation(LinkInformation linkInfo) {
		linkInfos.add(linkInfo);
	}

	public List<LinkInformation> getLinkInformations() {
		return linkInfos;
	}

	/**
	 * A resource is held once, however often it is added.
	 */
	public void addResource(Object resource) {
		if (!resources.contains(resource)) {
			resources.add(resource);
		}
	}

	public List<Object> getResources() {
		return resources;
	}

	public void addArc(Arc arc) {
		arcs.add(arc);
	}

	public List<Arc> getArcs() {
		return arcs;
	}
}
