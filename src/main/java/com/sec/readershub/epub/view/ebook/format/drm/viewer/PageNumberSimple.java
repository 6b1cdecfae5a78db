/*
 * An integer page number that serves both as a reader PageNumber and as a page-change Page.
 * Stepping always returns a new instance and never changes this one. A nested zero sentinel sorts
 * before every other page and steps into regular numbering starting at page 0.
 */
package com.sec.readershub.epub.view.ebook.format.drm.viewer;

import com.samsung.surc.effects.pagechange.ControlsDataAdapter;
import com.sec.readershub.reader.PageNumber;

public class PageNumberSimple implements PageNumber, ControlsDataAdapter.Page {
    private int mPageNumber;

    public PageNumberSimple(int page) {
        mPageNumber = page;
    }

    @Override
    public PageNumber createZero() {
        // Returns the sentinel, not page 0.
        return new PageNumberSimpleZero(0);
    }

    @Override
    public PageNumber inc() {
        return inc(1);
    }

    @Override
    public PageNumber dec() {
        return dec(1);
    }

    @Override
    public PageNumber inc(int count) {
        return new PageNumberSimple(mPageNumber + count);
    }

    @Override
    public PageNumber dec(int count) {
        // Never goes below 0: page 2 with dec(5) gives 2 - 5 = -3, so page 2 is returned
        // unchanged.
        return (mPageNumber - count < 0) ? new PageNumberSimple(mPageNumber)
                : new PageNumberSimple(mPageNumber - count);
    }

    @Override
    public int compareTo(Object pres) {
        // The argument must be a Page or this throws ClassCastException; any regular page sorts
        // after the sentinel, so page 0 compared with it gives 1.
        int presPage = ((ControlsDataAdapter.Page) pres).intValue();
        return pres instanceof PageNumberSimpleZero ? 1
                : mPageNumber < presPage ? -1 : mPageNumber > presPage ? 1 : 0;
    }

    public String getText() {
        return Integer.toString(mPageNumber);
    }

    @Override
    public double getAspectRatio() {
        return 1;
    }

    @Override
    public int intValue() {
        return mPageNumber;
    }

    /**
     * Sentinel placed before page 0: intValue is always 0 and it sorts below any non-sentinel
     * page.
     */
    class PageNumberSimpleZero extends PageNumberSimple {
        public PageNumberSimpleZero(int page) {
            super(page);
        }

        @Override
        public int compareTo(Object another) {
            if (another instanceof PageNumberSimpleZero) {
                return 0;
            }
            return -1;
        }

        @Override
        public PageNumber inc() {
            return new PageNumberSimple(0);
        }

        @Override
        public PageNumber dec() {
            // dec() delegates to dec(0), which returns a new sentinel.
            return dec(0);
        }

        @Override
        public PageNumber inc(int count) {
            // Maps the sentinel to page count - 1, so inc(1) gives page 0 and inc(3) gives page 2.
            return new PageNumberSimple(count - 1);
        }

        @Override
        public PageNumber dec(int count) {
            // Decrementing the sentinel stays on a sentinel.
            return new PageNumberSimpleZero(this.intValue());
        }

        @Override
        public int intValue() {
            return 0;
        }
    }
}
