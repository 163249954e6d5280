// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.table.model;

import com.belnonex.xml.xbrl.xwand.common.XLinkDecl;

/**
 * A generic link (gen:link) of a table linkbase.
 */
public class TLLinkDecl extends XLinkDecl {
}
