// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.taxonomy;

import com.belnonex.xml.xbrl.xwand.common.Link;
import com.belnonex.xml.xbrl.xwand.common.LinkInformation;

/**
 * The label resources of a taxonomy set, joined to their elements.
 */
public class LabelLink implements Link {

	public void addLabel(ElementDecl elemDecl, Label label) {
		elemDecl.getLabels().add(label);
	}

	/**
	 * Binds the arc's from-locator to the element and its to-locator to the label resource.
	 */
	public void addLinkInformation(ElementDecl elemDecl, Label label, LinkInformation linkInfo) {
		linkInfo.getFrom().setTarget(elemDecl);
		linkInfo.getTo().setTarget(label);
	}
}
