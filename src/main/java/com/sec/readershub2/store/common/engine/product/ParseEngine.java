/*
 * Reads the result code from a JSON response and either hands the response to the caller's parser
 * or returns a ResultClass holding that code. The rest of the class reads JSONObject fields and
 * falls back to defaults instead of throwing.
 */
package com.sec.readershub2.store.common.engine.product;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseEngine {

	/**
	 * A resCode of '00' counts as 0; otherwise resultCode must be present, and invalid JSON or a
	 * missing or non-integer resultCode gives 2000. Only codes 0 and 4001 reach parseManager.
	 */
	static public Object parse(String data, IParseManager parseManager) {
		final ResultClass result = new ResultClass();
		try {
			JSONObject jobj = new JSONObject(data);

			/* Check SamsungApi server resultCode */
			String resCode = jobj.optString("resCode");					
			if("00".equals(resCode)){
				result.resultCode = 0;
			}else{
				result.resultCode = jobj.getInt("resultCode");
			}

		} catch (JSONException e) {
			result.resultCode = 2000;
		}
		if(result.resultCode == 0 || result.resultCode == 4001) {
			return parseManager.parseData(data);
		} else {
			return result;
		}
	}

	static public String toString(JSONObject jobj, String key) {
		return toString(jobj, key, "");
	}
	/**
	 * A missing key, JSON null, the text 'null' in any case, or an empty string all give
	 * defaultValue.
	 */
	static public String toString(JSONObject jobj, String key, String defaultValue) {
		String str = defaultValue;
		if(jobj.isNull(key) == false) {
			try {
				str = jobj.getString(key);
				if(str.equalsIgnoreCase("null") || str.isEmpty()) {
					str = defaultValue;
				}
			}catch(JSONException e) {
			}
		}
		return str;
	}

	static public int toInteger(JSONObject jobj, String key) {
		int num = 0;
		if(jobj.isNull(key) == false) {
			try {
				num = jobj.getInt(key);
			}catch(JSONException e) {
			}
		}
		return num;
	}

	static public long toLong(JSONObject jobj, String key) {
		long num = 0;
		if(jobj.isNull(key) == false) {
			try {
				num = jobj.getLong(key);
			}catch(JSONException e) {
			}
		}
		return num;
	}

	static public double toDouble(JSONObject jobj, String key) {
		double num = 0;
		if(jobj.isNull(key) == false) {
			try {
				num = jobj.getDouble(key);
			}catch(JSONException e) {
			}
		}
		return num;
	}

	/**
	 * Also accepts a null jobj; returns null when the key is missing or its value is not an
	 * object.
	 */
	static public JSONObject toObject(JSONObject jobj, String key) {
		JSONObject obj = null;
		if(jobj != null && jobj.isNull(key) == false) {
			try {
				obj = jobj.getJSONObject(key);
			} catch (JSONException e) {
			}
		}
		return obj;
	}
}
