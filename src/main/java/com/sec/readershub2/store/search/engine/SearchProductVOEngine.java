/*
 * Parses a JSON product-search response into a SearchProductVO in one pass. It reads the top-level
 * paging and content-type counts first, then each element of "list" with its nested writerList and
 * pricingTypeList arrays, and last the "contentTypeList" facet counts. The nested ContentsList
 * class exposes this through IParseManager.parseData. One DateFormatEngine instance converts each
 * item's releaseDate string. A JSONException from bad text, a missing required key or a missing
 * array makes the whole call return null. A failing release date only leaves that one field unset.
 */
package com.sec.readershub2.store.search.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.model.Writer;
import com.sec.readershub2.store.search.model.SearchProductVO;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchProductVOEngine {
	public static class ContentsList implements IParseManager {
		public static String DBG_STR = "SearchProductVOEngine";

		public Object parseData(String data) {
			// Fetched once per call and reused for every item's release date.
			DateFormatEngine dateFommatter = DateFormatEngine.getInstance();

			SearchProductVO resultData = new SearchProductVO();

			try {
				JSONObject jobj = new JSONObject(data);

				resultData.resultCode = jobj.getInt("resultCode");
				resultData.totalCount = jobj.getInt("totalCount");
				resultData.startNum = jobj.getInt("startNum");
				resultData.endNum = jobj.getInt("endNum");
				resultData.contentTypeListYn = ParseEngine.toString(jobj, "contentTypeListYn");
				// Read with getInt, which throws JSONException when the key is absent or not
				// numeric, ending the parse with a null result.
				resultData.contentTypeListCount = jobj.getInt("contentTypeListCount");

				/**
				 * search List Parsing
				 */
				resultData.searchList = new ArrayList<SearchProductVO.SearchList>();

				JSONArray searchListArray = jobj.getJSONArray("list");

				if(Log.V_ENABLED) {
					Log.v(DBG_STR, "searchListArray.length() = " + searchListArray.length());
				}

				for(int i = 0; i < searchListArray.length(); i++ ) {
					JSONObject jobj2 = searchListArray.getJSONObject(i);
					SearchProductVO.SearchList searchList = new SearchProductVO.SearchList();

					searchList.spName = ParseEngine.toString(jobj2, "spName");
					searchList.contentType = ParseEngine.toString(jobj2, "contentType");
					searchList.thumbnailImageUrl = ParseEngine.toString(jobj2, "thumbnailImageUrl");
					searchList.productId = ParseEngine.toString(jobj2, "productId");
					searchList.productTitle = ParseEngine.toString(jobj2, "productTitle");
					searchList.publisher = ParseEngine.toString(jobj2, "publisher");
					searchList.genre = ParseEngine.toString(jobj2, "genre");
					searchList.clickLog = ParseEngine.toString(jobj2, "clickLog");
					searchList.productTypeEx = ParseEngine.toString(jobj2, "productTypeEx");

					// The date has its own catch, so an exception while reading it leaves
					// releaseDate null and the item is still added. The second getDate argument is
					// true only on a test server for items whose spName is "03".
					try {
						if(DebugUtil.isTestServer) {
							if (searchList.spName.equals("03")) {
								searchList.releaseDate = dateFommatter.getDate(ParseEngine.toString(jobj2, "releaseDate"), true);
							} else {
								searchList.releaseDate = dateFommatter.getDate(ParseEngine.toString(jobj2, "releaseDate"), false);
							}
						} else {
							searchList.releaseDate = dateFommatter.getDate(ParseEngine.toString(jobj2, "releaseDate"), false);
						}

					} catch(Exception e) {
						Log.e(DBG_STR, "parsing exception : releaseDate");
					}

					// Only items with spName "03" get these badge, rank and price fields; for
					// other items they stay null. bestRank uses getInt, so an "03" item without it
					// fails the whole response.
					if (searchList.spName.equals("03")) {
						searchList.packageYn = ParseEngine.toString(jobj2, "packageYn");
						searchList.eventYn = ParseEngine.toString(jobj2, "eventYn");
						searchList.seriesYn = ParseEngine.toString(jobj2, "seriesYn");
						searchList.premiumBadgeYn = ParseEngine.toString(jobj2, "premiumBadgeYn");
						searchList.ageLimit = ParseEngine.toString(jobj2, "ageLimit");
						searchList.bestRank = jobj2.getInt("bestRank");
						searchList.price = ParseEngine.toDouble(jobj2, "price");
						searchList.discountPrice = ParseEngine.toDouble(jobj2, "discountPrice");
					}

					// getJSONArray throws when the key is missing, so every item must carry both
					// writerList and pricingTypeList arrays, possibly empty, or the whole parse
					// returns null.
					searchList.writerList = new ArrayList<Writer>();
					JSONArray searchWriterArray = jobj2.getJSONArray("writerList");
					for (int j = 0; j < searchWriterArray.length(); j++) {
						Writer searchWriterList = new Writer();

						JSONObject jobj3 = searchWriterArray.getJSONObject(j);
						// writerType and the int fields of each pricing entry below are read with
						// getInt, so a missing numeric key in any nested entry aborts the entire
						// parse.
						searchWriterList.writerType = jobj3.getInt("writerType");
						searchWriterList.title = ParseEngine.toString(jobj3, "title");
						searchWriterList.name = ParseEngine.toString(jobj3, "name");

						searchList.writerList.add(searchWriterList);
					}

					// Replaces the empty list that SearchList creates by default.
					searchList.pricingTypeList = new ArrayList<SearchProductVO.PricingType>();
					JSONArray searchypricingTypeListArray = jobj2.getJSONArray("pricingTypeList");
					for (int j = 0; j < searchypricingTypeListArray.length(); j++) {
						SearchProductVO.PricingType searchPricingType = new SearchProductVO.PricingType();

						JSONObject jobj3 = searchypricingTypeListArray.getJSONObject(j);
						searchPricingType.pricingTypeCode = jobj3.getInt("pricingTypeCode");
						searchPricingType.productId = ParseEngine.toString(jobj3, "productId");
						searchPricingType.productTitle = ParseEngine.toString(jobj3, "productTitle");
						searchPricingType.orderType = jobj3.getInt("orderType");
						searchPricingType.periodType = ParseEngine.toString(jobj3, "periodType");
						searchPricingType.periodValue = jobj3.getInt("periodValue");
						searchPricingType.availCount = jobj3.getInt("availCount");
						// Prices arrive as double and are narrowed to float to match the
						// PricingType fields, keeping about seven significant digits.
						searchPricingType.price = (float)jobj3.getDouble("price");
						searchPricingType.discountPrice = (float)jobj3.getDouble("discountPrice");
						searchPricingType.mileageRate = jobj3.getInt("mileageRate");
						searchPricingType.mileage = (float)jobj3.getDouble("mileage");

						searchList.pricingTypeList.add(searchPricingType);
					}

					resultData.searchList.add(searchList);
				}
				/**
				 * search List Parsing End
				 */

				// contentType List Parsing
				resultData.searchContentTypeList = new ArrayList<SearchProductVO.SearchContentTypeList>();

				// Read only after every search item succeeded, yet a missing contentTypeList array
				// still throws here and discards the items already built.
				JSONArray contentTypeArray = jobj.getJSONArray("contentTypeList");

				if(Log.V_ENABLED) {
					Log.v(DBG_STR, "contentTypeArray.length() = " + contentTypeArray.length());
				}

				for(int i = 0; i < contentTypeArray.length(); i++ ) {
					JSONObject jobj1 = contentTypeArray.getJSONObject(i);
					SearchProductVO.SearchContentTypeList searchContentTypeList = new SearchProductVO.SearchContentTypeList();

					searchContentTypeList.contentType = ParseEngine.toString(jobj1, "contentType");
					searchContentTypeList.contentTypeName = ParseEngine.toString(jobj1, "contentTypeName");
					searchContentTypeList.searchCount = jobj1.getInt("searchCount");

					resultData.searchContentTypeList.add(searchContentTypeList);
				}

			} catch(JSONException e) {
				if(Log.V_ENABLED) e.printStackTrace();

				// Callers therefore get either null or an object whose three list sections were
				// all parsed.
				resultData = null;
			}

			return resultData;
		}
	}
}
