// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.table.model;

public class TLParentChildOrder {
	public static final TLParentChildOrder PARENT_FIRST = new TLParentChildOrder("parent-first");
	public static final TLParentChildOrder CHILDREN_FIRST = new TLParentChildOrder("children-first");

	private String value;

	private TLParentChildOrder(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
