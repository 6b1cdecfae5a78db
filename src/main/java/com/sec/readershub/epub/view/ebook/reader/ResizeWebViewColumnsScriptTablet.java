/*
 * Builds a one-shot JavaScript snippet that calls the page's ResizeColumnsTablet function with the
 * current preference set's layout, then calls JSInterface.onResizeWebViewColumnsFinished. The
 * column gap is passed twice, as the left page gap and the right page gap. The settings are read
 * only when the object is constructed.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class ResizeWebViewColumnsScriptTablet extends JsCode {

    public ResizeWebViewColumnsScriptTablet(SettingsManager settings) {
        super (prepareString(settings));
    }

    private static String prepareString(SettingsManager settings) {

        StringBuilder code = new StringBuilder();

        SettingsManager.PreferenceSet set = settings.getCurrentPreferenceSet();

        // Each margin is computed as half the column gap minus the web view margin, and beScaled
        // receives only that difference. For a gap of 40 and a left web view margin of 12, the
        // value is 40/2 - 12 = 8. A web view margin larger than half the gap produces a negative
        // argument.
        code.append("ResizeColumnsTablet(")
            .append(set.getColumnCount()).append(", ")                     /*columnCount*/
            .append(set.beScaled(set.getColumnWidth())).append(", ")       /*columnWidth*/
            .append(set.beScaled(set.getColumnGap())).append(", ")         /*left page column gap*/
            .append(set.beScaled(set.getColumnGap())).append(", ")         /*right page column gap*/
            .append(set.beScaled(set.getViewportWidth() - set.getColumnGap())).append(", ")  /*page width*/
            .append(set.beScaled(set.getColumnHeight())).append(", ")      /*page height*/
            .append(set.beScaled(set.getMarginTop())).append(", ")         /*margin top*/
            .append(set.beScaled(set.getColumnGap()/2-set.getMarginWebViewLeft())).append(", ")    /*margin left*/
            .append(set.beScaled(set.getColumnGap()/2-set.getMarginWebViewRight())).append(", ")   /*margin right*/
            .append(set.beScaled(set.getMarginBottom())).append("); ");    /*margin bottom*/

        // This call runs only after ResizeColumnsTablet returns; if that function throws, the
        // callback is not reached.
        code.append("JSInterface.onResizeWebViewColumnsFinished(); ");

        return code.toString();
    }
}
