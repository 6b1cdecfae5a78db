/*
 * Turns a category product-list JSON response into a CommonDataListVO: a paging header plus one
 * CommonData per product. Each product also holds a list of writers and a list of pricing types.
 * String fields go through ParseEngine helpers, while numbers and arrays use the strict JSON
 * getters. Any JSONException from those getters throws away the whole result and returns null. A
 * failure while reading releaseDate is caught separately, so parsing goes on.
 */
package com.sec.readershub2.store.category.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.common.model.CommonDataListVO.CommonData;
import com.sec.readershub2.store.common.model.CommonDataListVO.PricingType;
import com.sec.readershub2.store.common.model.Writer;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryProductListVOEngine {

	public static class ContentsList implements IParseManager {
		public static String DBG_STR = "CategoryProductListVOEngine";

		public Object parseData(String data) {
			DateFormatEngine.getInstance();
			CommonDataListVO resultData = new CommonDataListVO();

			try {
				JSONObject jobj = new JSONObject(data);
				
				// All five header ints are required. The category detail adapter uses
				// localContentCnt to decide which row shows the foreign-content section header.
				resultData.resultCode = jobj.getInt("resultCode");
				resultData.totalCount = jobj.getInt("totalCount");
				resultData.startNum = jobj.getInt("startNum");
				resultData.endNum = jobj.getInt("endNum");
				resultData.localContentCnt = jobj.getInt("localContentCnt");

				// Products are added to the commonDataList that resultData already holds. This
				// method does not create that list.
				JSONArray categoryListArray = jobj.getJSONArray("list");
				if ( Log.V_ENABLED )
					Log.v(DBG_STR, "categoryListArray.length() = " + categoryListArray.length());

				for (int i = 0; i < categoryListArray.length(); i++) {

					JSONObject jobj1 = categoryListArray.getJSONObject(i);

					CommonData categoryList = new CommonData();
					categoryList.spName = ParseEngine.toString(jobj1, "spName");
					categoryList.contentType = ParseEngine.toString(jobj1, "contentType");
					categoryList.productId = ParseEngine.toString(jobj1, "productId");

					categoryList.productTitle = ParseEngine.toString(jobj1, "productTitle");
					categoryList.thumbnailImageUrl = ParseEngine.toString(jobj1, "thumbnailImageUrl");
					categoryList.publisher = ParseEngine.toString(jobj1, "publisher");
					categoryList.genre = ParseEngine.toString(jobj1, "genre");
					// releaseDate has its own try block, so an exception there is logged and
					// leaves the field unset, and the product is still added.
					try {
						if (DebugUtil.isTestServer) {
							categoryList.releaseDate = ParseEngine.toString(jobj1, "releaseDate");
						} else {
							categoryList.releaseDate = ParseEngine.toString(jobj1, "releaseDate");
						}

					} catch (Exception e) {
						Log.e(DBG_STR, "parsing exception : releaseDate");
					}

					categoryList.packageYn = ParseEngine.toString(jobj1, "packageYn");
					categoryList.seriesYn = ParseEngine.toString(jobj1, "seriesYn");
					categoryList.eventYn = ParseEngine.toString(jobj1, "eventYn");
					categoryList.premiumBadgeYn = ParseEngine.toString(jobj1, "premiumBadgeYn");
					// bestRank, price and discountPrice are read with the strict getters. A
					// missing or non-numeric value for any of them makes the whole response parse
					// to null, unlike the string fields around them.
					categoryList.bestRank = jobj1.getInt("bestRank");

					categoryList.price = jobj1.getDouble("price");
					categoryList.discountPrice = jobj1.getDouble("discountPrice");

					categoryList.ageLimit = ParseEngine.toString(jobj1, "ageLimit");
					categoryList.productTypeEx = ParseEngine.toString(jobj1, "productTypeEx");

					categoryList.writerList = new ArrayList<Writer>();
					// Each product must have a writerList and a pricingTypeList array, though
					// either may be empty.
					JSONArray categoryWriterArray = jobj1.getJSONArray("writerList");
					for (int j = 0; j < categoryWriterArray.length(); j++) {

						Writer categoryWriterList = new Writer();

						JSONObject jobj2 = categoryWriterArray.getJSONObject(j);
						categoryWriterList.writerType = jobj2.getInt("writerType");
						categoryWriterList.title = ParseEngine.toString(jobj2, "title");
						categoryWriterList.name = ParseEngine.toString(jobj2, "name");

						categoryList.writerList.add(categoryWriterList);

					}
					categoryList.pricingTypeList = new ArrayList<PricingType>();
					JSONArray categorypricingTypeListArray = jobj1.getJSONArray("pricingTypeList");
					for (int j = 0; j < categorypricingTypeListArray.length(); j++) {

						// PricingType is an inner class, so it needs an enclosing
						// CommonDataListVO. A new throwaway instance is made for each pricing type
						// only to construct it.
						PricingType categoryPricingType = (new CommonDataListVO()).new PricingType();

						JSONObject jobj2 = categorypricingTypeListArray.getJSONObject(j);

						categoryPricingType.pricingTypeCode = jobj2.getInt("pricingTypeCode");
						categoryPricingType.productId = ParseEngine.toString(jobj2, "productId");
						categoryPricingType.productTitle = ParseEngine.toString(jobj2, "productTitle");;
						categoryPricingType.orderType = jobj2.getInt("orderType");
						categoryPricingType.periodType = ParseEngine.toString(jobj2, "periodType");
						categoryPricingType.periodValue = jobj2.getInt("periodValue");
						categoryPricingType.availCount = jobj2.getInt("availCount");
						// The price fields of a pricing type are stored as float, while the
						// product-level price fields stay double. So a value like 12.99 is kept as
						// the nearest float.
						categoryPricingType.price = (float) jobj2.getDouble("price");
						categoryPricingType.discountPrice = (float) jobj2.getDouble("discountPrice");
						categoryPricingType.mileageRate = jobj2.getInt("mileageRate");
						categoryPricingType.mileage = (float) jobj2.getDouble("mileage");
						categoryList.pricingTypeList.add(categoryPricingType);
					}
					resultData.commonDataList.add(categoryList);
				}
			} catch (JSONException e) {
				if ( Log.V_ENABLED )
					e.printStackTrace();
				// Partial results are thrown away, so the caller gets either a complete VO or
				// null.
				resultData = null;
			}
			return resultData;
		}
	}
}
