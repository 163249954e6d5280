// Stand-in for the missing XBRL processor library, written from this project's calls.
package com.belnonex.xml.xbrl.xwand.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

public class Utils {

	/**
	 * A URI keeps its scheme; a file path becomes an absolute file URI. Spaces are escaped.
	 */
	public static String toEscapedAbsoluteURIString(String uri) throws URISyntaxException {
		if (uri.indexOf(':') > 1) {
			return new URI(uri.replace(" ", "%20")).normalize().toString();
		}
		return new File(uri).getAbsoluteFile().toURI().normalize().toString();
	}

	/**
	 * Example: "a%20b.xsd" gives "a b.xsd".
	 */
	public static String toUnescapedURIString(String uri) throws UnsupportedEncodingException {
		return URLDecoder.decode(uri.replace("+", "%2B"), "UTF-8");
	}
}
