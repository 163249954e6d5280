// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.formula.model.processor;

public class FLDataModelException extends Exception {
	public FLDataModelException(String msg) {
		super(msg);
	}
}
