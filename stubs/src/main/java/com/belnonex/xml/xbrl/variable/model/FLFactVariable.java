// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.variable.model;

import com.belnonex.xml.xbrl.gnl.model.GNLResource;
import com.belnonex.xml.xbrl.gnl.model.util.BooleanValue;
import com.belnonex.xml.xbrl.xwand.common.XLinkDecl;
import com.belnonex.xml.xbrl.xwand.taxonomy.Linkbase;

/**
 * variable:factVariable with variable-filter arcs to its filters.
 */
public class FLFactVariable extends GNLResource {

	public FLFactVariable() {
		super("http://xbrl.org/2008/variable", "factVariable");
	}

	public void setBindAsSequence(BooleanValue value) {
		setAttribute("bindAsSequence", value);
	}

	public void addFilter(Linkbase linkbase, XLinkDecl xlinkDecl, GNLResource filter, boolean complement, boolean cover) {
		addFilterArc(xlinkDecl, "http://xbrl.org/arcrole/2008/variable-filter", filter, complement, cover);
	}
}
