// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.dimension;

public class XBRLDimensionException extends Exception {
	public XBRLDimensionException(String msg) {
		super(msg);
	}
}
