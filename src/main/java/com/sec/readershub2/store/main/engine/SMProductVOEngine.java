/*
 * Parses a paged product JSON reply into an SMProductVO. The paging fields totalCount, startNum
 * and endNum come first. Then comes a two-level structure: each element of "list" names a sub-list
 * and carries a "subList" array of product entries. For example, two list elements with three
 * subList entries each yield two Lists of three SubLists. Any JSONException at either level
 * discards the whole result and returns null.
 */
package com.sec.readershub2.store.main.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.main.model.SMProductVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMProductVOEngine {

	/***
	 * SMProductVO
	 */
	public static class ContentsList implements IParseManager {
		public Object parseData(String jsonResult) {
			SMProductVO resultData = null;

			try {
				resultData = new SMProductVO();
				JSONObject jobj = new JSONObject(jsonResult);
				// These three integers are required; if any is missing, the whole parse fails.
				resultData.totalCount = jobj.getInt("totalCount");
				resultData.startNum = jobj.getInt("startNum");
				resultData.endNum = jobj.getInt("endNum");
				resultData.list = new ArrayList<SMProductVO.Lists>();
				JSONArray subjectArray = jobj.getJSONArray("list");
				if (Log.V_ENABLED) {
					Log.v("subjectArray.length()", Print.i() + ":" + subjectArray.length());
				}
				for (int i = 0; i < subjectArray.length(); i++) {
					// jobj is reassigned to the current element; the inner loop reassigns it
					// again, which is harmless because the next outer element is taken from
					// subjectArray, not from jobj.
					jobj = subjectArray.getJSONObject(i);
					SMProductVO.Lists list = new SMProductVO.Lists();

					list.subListName = ParseEngine.toString(jobj, "subListName");
					// The count comes from the server and is not derived from the subList array,
					// so the two can differ.
					list.subListCount = jobj.getInt("subListCount");
					list.subList = new ArrayList<SMProductVO.SubList>();

					JSONArray subjectArray2 = jobj.getJSONArray("subList");
					if (Log.V_ENABLED) {
						Log.v("subjectArray2.length()", Print.i() + ":" + subjectArray2.length());
					}

					for (int j = 0; j < subjectArray2.length(); j++) {
						SMProductVO.SubList subList = new SMProductVO.SubList();
						jobj = subjectArray2.getJSONObject(j);
						subList.spName = ParseEngine.toString(jobj, "spName");
						subList.contentType = ParseEngine.toString(jobj, "contentType");
						subList.productId = ParseEngine.toString(jobj, "productId");
						subList.productTitle = ParseEngine.toString(jobj, "productTitle");
						subList.thumbnailImageUrl = ParseEngine.toString(jobj, "thumbnailImageUrl");
						subList.packageYn = ParseEngine.toString(jobj, "packageYn");
						// The premium field is filled from the "premiumBadgeYn" key.
						subList.premium = ParseEngine.toString(jobj, "premiumBadgeYn");
						list.subList.add(subList);
					}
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
