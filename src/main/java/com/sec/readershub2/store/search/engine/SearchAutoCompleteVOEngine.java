/*
 * Turns a JSON autocomplete response into a SearchAutoCompleteVO. Paging counts come from the
 * top-level object, and each element of its "list" array becomes one entry holding only a product
 * title. Callers reach this through the IParseManager parseData method of the nested ContentsList
 * class. A null return means the text was not valid JSON or lacked a required key or array.
 */
package com.sec.readershub2.store.search.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.search.model.SearchAutoCompleteVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAutoCompleteVOEngine {
	public static class ContentsList implements IParseManager {
		public static String DBG_STR = "SearchAutoCompleteVOEngine";

		public Object parseData(String data) {
			SearchAutoCompleteVO resultData = new SearchAutoCompleteVO();

			try {
				JSONObject jobj = new JSONObject(data);

				// getInt throws JSONException when a key is absent or not numeric, so a missing
				// count ends the parse here.
				resultData.resultCode = jobj.getInt("resultCode");
				resultData.totalCount = jobj.getInt("totalCount");
				resultData.startNum = jobj.getInt("startNum");
				resultData.endNum = jobj.getInt("endNum");

				/**
				 * searchAutoComplete List Parsing
				 */
				resultData.searchAutoCompleteList = new ArrayList<SearchAutoCompleteVO.SearchAutoCompleteList>();

				JSONArray searchAutoCompleListArray = jobj.getJSONArray("list");

				if(Log.V_ENABLED) {
					Log.v(DBG_STR, "searchAutoCompleListArray.length() = " + searchAutoCompleListArray.length());
				}

				for(int i = 0; i < searchAutoCompleListArray.length(); i++ ) {
					JSONObject jobj1 = searchAutoCompleListArray.getJSONObject(i);
					SearchAutoCompleteVO.SearchAutoCompleteList searchAutoCompleteList = new SearchAutoCompleteVO.SearchAutoCompleteList();

					searchAutoCompleteList.productTitle = ParseEngine.toString(jobj1, "productTitle");

					resultData.searchAutoCompleteList.add(searchAutoCompleteList);
				}
				/**
				 * searchAutoComplete List Parsing End
				 */
			} catch(JSONException e) {
				if(Log.V_ENABLED) e.printStackTrace();

				// Entries already added are discarded too, so callers must test for null rather
				// than for an empty list.
				resultData = null;
			}

			return resultData;
		}
	}
}
