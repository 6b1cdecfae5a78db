/*
 * Holds a device id and a unique id, both empty strings rather than null by default.
 */
package com.sec.readershub2.store.common.model;

public class DeviceInfo {
	
	public String deviceId = "";
	public String uniqueId = "";

}
