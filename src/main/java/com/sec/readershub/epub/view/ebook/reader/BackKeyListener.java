package com.sec.readershub.epub.view.ebook.reader;

/**
 * Interface for activity with back key events listening
 *
 */
public interface BackKeyListener {

    /**
     * Called on a back key press; the boolean goes back to the caller.
     */
    public boolean onBack();
}
