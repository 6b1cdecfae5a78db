package com.sec.readershub.common.model.dbmanager;

/**
 * A scrapbook folder row: id, name and colour name (e.g. "RED").
 */
public class ScrapFolderVO {
	private int id;
	private String folderName;
	private String folderColor;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderColor() {
		return folderColor;
	}

	public void setFolderColor(String folderColor) {
		this.folderColor = folderColor;
	}
}
