/*
 * Parses a JSON product-list response into a CommonDataListVO. The top-level paging fields are
 * read first, then each entry of "list" becomes a CommonData, with its nested writer and pricing
 * arrays copied into fresh lists. ContentsList is the IParseManager entry point. Most keys are
 * converted through ParseEngine helpers, while org.json getters read the keys that must be
 * present. Any JSONException aborts the whole parse, and null is returned instead of a partial
 * result.
 */
package com.sec.readershub2.store.main.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.common.model.CommonDataListVO.CommonData;
import com.sec.readershub2.store.common.model.CommonDataListVO.PricingType;
import com.sec.readershub2.store.common.model.Writer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSsProductVOEngine {

	/**
	 * Keeps no state between calls: each call builds a new CommonDataListVO, so one instance can
	 * parse repeatedly.
	 */
	public static class ContentsList implements IParseManager {

		@Override
		public Object parseData(String data) {

			CommonDataListVO resultData = new CommonDataListVO();
			JSONObject jobj;
			JSONArray subjectArray;
			
			// resultCode, totalCount, startNum and endNum are read with getInt, so a missing or
			// non-numeric value throws and the caller gets null.
			try {
				jobj = new JSONObject(data);
				
				resultData.resultCode = jobj.getInt("resultCode");
				resultData.totalCount = jobj.getInt("totalCount");
				resultData.startNum = jobj.getInt("startNum");
				resultData.endNum = jobj.getInt("endNum");

				// getJSONArray requires "list" to be present as an array; an empty array yields a
				// result with valid paging fields and no entries.
				subjectArray = jobj.getJSONArray("list");
				
				for(int i=0;i<subjectArray.length();i++){
					JSONObject dataObject = subjectArray.getJSONObject(i);
					CommonData list = new CommonData();
					
					list.spName = ParseEngine.toString(dataObject, "spName");
					list.contentType = ParseEngine.toString(dataObject, "contentType");
					list.productId = ParseEngine.toString(dataObject, "productId");
					list.productTitle = ParseEngine.toString(dataObject, "productTitle");
					list.thumbnailImageUrl = ParseEngine.toString(dataObject, "thumbnailImageUrl");
					list.publisher = ParseEngine.toString(dataObject, "publisher");
					list.genre = ParseEngine.toString(dataObject, "genre");
					list.releaseDate = ParseEngine.toString(dataObject, "releaseDate");
					list.packageYn = ParseEngine.toString(dataObject, "packageYn");
					list.bestRank = ParseEngine.toInteger(dataObject, "bestRank");
					list.price = ParseEngine.toDouble(dataObject, "price");
					list.discountPrice = ParseEngine.toDouble(dataObject, "discountPrice");
					list.premiumBadgeYn = ParseEngine.toString(dataObject, "premiumBadgeYn");
					list.previewYn = ParseEngine.toString(dataObject, "previewYn");
					list.eventYn = ParseEngine.toString(dataObject, "eventYn");
					list.seriesYn = ParseEngine.toString(dataObject, "seriesYn");
					list.ageLimit = ParseEngine.toString(dataObject, "ageLimit");
					list.productTypeEx = ParseEngine.toString(dataObject, "productTypeEx");
					
					// Each product gets its own new list, so products never share writer entries.
					list.writerList = new ArrayList<Writer>();
					// writerList and pricingTypeList are both fetched with getJSONArray, so every
					// product must carry both arrays, even if empty, or the whole response is
					// rejected.
					JSONArray writerArray = dataObject.getJSONArray("writerList");
					
					for(int j=0;j<writerArray.length();j++){
						Writer subList = new Writer();
						JSONObject writerObject = writerArray.getJSONObject(j);
						// writerType is read with getInt and is required for each writer, whereas
						// name goes through ParseEngine.
						subList.writerType = writerObject.getInt("writerType");
						subList.name = ParseEngine.toString(writerObject, "name");
						list.writerList.add(subList);
					}
					
					list.pricingTypeList = new ArrayList<PricingType>();
					JSONArray pricingArray = dataObject.getJSONArray("pricingTypeList");
					
					for(int j=0;j<pricingArray.length();j++){
						// PricingType is an inner class and needs an enclosing CommonDataListVO,
						// so a throwaway instance serves that role here rather than resultData.
						PricingType subList = (new CommonDataListVO()).new PricingType();
						JSONObject pricingObject = pricingArray.getJSONObject(j);
						subList.availCount = ParseEngine.toInteger(pricingObject, "availCount");
						// The double values are narrowed to float, so amounts with more than about
						// seven significant digits lose precision.
						subList.discountPrice = (float)ParseEngine.toDouble(pricingObject, "discountPrice");
						subList.mileage = (float)ParseEngine.toDouble(pricingObject, "mileage");
						subList.mileageRate = ParseEngine.toInteger(pricingObject, "mileageRate");
						subList.orderType = ParseEngine.toInteger(pricingObject, "orderType");
						subList.periodType = ParseEngine.toString(pricingObject, "periodType");
						subList.periodValue = ParseEngine.toInteger(pricingObject, "periodValue");
						subList.price = (float)ParseEngine.toDouble(pricingObject, "price");
						subList.pricingTypeCode = ParseEngine.toInteger(pricingObject, "pricingTypeCode");
						subList.productId = ParseEngine.toString(pricingObject, "productId");
						subList.productTitle = ParseEngine.toString(pricingObject, "productTitle");
						list.pricingTypeList.add(subList);
					}
					
					// Products are appended in array order, so index i in commonDataList matches
					// index i of "list".
					resultData.commonDataList .add(list);
				}

			} catch (JSONException e) {
				if(Log.V_ENABLED) e.printStackTrace();
				// The partly filled result is discarded, so callers see either fully parsed data
				// or null.
				resultData = null;
			}

			return resultData;
		}
		
	}
}
