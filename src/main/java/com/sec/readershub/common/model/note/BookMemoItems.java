/*
 * Holds one memo entry for a book, which is a highlight-like record with a comment and an optional
 * recording path and time. It can be passed through an Android Parcel. writeToParcel and CREATOR
 * move twelve fields, and each side handles them in the same order. ischeck and onRender are not
 * among those fields, so a copy rebuilt from a parcel has both set to false.
 */
package com.sec.readershub.common.model.note;

import android.os.Parcel;
import android.os.Parcelable;

public class BookMemoItems implements Parcelable {
    private int id;
    private String title;
    private String comment;
    private String page;
    private String date;
    private String color;
    private String spineIndex;
    private String fixedLayout;
    private String bookType;
    private boolean ischeck;
    /**
     * Kept as an int rather than a boolean. It is carried through the parcel as the last value.
     */
    private int isComment;
    private String recordFilePath;
    /**
     * Stored as an int and written to the parcel just before isComment.
     */
    private int recordTime;
    /**
     * Has no setter and is not parceled, so it keeps its value only within the instance built by
     * the full constructor.
     */
    private boolean onRender;


    public BookMemoItems() {
    }

    /**
     * Parameter order differs from parcel order: here the comment comes before the page, while the
     * parcel writes the page first.
     */
    public BookMemoItems(int mId, String mTitle, String mComment, String mPage,
            String mDate, String mColor, String mSpineIndex, String mFixedLayout,
            String mBookType, int mIsComment, String mRecordFilePath, int recordTime, boolean onRender) {
        this.id = mId;
        this.title = mTitle;
        this.comment = mComment;
        this.page = mPage;
        this.date = mDate;
        this.color = mColor;
        this.spineIndex = mSpineIndex;
        this.fixedLayout = mFixedLayout;
        this.bookType = mBookType;
        this.isComment = mIsComment;
        this.recordFilePath = mRecordFilePath;
        this.recordTime = recordTime;
        this.onRender = onRender;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public boolean isRender() {
        return onRender;
    }

    /**
     * Rebuilds an item by reading values in exactly the order writeToParcel writes them; a single
     * swapped or missing read would shift every later value into the wrong field.
     */
    public static final Parcelable.Creator<BookMemoItems> CREATOR =
            new Parcelable.Creator<BookMemoItems>() {
                @Override
                public BookMemoItems createFromParcel(Parcel in) {
                    // Starts from the no-argument constructor, so the unparceled fields ischeck
                    // and onRender keep their default false.
                    BookMemoItems result = new BookMemoItems();
                    result.setId(in.readInt());
                    result.setTitle(in.readString());
                    // The page is read before the comment to match writeToParcel, even though the
                    // full constructor takes them the other way round.
                    result.setPage(in.readString());
                    result.setComment(in.readString());
                    result.setDate(in.readString());
                    result.setColor(in.readString());
                    result.setSpineIndex(in.readString());
                    result.setFixedLayout(in.readString());
                    result.setBookType(in.readString());
                    result.setRecordFilePath(in.readString());
                    // These two ints are read after the recording path, recordTime first,
                    // mirroring the last two writes.
                    result.setRecordTime(in.readInt());
                    result.setIsComment(in.readInt());

                    return result;
                }

                @Override
                public BookMemoItems[] newArray(int size) {
                    return new BookMemoItems[size];
                }
            };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints and strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes twelve values whose order CREATOR must mirror; adding a field means adding it at
        // the same spot on both sides.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(page);
        dest.writeString(comment);
        dest.writeString(date);
        dest.writeString(color);
        dest.writeString(spineIndex);
        dest.writeString(fixedLayout);
        dest.writeString(bookType);
        dest.writeString(recordFilePath);
        dest.writeInt(recordTime);
        dest.writeInt(isComment);
    }

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

}
