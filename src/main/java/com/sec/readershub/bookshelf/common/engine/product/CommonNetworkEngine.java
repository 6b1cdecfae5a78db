/*
 * Turns JSON response text into CommonNetworkVO objects. ContentsList2 reads the result code,
 * store URL and current time from the top-level object, and ContentsList reads the country entries
 * of the list array. Both return null when the text is not valid JSON or when a field read with
 * getInt or getJSONArray is missing.
 */
package com.sec.readershub.bookshelf.common.engine.product;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.ParseEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonNetworkEngine {

	public static class ContentsList2 implements IParseManager {

		private String TAG = "ContentsList2";

		@Override
		public Object parseData(String data) {
			CommonNetworkVO resultData = new CommonNetworkVO();
			
			try {
				JSONObject jobj = new JSONObject(data);
				// getInt throws when resultCode is absent or not numeric, so the whole parse
				// yields null.
				resultData.resultCode = jobj.getInt("resultCode");
				resultData.storeUrl = ParseEngine.toString(jobj, "storeUrl");
				resultData.curTime = ParseEngine.toString(jobj, "curTime");
				
			} catch (JSONException e) {
				if( Log.V_ENABLED ) Log.v(TAG, "parseData JSONException = " + e);
				resultData = null;
			}
			
			return resultData;
		}
	}

	public static class ContentsList implements IParseManager {
		private String TAG = "ContentsList";

		@Override
		public Object parseData(String data) {

			CommonNetworkVO resultData = new CommonNetworkVO();

			try {
				JSONObject jobj = new JSONObject(data);
				JSONArray subjectArray = jobj.getJSONArray("list");
				
				int count = subjectArray.length();
				
				resultData.list = new ArrayList<CommonNetworkVO.AvailableCountriesList>();
				
				for (int i = 0; i < count; i++) {
					// jobj is reused for each element. A missing or non-numeric mccCode in any
					// entry throws, so the whole list is discarded and null is returned.
					jobj = subjectArray.getJSONObject(i);
					
					CommonNetworkVO.AvailableCountriesList cList = new CommonNetworkVO.AvailableCountriesList(); 
					
					cList.countryCode = ParseEngine.toString(jobj, "countryCode");
					cList.mccCode = jobj.getInt("mccCode");
					cList.countryName = ParseEngine.toString(jobj, "countryName");
					resultData.list.add(cList);
				}

			} catch (JSONException e) {
				if( Log.V_ENABLED ) Log.v(TAG, "parseData JSONException = " + e);
				resultData = null;
			}

			return resultData;
		}
	}

	
}
