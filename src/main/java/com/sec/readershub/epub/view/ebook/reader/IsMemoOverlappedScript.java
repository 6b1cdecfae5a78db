/*
 * Script that asks HlJavaInterface whether a memo overlaps; execute returns the same call text.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

public class IsMemoOverlappedScript extends JsCode {

    public IsMemoOverlappedScript() {
        super(execute());
    }

    public static String execute() {
        return "HlJavaInterface.memoOverlapped();";
    }
}
