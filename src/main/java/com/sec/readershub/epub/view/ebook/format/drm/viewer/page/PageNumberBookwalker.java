/*
 * Wraps a RelativePageNumber together with a BookWalker, so that stepping through pages can
 * consult the walker's current spine. inc and dec never change this object. Each builds a new
 * wrapper around the number returned by incPage or decPage, which receive the current spine, true
 * and the offset. createZero returns a nested subclass: stepping back from it stays at zero, and
 * it compares equal only to another zero. The text, toString and intValue values all come from the
 * wrapped number.
 */
package com.sec.readershub.epub.view.ebook.format.drm.viewer.page;

import com.samsung.surc.effects.pagechange.ControlsDataAdapter;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.reader.PageNumber;

public class PageNumberBookwalker implements PageNumber, ControlsDataAdapter.Page {
    //Indicates page model number
    private RelativePageNumber mPageNumber;
    //used for reference to get spine to go next or prev spine
    private BookWalker mBookwalker;

    // constructor
    public PageNumberBookwalker(RelativePageNumber pageNumber, BookWalker pBookwalker) {
        mPageNumber = pageNumber;
        mBookwalker = pBookwalker;
    }

    public RelativePageNumber getPageNumber() {
        return mPageNumber;
    }

    public PageNumber createZero() {
        return new PageNumberBookwalkerZero(mBookwalker);
    }

    public PageNumber inc() {
        return inc(1);
    }

    public PageNumber dec() {
        return dec(1);
    }

    public PageNumber inc(int offset) {
        return new PageNumberBookwalker(mPageNumber.incPage(mBookwalker
                .getCurrentSpine(), true, offset), mBookwalker);
    }

    public PageNumber dec(int offset) {
        return new PageNumberBookwalker(mPageNumber.decPage(mBookwalker.getCurrentSpine(), true,
                offset), mBookwalker);
    }

    public boolean isInLastSpine() {
        // True when the spine index is the last one of the current spine, e.g. a spine of size 5
        // gives true only for spineNumber 4.
        return mPageNumber.spineNumber() == mBookwalker.getCurrentSpine().size() - 1;
    }

    public int compareTo(Object another) {
        if (another instanceof PageNumberBookwalker) {
            return mPageNumber.compare(((PageNumberBookwalker) another).mPageNumber);
        }

        // Any object that is not a PageNumberBookwalker, null included, makes this page order
        // before it.
        return -1;
    }

    class PageNumberBookwalkerZero extends PageNumberBookwalker {

        public PageNumberBookwalkerZero(BookWalker pBookwalker) {
            super(RelativePageNumber.ZERO, pBookwalker);
        }

        public int compareTo(Object another) {
            if (another instanceof PageNumberBookwalkerZero) {
                return 0;
            }

            return -1;
        }

        public PageNumber dec() {
            return dec(0);
        }

        /**
         * Ignores the offset and always yields a fresh zero, so dec() and dec(n) can never go
         * below zero.
         */
        public PageNumber dec(int offset) {
            return new PageNumberBookwalkerZero(mBookwalker);
        }

    }

    public String getText() {
        return mPageNumber.toString();
    }

    public double getAspectRatio() {
        return 1.0;
    }

    public int intValue() {
        // Reports the wrapped number's hashCode rather than a page count.
        return mPageNumber.hashCode();
    }

    public String toString() {
        return mPageNumber.toString();
    }
}
