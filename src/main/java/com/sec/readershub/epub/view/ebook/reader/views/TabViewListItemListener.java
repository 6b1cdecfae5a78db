/*
 * Callbacks from a book row for a tap, a long press and a change to the book's delete mark.
 */
package com.sec.readershub.epub.view.ebook.reader.views;

import com.sec.readershub.db.library.Book;

public interface TabViewListItemListener {
    public void onLongClick(Book book);
    public void onClick(Book book);
    public void notifyBookMarkedToDelete(Book book);
}
