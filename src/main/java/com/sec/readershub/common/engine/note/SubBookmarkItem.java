/*
 * Groups bookmarks under one chapter heading by pairing a header string with its BookmarkItem
 * list. The constructor and setters store the list reference as passed, without copying it, so
 * later changes to the caller's list show through getBookmarkItems.
 */
package com.sec.readershub.common.engine.note;

import com.sec.readershub.common.model.note.BookmarkItem;

import java.util.ArrayList;

class SubBookmarkItem {

    /** Chapter name. */
    String header;

    /** Bookmark list. */
    ArrayList<BookmarkItem> bookmarkItems;

    /**
     * Constructor for bookmark.
     *
     * @param header
     * @param bookmarkItems
     */
    public SubBookmarkItem(String header, ArrayList<BookmarkItem> bookmarkItems) {
        this.header = header;
        this.bookmarkItems = bookmarkItems;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public ArrayList<BookmarkItem> getBookmarkItems() {
        return bookmarkItems;
    }

    public void setBookmarkItems(ArrayList<BookmarkItem> bookmarkItems) {
        this.bookmarkItems = bookmarkItems;
    }
}
