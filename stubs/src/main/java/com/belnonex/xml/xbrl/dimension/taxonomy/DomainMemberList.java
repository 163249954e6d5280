// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.dimension.taxonomy;

import java.util.ArrayList;

public class DomainMemberList extends ArrayList<DomainMember> {
}
