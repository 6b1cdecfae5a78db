/*
 * Holds an app's id, name, version and security key. Id and key pass through AESUtil.encrypt when
 * set and AESUtil.decrypt when read, while name and version are kept exactly as given.
 */
package com.sec.readershub2.store.common.model;

import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;

public class AppInfo {
	
	private String appId;
	private String appName;
	private String appVersion;
	private String appSecurityKey;
	
	public AppInfo() {
		appId = "";
	}
	
	/**
	 * Returns AESUtil.decrypt of the stored id; any exception is swallowed and yields an empty
	 * string instead.
	 */
	public String getAppId() {
		String value = "";
		
		try {
			value = AESUtil.decrypt(appId);
		} catch (Exception e) {
		}
		
		return value;
	}
	
	/**
	 * On an exception the stored id is reset to an empty string rather than keeping its previous
	 * value.
	 */
	public void setAppId(String id) {
		try {
			appId = AESUtil.encrypt(id);
		} catch (Exception e) {
			appId = "";
		}
	}
	
	public String getAppName() {
		return appName;
	}
	
	public void setAppName(String name) {
		appName = name;
	}
	
	public String getAppVersion() {
		return appVersion;
	}
	
	public void setAppVersion(String version) {
		appVersion = version;
	}
	
	/**
	 * Before setAppSecurityKey is called the field is null, so the result depends on decrypt's
	 * handling of null; any exception gives an empty string.
	 */
	public String getAppSecurityKey() {
		String value = "";
		
		try {
			value = AESUtil.decrypt(appSecurityKey);
		} catch (Exception e) {
		}
		
		return value;
	}
	
	public void setAppSecurityKey(String key) {
		try {
			appSecurityKey = AESUtil.encrypt(key);
		} catch (Exception e) {
			appSecurityKey = "";
		}
	}
}
