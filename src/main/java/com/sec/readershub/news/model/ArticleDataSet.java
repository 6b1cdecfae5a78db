/*
 * Holds one news article: strings that start null, plus image and author lists that start empty
 * and are only appended to. RealNewsHandler fills the title, file, thumbnail, summary and date.
 */
package com.sec.readershub.news.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One ARTICLE: the fields of the category list (title, file, thumbnail, summary) and of the
 * article file (date, content, copyright, images, authors).
 */
public class ArticleDataSet {

	private String title = null;
	private String file = null;
	private String thumbImg = null;
	private String summary = null;
	private String date = null;
	private String content = null;
	private String copyRight = null;
	/**
	 * The lists are never null and their getters return them live; the add methods append in call
	 * order and keep duplicates.
	 */
	private List<ImageDataSet> imageList = new ArrayList<ImageDataSet>();
	private List<AuthorDataSet> authorList = new ArrayList<AuthorDataSet>();

	/**
	 * An unset field returns null, not an empty string.
	 */
	public String getTitle() {	return title;}
	public String getFile() {	return file;}
	public String getThumbImg() {	return thumbImg;}
	public String getSummary() {	return summary;}
	public String getDate() {	return date;}
	public String getContent() {	return content;}
	public String getCopyRight() {	return copyRight;}
	public List<ImageDataSet> getImageList() {	return imageList;}
	public List<AuthorDataSet> getAuthorList() {	return authorList;}
	/**
	 * Setters store the value as given, null included.
	 */
	public void setTitle(String title) {	this.title = title;	}
	public void setFile(String file) {	this.file = file;	}
	public void setThumbImg(String thumbImg) {	this.thumbImg = thumbImg;	}
	public void setSummary(String summary) {	this.summary = summary;	}
	public void setDate(String date) {	this.date = date;	}
	public void setContent(String content) {	this.content = content;	}
	public void setCopyRight(String copyRight) {	this.copyRight = copyRight;	}
	public void addImageList(ImageDataSet image) {	imageList.add(image);	}
	public void addAuthorList(AuthorDataSet author) {	authorList.add(author);	}

}
