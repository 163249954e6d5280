// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.formula.model.rule.aspect.concept;

import com.belnonex.xml.xbrl.formula.model.common.FLQNameType;
import com.belnonex.xml.xbrl.formula.model.rule.aspect.FLAspect;
import com.belnonex.xml.xbrl.xwand.processor.XBRLWriter;

import org.w3c.dom.Element;

/**
 * formula:concept with its formula:qname.
 */
public class FLAspectConcept extends FLAspect {
	private FLQNameType qname = null;

	public void setQNameInfo(FLQNameType qname) {
		this.qname = qname;
	}

	public void write(Element parent, XBRLWriter writer) {
		Element concept = writer.element(parent, FORMULA_NAMESPACE, "concept");
		Element elem = writer.element(concept, FORMULA_NAMESPACE, "qname");
		elem.setTextContent(writer.qname(qname.getNamespaceURI(), qname.getLocalName()));
	}
}
