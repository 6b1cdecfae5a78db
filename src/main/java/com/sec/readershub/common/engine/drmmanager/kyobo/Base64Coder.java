package com.sec.readershub.common.engine.drmmanager.kyobo;

import android.util.Base64;

/**
 * Base64 decoding of the DRM key strings; bad input throws IllegalArgumentException.
 */
public class Base64Coder {

	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
