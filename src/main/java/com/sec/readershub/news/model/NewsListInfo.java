package com.sec.readershub.news.model;

import java.util.ArrayList;

/**
 * Contents of a newspaper archive's news_list_info.xml: the paper, its issue date, the breaking
 * and internet news addresses and the article categories.
 */
public class NewsListInfo {

	private String cp = null;
	private String cpCode = null;
	private String name = null;
	private String pubDate = null;
	private String breakNewsUrl = null;
	private String internetNewsUrl = null;
	private ArrayList<Category> catogories = new ArrayList<Category>();

	public String getCp() {	return cp;}
	public String getCpCode() {	return cpCode;}
	public String getName() {	return name;}
	public String getPubDate() {	return pubDate;}
	public String getBreakNewsUrl() {	return breakNewsUrl;}
	public String getInternetNewsUrl() {	return internetNewsUrl;}
	public ArrayList<Category> getCatogories() {	return catogories;}
	public void setCp(String cp) {	this.cp = cp;	}
	public void setCpCode(String cpCode) {	this.cpCode = cpCode;	}
	public void setName(String name) {	this.name = name;	}
	public void setPubDate(String pubDate) {	this.pubDate = pubDate;	}
	public void setBreakNewsUrl(String breakNewsUrl) {	this.breakNewsUrl = breakNewsUrl;	}
	public void setInternetNewsUrl(String internetNewsUrl) {	this.internetNewsUrl = internetNewsUrl;	}
	public void addCategory(Category category) {	catogories.add(category);	}

	@Override
	public String toString() {
		return "NewsListInfo[cp=" + cp + ", cpCode=" + cpCode + ", name=" + name + ", pubDate=" + pubDate
				+ ", categories=" + catogories.size() + "]";
	}
}
