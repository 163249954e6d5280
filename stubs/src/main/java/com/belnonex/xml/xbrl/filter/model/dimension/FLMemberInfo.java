// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.filter.model.dimension;

import com.belnonex.xml.xbrl.formula.model.common.FLQNameType;

public class FLMemberInfo extends FLQNameType {
	public FLMemberInfo(String namespace, String localName) {
		super(namespace, localName);
	}
}
