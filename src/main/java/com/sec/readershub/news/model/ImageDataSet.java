/*
 * Holds one image's source string, caption text and a thumbnail-type flag; the flag starts as "N"
 * and the other two start null.
 */
package com.sec.readershub.news.model;

public class ImageDataSet {
	
	private String src = null;
	private String text = null;
	private String thumbType = "N";
	
	public String getSrc() {	return src;}
	public String getText() {	return text;}
	public String getThumbType() {	return thumbType;}
	public void setSrc(String src) {	this.src = src;	}
	public void setText(String text) {	this.text = text;	}
	public void setThumbType(String thumbType) { this.thumbType = thumbType; }
	
}
