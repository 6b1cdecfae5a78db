package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

/**
 * Asks the page for the text inside the given rectangle; the page hands it back through
 * JSInterface.textOfCurrentPage(String).
 */
public class TextOfCurrentPageScript extends JsCode {

    public TextOfCurrentPageScript(int x, int y, int width, int height) {
        super("getTextOfCurrentPage(" + x + "," + y + "," + width + "," + height + ");");
    }
}
