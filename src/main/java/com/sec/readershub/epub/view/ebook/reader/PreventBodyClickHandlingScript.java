/*
 * Wraps the fixed JavaScript statement that sets onclickHandled to true on document.body.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

public class PreventBodyClickHandlingScript extends JsCode {
    final static public String code = "document.body.onclickHandled = true; ";

    public PreventBodyClickHandlingScript() {
        super(code);
    }

}
