// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.formula.model;

import com.belnonex.xml.xbrl.xwand.taxonomy.Linkbase;
import com.belnonex.xml.xbrl.xwand.taxonomy.TaxonomySet;

public class FLLinkbase extends Linkbase {
	public FLLinkbase(TaxonomySet taxSet) {
		super(taxSet);
	}
}
