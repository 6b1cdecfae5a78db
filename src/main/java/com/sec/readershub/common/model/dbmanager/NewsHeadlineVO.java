/*
 * Holds one news headline row: a product id, a cp code, an issue date, a linked news id, a title,
 * and both a local image path and an image URL; a plain bean with no checks.
 */
package com.sec.readershub.common.model.dbmanager;

public class NewsHeadlineVO {
	private int mId;
    private String mProductId;
	private String mCpCode;
	private String mIssueDate;
	/**
	 * Defaults to -1 rather than 0, so callers can test for -1 to find a headline whose news id
	 * was never set.
	 */
	private int mNewsId = -1;
	private String mTitle;
	private String mImagePath;
	private String mImageUrl;
	/**
	 * Starts at 1, not 0, until setIssueOrder changes it.
	 */
	private int mIssueOrder = 1;

	/**
	 * Keeps the two defaults above; every other field starts at 0 or null.
	 */
	public NewsHeadlineVO() {
		
	}

	public int getId() {
		return mId;
	}

	public void setId(int _id) {
		this.mId = _id;
	}
	
	public String getCpCode() {
		return mCpCode;
	}

	public void setCpCode(String cpcode) {
		this.mCpCode = cpcode;
	}
	

	public String getIssueDate() {
		return mIssueDate;
	}

	public void setIssueDate(String issuedate) {
		this.mIssueDate = issuedate;
	}

	public int getNewsId() {
		return mNewsId;
	}

	public void setNewsId(int newsid) {
		this.mNewsId = newsid;
	}
	

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getImagePath() {
		return mImagePath;
	}

	public void setImagePath(String imagepath) {
		this.mImagePath = imagepath;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageurl) {
		this.mImageUrl = imageurl;
	}

	public int getIssueOrder() {
		return mIssueOrder;
	}

	public void setIssueOrder(int issueorder) {
		this.mIssueOrder = issueorder;
	}

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productid) {
        this.mProductId = productid;
    }
}
