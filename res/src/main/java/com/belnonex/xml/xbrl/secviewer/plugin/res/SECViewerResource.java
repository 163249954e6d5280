/*
 * Supplies the default English texts for the SEC viewer plugin, keyed by the constants in
 * SECViewerResourceKeys.
 */
package com.belnonex.xml.xbrl.secviewer.plugin.res;

import java.util.ListResourceBundle;

public class SECViewerResource extends ListResourceBundle {
    /**
     * Each row pairs a key with its text, and the Japanese bundle uses the same keys.
     */
    final static Object[][] contents = {
        {SECViewerResourceKeys.menuReport,             "SEC Preview"},
        {SECViewerResourceKeys.labelOutputFolder,      "Output Folder" },
        {SECViewerResourceKeys.errFailToCreateFolder,  "Failed to create output folder" },
    };

    @Override
    protected Object[][] getContents() {
        return contents;
    }
}
