/*
 * Sends a subscription update check to a fixed host and turns the JSON reply into a list of
 * NewsUpdateVO, one per element of its list array. Only the newspaper code and last update date
 * are read for each entry, and NetworkEngine is handed this object as the parser together with the
 * caller's Handler.
 */
package com.sec.readershub.common.engine.download;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.model.download.NewsUpdateVO;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsUpdateVOTextoreEngine implements IParseManager {

	private String TAG = "NewsUpdateVOTextoreEngine";
	private final String addressFormat = "/library/checkSubscriptionUpdate";

	public NewsUpdateVOTextoreEngine() {

	}

	public void request(Map<String, Object> requestObjects, Handler uiHandler) {
		// The host is a literal string here, while the other update engine takes its host from
		// INetworkManager.
		NetworkEngine.request((byte) 0, "www.textore.com", addressFormat, requestObjects, this, uiHandler);
	}

	@Override
	public Object parseData(String jsonString) {

		ArrayList<NewsUpdateVO> resultList = new ArrayList<NewsUpdateVO>();
		try {
			JSONObject object = new JSONObject(jsonString);

			// A missing list key yields null for the whole reply, and an empty array yields an
			// empty list.
			JSONArray subjectArray = object.getJSONArray("list");
			for (int i = 0; i < subjectArray.length(); i++) {
				JSONObject subObject = subjectArray.getJSONObject(i);

				NewsUpdateVO vo = new NewsUpdateVO();
				vo.setNewspaperCode(ParseEngine.toString(subObject, "newspaperCode"));
				vo.setLastUpdateDate(ParseEngine.toString(subObject, "lastUpdateDate"));
				// Product id and issue number are not set, so they keep whatever NewsUpdateVO
				// starts with.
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
