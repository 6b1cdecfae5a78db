package com.sec.readershub.epub.view.ebook.reader;

/**
 * The SelectStates enum describes state of the Text Selection process
 */
public enum SelectStates {
    /**
     * Reordering these constants changes their ordinal values.
     */
    NONE, SELECT_TEXT, PROCESS_TEXT
}
