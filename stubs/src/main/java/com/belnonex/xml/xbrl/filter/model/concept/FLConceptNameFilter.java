// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.filter.model.concept;

import com.belnonex.xml.xbrl.formula.model.common.FLQNameModel;
import com.belnonex.xml.xbrl.formula.model.common.FLQNameType;
import com.belnonex.xml.xbrl.gnl.model.GNLResource;
import com.belnonex.xml.xbrl.xwand.processor.XBRLWriter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * cf:conceptName with a cf:concept/cf:qname per concept.
 */
public class FLConceptNameFilter extends GNLResource {
	private static final String CONCEPT_FILTER_NAMESPACE = "http://xbrl.org/2008/filter/concept";

	private List<FLQNameModel> concepts = new ArrayList<FLQNameModel>();

	public FLConceptNameFilter() {
		super(CONCEPT_FILTER_NAMESPACE, "conceptName");
	}

	public void addConcept(FLQNameModel concept) {
		concepts.add(concept);
	}

	public void writeContent(Element elem, XBRLWriter writer) {
		int num = concepts.size();
		for (int i = 0; i < num; i++) {
			FLQNameType qname = concepts.get(i).getQNameInfo();
			Element concept = writer.element(elem, CONCEPT_FILTER_NAMESPACE, "concept");
			Element qnameElem = writer.element(concept, CONCEPT_FILTER_NAMESPACE, "qname");
			qnameElem.setTextContent(writer.qname(qname.getNamespaceURI(), qname.getLocalName()));
		}
	}
}
