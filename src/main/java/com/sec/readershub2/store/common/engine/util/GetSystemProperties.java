package com.sec.readershub2.store.common.engine.util;

import android.os.Build;

/**
 * Reads system properties of the device.
 */
public class GetSystemProperties {

	/** Serial number of the device: ro.serialno, else Build.SERIAL. */
	public static String getSerialNumber() {
		String serial = null;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			serial = (String) c.getMethod("get", String.class).invoke(null, "ro.serialno");
		} catch (Exception e) {
			serial = null;
		}
		if (serial == null || serial.length() == 0) {
			serial = Build.SERIAL;
		}
		return serial;
	}
}
