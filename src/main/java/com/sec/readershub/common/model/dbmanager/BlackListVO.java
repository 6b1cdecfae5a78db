/*
 * Holds one blacklist row: an int id, a package name and two date strings, all stored as given
 * without checks.
 */
package com.sec.readershub.common.model.dbmanager;

public class BlackListVO {
	private int mId;

    private String mPackageName;
	/**
	 * Both dates are plain Strings; nothing here parses them, so their format is whatever callers
	 * supply.
	 */
	private String mIssueDate;
	private String mDownDate;

	public int getId() { return mId; }

	public void setId(int id) { this.mId = id; }

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) { this.mPackageName = packageName; }

	public String getIssueDate() {
		return mIssueDate;
	}

	public void setIssueDate(String issueDate) { this.mIssueDate = issueDate; }

	public String getDownDate() { return mDownDate; }

	public void setDownDate(String downDate) { this.mDownDate = downDate; }
}
