package com.sec.everglades.response.jsonparser;

import org.json.JSONObject;

/**
 * Reads values of the hub app's JSON, where numbers may come quoted.
 */
public class JSONParserTool {

	/** The value as text, or null when the key is absent. */
	public static String toString(JSONObject jo, String key) {
		return jo.has(key) ? jo.optString(key) : null;
	}

	public static int toInteger(JSONObject jo, String key) {
		return toInteger(jo, key, 0);
	}

	/** The value as a number (quoted or not), or defaultValue when absent or not a number. */
	public static int toInteger(JSONObject jo, String key, int defaultValue) {
		String value = toString(jo, key);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
