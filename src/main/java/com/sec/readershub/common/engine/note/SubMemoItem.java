/*
 * Groups memos under one chapter heading by pairing a header string with its BookMemoItems list.
 * The constructor and setters keep the list reference as passed, with no copy, so later edits to
 * the caller's list show through getMemoItems.
 */
package com.sec.readershub.common.engine.note;

import com.sec.readershub.common.model.note.BookMemoItems;

import java.util.ArrayList;

class SubMemoItem {

    /** Chapter. */
    String header;

    /** Memo list. */
    ArrayList<BookMemoItems> bookMemoItems;

    /**
     * Constructor for memo.
     *
     * @param header
     * @param bookMemoItems
     */
    public SubMemoItem(String header, ArrayList<BookMemoItems> bookMemoItems) {
        this.header = header;
        this.bookMemoItems = bookMemoItems;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public ArrayList<BookMemoItems> getMemoItems() {
        return bookMemoItems;
    }

    public void setMemoItems(ArrayList<BookMemoItems> bookMemoItems) {
        this.bookMemoItems = bookMemoItems;
    }
}
