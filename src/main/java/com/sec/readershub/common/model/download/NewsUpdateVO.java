/*
 * Mutable value object for one newspaper update entry: code, last update date, product id,
 * thumbnail URL and issue number. Equality and hash code rest only on the newspaper code, so
 * entries for different issues of the same paper count as equal, and a HashSet would keep one
 * entry per paper.
 */
package com.sec.readershub.common.model.download;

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
		newsProductId = newsproductid;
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
	 * Equal only when the other object is a NewsUpdateVO and both newspaper codes are non-null and
	 * match; date, product id, thumbnail and issue number are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		
		if (o instanceof NewsUpdateVO && newspaperCode != null && ((NewsUpdateVO)o).newspaperCode != null 
			&& (((NewsUpdateVO)o).newspaperCode).equals(newspaperCode)) {
			return true;
		}		
		return false;
	}

	/**
	 * Hashes only the newspaper code to stay consistent with equals; a null code hashes to 0.
	 */
	@Override
	public int hashCode() {
		return newspaperCode != null ? newspaperCode.hashCode() : 0;
	}
}
