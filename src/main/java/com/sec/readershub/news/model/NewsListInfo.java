/*
 * Plain holder for one issue's article list: string fields set one at a time through setters, and
 * an ordered list of Category sections filled through addCategory. Each string field stays null
 * until it is set.
 */
package com.sec.readershub.news.model;

import java.util.ArrayList;

/**
 * A newspaper issue's article list (news_list_info.xml): the newspaper, its code, name and
 * publication date, the breaking-news and internet-news addresses, and the categories with their
 * articles.
 */
public class NewsListInfo {

    private String cp;
    private String cpCode;
    private String name;
    private String pubDate;
    private String breakNewsUrl;
    private String internetNewsUrl;
    /**
     * Starts empty and grows only through addCategory, so sections keep the order in which they
     * were added.
     */
    private ArrayList<Category> catogories = new ArrayList<Category>();

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getBreakNewsUrl() {
        return breakNewsUrl;
    }

    public void setBreakNewsUrl(String breakNewsUrl) {
        this.breakNewsUrl = breakNewsUrl;
    }

    public String getInternetNewsUrl() {
        return internetNewsUrl;
    }

    public void setInternetNewsUrl(String internetNewsUrl) {
        this.internetNewsUrl = internetNewsUrl;
    }

    /**
     * Returns the list itself rather than a copy, so edits made through it change this object.
     */
    public ArrayList<Category> getCatogories() {
        return catogories;
    }

    public void addCategory(Category category) {
        catogories.add(category);
    }
}
