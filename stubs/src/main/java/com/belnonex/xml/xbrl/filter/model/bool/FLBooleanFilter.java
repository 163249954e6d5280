// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.filter.model.bool;

import com.belnonex.xml.xbrl.gnl.model.GNLResource;
import com.belnonex.xml.xbrl.xwand.common.XLinkDecl;
import com.belnonex.xml.xbrl.xwand.taxonomy.Linkbase;

/**
 * A boolean filter with boolean-filter arcs to its sub-filters.
 */
public class FLBooleanFilter extends GNLResource {

	protected FLBooleanFilter(String localName) {
		super("http://xbrl.org/2008/filter/boolean", localName);
	}

	public void addSubFilter(Linkbase linkbase, XLinkDecl xlinkDecl, GNLResource filter, boolean complement, boolean cover) {
		addFilterArc(xlinkDecl, "http://xbrl.org/arcrole/2008/boolean-filter", filter, complement, cover);
	}
}
