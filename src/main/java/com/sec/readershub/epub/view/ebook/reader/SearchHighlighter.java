/*
 * Static helpers that run search-highlight scripts on a WebView. One highlights a term in a given
 * colour, or turns that highlight off; the other removes search highlighting.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.webkit.WebView;

public class SearchHighlighter {

    public static void highlightTerm(final WebView wv, final String term, final boolean enable, final String color) {
        new HighlightTermScript(wv.getResources(), term, enable, color).execute(wv);
    }

    public static void removeHighlightTerm(final WebView wv) {
        new RemoveSearchHighlightScript().execute(wv);
    }

}
