/*
 * Removes a highlight by id with redraw on, then calls RemoveHighlightProxy; the inherited public
 * constructor also appends ControlRect.alternate().
 */
package com.sec.readershub.webviewmodel;

public class RemoveHighlightWithProxyScript extends AlternateControlRectScript {
    public RemoveHighlightWithProxyScript(int highlightId) {
        super(execute(highlightId));
    }

    public static String execute(int highlightId) {
        return "HlJavaInterface.RemoveHighlight('" + highlightId + "', true);HlJavaInterface.RemoveHighlightProxy();";
    }
}
