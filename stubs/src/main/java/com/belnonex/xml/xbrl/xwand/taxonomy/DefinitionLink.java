// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.taxonomy;

import com.belnonex.xml.xbrl.xwand.common.LinkInformation;
import com.belnonex.xml.xbrl.xwand.common.RelationLink;
import com.belnonex.xml.xbrl.xwand.common.RelationLinkModel;

/**
 * The node of one element in the definition relationships of a taxonomy set.
 */
public class DefinitionLink extends RelationLink {

	public DefinitionLink(ElementDecl elemDecl) {
		super(elemDecl);
	}

	public void addChild(DefinitionLink child) {
		addChildModel(new RelationLinkModel(null, Double.MAX_VALUE, child));
	}

	/**
	 * Binds the arc's from-locator to this element and its to-locator to the child's element.
	 */
	public void addLinkInformation(DefinitionLink child, LinkInformation linkInfo) {
		linkInfo.getFrom().setTarget(getAnchor());
		linkInfo.getTo().setTarget(child.getAnchor());
	}
}
