// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.formula.model.processor;

public interface FLDataModelErrorHandler {
	public void error(FLDataModelException e);
	public void fatalError(FLDataModelException e);
	public void message(String message);
	public void warning(FLDataModelException e);
}
