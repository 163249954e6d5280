// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.formula.model.rule.aspect.dimension;

import com.belnonex.xml.xbrl.formula.model.common.FLQNameType;
import com.belnonex.xml.xbrl.formula.model.rule.aspect.FLAspect;
import com.belnonex.xml.xbrl.gnl.model.util.QNameValue;
import com.belnonex.xml.xbrl.xwand.processor.XBRLWriter;

import org.w3c.dom.Element;

/**
 * formula:explicitDimension with its dimension attribute and its formula:member.
 */
public class FLAspectExplicitDimension extends FLAspect {
	private QNameValue dimension = null;
	private FLExplicitDimensionRuleMember member = null;

	public void setDimension(QNameValue dimension) {
		this.dimension = dimension;
	}

	public void setDimensionRule(FLExplicitDimensionRuleMember member) {
		this.member = member;
	}

	public void write(Element parent, XBRLWriter writer) {
		Element elem = writer.element(parent, FORMULA_NAMESPACE, "explicitDimension");
		elem.setAttribute("dimension", writer.qname(dimension.getNamespaceURI(), dimension.getLocalName()));
		if (member != null) {
			FLQNameType qname = member.getQNameInfo();
			Element qnameElem = writer.element(writer.element(elem, FORMULA_NAMESPACE, "member"), FORMULA_NAMESPACE, "qname");
			qnameElem.setTextContent(writer.qname(qname.getNamespaceURI(), qname.getLocalName()));
		}
	}
}
