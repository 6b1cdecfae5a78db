/*
 * Describes one capture record: an image path tied to a contents item by id and type, plus a page
 * position and an insert date; a plain bean with no validation.
 */
package com.sec.readershub.common.model.dbmanager;

public class CaptureDataVO {
    private int mId;
    /**
     * Links this row to another record by int id; nothing here checks that the record exists.
     */
    private int mParentId;
    private String mImagePath;
    private int mContentsId;
    private String mContentsType;
    /**
     * An int code kept apart from the String mContentsType; the meaning of its values comes from
     * callers.
     */
    private int mType;
    /**
     * The page position is stored twice, as a page number and as a float percent; each setter
     * updates only its own field, so the two can disagree.
     */
    private int mCurrentPageNumber;
    private float mCurrentPagePercent;
    private String mInsertDate;

    public int getId() {
        return mId;
    }

    public void setId(int _id) {
        this.mId = _id;
    }

    public int getParentId() {
        return mParentId;
    }

    public void setParentId(int parentid) {
        this.mParentId = parentid;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagepath) {
        this.mImagePath = imagepath;
    }

    public int getContentsId() {
        return mContentsId;
    }

    /**
     * The parameter is named number, but it sets the contents id.
     */
    public void setContentsId(int number) {
        this.mContentsId = number;
    }

    public String getContentsType() {
        return mContentsType;
    }

    public void setContentsType(String type) {
        this.mContentsType = type;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public int getCurrentPageNumber() {
        return mCurrentPageNumber;
    }

    public void setCurrentPageNumber(int number) {
        this.mCurrentPageNumber = number;
    }

    public float getCurrentPagePercent() {
        return mCurrentPagePercent;
    }

    public void setCurrentPagePercent(float percent) {
        this.mCurrentPagePercent = percent;
    }

    public String getInsertDate() {
        return mInsertDate;
    }

    public void setInsertDate(String date) {
        this.mInsertDate = date;
    }
}
