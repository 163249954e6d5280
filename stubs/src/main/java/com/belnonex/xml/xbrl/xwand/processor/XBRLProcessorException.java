// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.processor;

public class XBRLProcessorException extends Exception {
	public XBRLProcessorException(String msg) {
		super(msg);
	}
}
