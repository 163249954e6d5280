// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.common;

/**
 * An arc with its two ends.
 */
public class LinkInformation {
	private Locator from;
	private Locator to;
	private Arc arc;

	public LinkInformation(Locator from, Locator to, Arc arc) {
		this.from = from;
		this.to = to;
		this.arc = arc;
	}

	public Locator getFrom() {
		return from;
	}

	public Locator getTo() {
		return to;
	}

	public Arc getArc() {
		return arc;
	}
}
