// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.common;

/**
 * One relationship to a child: its arcrole, its order and the child node.
 */
public class RelationLinkModel {
	private String arcrole;
	private double order;
	private RelationLink child;

	public RelationLinkModel(String arcrole, double order, RelationLink child) {
		this.arcrole = arcrole;
		this.order = order;
		this.child = child;
	}

	public String getArcrole() {
		return arcrole;
	}

	public double getOrder() {
		return order;
	}

	public RelationLink getChildRelationLink() {
		return child;
	}
}
