/*
 * Holds one drawing note tied to a book page and exposes it through INoteDrawingItem. An item is
 * filled either field by field through the fourteen-argument constructor or by copying another
 * INoteDrawingItem, which the item then keeps a reference to. Orientation is stored as an int and
 * turned back into the interface's enum when read. The interface's creation date and thumbnail
 * path are served from the date and scrap path fields, so the setters for those fields also change
 * what the interface methods return.
 */
package com.sec.readershub.common.model.note;

import android.graphics.Bitmap;

import com.sec.readershub.common.model.mypage.INoteDrawingItem;
import com.sec.readershub.common.model.mypage.INoteType;

public class BookDrawingItems implements INoteDrawingItem {
    private int id;
    private int contentType;
    private long contentId;
    private int pageNumber;
    private int orientationType;
    private String fontType;
    private int fontSize;
    private int themeType;
    private String imagePath;
    private String scrapPath;
    private String date;
    private int contextId;
    private int contentsId;
    private String label;
    private String location;
    private boolean ischeck;

    /**
     * The source item passed to the wrapping constructor; it stays null for items built by the
     * other two constructors.
     */
    private INoteDrawingItem mNoteDrawingItem;
    /**
     * Only the wrapping constructor sets this bitmap, and there is no setter, so getDrawingImage
     * returns null for field-built items.
     */
    private Bitmap scrapImage;

    public BookDrawingItems() {
    }

    /**
     * Fills the plain fields only; scrapImage, location and mNoteDrawingItem stay null and ischeck
     * stays false.
     */
    public BookDrawingItems(int mId, int mContentType, long mContentId, int mPageNumber,
            int mOrientationType, String mFontType, int mFontSize, int mThemeType, String mImagePath,
            String mScrapPath, String mDate, int mContextId, int mContentsId, String mLabel) {
        this.id = mId;
        this.contentType = mContentType;
        this.contentId = mContentId;
        this.pageNumber = mPageNumber;
        this.orientationType = mOrientationType;
        this.fontType = mFontType;
        this.fontSize = mFontSize;
        this.themeType = mThemeType;
        this.imagePath = mImagePath;
        this.scrapPath = mScrapPath;
        this.date = mDate;
        this.contextId = mContextId;
        this.contentsId = mContentsId;
        this.label = mLabel;
    }

    /**
     * Copies id, page, font size, date, image and location from the source. contentId, fontType,
     * themeType, imagePath, scrapPath and label are not copied, so getDrawingThumbnailPath returns
     * null until setScrapPath is called.
     */
    public BookDrawingItems(INoteDrawingItem drawing) {
        mNoteDrawingItem = drawing;
        this.id = drawing.getId();
        // Every wrapped drawing gets content type 4, whatever the source held.
        this.contentType = 4;
        this.pageNumber = drawing.getPageNumber();
        INoteDrawingItem.OrientationType drawingOrientationType = drawing
                .getDrawingOrientationType();
        // PORTRAIT is stored as 1 and LANDSCAPE as 2; any other value leaves the field at 0, which
        // getDrawingOrientationType reads back as UNKNOWN.
        if (drawingOrientationType == INoteDrawingItem.OrientationType.PORTRAIT) {
            this.orientationType = 1;
        } else if (drawingOrientationType == INoteDrawingItem.OrientationType.LANDSCAPE) {
            this.orientationType = 2;
        }
        this.fontSize = drawing.getFontSize();
        this.date = drawing.getCreationDate();
        this.scrapImage = drawing.getDrawingImage();
        this.location = drawing.getLocation();
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public int getOrientationType() {
        return orientationType;
    }

    public void setOrientationType(int orientationType) {
        this.orientationType = orientationType;
    }

    public String getFontType() {
        return fontType;
    }

    public void setFontType(String fontType) {
        this.fontType = fontType;
    }

    @Override
    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getScrapPath() {
        return scrapPath;
    }

    public void setScrapPath(String scrapPath) {
        this.scrapPath = scrapPath;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getContextId() {
        return contextId;
    }

    public void setContextId(int contextId) {
        this.contextId = contextId;
    }

    public int getContentsId() {
        return contentsId;
    }

    public void setContentsId(int contentsId) {
        this.contentsId = contentsId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public INoteDrawingItem getNoteDrawingItem() {
        return mNoteDrawingItem;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public INoteType getNoteType() {
        return INoteType.DRAWING;
    }

    /**
     * Reads the date field, so setDate also changes the creation date the interface reports.
     */
    @Override
    public String getCreationDate() {
        return getDate();
    }

    @Override
    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int page) {
        this.pageNumber = page;
    }

    /**
     * The thumbnail path is the scrap path field, not imagePath.
     */
    @Override
    public String getDrawingThumbnailPath() {
        return getScrapPath();
    }

    @Override
    public OrientationType getDrawingOrientationType() {
        // Undoes the constructor's mapping: 1 gives PORTRAIT, 2 gives LANDSCAPE, and 0 or any
        // other int, for example 3 passed to setOrientationType, gives UNKNOWN.
        int orientation = getOrientationType();
        return (orientation == 1) ? OrientationType.PORTRAIT :
                (orientation == 2) ? OrientationType.LANDSCAPE : OrientationType.UNKNOWN;
    }

    /**
     * A fixed value that no field or constructor can change.
     */
    @Override
    public String getPublicationName() {
        return "";
    }

    /**
     * A fixed -1 that no field or constructor can change.
     */
    @Override
    public int getPublicationId() {
        return -1;
    }

    @Override
    public void removeItemFromDB() {
    }

    @Override
    public Bitmap getDrawingImage() {
        return scrapImage;
    }

    @Override
    public String getLocation() {
        return this.location;
    }
}
