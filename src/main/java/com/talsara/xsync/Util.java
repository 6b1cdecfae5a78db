package com.talsara.xsync;

import java.io.Closeable;

public class Util {

	/** Reads the bytes as an unsigned little-endian number. */
	public static long byteToLittleEndian(byte[] bytes) {
		long value = 0;
		for (int i = bytes.length - 1; i >= 0; i--) {
			value = (value << 8) | (bytes[i] & 0xff);
		}
		return value;
	}

	/** "0A1b" gives {0x0a, 0x1b}. */
	public static byte[] parseHexaString(String hex) {
		hex = hex.trim();
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	/** Closes quietly; null is ignored. */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// nothing to do
			}
		}
	}
}
