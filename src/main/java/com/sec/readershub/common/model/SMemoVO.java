package com.sec.readershub.common.model;

/**
 * A pen memo of the memo app: its row id and its image path (column SwitcherImage).
 */
public class SMemoVO {
	private int id;
	private String filePath;

	public SMemoVO(int id, String filePath) {
		this.id = id;
		this.filePath = filePath;
	}

	public int getId() {
		return id;
	}
}
