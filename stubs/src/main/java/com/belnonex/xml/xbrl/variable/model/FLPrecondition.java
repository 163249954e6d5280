// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.variable.model;

import com.belnonex.xml.xbrl.gnl.model.GNLResource;

public class FLPrecondition extends GNLResource {

	public FLPrecondition() {
		super("http://xbrl.org/2008/variable", "precondition");
	}

	public void setTest(String test) {
		setAttribute("test", test);
	}
}
