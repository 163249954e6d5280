/*
 * Gives the Japanese texts for the same keys; ResourceBundle picks this class for Japanese locales
 * by its _ja suffix.
 */
package com.belnonex.xml.xbrl.secviewer.plugin.res;

import java.util.ListResourceBundle;

public class SECViewerResource_ja extends ListResourceBundle {
    final static Object[][] contents = {
        {SECViewerResourceKeys.menuReport,             "SECプレビュー"},
        {SECViewerResourceKeys.labelOutputFolder,      "出力フォルダ"},
        {SECViewerResourceKeys.errFailToCreateFolder,  "出力フォルダの作成に失敗しました"},
    };

    @Override
    protected Object[][] getContents() {
        return contents;
    }
}
