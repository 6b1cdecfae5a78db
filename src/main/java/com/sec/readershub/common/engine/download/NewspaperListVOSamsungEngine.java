/*
 * Requests the newspaper catalogue from the server address constant in INetworkManager and
 * flattens its per-country JSON groups into NewspaperListVO entries, which
 * NewspaperListDownManager then stores. Each group gives a countryCode, a subCount and a
 * newspaperList array. Every entry takes its group's country code and the fixed store code "03".
 */
package com.sec.readershub.common.engine.download;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.model.dbmanager.NewspaperListVO;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewspaperListVOSamsungEngine implements IParseManager {

	private final String TAG = "NewspaperListVOSamsungEngine";

	private final String addressFormat = "/library/newspaperServices";

	public NewspaperListVOSamsungEngine() {

	}

	public void request(Map<String, Object> requestObjects, Handler mHandler) {
		NetworkEngine.request((byte) 0, INetworkManager.SAMSUNG_SERVER_ADDRESS, addressFormat, requestObjects, this, mHandler);
	}

	@Override
	public Object parseData(String jsonString) {
		ArrayList<NewspaperListVO> resultList = new ArrayList<NewspaperListVO>();

		try {
			JSONObject object = new JSONObject(jsonString);

			JSONArray subjectArray = object.getJSONArray("list");
			for (int i = 0; i < subjectArray.length(); i++) {

				JSONObject subObject = subjectArray.getJSONObject(i);
				String countryCode = ParseEngine.toString(subObject, "countryCode");
				// subCount, not the array's length, bounds the inner loop. If subCount is larger,
				// getJSONObject throws and the whole parse returns null; if it is smaller,
				// trailing entries are skipped. For example, subCount 3 with 2 elements yields
				// null, while subCount 1 with 2 elements keeps only the first.
				int subCount = subObject.getInt("subCount");

				JSONArray subsubjectArray = subObject.getJSONArray("newspaperList");
				for (int k = 0; k < subCount; k++) {
					JSONObject jsubobj = subsubjectArray.getJSONObject(k);

					NewspaperListVO vo = new NewspaperListVO();
					vo.setCountryCode(countryCode);
					vo.setStore("03");
					vo.setContentType(ParseEngine.toString(jsubobj, "contentType"));
					vo.setName(ParseEngine.toString(jsubobj, "name"));
					vo.setCpCode(ParseEngine.toString(jsubobj, "newspaperCode"));
					vo.setPaperViewYn(ParseEngine.toString(jsubobj, "paperViewYn"));
					// paperViewPdf, paperViewJpg and issueCount are read with getInt, so one entry
					// missing any of them voids the whole reply.
					vo.setPaperViewPdf(jsubobj.getInt("paperViewPdf"));
					vo.setPaperViewJpg(jsubobj.getInt("paperViewJpg"));
					vo.setIReaderViewYn(ParseEngine.toString(jsubobj, "iReaderViewYn"));
					vo.setBreakingNewsUrl(ParseEngine.toString(jsubobj, "breakingNewsUrl"));
					vo.setInternetNewsUrl(ParseEngine.toString(jsubobj, "internetNewsUrl"));
					vo.setIssueNumOneDay(jsubobj.getInt("issueCount"));

					if (Log.V_ENABLED)
						Log.v(TAG, vo.getCpCode());

					// chk valid cpCode
					if (vo.getCpCode().length() != 0)
						resultList.add(vo);
				}
			}

		} catch (JSONException e) {
			if (Log.V_ENABLED)
				Log.v(TAG, "parseData JSONException = " + e);
			return null;
		}

		return resultList;
	}
}
