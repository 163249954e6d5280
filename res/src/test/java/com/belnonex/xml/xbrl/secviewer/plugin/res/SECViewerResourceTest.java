/*
 * Loads the plug-in's resource bundle for Japanese and for French and checks one text of each. The
 * default locale is set to US first, so French, for which the English text comes back, falls back
 * the same way on any machine instead of following the machine's own locale.
 */
package com.belnonex.xml.xbrl.secviewer.plugin.res;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * The plug-in's texts, Japanese for ja and English otherwise.
 */
public class SECViewerResourceTest {

	@Test
	public void looksUpTheTextsOfALocale() {
		Locale.setDefault(Locale.US);
		ResourceBundle ja = ResourceBundle.getBundle(SECViewerResourceKeys.RESOURCE_NAME, Locale.JAPANESE);
		assertEquals("出力フォルダ", ja.getString(SECViewerResourceKeys.labelOutputFolder));
		ResourceBundle fr = ResourceBundle.getBundle(SECViewerResourceKeys.RESOURCE_NAME, Locale.FRENCH);
		assertEquals("Failed to create output folder", fr.getString(SECViewerResourceKeys.errFailToCreateFolder));
	}
}
