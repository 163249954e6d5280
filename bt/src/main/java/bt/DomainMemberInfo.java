/*
 * Holds the element declaration of a matched domain member, taken from a DomainMember or given
 * directly, and returns it through getElementDecl.
 */
package bt;

import com.belnonex.xml.xbrl.dimension.taxonomy.DomainMember;
import com.belnonex.xml.xbrl.xwand.taxonomy.ElementDecl;

/**
 * A domain member matched by its label.
 */
public class DomainMemberInfo {

	private ElementDecl elemDecl = null;

	public DomainMemberInfo(DomainMember domMember) {
		this.elemDecl = domMember.getElementDecl();
	}

	public DomainMemberInfo(ElementDecl elemDecl) {
		this.elemDecl = elemDecl;
	}

	public ElementDecl getElementDecl() {
		return elemDecl;
	}
}
