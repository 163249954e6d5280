// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.filter.model.dimension;

import com.belnonex.xml.xbrl.formula.model.common.FLQNameModel;
import com.belnonex.xml.xbrl.formula.model.common.FLQNameType;
import com.belnonex.xml.xbrl.gnl.model.GNLResource;
import com.belnonex.xml.xbrl.xwand.processor.XBRLWriter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * df:explicitDimension with df:dimension/df:qname and a df:member/df:qname per member.
 */
public class FLExplicitDimensionFilter extends GNLResource {
	private static final String DIMENSION_FILTER_NAMESPACE = "http://xbrl.org/2008/filter/dimension";

	private FLQNameModel dimension = null;
	private List<FLMemberModel> members = new ArrayList<FLMemberModel>();

	public FLExplicitDimensionFilter() {
		super(DIMENSION_FILTER_NAMESPACE, "explicitDimension");
	}

	public void setDimension(FLQNameModel dimension) {
		this.dimension = dimension;
	}

	public void addMember(FLMemberModel member) {
		members.add(member);
	}

	public void writeContent(Element elem, XBRLWriter writer) {
		writeQName(writer.element(elem, DIMENSION_FILTER_NAMESPACE, "dimension"), dimension.getQNameInfo(), writer);
		int num = members.size();
		for (int i = 0; i < num; i++) {
			writeQName(writer.element(elem, DIMENSION_FILTER_NAMESPACE, "member"), members.get(i).getMemberInfo(), writer);
		}
	}

	private void writeQName(Element parent, FLQNameType qname, XBRLWriter writer) {
		Element elem = writer.element(parent, DIMENSION_FILTER_NAMESPACE, "qname");
		elem.setTextContent(writer.qname(qname.getNamespaceURI(), qname.getLocalName()));
	}
}
