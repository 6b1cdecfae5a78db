/*
 * Builds a HlJavaInterface.RemoveHighlight call with the id quoted as a string and redraw as a
 * bare boolean. The one-argument constructor always redraws, so id 5 gives RemoveHighlight('5',
 * true).
 */
package com.sec.readershub.webviewmodel;

import com.samsung.common.webkit.js.JsCode;

/**
 * Script for removing a highlight by <b>id</b>
 *
 */
public class RemoveHighlightScript extends JsCode {
    public RemoveHighlightScript(int highlightId) {
        this(highlightId, true);
    }

    public RemoveHighlightScript(int highlightId, boolean redraw) {
        super(execute(highlightId, redraw));
    }

    public static String execute(int highlightId, boolean redraw) {
        return "HlJavaInterface.RemoveHighlight('" + highlightId + "', " + redraw + ");";
    }
}
