/*
 * Describes a newspaper's latest update: paper code, last update date, product id, thumbnail URL
 * and issue number, each behind a plain getter and setter. Equality is decided only by the
 * newspaper code.
 */
package com.sec.readershub2.store.detail.model;

public class NewsUpdateVO {
	private String newspaperCode; 
	private String lastUpdateDate;  
	private String newsProductId;
	private String thumbnailImageUrl;
	private int newsIssueNo;

	public String getNewspaperCode() {
		return newspaperCode;
	}

	public void setNewspaperCode(String newspaperCode) {
		this.newspaperCode = newspaperCode;
	}

	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public String getNewsProductId() {
		return newsProductId;
	}

	public void setNewsProductId(String newsproductid) {
		this.newsProductId = newsproductid;
	}

	public String getThumbnailImageUrl() {
		return thumbnailImageUrl;
	}
	
	public void setThumbnailImageUrl(String thumbnailImageUrl) {
		this.thumbnailImageUrl = thumbnailImageUrl;
	}
	
	public void setNewsIssueNo(int newsIssueNo) {
		this.newsIssueNo = newsIssueNo;
	}

	public int getNewsIssueNo() {
		return newsIssueNo;
	}

	/**
	 * Two objects are equal only when both newspaperCode values are non-null and match; issue
	 * number, date and other fields are ignored. For example, two objects with code "A" and issues
	 * 3 and 4 are equal. An object whose code is null is not equal even to itself.
	 */
	@Override
	public boolean equals(Object aObj) {
		if(aObj instanceof NewsUpdateVO){ 
			NewsUpdateVO nVo = (NewsUpdateVO) aObj;
			return (newspaperCode != null && nVo.newspaperCode != null && nVo.newspaperCode.equals(newspaperCode));
		}
		else {
			return false;
		}
	}
}
