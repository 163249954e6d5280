// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.table.model;

import com.belnonex.xml.xbrl.gnl.model.GNLResource;

/**
 * table:table, with a table-axis arc to each root axis.
 */
public class TLTable extends GNLResource {
	private static final String TABLE_NAMESPACE = "http://xbrl.org/2011/table";

	public TLTable() {
		super(TABLE_NAMESPACE, "table");
	}

	public void setAspectModel(String aspectModel) {
		setAttribute("aspectModel", aspectModel);
	}

	public void addRootAxis(TLLinkbase linkbase, TLLinkDecl xlinkDecl, TLRuleAxis axis, TLAxisDispositionType disposition) {
		addArc(xlinkDecl, TABLE_NAMESPACE, "tableAxisArc", "http://xbrl.org/arcrole/2011/table-axis", axis)
				.getUserAttrs().setAttribute("", "axisDisposition", disposition.toString());
	}
}
