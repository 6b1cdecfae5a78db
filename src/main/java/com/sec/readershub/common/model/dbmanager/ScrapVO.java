/*
 * Holds one scrap entry (its title, memo, file path, date, folder and the content it points to) as
 * a Serializable bean where each setter stores a value and the matching getter returns it, with no
 * checks or derived values.
 */
package com.sec.readershub.common.model.dbmanager;

import java.io.Serializable;

public class ScrapVO implements Serializable{

    /**
     * A fixed version id keeps serialized instances readable while the field layout stays
     * compatible; changing it makes older streams fail with InvalidClassException on reading.
     */
    private static final long serialVersionUID = -8041097880268753543L;
    
    private int mId;
    private int mFolderId;
    private String mTitle;
    private String mMemo;
    private String mFilePath;
    /**
     * Exposed as getDate/setDate and kept as text with no format check.
     */
    private String mDdate;
    private String mFolderName; 
    /**
     * Int id of the referenced content; mContentsType is stored separately and never checked
     * against it.
     */
    private int mContentsId;
    private String mContentsType;
    

    public int getId() {
        return mId;
    }

    public void setId(int _id) {
        mId = _id;
    }

    public int getFolderId() {
        return mFolderId;
    }

    public void setFolderId(int folderid) {
        mFolderId = folderid;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getMemo() {
        return mMemo;
    }

    public void setMemo(String memo) {
        mMemo = memo;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filepath) {
        mFilePath = filepath;
    }

    public String getDate() {
        return mDdate;
    }

    public void setDate(String date) {
        mDdate = date;
    }

    public String getFolderName() {
        return mFolderName;
    }

    public void setFolderName(String mFolderName) {
        this.mFolderName = mFolderName;
    }

    public int getContentsId() {
        return mContentsId;
    }

    public void setContentsId(int contentsid) {
        mContentsId = contentsid;
    }

    public String getContentsType() {
        return mContentsType;
    }

    public void setContentsType(String contentsType) {
        mContentsType = contentsType;
    }

    
}
