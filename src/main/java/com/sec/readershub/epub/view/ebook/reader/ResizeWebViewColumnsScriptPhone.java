/*
 * Builds a one-shot JavaScript snippet that calls the page's ResizeColumnsPhone function with the
 * current preference set's column layout, then calls JSInterface.onResizeWebViewColumnsFinished.
 * Every value is read from the settings once, when the object is constructed, so a script built
 * before a settings change still carries the old layout.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class ResizeWebViewColumnsScriptPhone extends JsCode {

    public ResizeWebViewColumnsScriptPhone(SettingsManager settings) {
        super(prepareString(settings));
    }

    private static String prepareString(SettingsManager settings) {

        StringBuilder code = new StringBuilder();

        SettingsManager.PreferenceSet set = settings.getCurrentPreferenceSet();

        // The arguments are positional and must match the parameter order of the JavaScript
        // function. Page width is the viewport width minus one column gap (720 - 40 = 680 before
        // scaling). The left part width halves the column width with integer division before
        // subtracting 2, so a width of 301 gives 150 - 2 = 148.
        code.append("ResizeColumnsPhone(")
                .append(set.getColumnCount()).append(", ")
                .append(set.beScaled(set.getColumnWidth())).append(", ")  		/*columnWidth*/
                .append(set.beScaled(set.getColumnGap())).append(", ") 			/*columnGap*/
                .append(set.beScaled(set.getViewportWidth() - set.getColumnGap())).append(", ")	/*page width*/
                .append(set.beScaled(set.getColumnHeight())).append(", ")   	/*page height*/
                .append(set.beScaled(set.getMarginTop())).append(", ")			/*margin top*/
                .append(set.beScaled(set.getMarginWebViewLeft())).append(", ")  /*margin left*/
                .append(set.beScaled(set.getMarginBottom())).append(", ") 		/*margin bottom*/
                .append(set.beScaled(set.getColumnWidth() / 2 - 2)).append(", ") /*content left part width*/
                .append(set.beScaled(set.getColumnWidth() - 10)).append("); "); /*content right part width*/

        // This call follows the resize call in the same script, so it runs only after
        // ResizeColumnsPhone returns; if that function throws, the callback is never reached.
        code.append("JSInterface.onResizeWebViewColumnsFinished(); ");

        return code.toString();
    }
}
