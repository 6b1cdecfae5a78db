/*
 * One registered device entry with id, name, registration date, type and image fields, plus list
 * UI flags: bAnimation starts true, while bRegist and isMyDevice start false.
 */
package com.sec.readershub2.store.common.model;

import java.util.Date;

public class RegistDeviceVO {	
	
	public long deviceSeq;
	public String deviceId;
	public String deviceName;
	public Date registDate;
	public int deviceType;
	public int imageResourceID;
	public String deviceImageUrl;
	public boolean bAnimation = true;
	public boolean bRegist = false;
	public boolean isMyDevice = false;
}
