/*
 * Parses a JSON promotion-banner response into an SMSsPromotionBannerVO, reading the paging fields
 * first and then one PromotionList per entry of "list". Unlike a per-call result, the result
 * object here is a field of ContentsList created once. Repeated calls on the same instance
 * therefore fill and return the same object. On any JSONException the method returns null.
 */
package com.sec.readershub2.store.main.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.main.model.SMSsPromotionBannerVO;
import com.sec.readershub2.store.main.model.SMSsPromotionBannerVO.PromotionList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSsPromotionBannerVOEngine {

	public static class ContentsList implements IParseManager {

		/**
		 * This object is created along with the instance. A failed parse leaves it partly updated,
		 * and the next successful call overwrites the header fields and replaces the list.
		 */
		SMSsPromotionBannerVO resultData = new SMSsPromotionBannerVO();

		@Override
		public Object parseData(String data) {

			JSONObject jobj;
			JSONArray subjectArray;
			
			try {
				jobj = new JSONObject(data);
				
				resultData.resultCode = jobj.getInt("resultCode");
				resultData.totalCount = jobj.getInt("totalCount");
				resultData.startNum = jobj.getInt("startNum");
				resultData.endNum = jobj.getInt("endNum");

				// A fresh list on each call keeps entries from an earlier parse on this instance
				// from piling up.
				resultData.list = new ArrayList<PromotionList>();
				subjectArray = jobj.getJSONArray("list");
				
				for(int i=0;i<subjectArray.length();i++){
					PromotionList pList = new PromotionList();
					// jobj is reused for each item, because the top-level object is no longer
					// needed once "list" has been taken from it.
					jobj = subjectArray.getJSONObject(i);
					
					pList.HTypeViewImgUrl = ParseEngine.toString(jobj, "HTypeViewImgUrl");
					pList.VTypeViewImgUrl = ParseEngine.toString(jobj, "VTypeViewImgUrl");
					// bannerType and promotionId are read with getInt, so a banner missing either
					// key rejects the whole response.
					pList.bannerType = jobj.getInt("bannerType");
					pList.productId = ParseEngine.toString(jobj, "productId");
					pList.contentType = ParseEngine.toString(jobj, "contentType");
					pList.categoryId = ParseEngine.toString(jobj, "categoryId");
					pList.promotionId = jobj.getInt("promotionId");
					pList.linkUrl = ParseEngine.toString(jobj, "linkUrl");
					
					resultData.list.add(pList);
				}

			} catch (JSONException e) {
				if(Log.V_ENABLED) e.printStackTrace();
				return null;
			}

			return resultData;
		}
		
	}
}
