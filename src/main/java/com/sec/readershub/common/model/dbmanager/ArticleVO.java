/*
 * Carries one article record as a Serializable bean of private fields with getters and setters;
 * nothing is checked, so any value, null included, is stored exactly as given.
 */
package com.sec.readershub.common.model.dbmanager;

import java.io.Serializable;

public class ArticleVO implements Serializable {

    /**
     * Fixed serial version id; changing it makes previously serialized ArticleVO instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 7398754535174416577L;
    private int mId;
    private int mNewsId;
    /**
     * The article number is kept as a String, not an int, and is reached through getArticleNumber
     * and setArticleNumber rather than accessors named after the field.
     */
    private String mNum;
    private int mPriority;
    private String mKind;
    private String mTitle;
    private String mMemo;
    private String mImagePath;
    /**
     * Accessor names differ from field names here: mPath is read and written through getFilePath
     * and setFilePath, and mDate through getIssueDate and setIssueDate.
     */
    private String mPath;
    private String mReporter;
    private String mDate;

    /**
     * The no-argument constructor leaves every int at 0 and every String at null until the setters
     * run.
     */
    public ArticleVO() {
    }

    public int getId() {
        return mId;
    }

    public void setId(int _id) {
        this.mId = _id;
    }

    public int getNewsId() {
        return mNewsId;
    }

    public void setNewsId(int newsid) {
        this.mNewsId = newsid;
    }

    public String getArticleNumber() {
        return mNum;
    }

    public void setArticleNumber(String num) {
        this.mNum = num;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public String getKind() {
        return mKind;
    }

    public void setKind(String kind) {
        this.mKind = kind;
    }

    public String getArticleTitle() {
        return mTitle;
    }

    public void setArticleTitle(String title) {
        this.mTitle = title;
    }

    public String getArticleMemo() {
        return mMemo;
    }

    public void setArticleMemo(String memo) {
        this.mMemo = memo;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagepath) {
        this.mImagePath = imagepath;
    }

    public String getFilePath() {
        return mPath;
    }

    public void setFilePath(String path) {
        this.mPath = path;
    }

    public String getReporter() {
        return mReporter;
    }

    public void setReporter(String reporter) {
        this.mReporter = reporter;
    }

    public String getIssueDate() {
        return mDate;
    }

    public void setIssueDate(String date) {
        this.mDate = date;
    }

}
