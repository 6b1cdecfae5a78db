/*
 * Holds a badge row: an int id and a String badge id, filled by setters or the one-argument
 * constructor.
 */
package com.sec.readershub.common.model.dbmanager;

public class BadgeVO {
	private int mId;
	private String mBadgeId;
	
	public BadgeVO() {
		
	}

	/**
	 * Sets only the badge id; mId stays 0.
	 */
	public BadgeVO(String id) {
		mBadgeId = id;
	}

	public int getId() {
		return mId;
	}

	public void setId(int _id) {
		this.mId = _id;
	}
	

	public String getBadgeId() {
		return mBadgeId;
	}

	public void setBadgeId(String badgeid) {
		this.mBadgeId = badgeid;
	}

}
