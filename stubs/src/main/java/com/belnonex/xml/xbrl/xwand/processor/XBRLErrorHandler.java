// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.processor;

public interface XBRLErrorHandler {
	public void error(XBRLProcessorException e) throws XBRLProcessorException;
	public void fatalError(XBRLProcessorException e) throws XBRLProcessorException;
	public void message(XBRLProcessorException e) throws XBRLProcessorException;
	public void warning(XBRLProcessorException e) throws XBRLProcessorException;
}
