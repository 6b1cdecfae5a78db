/*
 * Registers the page's touchHandler function as a touchend listener. The DOM ignores a listener it
 * already holds, so running this script again adds no duplicate.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

public class TouchHandlerScript extends JsCode {

    public TouchHandlerScript() {
        super("document.addEventListener('touchend', touchHandler, false); ");
    }
}
