package com.sec.readershub.common.engine.drmmanager;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the extras handed to the IMS viewer app (device id, user id, server URLs, order id).
 * The key is shared with that app; here it is a placeholder like DESUtil's.
 */
public class IMSUtil {

	private static final String SECRET_KEY = "IMS_KEY_PLACEHOLDER_0000";

	/**
	 * AES (ECB, PKCS5 padding) of the UTF-8 bytes with the first 16 key bytes, as upper-case hex.
	 */
	public static String encrypt(String message) throws Exception {
		SecretKeySpec key = new SecretKeySpec(SECRET_KEY.substring(0, 16).getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] encrypted = cipher.doFinal(message.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(encrypted.length * 2);
		for (byte b : encrypted) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
