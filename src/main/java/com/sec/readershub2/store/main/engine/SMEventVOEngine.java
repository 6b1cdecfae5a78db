/*
 * Parses event-list JSON into an SMEventVO: the resultCode plus one EventList per element of
 * "list", holding promotionId and title. Any JSONException, such as a missing "list" array or a
 * non-integer promotionId, returns null instead of a partial result.
 */
package com.sec.readershub2.store.main.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.main.model.SMEventVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMEventVOEngine {
	/***
	 * SMEventVO
	 */
	public static class ContentsList implements IParseManager {
		public Object parseData(String jsonResult) {
			SMEventVO resultData = null;

			try {
				// A new result object is built on every call, so repeated parses never share
				// state.
				resultData = new SMEventVO();
				JSONObject jobj = new JSONObject(jsonResult);
				resultData.resultCode = jobj.getInt("resultCode");
				resultData.list = new ArrayList<SMEventVO.EventList>();
				JSONArray subjectArray = jobj.getJSONArray("list");
				for(int i=0; i<subjectArray.length(); i++){
					SMEventVO.EventList list = new SMEventVO.EventList();
					// jobj is reused for each element; the top-level object is no longer needed
					// once resultCode and the array have been read.
					jobj = subjectArray.getJSONObject(i);
					list.promotionId = jobj.getInt("promotionId");
					list.title = ParseEngine.toString(jobj, "title");
					resultData.list.add(list);
				}
			} catch (JSONException e) {
				if (Log.V_ENABLED) e.printStackTrace();
				resultData = null;
			}
			return resultData;
		}
	}
}
