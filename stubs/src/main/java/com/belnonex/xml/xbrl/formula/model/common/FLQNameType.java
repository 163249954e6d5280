// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.formula.model.common;

import com.belnonex.xml.xbrl.gnl.model.util.QNameValue;

/**
 * A concept, dimension or member name, written with the prefix of its namespace's schema.
 */
public class FLQNameType extends QNameValue {

	public FLQNameType(String namespace, String localName) {
		super(namespace, localName);
	}
}
