/*
 * Sends a newspaper update check to the server address constant from INetworkManager and turns the
 * JSON reply into a list of NewsUpdateVO, one per element of its list array. request gives
 * NetworkEngine this object as the IParseManager along with the caller's Handler, which is how the
 * reply reaches parseData.
 */
package com.sec.readershub.common.engine.download;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.model.download.NewsUpdateVO;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsUpdateVOSamsungEngine implements IParseManager {

	private String TAG = "NewsUpdateVOSamsungEngine";
	private final String addressFormat = "/library/checkNewspaperUpdate";

	public NewsUpdateVOSamsungEngine() {

	}

	public void request(Map<String, Object> requestObjects, Handler uiHandler) {
		// The byte argument is always 0 here, and the map carries the request parameters
		// unchanged.
		NetworkEngine.request((byte) 0, INetworkManager.SAMSUNG_SERVER_ADDRESS, addressFormat, requestObjects, this, uiHandler);
	}

	@Override
	public Object parseData(String jsonString) {

		ArrayList<NewsUpdateVO> resultList = new ArrayList<NewsUpdateVO>();
		try {
			JSONObject object = new JSONObject(jsonString);

			// A missing or non-array list key throws JSONException, so the whole reply yields
			// null; an empty array yields an empty list.
			JSONArray subjectArray = object.getJSONArray("list");
			for (int i = 0; i < subjectArray.length(); i++) {
				JSONObject subObject = subjectArray.getJSONObject(i);

				NewsUpdateVO vo = new NewsUpdateVO();
				vo.setNewspaperCode(ParseEngine.toString(subObject, "newspaperCode"));
				vo.setLastUpdateDate(ParseEngine.toString(subObject, "lastUpdateDate"));
				vo.setNewsProductId(ParseEngine.toString(subObject, "newProductId"));
				// getInt throws JSONException on a missing or non-numeric issueNo, which discards
				// entries already parsed and makes the method return null.
				vo.setNewsIssueNo(subObject.getInt("issueNo"));
				resultList.add(vo);
			}
		} catch (JSONException e) {
			if (Log.V_ENABLED)
				Log.v(TAG, "parseData JSONException = " + e);
			return null;
		}

		return resultList;
	}
}
