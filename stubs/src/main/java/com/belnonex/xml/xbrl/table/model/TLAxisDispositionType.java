// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.table.model;

public class TLAxisDispositionType {
	public static final TLAxisDispositionType X_AXIS = new TLAxisDispositionType("x");
	public static final TLAxisDispositionType Y_AXIS = new TLAxisDispositionType("y");
	public static final TLAxisDispositionType Z_AXIS = new TLAxisDispositionType("z");

	private String value;

	private TLAxisDispositionType(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
