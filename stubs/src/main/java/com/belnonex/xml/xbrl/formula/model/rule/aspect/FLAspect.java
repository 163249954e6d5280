// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.formula.model.rule.aspect;

import com.belnonex.xml.xbrl.xwand.processor.XBRLWriter;

import org.w3c.dom.Element;

/**
 * An aspect rule, written inside the resource that holds it.
 */
public abstract class FLAspect {
	protected static final String FORMULA_NAMESPACE = "http://xbrl.org/2008/formula";

	public abstract void write(Element parent, XBRLWriter writer);
}
