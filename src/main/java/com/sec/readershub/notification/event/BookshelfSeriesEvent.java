/*
 * Holds the details of one bookshelf series event in a mutable bean: the book, the on-screen
 * rectangle it opens from, category, index and maxindex, delay, orientation, path and an animation
 * flag. Fields that are never set keep Java defaults: null, 0 or false. Setters store values as
 * given, without checks, so any index or delay is accepted.
 */
package com.sec.readershub.notification.event;

import android.graphics.Rect;

import com.sec.readershub.db.library.Book;

public class BookshelfSeriesEvent {

    private Book book;
    /**
     * The Rect is stored by reference, so changes the caller makes to it later show through
     * getOpenRect.
     */
    private Rect openRect;
    private int category;
    private int index;
    private int delay;
    private boolean isLandscape;
    private String path;
    private boolean isAnimation;
    private int maxindex;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return this.delay;
    }

    public void setLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    public boolean isLandscape() {
        return this.isLandscape;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getCategory() {
        return this.category;
    }

    public void setOpenRect(Rect rect) {
        this.openRect = rect;
    }

    public Rect getOpenRect() {
        return this.openRect;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public Book getBook() {
        return this.book;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public void setAnimation(boolean isAnimation) {
        this.isAnimation = isAnimation;
    }

    public boolean isAnimation() {
        return this.isAnimation;
    }

    public void setMaxIndex(int maxindex) {
        this.maxindex = maxindex;
    }

    public int getMaxIndex() {
        return this.maxindex;
    }

    /**
     * Reports only category, the book's id, index and maxindex; a missing book prints "Null",
     * giving for example "category = 2, Book = Null, index = 0, maxindex = 5".
     */
    @Override
    public String toString() {
        String info = "category = " + category + ", "
                + "Book = " + ((book == null) ? "Null" : book.getBookID()) + ", "
                + "index = " + index + ", "
                + "maxindex = " + maxindex;

        return info;
    }
}
