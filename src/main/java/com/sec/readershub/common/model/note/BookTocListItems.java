package com.sec.readershub.common.model.note;

/**
 * One entry in a table of contents: its label text, bookmark state, current-chapter marker, page
 * range, and indent and depth for display.
 */
public class BookTocListItems {
    String list;
    boolean bookmark;
    boolean isCurrentChapterIcon;
    int page;
    /**
     * A value of -1 means no last page has been set yet.
     */
    int lastPage = -1;
    String bookType;
    String fixedLayout;
    private int leftMarginForTocListItem;
    private int depth;


    /**
     * With this constructor the left margin stays 0. Depth always starts at 0, because neither
     * constructor sets it.
     */
    public BookTocListItems(String aList, boolean aBookmark, boolean showCurPosIcon, int aPage,
            String bookType, String fixedLayout) {
        list = aList;
        bookmark = aBookmark;
        isCurrentChapterIcon = showCurPosIcon;
        page = aPage;
        this.bookType = bookType;
        this.fixedLayout = fixedLayout;
    }

    public BookTocListItems(String aList, int aLeftMarginForTocListItem, boolean aBookmark,
            boolean showCurPosIcon, int aPage, String bookType, String fixedLayout) {
        // This constructor delegates first, so the margin is set after all the shared fields.
        this(aList, aBookmark, showCurPosIcon, aPage, bookType, fixedLayout);
        leftMarginForTocListItem = aLeftMarginForTocListItem;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public boolean getBookmark() {
        return bookmark;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    /**
     * Sets whether this is the current chapter.
     *
     * @param isCurrentChapter is true when this is the current chapter, otherwise false.
     */
    public void setCurrentChapter(boolean isCurrentChapter) {
        this.isCurrentChapterIcon = isCurrentChapter;
    }

    /**
     * Returns current chapter status.
     *
     * @return TRUE if current chapter, otherwise FALSE.
     */
    public boolean isCurrentChapter() {
        return this.isCurrentChapterIcon;
    }


    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getFixedLayout() {
        return fixedLayout;
    }

    public void setFixedLayout(String fixedLayout) {
        this.fixedLayout = fixedLayout;
    }

    public int getLeftMarginForTocListItem() {
        return leftMarginForTocListItem;
    }

    public void setLeftMarginForTocListItem(int parentId) {
        this.leftMarginForTocListItem = parentId;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int dpeth) {
        this.depth = dpeth;
    }

    /**
     * Gets last page of the chapter.
     *
     * @return Returns last page of the chapter
     */
    public int getLastPage() {
        return this.lastPage;
    }

    /**
     * Sets last page of the chapter.
     *
     * @param aLastPage is last page value which will be set.
     */
    public void setLastPage(final int aLastPage) {
        this.lastPage = aLastPage;
    }

}
