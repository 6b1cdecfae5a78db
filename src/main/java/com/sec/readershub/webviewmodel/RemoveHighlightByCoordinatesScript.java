/*
 * Builds a call to HlJavaInterface.removeHighlightByCoordinates. The argument is inserted
 * unquoted, so callers must pass text that is already a JavaScript expression such as an array
 * literal.
 */
package com.sec.readershub.webviewmodel;

import com.samsung.common.webkit.js.JsCode;

/**
 * Script for removing a highlight by <b>coordinates</b>
 *
 */
public class RemoveHighlightByCoordinatesScript extends JsCode {
    public RemoveHighlightByCoordinatesScript(String arrayOfCoordinates) {
        super(execute(arrayOfCoordinates));
    }

    public static String execute(String arrayOfCoordinates) {
        return "HlJavaInterface.removeHighlightByCoordinates(" + arrayOfCoordinates + ");";
    }
}
