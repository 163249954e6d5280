// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.tablelink.processor;

public class TLProcessException extends Exception {
	public TLProcessException(String msg) {
		super(msg);
	}
}
