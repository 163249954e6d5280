// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.table.model;

import com.belnonex.xml.xbrl.xwand.taxonomy.Linkbase;
import com.belnonex.xml.xbrl.xwand.taxonomy.TaxonomySet;

public class TLLinkbase extends Linkbase {
	public TLLinkbase(TaxonomySet taxSet) {
		super(taxSet);
	}
}
