// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.gnl.model;

import org.w3c.dom.DocumentFragment;

/**
 * A generic label (label:label).
 */
public class GNLLabel extends GNLResource {

	public GNLLabel() {
		super("http://xbrl.org/2008/label", "label");
	}

	public void setLabelElements(DocumentFragment content) {
		setContent(content);
	}
}
