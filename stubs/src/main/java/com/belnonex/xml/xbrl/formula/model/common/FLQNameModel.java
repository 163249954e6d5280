// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.formula.model.common;

public class FLQNameModel {
	private FLQNameType qname = null;

	public void setQNameInfo(FLQNameType qname) {
		this.qname = qname;
	}

	public FLQNameType getQNameInfo() {
		return qname;
	}
}
