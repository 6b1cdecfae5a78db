/*
 * JsCode holding the fixed JavaScript call removeHighlightText().
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

public class RemoveHighlightTextScript extends JsCode {

    public RemoveHighlightTextScript() {
        super("removeHighlightText()");
    }
}
