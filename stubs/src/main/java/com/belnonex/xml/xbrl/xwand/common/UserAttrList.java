// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Attributes written as they are: each a namespace ("" for none), a local name and a value.
 */
public class UserAttrList {
	private List<String[]> attrs = new ArrayList<String[]>();

	public void setAttribute(String namespace, String localName, String value) {
		int num = attrs.size();
		for (int i = 0; i < num; i++) {
			String[] attr = attrs.get(i);
			if (attr[0].equals(namespace) && attr[1].equals(localName)) {
				attr[2] = value;
				return;
			}
		}
		attrs.add(new String[] { namespace, localName, value });
	}

	public List<String[]> getAttributes() {
		return attrs;
	}
}
