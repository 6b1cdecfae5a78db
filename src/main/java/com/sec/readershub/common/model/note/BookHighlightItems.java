/*
 * Holds one highlight entry for a book: its text, page, date, color and position fields, all kept
 * as strings, plus a render flag and a checked flag. It has no behavior beyond storing and
 * returning these values.
 */
package com.sec.readershub.common.model.note;

public class BookHighlightItems {
    private int id;
    private String title;
    private String page;
    private String date;
    private String color;
    private String spineIndex;
    private String fixedLayout;
    private String bookType;
    /**
     * Selection state that only setIscheck changes; both constructors leave it false.
     */
    private boolean ischeck;
    /**
     * Has no setter, so only the full constructor can set it; the no-argument constructor leaves
     * it false.
     */
    private boolean onRender;


    public BookHighlightItems() {
    }

    public BookHighlightItems(int mId, String mTitle, String mPage, String mDate, String mColor,
            String mSpineIndex, String mFixedLayout, String mBookType, boolean mOnRender) {
        this.id = mId;
        this.title = mTitle;
        this.page = mPage;
        this.date = mDate;
        this.color = mColor;
        this.spineIndex = mSpineIndex;
        this.fixedLayout = mFixedLayout;
        this.bookType = mBookType;
        this.onRender = mOnRender;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSpineIndex() {
        return spineIndex;
    }

    public void setSpineIndex(String spineIndex) {
        this.spineIndex = spineIndex;
    }

    public void setFixedLayout(String fixedLayout) {
        this.fixedLayout = fixedLayout;
    }

    public String getFixedLayout() {
        return fixedLayout;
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

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

}
