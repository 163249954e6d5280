// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.common;

/**
 * An xlink:label of an extended link, bound to what it stands for: an element declaration (a
 * locator) or a label resource.
 */
public class Locator {
	private String label;
	private String role = null;
	private Object target = null;

	public Locator(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getRole() {
		return role;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public Object getTarget() {
		return target;
	}
}
