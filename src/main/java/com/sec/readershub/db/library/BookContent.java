/*
 * Holds a book's parsed structure: the ordered spine of documents, a tree of nav points under a
 * root, SMIL file names and handwritings. Page positions are not stored here. SpineElement and
 * NavPoint read and write them by id in a BookContext, either the one passed in or, when that is
 * null, the owning book's current context. bindMap must run once the spine and the tree are
 * filled. It links each nav point to the spine element whose uri equals its src_path, and
 * getDisplayablePageNumber relies on the spine index it records.
 */
package com.sec.readershub.db.library;

import com.sec.readershub.common.handwriting.Handwriting;
import com.sec.readershub.util.EqualsUtil;
import com.sec.readershub.util.HashCodeUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Generic contents of a book.
 */
public class BookContent extends EPublication {
    /**
     * getHandwritings returns this list itself, so callers can change it directly; addHandwriting
     * rejects null.
     */
    private ArrayList<Handwriting> handwritings = new ArrayList<Handwriting>();
    /**
     * Stops bindMap from linking twice, which would add every nav point to its spine element's
     * list a second time; setRootPoint clears it.
     */
    private boolean isBinded = false;
    /**
     * Supplies the default context whenever a null context is passed to the inner classes.
     */
    private Book mBook = null;

    /**
     * POJO for a single document in the book
     */
    public class SpineElement {
        /**
         * Key under which BookContext stores this element's page offset and count.
         */
        public long id = 0;
        public String uri;
        /**
         * Filled by bindMap, with children added before their parent.
         */
        public List<NavPoint> navPoints = new LinkedList<NavPoint>();
        public String smilUri;
        public int orientation;

        public int getPageOffset() {
            return getPageOffset(null);
        }

        public int getOrientation() {
            return orientation;
        }

        public int getPageOffset(BookContext cntx) {
            int page_offset = 0;

            // With no context at all, the offset reads as 0.
            BookContext context = (cntx == null) ? mBook.getBookContext() : cntx;

            if (context != null) {
                page_offset = context.getSpinePageOffset(id);
            }

            return page_offset;
        }

        public int getDisplayablePageOffset() {
            return getDisplayablePageOffset(null);
        }

        public int getDisplayablePageOffset(BookContext cntx) {
            BookContext context = (cntx == null) ? mBook.getBookContext() : cntx;
            // In two-pages-per-screen mode the offset is doubled, e.g. 5 becomes 10. A null
            // context yields offset 0, so the preference check is skipped.
            int page_offset = getPageOffset(context);

            if ((page_offset != 0) && context.getPreferenceSet().isTwoPagesPerScreen()) {
                page_offset *= 2;
            }

            return page_offset;
        }

        public void setPageOffset(BookContext cntx, int page_offset) {
            BookContext context = (cntx == null) ? mBook.getBookContext() : cntx;

            // Needs a context; BookContext ignores ids it has no record for.
            context.setSpinePageOffset(id, page_offset);
        }

        public int getPageCount() {
            return getPageCount(null);
        }

        public int getPageCount(BookContext cntx) {
            BookContext context = (cntx == null) ? mBook.getBookContext() : cntx;

            return (context == null) ? 0 : context.getSpinePageCount(id);
        }

        /**
         * Pages are 1-based: offset 10 gives first page 11, and with a count of 5 the last page is
         * 15.
         */
        public int getFirstPage() {
            return getPageOffset() + 1;
        }

        public int getFirstPage(BookContext cntx) {
            return getPageOffset(cntx) + 1;
        }

        public int getLastPage() {
            return getPageOffset() + getPageCount();
        }

        public int getLastPage(BookContext cntx) {
            return getPageOffset(cntx) + getPageCount(cntx);
        }

        public void setPageCount(BookContext cntx, int page_count) {
            BookContext context = (cntx == null) ? mBook.getBookContext() : cntx;

            context.setSpinePageCount(id, page_count);
        }

        @Override
        public boolean equals(Object aThat) {
            if (this == aThat) {
                return true;
            }
            if (aThat == null || getClass() != aThat.getClass()) {
                return false;
            }

            final SpineElement that = (SpineElement) aThat;
            // Includes navPoints, so two elements with the same document data differ if bindMap
            // linked different nav points to them.
            return (EqualsUtil.areEqual(this.id, that.id) && EqualsUtil.areEqual(this.uri, that.uri)
                    && EqualsUtil.areEqual(this.smilUri, that.smilUri)
                    && EqualsUtil.areEqual(this.orientation, that.orientation)
                    && EqualsUtil.areEqual(this.navPoints, that.navPoints));
        }

        @Override
        public int hashCode() {
            // Mixes the fields that equals compares, starting from 31, so equal elements hash
            // alike.
            int result = 31;

            result = HashCodeUtil.hash(result, id);
            result = HashCodeUtil.hash(result, uri);
            result = HashCodeUtil.hash(result, uri);
            result = HashCodeUtil.hash(result, smilUri);
            result = HashCodeUtil.hash(result, orientation);
            result = HashCodeUtil.hash(result, navPoints);

            return result;
        }
    }

    public enum NavOrientation {
        NONE, PORTRAIT, LANDSCAPE,
    }

    /**
     * POJO for book content
     */
    public class NavPoint {
        /**
         * Key for the context's nav point records; BookContext widens it to long.
         */
        public int id;
        public String label;
        /**
         * Matched against SpineElement.uri by bindMap.
         */
        public String src_path;
        public String fragment_id;
        public int pdf_pagenumber;
        public int playOrder;
        public String parentId;
        /**
         * Set by bindMap; stays 0 when no spine element matches src_path.
         */
        public int spineIndex;
        public List<NavPoint> children = new LinkedList<NavPoint>();
        public NavOrientation orientation = NavOrientation.NONE;

