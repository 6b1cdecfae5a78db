/*
 * Holds one named section of a news issue and the articles added to it, in the order they were
 * added; NewsListInfo collects these sections.
 */
package com.sec.readershub.news.model;

import com.sec.readershub.common.model.dbmanager.ArticleVO;

import java.util.ArrayList;

/**
 * One section of a newspaper issue: its name and its articles.
 */
public class Category {

    private String name;
    /**
     * Starts empty and is never null, and getArticles hands out this same list, so a caller's
     * changes show up here.
     */
    private ArrayList<ArticleVO> articles = new ArrayList<ArticleVO>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ArticleVO> getArticles() {
        return articles;
    }

    public void addArticle(ArticleVO article) {
        articles.add(article);
    }
}
