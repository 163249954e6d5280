// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.taxonomy;

/**
 * A label resource: role, language and text.
 */
public class Label {
	public static final String STANDARD_LABEL_ROLE = "http://www.xbrl.org/2003/role/label";

	private String role = STANDARD_LABEL_ROLE;
	private String language = null;
	private String text = "";

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLabelElementsAsString() {
		return text;
	}

	public void setLabelElementsAsString(String text) {
		this.text = text;
	}
}
