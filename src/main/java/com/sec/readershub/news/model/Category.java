package com.sec.readershub.news.model;

import com.sec.readershub.common.model.dbmanager.ArticleVO;

import java.util.ArrayList;

/**
 * One category of a newspaper archive's article list, with its articles.
 */
public class Category {

	private String name = null;
	private ArrayList<ArticleVO> articles = new ArrayList<ArticleVO>();

	public String getName() {	return name;}
	public ArrayList<ArticleVO> getArticles() {	return articles;}
	public void setName(String name) {	this.name = name;	}
	public void addArticle(ArticleVO article) {	articles.add(article);	}

}
