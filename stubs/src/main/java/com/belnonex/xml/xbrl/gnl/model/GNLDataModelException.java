// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.gnl.model;

public class GNLDataModelException extends Exception {
	public GNLDataModelException(String msg) {
		super(msg);
	}
}
