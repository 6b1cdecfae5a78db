/*
 * Mutable holder pairing a last-update date with an update URL, both kept as plain strings with no
 * parsing or checks.
 */
package com.sec.readershub.common.model.download;

public class NewsLastUpdateVO {
	private String lastUpdateDate;
	private String updateUrl;
	
	public String getLastUpdateDate() {
		return lastUpdateDate;
	}
	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
	
	
}
