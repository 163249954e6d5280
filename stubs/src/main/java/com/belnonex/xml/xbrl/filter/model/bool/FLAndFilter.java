// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.filter.model.bool;

public class FLAndFilter extends FLBooleanFilter {
	public FLAndFilter() {
		super("andFilter");
	}
}
