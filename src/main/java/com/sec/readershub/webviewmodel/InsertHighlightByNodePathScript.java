/*
 * Builds a script handing a start and end node path to HlJavaInterface.setPathsToRestore, each
 * wrapped in single quotes as a JavaScript string. The static execute gives the same text without
 * creating a script object.
 */
package com.sec.readershub.webviewmodel;

import com.samsung.common.webkit.js.JsCode;

/**
 * Script for insertion a highlight between two nodes
 *
 */
public class InsertHighlightByNodePathScript extends JsCode {
    public InsertHighlightByNodePathScript(String startNode, String endNode) {
        super(execute(startNode, endNode));
    }

    public static String execute(String startNode, String endNode) {
        return "HlJavaInterface.setPathsToRestore('" + startNode + "', '" + endNode + "');";
    }
}
