/*
 * Holds one bookmark for a book: its id, chapter and page text, date and layout details, plus
 * render and checked flags. The constructor sets some fields through their setters and some
 * directly, but either way each ends up holding the value passed in.
 */
package com.sec.readershub.common.model.note;

public class BookmarkItem {
    private int id;
    private String chapterText;
    private String page;
    private String date;
    private String fixedLayout;
    private String bookType;
    /**
     * A long here, while the highlight and memo entries keep their spine index as a String.
     */
    private long spineIndex;
    /**
     * Changed only through setIscheck; the constructors leave it false.
     */
    private boolean ischeck;
    /**
     * Has no setter, so only the full constructor can set it; the no-argument constructor leaves
     * it false.
     */
    private boolean onRender;
    private String pageText;
    private String firstStringFromPage;

    public BookmarkItem() {
    }

    /**
     * Fills every field except ischeck. The setters it calls only assign values, so calling them
     * here gives the same result as assigning the fields directly.
     */
    public BookmarkItem(int mId, String mChapterText, String mPage, String mDate,
            long mSpineIndex, String mFixedLayout, String mBookType, boolean mOnRender,
            String mPageText, String mFirstStringFromPage) {
        setId(mId);
        this.chapterText = mChapterText;
        this.page = mPage;
        this.date = mDate;
        this.onRender = mOnRender;
        setBookType(mBookType);
        setSpineIndex(mSpineIndex);
        setFixedLayout(mFixedLayout);
        this.pageText = mPageText;
        this.firstStringFromPage = mFirstStringFromPage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setPageText(String pageText) {
        this.pageText = pageText;
    }

    public String getPageText() {
        return pageText;
    }

    public String getChapterText() {
        return chapterText;
    }

    public void setChapterText(String chapterText) {
        this.chapterText = chapterText;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSpineIndex(long spingIndex) {
        this.spineIndex = spingIndex;
    }

    public long getSpineIndex() {
        return spineIndex;
    }

    public void setFixedLayout(String fixedLayout) {
        this.fixedLayout = fixedLayout;
    }

    public String getFixedLayout() {
        return fixedLayout;
    }

    public void setBookType(String sPath) {
        bookType = sPath;
    }

    public String getBookType() {
        return bookType;
    }


    /**
     * Reports the onRender value fixed at construction.
     */
    public boolean isRender() {
        return onRender;
    }

    /**
     * Returns the text passed to the constructor or to setFirstStringFromPage, or null if neither
     * set it.
     */
    public String getFirstStringFromPage() {
        return firstStringFromPage;
    }

    public void setFirstStringFromPage(String mFirstStringFromPage) {
        this.firstStringFromPage = mFirstStringFromPage;
    }

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
