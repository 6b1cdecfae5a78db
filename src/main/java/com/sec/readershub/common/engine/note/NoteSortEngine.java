/*
 * Holds the comparators used to sort a reader's notes. NoteListViewItem lists can be sorted by
 * book title, by note date with newest first, or by note type; per-book bookmark, highlight, memo
 * and drawing lists are sorted by page number. The constructor builds one instance of each, and
 * callers fetch them through getters to pass to a sort; setters let a caller swap in another
 * instance. Type order comes from priorityTypeSort, which maps each type code to a fixed rank, so
 * TypeCompare needs an engine instance. recycle drops some of the comparators.
 */
package com.sec.readershub.common.engine.note;

import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.model.mypage.NoteListViewItem;
import com.sec.readershub.common.model.note.BookDrawingItems;
import com.sec.readershub.common.model.note.BookHighlightItems;
import com.sec.readershub.common.model.note.BookMemoItems;
import com.sec.readershub.common.model.note.BookmarkItem;

import java.util.Comparator;

public class NoteSortEngine {
    /**
     * Bookshelf genre kept for callers through getBookshelfType and setBookshelfType; no
     * comparator in this class reads it, and recycle clears it.
     */
    private ContentsEnums.Genre mBookType;
    /**
     * Note type codes as returned by NoteListViewItem.getNoteType; priorityTypeSort switches on
     * these values.
     */
    private final int HIGHLIGHT = 0;
    private final int MEMO = 1;
    private final int VOICE = 2;
    private final int BOOKMARK = 3;
    private final int DRAWING = 4;

    /**
     * Sort ranks by type, lowest first: bookmark, drawing, highlight, memo, voice.
     */
    private final int PRIORITY_BOOKMAKR  = 0;
    private final int PRIORITY_DRAWING   = 1;
    private final int PRIORITY_HIGHLIGHT = 2;
    private final int PRIORITY_MEMO      = 3;
    private final int PRIORITY_VOICE     = 4;

    /**
     * Every comparator is created here, so each getter returns non-null until recycle runs or a
     * setter stores null.
     */
    public NoteSortEngine() {
        mTitleCompare = new TitleCompare();
        mBookLatestCompare = new BookLatestCompare();
        mBookmarkCompare = new BookmarkCompare();
        mBookHighlightCompare = new BookHighlightCompare();
        mBookMemoCompare = new BookMemoCompare();
        mBookDrawingCompare = new BookDrawingCompare();
        mTypeCompare = new TypeCompare();
    }

    public BookHighlightCompare getBookHighlightCompare() {
        return mBookHighlightCompare;
    }

    public void setBookHighlightCompare(BookHighlightCompare mBookHighlightCompare) {
        this.mBookHighlightCompare = mBookHighlightCompare;
    }

    public void setBookMemoCompare(BookMemoCompare mBookMemoCompare) {
        this.mBookMemoCompare = mBookMemoCompare;
    }

    public BookMemoCompare getBookMemoCompare() {
        return this.mBookMemoCompare;
    }

    public void setBookDrawingCompare(BookDrawingCompare mBookDrawingCompare) {
        this.mBookDrawingCompare = mBookDrawingCompare;
    }

    public BookDrawingCompare getBookDrawingCompare() {
        return this.mBookDrawingCompare;
    }

    private TitleCompare mTitleCompare;
    private BookLatestCompare mBookLatestCompare;
    private BookmarkCompare mBookmarkCompare;
    private BookHighlightCompare mBookHighlightCompare;
    private BookMemoCompare mBookMemoCompare;
    private BookDrawingCompare mBookDrawingCompare;
    private TypeCompare mTypeCompare;

