// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.processor;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

/**
 * Asked for every document before it is opened; null means open the system id as it is.
 */
public interface XBRLEntityResolver {
	public Source resolveInputEntity(String namespace, String systemId);
	public Result resolveOutputEntity(String namespace, String systemId);
}
