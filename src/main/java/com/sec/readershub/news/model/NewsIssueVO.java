/*
 * Value object for one issue: its ids, download progress, zip and image locations, title, release
 * date and order. All state is read and changed through plain getters and setters, apart from the
 * derived isDownloaded flag and an equals based on date and order.
 */
package com.sec.readershub.news.model;

/**
 * This class is model for NewsIssue
 */
public class NewsIssueVO {
	/**
	 * newsId starts at -1, downloadRate at 0 and issueOrder at 1 until their setters run.
	 */
	private int newsId = -1;
	private int downloadRate = 0;
	private String productId = null;
	private String zipFilePath = null;
	private String imagePath = null;
	private String imageUrl = null;
	private String issueTitle = null;
	private String releasedDate = null;
	private int issueOrder = 1;
	
	
	/**
	 * True only when downloadRate is exactly 100, so both 99 and 101 report false.
	 */
	public boolean isDownloaded() {
		return (downloadRate == 100) ? true : false;
	}
	
	public int getDownloadRate() {
		return downloadRate;
	}
	public int getNewsId() {
		return newsId;
	}
	public String getImagePath() {
		return imagePath;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getIssueTitle() {
		return issueTitle;
	}
	public String getReleasedDate() {
		return releasedDate;
	}
	public String getZipFilePath() {
		return zipFilePath;
	}
	public String getProductId() {
		return productId;
	}
	public int getIssueOrder() {
		return issueOrder;
	}
	public void setDownloadRate(int downloadRate) {
		this.downloadRate = downloadRate;
	}
	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setIssueTitle(String issueTitle) {
		this.issueTitle = issueTitle;
	}
	public void setReleasedDate(String releasedDate) {
		this.releasedDate = releasedDate;
	}
	public void setZipFilePath(String zipFilePath) {
		this.zipFilePath = zipFilePath;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setIssueOrder(int issueOrder) {
		this.issueOrder = issueOrder;
	}
	
	/**
	 * Two issues are equal when their release dates match and their issueOrder values are equal;
	 * two null dates count as a match. newsId, productId, paths and title are ignored, and null or
	 * any other type gives false.
	 */
	public boolean equals(Object o) {
		return (o instanceof NewsIssueVO) ? ((releasedDate == null ? ((NewsIssueVO)o).releasedDate == null : releasedDate.equals(((NewsIssueVO)o).releasedDate)) && issueOrder == ((NewsIssueVO)o).issueOrder) : false;
	}
	
}
