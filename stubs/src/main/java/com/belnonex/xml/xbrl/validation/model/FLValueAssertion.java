// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.validation.model;

import com.belnonex.xml.xbrl.gnl.message.model.GNLMessage;
import com.belnonex.xml.xbrl.gnl.model.GNLResource;
import com.belnonex.xml.xbrl.gnl.model.util.BooleanValue;
import com.belnonex.xml.xbrl.gnl.model.util.QNameValue;
import com.belnonex.xml.xbrl.variable.model.FLFactVariable;
import com.belnonex.xml.xbrl.variable.model.FLPrecondition;
import com.belnonex.xml.xbrl.xwand.common.XLinkDecl;
import com.belnonex.xml.xbrl.xwand.taxonomy.Linkbase;

/**
 * va:valueAssertion with arcs to its fact variables, filters, precondition and messages.
 */
public class FLValueAssertion extends GNLResource {
	private static final String GENERIC_NAMESPACE = "http://xbrl.org/2008/generic";
	private static final String VARIABLE_NAMESPACE = "http://xbrl.org/2008/variable";

	public FLValueAssertion() {
		super("http://xbrl.org/2008/assertion/value", "valueAssertion");
	}

	public void setDefinitionLocatorId(String id) {
		setId(id);
	}

	public void setAspectModel(String aspectModel) {
		setAttribute("aspectModel", aspectModel);
	}

	public void setImplicitFiltering(BooleanValue value) {
		setAttribute("implicitFiltering", value);
	}

	public void setTest(String test) {
		setAttribute("test", test);
	}

	/**
	 * The variable is named by the arc; a name without a namespace is written as it is.
	 */
	public void addFactVariable(Linkbase linkbase, XLinkDecl xlinkDecl, FLFactVariable variable, QNameValue name) {
		addArc(xlinkDecl, VARIABLE_NAMESPACE, "variableArc", "http://xbrl.org/arcrole/2008/variable-set", variable)
				.getUserAttrs().setAttribute("", "name", name.getLocalName());
	}

	public void addFilter(Linkbase linkbase, XLinkDecl xlinkDecl, GNLResource filter, boolean complement) {
		addArc(xlinkDecl, VARIABLE_NAMESPACE, "variableSetFilterArc", "http://xbrl.org/arcrole/2008/variable-set-filter", filter)
				.getUserAttrs().setAttribute("", "complement", String.valueOf(complement));
	}

	public void addPrecondition(Linkbase linkbase, XLinkDecl xlinkDecl, FLPrecondition precondition) {
		addArc(xlinkDecl, GENERIC_NAMESPACE, "arc", "http://xbrl.org/arcrole/2008/variable-set-precondition", precondition);
	}

	public void addAssertionSatisfiedMessage(Linkbase linkbase, XLinkDecl xlinkDecl, String role, GNLMessage message) {
		addArc(xlinkDecl, GENERIC_NAMESPACE, "arc", "http://xbrl.org/arcrole/2010/assertion-satisfied-message", role, message);
	}

	public void addAssertionUnsatisfiedMessage(Linkbase linkbase, XLinkDecl xlinkDecl, String role, GNLMessage message) {
		addArc(xlinkDecl, GENERIC_NAMESPACE, "arc", "http://xbrl.org/arcrole/2010/assertion-unsatisfied-message", role, message);
	}
}
