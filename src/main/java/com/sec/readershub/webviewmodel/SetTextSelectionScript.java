/*
 * Toggles text selection in the page by editing the first style sheet at index 0. False inserts a
 * rule disabling user selection on every element, and true emits removeRule with the same
 * arguments to drop it.
 */
package com.sec.readershub.webviewmodel;

import com.samsung.common.webkit.js.JsCode;

public class SetTextSelectionScript extends JsCode {
    public SetTextSelectionScript(boolean enable) {
        super(prepareScript(enable));
    }

    private static String prepareScript(boolean enable) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("document.styleSheets[0].");
        stringBuilder.append(enable ?  "remove" : "insert");
        stringBuilder.append("Rule('* { -webkit-user-select: none !important; }',0);");
        return stringBuilder.toString();
    }
}
