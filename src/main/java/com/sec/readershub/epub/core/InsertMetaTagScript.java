/*
 * Wraps the fixed script InsertMetaTag(); as JsCode, building the text in a static helper passed
 * to the superclass constructor.
 */
package com.sec.readershub.epub.core;

import com.samsung.common.webkit.js.JsCode;

/**
 * Script wrapper for InsertMetaTag method.
 */
public class InsertMetaTagScript extends JsCode {

    public InsertMetaTagScript() {
        super(prepareString());
    }

    private static String prepareString() {
        StringBuilder builder = new StringBuilder();
        builder.append("InsertMetaTag();");
        return builder.toString();
    }
}
