/*
 * JsCode carrying the fixed statement RemoveHighlightedSearchResults(); for the page.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.samsung.common.webkit.js.JsCode;

public class RemoveSearchResultScript extends JsCode {

    public RemoveSearchResultScript() {
        super("RemoveHighlightedSearchResults();");
    }

}
