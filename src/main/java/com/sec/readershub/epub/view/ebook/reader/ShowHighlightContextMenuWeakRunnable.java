/*
 * A Runnable that shows the highlight context menu through a weakly held viewer, passing the
 * highlight id and book captured at construction. If the viewer has been collected, run does
 * nothing.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.sec.readershub.db.library.Book;

import java.lang.ref.WeakReference;

public class ShowHighlightContextMenuWeakRunnable implements Runnable {

    private WeakReference<EPUBViewer> ref;
    private String highlightId;
    private Book curBook;

    /**
     * The id and the book are held strongly, unlike the viewer, and are passed unchanged when the
     * runnable runs.
     */
    public ShowHighlightContextMenuWeakRunnable(EPUBViewer viewer, String highlightId,
            Book curBook) {
        ref = new WeakReference<EPUBViewer>(viewer);
        this.highlightId = highlightId;
        this.curBook = curBook;
    }

    @Override
    public void run() {

        EPUBViewer real = ref.get();

        if (real != null) {
            real.showHighlightContextMenuImpl(highlightId, curBook);
        }

    }
}