        public String getLabel() {
            return label;
        }

        public int getId() {
            return id;
        }

        public int getSpineIndex() {
            return spineIndex;
        }

        public int getPageOffset() {
            return getPageOffset(null);
        }

        public int getPageOffset(BookContext cntx) {
            int page_offset = 0;

            BookContext context = (cntx == null) ? mBook.getBookContext() : cntx;

            if (context != null) {
                page_offset = context.getNavPointPageOffset(id);
            }

            return page_offset;
        }

        public void setPageOffset(BookContext cntx, int page_offset) {
            BookContext context = (cntx == null) ? mBook.getBookContext() : cntx;

            context.setNavPointPageOffset(id, page_offset);
        }

        public void setParity(BookContext cntx, boolean parityVal) {
            BookContext context = (cntx == null) ? mBook.getBookContext() : cntx;

            // In two-pages-per-screen mode, parity decides whether getDisplayablePageNumber
            // subtracts one.
            context.setNavPointParity(id, parityVal);
        }

        public void setParity(boolean parityVal) {
            setParity(null, parityVal);
        }

        public int getDisplayablePageNumber() {
            return getDisplayablePageNumber(null);
        }

        public int getDisplayablePageNumber(BookContext cntx) {
            BookContext context = (cntx == null) ? mBook.getBookContext() : cntx;
            int page_number = 0;

            // Returns 0 when there is no context, while the context still needs recalculation, or
            // when the nav offset is 0. Otherwise the result is the nav offset plus the spine
            // offset: 3 and 10 give 13. Two-page mode doubles this, giving 26 with parity true or
            // 25 with parity false.
            if (context != null && (!context.isRecalcNeeded())) {
                page_number = getPageOffset(context);

                if (page_number != 0) {
                    // Relies on spineIndex from bindMap; an unlinked nav point reads spine 0.
                    SpineElement spine = getSpine().get(spineIndex);

                    // The spine offset comes from the same context as the nav offset.
                    page_number += spine.getPageOffset(context);
                    if (context.getPreferenceSet().isTwoPagesPerScreen()) {
                        page_number = page_number * 2 - (context.getNavPointParity(id) ? 0 : 1);
                    }
                }
            }

            return page_number;
        }
    }

    /** Backbone of table of contents (reflecting the order of files in epub). */
    private final List<SpineElement> mSpine = new ArrayList<SpineElement>();

    /**
     * getListSmilFiles returns this list itself; nothing in this class adds to it.
     */
    private ArrayList<String> mListSmilFiles = new ArrayList<String>();

    /** Table of contents. */
    private NavPoint mRootPoint;

    public BookContent(Book book) {
        super();
        mBook = book;
        // An empty root exists from the start, so bindMap has a tree to walk unless setRootPoint
        // is given null.
        mRootPoint = new NavPoint();
    }

    public ArrayList<String> getListSmilFiles() {
        return mListSmilFiles;
    }

    public SpineElement getSpineElementFromPath(String path) {
        SpineElement result = null;
        for (SpineElement element : mSpine) {
            // Returns the first element whose uri equals path, or null; an element with a null uri
            // throws NullPointerException here.
            if (element.uri.equals(path)) {
                result = element;
                break;
            }
        }
        return result;
    }

    public SpineElement getSpineElementByID(long id) {
        for (SpineElement sel : mSpine) {
            if (sel.id == id) {
                return sel;
            }
        }
        // Unlike the lookup by path, an unknown id throws rather than returning null.
        throw new IllegalArgumentException("Wrong spine ID given: " + id);
    }

    /**
     * Returns the spine elements of the book.
     *
     * @return list of spine elements.
     */
    public List<SpineElement> getSpine() {
        return mSpine;
    }

    public NavPoint getRootPoint() {
        return mRootPoint;
    }

    public NavPoint setRootPoint(NavPoint rnp) {
        // Clearing the flag lets the next bindMap link the new tree; entries from the earlier tree
        // stay in the spine elements' navPoints lists.
        isBinded = false;
        mRootPoint = rnp;

        return rnp;
    }

    public void bindMap() {
        // Does nothing when the root is null or the tree is already linked.
        if (mRootPoint != null && !isBinded) {
            bindMap(mRootPoint);
            isBinded = true;
        }
    }

    public ArrayList<Handwriting> getHandwritings() {
        return handwritings;
    }

    public final void addHandwriting(Handwriting handwriting) {
        if (handwriting == null) {
            throw new NullPointerException();
        }

        getHandwritings().add(handwriting);
    }

    private void bindMap(NavPoint np) {
        // Walks the children first, so descendants join a spine element's list before their
        // ancestors.
        ListIterator<NavPoint> it = np.children.listIterator();

        while (it.hasNext()) {
            NavPoint xitem = it.next();

            bindMap(xitem);
        }

        // A nav point with a null or unmatched src_path keeps its spineIndex and joins no list;
        // only the first spine element with a matching uri is linked.
        if (np.src_path != null) {
            int size = mSpine.size();

            for (int i = 0; i < size; i++) {
                SpineElement u = mSpine.get(i);

                if (np.src_path.equals(u.uri)) {
                    np.spineIndex = i;
                    u.navPoints.add(np);
                    break;
                }
            }
        }
    }
}
