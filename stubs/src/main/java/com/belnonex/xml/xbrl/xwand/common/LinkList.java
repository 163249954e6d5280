// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.common;

import java.util.ArrayList;

public class LinkList extends ArrayList<Link> {
}
