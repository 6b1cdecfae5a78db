package com.sec.everglades.datastructure;

/**
 * One registered device of the account, as the hub app lists it.
 */
public class DeviceManagementInfo {
	public int deviceSeq;
	public String deviceId = null;
	public String deviceImage = null;
	public String deviceDetailImage = null;
	public String deviceName = null;
	public String deviceRegisterDate = null;
	public String deviceRemovedDate = null;
	public String deviceCache = null;
	public String statusCode = null;
	public String currentDeviceYn = null;
	public String deviceUniqueKey = null;
	public String deviceTypeCode = null;
}
