/*
 * JsCode carrying the statement removeHighlightText(); with a trailing semicolon.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

public class RemoveSearchHighlightScript extends JsCode {
    public RemoveSearchHighlightScript() {
        super("removeHighlightText();");
    }
}
