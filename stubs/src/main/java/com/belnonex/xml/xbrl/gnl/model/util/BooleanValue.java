// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.gnl.model.util;

public class BooleanValue {
	private boolean value;

	public BooleanValue(boolean value) {
		this.value = value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
