/*
 * Parses the brand-banner JSON used by BrandShopEngine into an SMSsBrandBannerVO. The paging
 * header comes first, then one BrandBannerList per element of "list", holding the image URL,
 * banner type, shop name, seller id and partner code. A JSONException anywhere returns null.
 */
package com.sec.readershub2.store.main.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.main.model.SMSsBrandBannerVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSsBrandBannerVOEngine {

	/***
	 * BrandShop of VO
	 */
	public static class ContentsList implements IParseManager {
		/**
		 * One result object per ContentsList instance; BrandShopEngine builds a new ContentsList
		 * for each request, so each request gets its own object.
		 */
		SMSsBrandBannerVO resultData = new SMSsBrandBannerVO();

		public Object parseData(String jsonResult) {

			try {
				JSONObject jobj = new JSONObject(jsonResult);
				resultData.resultCode = jobj.getInt("resultCode");
				resultData.totalCount = jobj.getInt("totalCount");
				resultData.startNum = jobj.getInt("startNum");
				resultData.endNum = jobj.getInt("endNum");
				// The list is replaced on every parse, so entries from an earlier parse on the
				// same instance do not pile up.
				resultData.list = new ArrayList<SMSsBrandBannerVO.BrandBannerList>();
				JSONArray subjectArray = jobj.getJSONArray("list");
				if (Log.V_ENABLED) {
					Log.v("subjectArray.length()", Print.i() + ":" + subjectArray.length());
				}
				for (int i = 0; i < subjectArray.length(); i++) {
					SMSsBrandBannerVO.BrandBannerList bList = new SMSsBrandBannerVO.BrandBannerList();
					jobj = subjectArray.getJSONObject(i);
					bList.imgUrl = ParseEngine.toString(jobj, "imgUrl");
					bList.bannerType = jobj.getInt("bannerType");
					bList.brandshopName = ParseEngine.toString(jobj, "brandshopName");
					bList.bannerType = jobj.getInt("bannerType");
					bList.sellerId = ParseEngine.toString(jobj, "sellerId");
					bList.partnerCode = ParseEngine.toString(jobj, "partnerCode");

					resultData.list.add(bList);
				}
			} catch (JSONException e) {
				// On failure null is returned, although header fields already set remain on the
				// held result object.
				if (Log.V_ENABLED) e.printStackTrace();
				return null;
			}
			return resultData;
		}
	}
}
