// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.gnl.message.model;

import com.belnonex.xml.xbrl.gnl.model.GNLResource;

import org.w3c.dom.DocumentFragment;

/**
 * A generic message (msg:message).
 */
public class GNLMessage extends GNLResource {

	public GNLMessage() {
		super("http://xbrl.org/2010/message", "message");
	}

	public void setMessageElements(DocumentFragment content) {
		setContent(content);
	}
}
