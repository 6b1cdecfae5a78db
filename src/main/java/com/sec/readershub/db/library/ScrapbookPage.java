/*
 * Describes one scrapbook page, with its id, image path, comment, comment header and size, and
 * lets it travel in a Parcel. Equality and hash depend on the id only. Only the id, image path,
 * comment and header are parceled, in that fixed order, so a page rebuilt from a Parcel has width
 * and height 0.
 */
package com.sec.readershub.db.library;

import android.os.Parcel;
import android.os.Parcelable;

public class ScrapbookPage implements Parcelable {
    
    long mId;
    private String mImagePath;
    private String mComment;
    private String mCommentHeader;
    private int mWidth;
    private int mHeight;
    
    ScrapbookPage(long id, String imagePath, String comment, String commentHeader, int width, int height) {
        mId = id;
        mImagePath = imagePath;
        mComment = comment;
        mCommentHeader = commentHeader;
        mWidth = width;
        mHeight = height;
    }
    
    public long getId() {
        return mId;
    }

    public String getImagePath() {
        return mImagePath;
    }
    
    public String getComment() {
        return mComment;
    }
    
    public void setComment(String comment) {
        mComment = comment;
    }
    
    public String getCommentHeader() {
        return mCommentHeader;
    }
    
    public void setCommentHeader(String commentHeader) {
        mCommentHeader = commentHeader;
    }
    
    public int getWidth() {
        return mWidth;
    }
    
    public int getHeight() {
        return mHeight;
    }
    
    public void setWidthAndHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
    
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof ScrapbookPage)) {
            return false;
        }
        return this.mId == ((ScrapbookPage)o).getId();
    }
    
    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits, which still gives equal ids equal hashes.
        return (int)mId;
    }
    
    @Override
    public String toString() {
        return "ScrapbookPage: Id: " + mId + "; ImgPath: " + mImagePath + "; Comment: " + 
                mComment + "; Comment header: " + mCommentHeader;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Parcel constructor; fields are read back in the order writeToParcel wrote them.
     */
    public ScrapbookPage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Changing this order needs the same change in readFromParcel, or fields will be read into
        // the wrong slots.
        out.writeLong(mId);
        out.writeString(mImagePath);
        out.writeString(mComment);
        out.writeString(mCommentHeader);
    }
   
    public static final Parcelable.Creator<ScrapbookPage> CREATOR = new Parcelable.Creator<ScrapbookPage>() {
        public ScrapbookPage createFromParcel(Parcel in) {
            return new ScrapbookPage(in);
        }

        public ScrapbookPage[] newArray(int size) {                                
            return new ScrapbookPage[size];
        }
    };
    
    private void readFromParcel(Parcel in) {
        // Reads the long first and then the three strings, mirroring writeToParcel; the size
        // fields keep their default of 0.
        mId = in.readLong();
        mImagePath = in.readString();
        mComment = in.readString();
        mCommentHeader = in.readString();
    }
}