    /**
     * Static, so it needs no engine instance; only titles are compared, so two items with the same
     * title return 0.
     */
    public static class TitleCompare implements Comparator<NoteListViewItem> {
        @Override
        public int compare(NoteListViewItem s1, NoteListViewItem s2) {
            // Untitled items sort after titled ones and keep their relative position among
            // themselves under a stable sort. String.compareTo is case-sensitive, so
            // "Zebra" sorts before "apple".
            if (s1.getBook().getTitle() != null && s2.getBook().getTitle() != null) {
                return s1.getBook().getTitle().compareTo(s2.getBook().getTitle());
            } else if (s1.getBook().getTitle() != null) {
                return -1;
            } else if (s2.getBook().getTitle() != null) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * The parameters are named in reverse, so s2 is the first argument. For compare(older, newer)
     * the code evaluates newer.compareTo(older), which is positive, so the newer item sorts ahead.
     */
    public static class BookLatestCompare implements Comparator<NoteListViewItem> {
        @Override
        public int compare(NoteListViewItem s2, NoteListViewItem s1) {
            // Newest first; items without a date go last.
            if (s1.getNoteDate() == null && s2.getNoteDate() == null) {
                return 0;
            } else if (s1.getNoteDate() == null) {
                return -1;
            } else if (s2.getNoteDate() == null) {
                return 1;
            } else {
                return s1.getNoteDate().compareTo(s2.getNoteDate());
            }
        }
    }

    /**
     * Compares the page values as ints, so pages sort in ascending numeric order; equal pages
     * return 0 and keep their input order under a stable sort such as Collections.sort.
     */
    public static class BookDrawingCompare implements Comparator<BookDrawingItems> {
        @Override
        public int compare(BookDrawingItems s1, BookDrawingItems s2) {
            int i1 = Integer.valueOf(s1.getPageNumber());
            int i2 = Integer.valueOf(s2.getPageNumber());
            int result;

            if (i1 < i2) {
                result = (- 1);
            } else if (i1 > i2) {
                result = 1;
            } else {
                result = 0;
            }

            return result;
        }
    }

    /**
     * Same ascending numeric page order as BookDrawingCompare, read from getPage().
     */
    public static class BookMemoCompare implements Comparator<BookMemoItems> {
        @Override
        public int compare(BookMemoItems s1, BookMemoItems s2) {

            int i1 = Integer.valueOf(s1.getPage());
            int i2 = Integer.valueOf(s2.getPage());
            int result;

            if (i1 < i2) {
                result = (- 1);
            } else if (i1 > i2) {
                result = 1;
            } else {
                result = 0;
            }

            return result;
        }
    }

    /**
     * Same ascending numeric page order as BookDrawingCompare, read from getPage().
     */
    public static class BookHighlightCompare implements Comparator<BookHighlightItems> {
        @Override
        public int compare(BookHighlightItems s1, BookHighlightItems s2) {
            int i1 = Integer.valueOf(s1.getPage());
            int i2 = Integer.valueOf(s2.getPage());
            int result;

            if (i1 < i2) {
                result = (- 1);
            } else if (i1 > i2) {
                result = 1;
            } else {
                result = 0;
            }

            return result;
        }
    }

    /**
     * Pages are strings parsed with Integer.parseInt, so "9" sorts before "12", where a string
     * compare would put "12" first; a null or non-numeric page throws NumberFormatException out of
     * the sort.
     */
    public static class BookmarkCompare implements Comparator<BookmarkItem> {
        @Override
        public int compare(BookmarkItem s1, BookmarkItem s2) {

            int i1 = Integer.parseInt(s1.getPage());
            int i2 = Integer.parseInt(s2.getPage());

            int result;
            if (i1 < i2) {
                result = (- 1);
            } else if (i1 > i2) {
                result = 1;
            } else {
                result = 0;
            }

            return result;
        }
    }

    /**
     * Not static because it calls the engine's priorityTypeSort. Example: a memo (type 1, rank 3)
     * against a drawing (type 4, rank 1) gives 1, so the drawing sorts first.
     */
    public class TypeCompare implements Comparator<NoteListViewItem> {

        @Override
        public int compare(NoteListViewItem s1, NoteListViewItem s2) {
            int result = 0;
            // A null item on either side returns 0, so it compares equal to anything and stays
            // where a stable sort finds it.
            if (s1 != null && s2 != null) {
                int intS1 = priorityTypeSort(s1.getNoteType());
                int intS2 = priorityTypeSort(s2.getNoteType());

                if (intS1 < intS2) {
                    result = (- 1);
                } else if (intS1 > intS2) {
                    result = 1;
                } else {
                    result = 0;
                }   
            }

            return result;
        }
    }

    // Priority sort for type; a lower priority sorts first.
    private int priorityTypeSort(int type) {
        // An unknown type code reaches default and keeps rank 0, the same as a bookmark, so it
        // sorts with bookmarks at the front.
        int priority = 0;

        switch (type) {
            case HIGHLIGHT:
                priority = PRIORITY_HIGHLIGHT;
                break;
            case MEMO:
                priority = PRIORITY_MEMO;
                break;
            case VOICE:
                priority = PRIORITY_VOICE;
                break;
            case BOOKMARK:
                priority = PRIORITY_BOOKMAKR;
                break;
            case DRAWING:
                priority = PRIORITY_DRAWING;
                break;
            default:
                break;
        }
        return priority;
    }

    /**
     * Clears only the title, type and latest-date comparators and the genre; the bookmark,
     * highlight, memo and drawing comparators stay set. Getters for the cleared fields return null
     * until a setter replaces them.
     */
    public void recycle() {
        mTitleCompare = null;
        mBookType = null;
        mTypeCompare = null;
        mBookLatestCompare = null;
    }

    public BookmarkCompare getBookmarkCompare() {
        return mBookmarkCompare;
    }

    public void setBookmarkCompare(BookmarkCompare mBookmarkCompare) {
        this.mBookmarkCompare = mBookmarkCompare;
    }

    public TitleCompare getTitleCompare() {
        return mTitleCompare;
    }

    public void setTitleCompare(TitleCompare mTitleCompare) {
        this.mTitleCompare = mTitleCompare;
    }

    public ContentsEnums.Genre getBookshelfType() {
        return mBookType;
    }

    public void setBookshelfType(ContentsEnums.Genre bookshelfType) {
        mBookType = bookshelfType;
    }

    public BookLatestCompare getBookLatestCompare() {
        return mBookLatestCompare;
    }

    public void setBookLatestCompare(BookLatestCompare mBookLatestCompare) {
        this.mBookLatestCompare = mBookLatestCompare;
    }

    public TypeCompare getTypeCompare() {
        return mTypeCompare;
    }

    public void setTypeCompare(TypeCompare mTypeCompare) {
        this.mTypeCompare = mTypeCompare;
    }
}
