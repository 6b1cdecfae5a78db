package com.sec.readershub.epub.view.ebook.reader.views;

import com.sec.readershub.db.library.Book;

import java.util.List;

/**
 * View that shows a list of books and forwards library changes to a listener.
 */
public interface LibraryView {

    /**
     * Used to display content in UI.
     * 
     * @param books Books for displaying.
     */
    public void displayContent(List<Book> books);
    
    public LibraryChangesListener getLibraryChangesListener();
    
    public void setLibraryChangesListener(LibraryChangesListener lcl);
}
