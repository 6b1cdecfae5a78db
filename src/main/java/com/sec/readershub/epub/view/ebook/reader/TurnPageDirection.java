package com.sec.readershub.epub.view.ebook.reader;

/**
 * The TurnPageDirection enum tells from which side and height the page is turned
 */
public enum TurnPageDirection {
    /**
     * Reordering these constants changes their ordinal values.
     */
    FROM_RIGHT_UP, FROM_RIGHT_CENTER, FROM_RIGHT_BOTTOM,
	FROM_LEFT_UP, FROM_LEFT_CENTER, FROM_LEFT_BOTTOM
}
