package com.sec.readershub.epub.view.ebook.reader.views;

import com.sec.readershub.db.library.Book;

import java.util.List;

/**
 * Adapter view of the books currently listed.
 */
public interface CommonBookAdapter {

    /**
     * Notifies that the data has been changed.
     */
    public void notifyDataSetChanged();
    
    /**
     * List of books, that are shown now.
     */
    public List<Book> getBooks();
   
}
