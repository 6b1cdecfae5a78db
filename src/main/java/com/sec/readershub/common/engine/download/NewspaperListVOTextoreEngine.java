/*
 * Requests the newspaper catalogue from a fixed host and flattens its per-country groups into
 * NewspaperListVO entries carrying the fixed store code "02". It uses the same group layout as the
 * other list engine, except that entries sit under serviceList. Its three integer fields fall back
 * to defaults instead of failing the parse.
 */
package com.sec.readershub.common.engine.download;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.model.dbmanager.NewspaperListVO;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewspaperListVOTextoreEngine implements IParseManager {

	private static final String TAG = "NewspaperListVOTextoreEngine";

	private final String addressFormat = "/library/newspaperServices";

	public NewspaperListVOTextoreEngine() {

	}

	public void request(Map<String, Object> requestObjects, Handler mHandler) {
		NetworkEngine.request((byte) 0, "www.textore.com", addressFormat, requestObjects, this, mHandler);
	}

	@Override
	public Object parseData(String jsonString) {
		ArrayList<NewspaperListVO> resultList = new ArrayList<NewspaperListVO>();

		try {
			JSONObject object = new JSONObject(jsonString);
			// A missing list key, or a missing countryCode group's subCount or serviceList, still
			// throws JSONException and makes the whole reply null.
			JSONArray subjectArray = object.getJSONArray("list");
			for (int i = 0; i < subjectArray.length(); i++) {

				JSONObject subObject = subjectArray.getJSONObject(i);
				String countryCode = ParseEngine.toString(subObject, "countryCode");
				int subCount = subObject.getInt("subCount");

				JSONArray subsubjectArray = subObject.getJSONArray("serviceList");
				// As in the other engine, a subCount larger than serviceList's length makes
				// getJSONObject throw, and the method returns null.
				for (int k = 0; k < subCount; k++) {
					JSONObject jsubobj = subsubjectArray.getJSONObject(k);

					NewspaperListVO vo = new NewspaperListVO();
					vo.setCountryCode(countryCode);
					vo.setStore("02");
					vo.setContentType(ParseEngine.toString(jsubobj, "contentType"));
					vo.setName(ParseEngine.toString(jsubobj, "name"));
					vo.setCpCode(ParseEngine.toString(jsubobj, "newspaperCode"));
					vo.setPaperViewYn(ParseEngine.toString(jsubobj, "paperViewYn"));

					// fall back to defaults when optional fields are missing
					try
					{
						// Any exception is swallowed here, not just JSONException, so a missing or
						// non-numeric value becomes 0 while the rest of the entry still parses.
						vo.setPaperViewPdf(jsubobj.getInt("paperViewPdf"));
					}
					catch(Exception e)
					{
						vo.setPaperViewPdf(0);
					}

					try
					{
						vo.setPaperViewJpg(jsubobj.getInt("paperViewJpg"));
					}
					catch(Exception e)
					{
						vo.setPaperViewJpg(0);
					}

					vo.setIReaderViewYn(ParseEngine.toString(jsubobj, "iReaderViewYn"));
					vo.setBreakingNewsUrl(ParseEngine.toString(jsubobj, "breakingNewsUrl"));
					vo.setInternetNewsUrl(ParseEngine.toString(jsubobj, "internetNewsUrl"));

					try
					{
						vo.setIssueNumOneDay(jsubobj.getInt("issueCount"));
					}
					catch(Exception e)
					{
						// issueCount defaults to 1, unlike the two view flags, which default to 0.
						vo.setIssueNumOneDay(1);
					}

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
