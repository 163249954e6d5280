// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.formula.model;

import com.belnonex.xml.xbrl.xwand.common.XLinkDecl;

/**
 * A generic link (gen:link) of a formula linkbase.
 */
public class FLLinkDecl extends XLinkDecl {
}
