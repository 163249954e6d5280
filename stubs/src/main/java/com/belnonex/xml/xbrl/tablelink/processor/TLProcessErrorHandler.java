// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.tablelink.processor;

public interface TLProcessErrorHandler {
	public void error(TLProcessException e);
	public void fatalError(TLProcessException e);
	public void message(String message);
	public void warning(TLProcessException e);
}
