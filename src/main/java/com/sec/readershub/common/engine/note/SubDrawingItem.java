/*
 * Groups drawings under one chapter heading by pairing a header string with its BookDrawingItems
 * list. The constructor and setters keep the list reference as passed, with no copy, so later
 * edits to the caller's list are visible through getDrawingItems.
 */
package com.sec.readershub.common.engine.note;

import com.sec.readershub.common.model.note.BookDrawingItems;

import java.util.ArrayList;

class SubDrawingItem {

    /** Chapter. */
    String header;

    /** Drawing list. */
    ArrayList<BookDrawingItems> bookDrawingItems;

    /**
     * Constructor for drawing.
     *
     * @param header
     * @param bookDrawingItems
     */
    public SubDrawingItem(String header, ArrayList<BookDrawingItems> bookDrawingItems) {
        this.header = header;
        this.bookDrawingItems = bookDrawingItems;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public ArrayList<BookDrawingItems> getDrawingItems() {
        return bookDrawingItems;
    }

    public void setDrawingItems(ArrayList<BookDrawingItems> bookDrawingItems) {
        this.bookDrawingItems = bookDrawingItems;
    }
}
