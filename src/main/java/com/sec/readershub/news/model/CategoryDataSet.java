/*
 * Plain holder for one category entry of an article list: name, main image and main article file
 * as strings, plus an ordered list of ArticleDataSet entries.
 */
package com.sec.readershub.news.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One CATEGORY of the article list: its name, main image, main article file and articles.
 */
public class CategoryDataSet {

	private String name = null;
	private String mainImage = null;
	private String mainArticle = null;
	/**
	 * Created empty so getArticleList never returns null; addArticleList appends to it, and the
	 * getter returns this same mutable list.
	 */
	private List<ArticleDataSet> articleList = new ArrayList<ArticleDataSet>();

	public String getName() {	return name;}
	public String getMainImage() {	return mainImage;}
	public String getMainArticle() {	return mainArticle;}
	public List<ArticleDataSet> getArticleList() {	return articleList;}
	public void setName(String name) {	this.name = name;	}
	public void setMainImage(String mainImage) {	this.mainImage = mainImage;	}
	public void setMainArticle(String mainArticle) {	this.mainArticle = mainArticle;	}
	public void addArticleList(ArticleDataSet article) {	articleList.add(article);	}

}
