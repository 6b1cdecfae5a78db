/*
 * Holds the highlight-restoring script for one spine element of the current book, with all of its
 * text generated by HighlightListElement.prepareRawScript.
 */
package com.sec.readershub.webviewmodel;

import com.samsung.common.webkit.js.JsCode;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.navigation.listelements.HighlightListElement;

/**
 * Wraps the code of highlights restoration.
 *
 */
public class RestoreHighlightsScript extends JsCode {
    public RestoreHighlightsScript(BookContent.SpineElement currentSpineElement, Book currentBook, SettingsManager sm) {
        super(prepareString(currentSpineElement, currentBook, sm));
    }

    private static String prepareString(BookContent.SpineElement currentSpineElement, Book currentBook, SettingsManager sm) {
        StringBuilder highlightBuilder = new StringBuilder();
        // The current spine element fills both spine parameters, and prepareRawScript appends its
        // output to the builder. The one-element flag array is not read back here. If nothing is
        // appended, the script is an empty string.
        HighlightListElement.prepareRawScript(currentSpineElement, currentSpineElement, sm, currentBook, false, true,
                new boolean[] { false }, highlightBuilder);
        return highlightBuilder.toString();
    }
}
