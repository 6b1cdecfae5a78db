/*
 * Adapter base holding the listed books; setBooks stores the caller's list itself rather than a
 * copy.
 */
package com.sec.readershub.epub.view.ebook.reader.views;

import android.widget.BaseAdapter;

import com.sec.readershub.db.library.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base that holds the books currently listed.
 */
public abstract class BookAdapter extends BaseAdapter implements CommonBookAdapter {

    private List<Book> mBooks = new ArrayList<Book>();

    @Override
    public List<Book> getBooks() {
        return mBooks;
    }

    public void setBooks(List<Book> books) {
        // Null becomes an empty list, so getBooks never returns null.
        mBooks = books != null ? books : new ArrayList<Book>();
    }
}
