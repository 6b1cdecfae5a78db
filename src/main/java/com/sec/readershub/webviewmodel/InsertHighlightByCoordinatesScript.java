/*
 * Builds a script passing coordinates to HlJavaInterface.setCoordinates. The text is pasted in
 * unquoted, so it must already be a valid JavaScript expression such as an array literal.
 */
package com.sec.readershub.webviewmodel;

import com.samsung.common.webkit.js.JsCode;

/**
 * Script for insertion a highlight by coordinates
 *
 */
public class InsertHighlightByCoordinatesScript extends JsCode {
    public InsertHighlightByCoordinatesScript(String coordinates) {
        super(execute(coordinates));
    }

    public static String execute(String coordinates) {
        return "HlJavaInterface.setCoordinates(" + coordinates + ");";
    }
}
