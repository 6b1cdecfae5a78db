package com.talsara.xsync.core;

import java.util.Calendar;

/**
 * A zip entry that also takes the raw DOS time of the central directory and keeps the offset of
 * its local header.
 */
public class ZipEntry extends java.util.zip.ZipEntry implements Cloneable {
	/** offset of the local file header */
	int offset;

	public ZipEntry(String name) {
		super(name);
	}

	/** Sets the time from MS-DOS date and time fields (date in the high 16 bits). */
	public void setDOSTime(int dosTime) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(((dosTime >> 25) & 0x7f) + 1980, ((dosTime >> 21) & 0x0f) - 1, (dosTime >> 16) & 0x1f,
				(dosTime >> 11) & 0x1f, (dosTime >> 5) & 0x3f, (dosTime << 1) & 0x3e);
		setTime(cal.getTimeInMillis());
	}

	@Override
	public ZipEntry clone() {
		return (ZipEntry) super.clone();
	}
}
