/*
 * Holds the settings of one newspaper entry, such as its country, store, content type, name,
 * cpCode, view flags and news URLs. Access is through plain getters and setters, with no checks or
 * derived values. Unlike NewsVO, it doesn't implement Serializable.
 */
package com.sec.readershub.common.model.dbmanager;

public class NewspaperListVO  {
	private int mId;
	private String mCountryCode;
	private String mStore;
	private String mContentType;
	private String mName;
	private String mCpCode;
	private String mPaperViewYn;
	private int mPaperViewPdf;
	private int mPaperViewJpg;
	private String mIReaderViewYn;
	private String mBreakingNewsUrl;
	private String mInternetNewsUrl;
	/**
	 * Defaults to 1 rather than 0, so an entry built without setIssueNumOneDay still reports 1.
	 */
	private int mIssueNumOneDay = 1;
	
	
	
	
	/**
	 * Leaves every other field at its Java default: 0 for the ints and null for the strings.
	 */
	public NewspaperListVO(){
		
	}
	
	
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		mId = id;
	}
	public String getCountryCode() {
		return mCountryCode;
	}
	public void setCountryCode(String countrycode) {
		mCountryCode = countrycode;
	}
	public String getStore() {
		return mStore;
	}
	public void setStore(String store) {
		mStore = store;
	}
	public String getContentType() {
		return mContentType;
	}
	public void setContentType(String contenttype) {
		mContentType = contenttype;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	public String getCpCode() {
		return this.mCpCode;
	}
	public void setCpCode(String cpCode) {
		this.mCpCode = cpCode;
	}
	public String getPaperViewYn() {
		return mPaperViewYn;
	}
	public void setPaperViewYn(String paperviewyn) {
		mPaperViewYn = paperviewyn;
	}
	public int getPaperViewPdf() {
		return mPaperViewPdf;
	}
	public void setPaperViewPdf(int paperviewpdf) {
		mPaperViewPdf = paperviewpdf;
	}
	public int getPaperViewJpg() {
		return mPaperViewJpg;
	}
	public void setPaperViewJpg(int paperviewjpg) {
		mPaperViewJpg = paperviewjpg;
	}
	public String getIReaderViewYn() {
		return mIReaderViewYn;
	}
	public void setIReaderViewYn(String ireaderviewyn) {
		mIReaderViewYn = ireaderviewyn;
	}
	public String getBreakingNewsUrl() {
		return mBreakingNewsUrl;
	}
	public void setBreakingNewsUrl(String breakingnewsurl) {
		mBreakingNewsUrl = breakingnewsurl;
	}
	public String getInternetNewsUrl() {
		return mInternetNewsUrl;
	}
	public void setInternetNewsUrl(String internetnewsurl) {
		mInternetNewsUrl = internetnewsurl;
	}
	public int getIssueNumOneDay() {
		return mIssueNumOneDay;
	}
	public void setIssueNumOneDay(int issuenumoneday) {
		mIssueNumOneDay = issuenumoneday;
	}
	
	
	
}
