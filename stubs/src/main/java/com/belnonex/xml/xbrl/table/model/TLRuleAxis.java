// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.table.model;

import com.belnonex.xml.xbrl.formula.model.rule.aspect.FLAspect;
import com.belnonex.xml.xbrl.gnl.model.GNLLabel;
import com.belnonex.xml.xbrl.gnl.model.GNLResource;
import com.belnonex.xml.xbrl.gnl.model.util.BooleanValue;
import com.belnonex.xml.xbrl.xwand.processor.XBRLWriter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * table:ruleAxis with its aspect rules, its labels and its child axes.
 */
public class TLRuleAxis extends GNLResource {
	private static final String TABLE_NAMESPACE = "http://xbrl.org/2011/table";

	private List<FLAspect> aspects = new ArrayList<FLAspect>();

	public TLRuleAxis() {
		super(TABLE_NAMESPACE, "ruleAxis");
	}

	public void setAbstract(BooleanValue value) {
		setAttribute("abstract", value);
	}

	public void setParentChildOrder(TLParentChildOrder order) {
		setAttribute("parentChildOrder", order);
	}

	public void addAspect(FLAspect aspect) {
		aspects.add(aspect);
	}

	public void addGenericLabel(TLLinkbase linkbase, TLLinkDecl xlinkDecl, String role, GNLLabel label) {
		addArc(xlinkDecl, "http://xbrl.org/2008/generic", "arc", "http://xbrl.org/arcrole/2008/element-label", role, label);
	}

	public void addChildAxis(TLLinkbase linkbase, TLLinkDecl xlinkDecl, TLRuleAxis child) {
		addArc(xlinkDecl, TABLE_NAMESPACE, "axisSubtreeArc", "http://xbrl.org/arcrole/2011/axis-subtree", child);
	}

	public void writeContent(Element elem, XBRLWriter writer) {
		int num = aspects.size();
		for (int i = 0; i < num; i++) {
			aspects.get(i).write(elem, writer);
		}
	}
}
