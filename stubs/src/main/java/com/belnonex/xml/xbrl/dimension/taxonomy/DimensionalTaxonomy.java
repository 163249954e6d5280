// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.dimension.taxonomy;

import com.belnonex.xml.xbrl.xwand.taxonomy.TaxonomySet;

public class DimensionalTaxonomy {
	private TaxonomySet taxSet;
	private DimensionItemSet dimItemSet;

	public DimensionalTaxonomy(TaxonomySet taxSet, DimensionItemSet dimItemSet) {
		this.taxSet = taxSet;
		this.dimItemSet = dimItemSet;
	}

	public TaxonomySet getTaxonomySet() {
		return taxSet;
	}

	public DimensionItemSet getDimensionItemSet() {
		return dimItemSet;
	}
}
