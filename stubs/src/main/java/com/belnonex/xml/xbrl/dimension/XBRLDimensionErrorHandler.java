// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.dimension;

public interface XBRLDimensionErrorHandler {
	public void error(XBRLDimensionException e);
	public void fatalError(XBRLDimensionException e);
	public void message(String message);
	public void warning(XBRLDimensionException e);
}
