/*
 * Builds a JsCode that calls removeElementById with the id in single quotes, e.g. "a1" gives
 * removeElementById('a1').
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

public class RemoveElementScript extends JsCode {

    public RemoveElementScript(final String id) {
        super(execute(id));
    }

    public static String execute(final String id) {
        return "removeElementById('" + id + "')";
    }

}
