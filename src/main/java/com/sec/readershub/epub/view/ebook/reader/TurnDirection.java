package com.sec.readershub.epub.view.ebook.reader;

/**
 * The TurnDirection enum provides information about direction of the page turn
 */
public enum TurnDirection {
    /**
     * Reordering these constants changes their ordinal values.
     */
    NONE, NEXT, PREVIOUS
}
