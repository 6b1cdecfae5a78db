/*
 * Groups highlights under one chapter heading by pairing a header string with its
 * BookHighlightItems list. The constructor and setters keep the exact list reference they are
 * given, with no copy, so edits the caller later makes to that list show through
 * getHighlightItems.
 */
package com.sec.readershub.common.engine.note;

import com.sec.readershub.common.model.note.BookHighlightItems;

import java.util.ArrayList;

class SubHighlightItem {

    /** Chapter. */
    String header;

    /** Highlight list. */
    ArrayList<BookHighlightItems> highlightItems;

    /**
     * Constructor for highlight.
     *
     * @param header
     * @param highlightItems
     */
    public SubHighlightItem(String header, ArrayList<BookHighlightItems> highlightItems) {
        this.header = header;
        this.highlightItems = highlightItems;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public ArrayList<BookHighlightItems> getHighlightItems() {
        return highlightItems;
    }

    public void setHighlightItems(ArrayList<BookHighlightItems> highlightItems) {
        this.highlightItems = highlightItems;
    }
}
