package com.talsara.xsync.core;

import com.talsara.xsync.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Tells from the start of a file whether it is an xsync file of a version this library reads,
 * without a device key.
 */
public class XSyncDetector {
	private boolean xsyncFile = false;
	private boolean supportedVersion = false;

	public XSyncDetector(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] prefix = new byte[8];
			byte[] version = new byte[11];
			if (in.read(prefix) == 8 && in.read(version) == 11) {
				xsyncFile = XSyncHeader.XSYNC_PREFIX.equals(new String(prefix));
				supportedVersion = xsyncFile && XSyncHeader.CURRENT_VERSION.compareTo(new String(version).trim()) >= 0;
			}
		} catch (Exception e) {
			// unreadable: neither
		} finally {
			Util.close(in);
		}
	}

	public boolean isXSyncFile() {
		return xsyncFile;
	}

	public boolean isSupportedVersion() {
		return supportedVersion;
	}
}
