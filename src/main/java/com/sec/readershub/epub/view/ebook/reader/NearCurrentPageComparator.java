/*
 * Orders relative page positions by closeness to a fixed current spine and page. Pages of the
 * current spine come first, with the current page leading. Pages of earlier spines follow, then
 * pages of later spines, and each of those two groups is sorted by RelativePageNumber's own
 * compare.
 */
package com.sec.readershub.epub.view.ebook.reader;

import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;

import java.util.Comparator;

public final class NearCurrentPageComparator implements Comparator<RelativePageNumber> {

    private final int currentSpine;
    private final int currentPage;

    public NearCurrentPageComparator(final int currentSpine, final int currentPage) {

        this.currentSpine = currentSpine;
        this.currentPage = currentPage;
    }

    @Override
    public int compare(final RelativePageNumber losn1, final RelativePageNumber losn2) {
        int r = 0;

        final int sn1 = losn1.spineNumber();
        final int pn1 = losn1.pageNumber();

        final int sn2 = losn2.spineNumber();
        final int pn2 = losn2.pageNumber();

        final boolean b1 = sn1 < this.currentSpine;
        final boolean c1 = sn1 == this.currentSpine;
        final boolean f1 = sn1 > this.currentSpine;

        final boolean b2 = sn2 < this.currentSpine;
        final boolean c2 = sn2 == this.currentSpine;
        final boolean f2 = sn2 > this.currentSpine;

        if (c1 && c2) {
            // Within the current spine the current page sorts first and the other pages ascend;
            // with current page 3, the pages 7, 1 and 3 sort as 3, 1, 7, because 1 minus 7 is
            // negative.
            r = pn1 == pn2 ? 0 : pn1 == this.currentPage ? -1 : pn2 == this.currentPage ? 1 : pn1 - pn2;
        } else if (b1 && b2 || f1 && f2) {
            r = losn1.compare(losn2);
        } else if (c1 && b2 || c1 && f2) {
            r = -1;
        } else if (b1 && c2 || f1 && c2) {
            r = 1;
        } else if (b1 && f2) {
            r = -1;
        } else if (b2 && f1) {
            r = 1;
        } else {
            // Each spine number is exactly one of below, equal to or above the current spine, so
            // every pair of pages matches a branch above and no pair reaches this branch.
            throw new IllegalStateException();
        }

        return r;
    }

    @Override
    public String toString() {

        return NearCurrentPageComparator.class.getSimpleName() + "[" + this.currentSpine + "," + this.currentPage + "]"; //$NON-NLS-1$
    }
}
