// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.common;

/**
 * A node of a relationship network or a resource link.
 */
public interface Link {
}
