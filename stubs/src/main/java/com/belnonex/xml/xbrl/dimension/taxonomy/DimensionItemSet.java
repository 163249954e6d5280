// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.dimension.taxonomy;

public class DimensionItemSet {
	private DimensionItemList dimItems = new DimensionItemList();

	public DimensionItemList getDimensionItems() {
		return dimItems;
	}

	public DimensionItemList getExplicitDimensionItems() {
		DimensionItemList list = new DimensionItemList();
		int num = dimItems.size();
		for (int i = 0; i < num; i++) {
			if (dimItems.get(i) instanceof ExplicitDimensionItem) {
				list.add(dimItems.get(i));
			}
		}
		return list;
	}
}
