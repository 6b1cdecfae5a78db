package com.sec.readershub.news.engine;

import java.util.ArrayList;

/**
 * Page layout of a newspaper issue, read from its page XML (NewsPageSaxHandler, or
 * NewsJoongAngPageSaxHandler for readersHubPage.xml): one StartItem per page, each with the
 * StartMap rectangles of its articles.
 */
public class NewsPageInfo {

	private String command = null;
	private String errorCode = null;
	private String errorMsg = null;
	private String newsDate = null;
	private String totalPage = null;
	private String cpName = null;
	private String cpImagePath = null;
	private String newsPaperName = null;
	private String cpCode = null;
	private String joongangIssue = null;
	private String number = null;
	private String coverImagePath = null;
	private String internetNewsUrl = null;
	private String joongangPdfUrl = null;
	private String joongangWidth = null;
	private String joongangHeight = null;

	public String getCommand() {	return command;}
	public void setCommand(String command) {	this.command = command;	}
	public String getErrorCode() {	return errorCode;}
	public void setErrorCode(String errorCode) {	this.errorCode = errorCode;	}
	public String getErrorMsg() {	return errorMsg;}
	public void setErrorMsg(String errorMsg) {	this.errorMsg = errorMsg;	}
	public String getNewsDate() {	return newsDate;}
	public void setNewsDate(String newsDate) {	this.newsDate = newsDate;	}
	public String getTotalPage() {	return totalPage;}
	public void setTotalPage(String totalPage) {	this.totalPage = totalPage;	}
	public String getCpName() {	return cpName;}
	public void setCpName(String cpName) {	this.cpName = cpName;	}
	public String getCpImagePath() {	return cpImagePath;}
	public void setCpImagePath(String cpImagePath) {	this.cpImagePath = cpImagePath;	}
	public String getNewsPaperName() {	return newsPaperName;}
	public void setNewsPaperName(String newsPaperName) {	this.newsPaperName = newsPaperName;	}
	public String getCpCode() {	return cpCode;}
	public void setCpCode(String cpCode) {	this.cpCode = cpCode;	}
	public String getJoongangIssue() {	return joongangIssue;}
	public void setJoongangIssue(String joongangIssue) {	this.joongangIssue = joongangIssue;	}
	public String getNumber() {	return number;}
	public void setNumber(String number) {	this.number = number;	}
	public String getCoverImagePath() {	return coverImagePath;}
	public void setCoverImagePath(String coverImagePath) {	this.coverImagePath = coverImagePath;	}
	public String getInternetNewsUrl() {	return internetNewsUrl;}
	public void setInternetNewsUrl(String internetNewsUrl) {	this.internetNewsUrl = internetNewsUrl;	}
	public String getJoongangPdfUrl() {	return joongangPdfUrl;}
	public void setJoongangPdfUrl(String joongangPdfUrl) {	this.joongangPdfUrl = joongangPdfUrl;	}
	public String getJoongangWidth() {	return joongangWidth;}
	public void setJoongangWidth(String joongangWidth) {	this.joongangWidth = joongangWidth;	}
	public String getJoongangHeight() {	return joongangHeight;}
	public void setJoongangHeight(String joongangHeight) {	this.joongangHeight = joongangHeight;	}

	private ArrayList<StartItem> startPrdList = new ArrayList<StartItem>();

	public ArrayList<StartItem> getStartPrdList() {	return startPrdList;}
	public void addStartPrdList(StartItem item) {	startPrdList.add(item);	}

	/**
	 * One page: its image or PDF file, type, name and article areas.
	 */
	public static class StartItem {
		private String imgUrl = null;
		private String pageType = null;
		private String pageName = null;
		private String number = null;
		private String edition = null;

		public String getImgUrl() {	return imgUrl;}
		public void setImgUrl(String imgUrl) {	this.imgUrl = imgUrl;	}
		public String getPageType() {	return pageType;}
		public void setPageType(String pageType) {	this.pageType = pageType;	}
		public String getPageName() {	return pageName;}
		public void setPageName(String pageName) {	this.pageName = pageName;	}
		public String getNumber() {	return number;}
		public void setNumber(String number) {	this.number = number;	}
		public String getEdition() {	return edition;}
		public void setEdition(String edition) {	this.edition = edition;	}

		private ArrayList<StartMap> startMap = new ArrayList<StartMap>();

		public ArrayList<StartMap> getStartMap() {	return startMap;}
		public void addStartMap(StartMap map) {	startMap.add(map);	}
	}

	/**
	 * One article area of a page: the rectangle from (leftX, leftY) to (rightX, rightY) and the
	 * article it opens (object) with its title (added).
	 */
	public static class StartMap {
		private String type = null;
		private String newsId = null;
		private String object = null;
		private String url = null;
		private String added = null;

		public String getType() {	return type;}
		public void setType(String type) {	this.type = type;	}
		public String getNewsId() {	return newsId;}
		public void setNewsId(String newsId) {	this.newsId = newsId;	}
		public String getObject() {	return object;}
		public void setObject(String object) {	this.object = object;	}
		public String getUrl() {	return url;}
		public void setUrl(String url) {	this.url = url;	}
		public String getAdded() {	return added;}
		public void setAdded(String added) {	this.added = added;	}

		private int leftX;
		private int leftY;
		private int rightX;
		private int rightY;

		public StartMap() {
		}

		public StartMap(StartMap other) {
			type = other.type;
			newsId = other.newsId;
			object = other.object;
			url = other.url;
			added = other.added;
			leftX = other.leftX;
			leftY = other.leftY;
			rightX = other.rightX;
			rightY = other.rightY;
		}

		public int getLeftX() {	return leftX;}
		public void setLeftX(int leftX) {	this.leftX = leftX;	}
		public int getLeftY() {	return leftY;}
		public void setLeftY(int leftY) {	this.leftY = leftY;	}
		public int getRightX() {	return rightX;}
		public void setRightX(int rightX) {	this.rightX = rightX;	}
		public int getRightY() {	return rightY;}
		public void setRightY(int rightY) {	this.rightY = rightY;	}
	}
}
