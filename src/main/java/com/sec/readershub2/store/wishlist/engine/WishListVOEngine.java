/*
 * Defines two wish list server calls, each sending a request path and passing itself to
 * NetworkEngine as the parser for the reply. ContentsList sends the paged list query and turns the
 * JSON reply into a CommonDataListVO. That VO holds the top-level counts and range, then one
 * CommonData per list entry with its writers and pricing options. WishListRemoveItem sends a
 * remove request and yields no parsed object. Parsing is all or nothing: any exception, such as a
 * missing array or a missing required int field, discards the whole result and returns null.
 */
package com.sec.readershub2.store.wishlist.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.common.model.Writer;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishListVOEngine {

	/**
	 * Loads wish list items. VO: CommonDataListVO
	 */
	public static class ContentsList implements IParseManager {
		final private String addressFormat = "/member/wishList";

		public ContentsList() {
		}

		/**
		 * Service query parameters: deviceId, userId, sort, startNum, endNum
		 */
		public void request(Map<String, Object> query, Handler mHandler) {
			NetworkEngine.request((byte) 0, addressFormat, query, this, mHandler);
		}

		@Override
		public Object parseData(String data) {
		    // One formatter instance is fetched per parse and reused for every entry's regDate.
		    DateFormatEngine dateFommatter = DateFormatEngine.getInstance();
            
		    CommonDataListVO wishListVO = null;
			try {
				// Created inside the try, so a failure part way through drops the half-filled
				// object and a reply comes back whole or not at all.
				wishListVO = new CommonDataListVO();
				JSONObject jobj = new JSONObject(data);

				// ParseEngine helpers read the named fields; the direct getInt and getDouble calls
				// further down throw when a field is absent or not numeric, which ends the whole
				// parse.
				wishListVO.resultCode = ParseEngine.toInteger(jobj, "resultCode");
				wishListVO.totalCount = ParseEngine.toInteger(jobj, "totalCount");
				
				wishListVO.startNum = ParseEngine.toInteger(jobj, "startNum");
				wishListVO.endNum = ParseEngine.toInteger(jobj, "endNum");

				// getJSONArray throws if list is missing, so such a reply yields null rather than
				// an empty VO.
				JSONArray list = jobj.getJSONArray("list");
				
				for(int i=0; i<list.length();i++) {
				    
                    CommonDataListVO.CommonData wishList =  new CommonDataListVO.CommonData();
					
					JSONObject wishListObj = list.getJSONObject(i);
					
					wishList.wishListId = ParseEngine.toInteger(wishListObj, "wishListId");
					wishList.regDate = dateFommatter.getDate(ParseEngine.toString(wishListObj, "regDate"), true);
					wishList.spName = ParseEngine.toString(wishListObj, "spName");
					wishList.contentType = ParseEngine.toString(wishListObj, "contentType");
					wishList.productId = ParseEngine.toString(wishListObj, "productId");
					wishList.productTitle = ParseEngine.toString(wishListObj, "productTitle");
					wishList.thumbnailImageUrl = ParseEngine.toString(wishListObj, "thumbnailImageUrl");
					wishList.publisher = ParseEngine.toString(wishListObj, "publisher");
					wishList.genre = ParseEngine.toString(wishListObj, "genre");
					wishList.releaseDate = ParseEngine.toString(wishListObj, "releaseDate");
					wishList.eventYn = ParseEngine.toString(wishListObj, "eventYn");
					wishList.packageYn = ParseEngine.toString(wishListObj, "packageYn");
					wishList.premiumBadgeYn = ParseEngine.toString(wishListObj, "premiumBadgeYn");
					wishList.bestRank = ParseEngine.toInteger(wishListObj, "bestRank");
					wishList.price = ParseEngine.toDouble(wishListObj, "price");
					wishList.discountPrice = ParseEngine.toDouble(wishListObj, "discountPrice");
					wishList.productTypeEx = ParseEngine.toString(jobj, "productTypeEx");
		            wishList.seriesYn = ParseEngine.toString(wishListObj,"seriesYn");
		            wishList.ageLimit = ParseEngine.toString(wishListObj,"ageLimit");
		            
		            // Every entry must carry both writerList and pricingTypeList; if either is
		            // missing, the whole parse is aborted.
		            JSONArray writerList = wishListObj.getJSONArray("writerList");
		            
		            for(int j=0; j<writerList.length();j++) {
		                Writer writer = new Writer();
		                JSONObject writerObj = writerList.getJSONObject(j);
		                // writerType uses getInt and so must be present and numeric, while title
		                // and name go through ParseEngine.
		                writer.writerType = writerObj.getInt("writerType");
		                writer.title = ParseEngine.toString(writerObj, "title");
		                writer.name = ParseEngine.toString(writerObj, "name");
		                wishList.writerList.add(writer);
		            }   
		            
		            
		            JSONArray pricingTypeList = wishListObj.getJSONArray("pricingTypeList");
                    
                    for(int j=0; j<pricingTypeList.length() ;j++){
                        
                        // PricingType is an inner class, so each one needs an enclosing
                        // CommonDataListVO; a spare one is created for each option.
                        CommonDataListVO.PricingType pricingType = new CommonDataListVO().new PricingType();
                        
                        JSONObject pricingTypeObj = pricingTypeList.getJSONObject(j);
                        
                        pricingType.pricingTypeCode = pricingTypeObj.getInt("pricingTypeCode");
                        pricingType.productId = ParseEngine.toString(pricingTypeObj, "productId");
                        pricingType.productTitle = ParseEngine.toString(pricingTypeObj, "productTitle");
                        pricingType.orderType = pricingTypeObj.getInt("orderType");
                        pricingType.periodType = ParseEngine.toString(pricingTypeObj, "periodType");
                        pricingType.periodValue = pricingTypeObj.getInt("periodValue");
                        pricingType.availCount = pricingTypeObj.getInt("availCount");
                        // Prices arrive as doubles and are narrowed to float, which keeps about
                        // seven significant digits, so 12.3456789 becomes 12.345679.
                        pricingType.price = (float) pricingTypeObj.getDouble("price");
                        pricingType.discountPrice = (float) pricingTypeObj.getDouble("discountPrice");
                        pricingType.mileageRate = pricingTypeObj.getInt("mileageRate");
                        pricingType.mileage = (float) pricingTypeObj.getDouble("mileage");
                        
                        wishList.pricingTypeList.add(pricingType);
                    }
                    // Entries are added in the order the server listed them.
                    wishListVO.commonDataList.add(wishList);
				}
			} catch (Exception e) {
				// The stack trace prints only when verbose logging is on; the caller sees only the
				// null result.
				if(Log.V_ENABLED) e.printStackTrace();
				wishListVO = null;
			}
			return wishListVO;
		}
	}// ContentsList

	public static class WishListRemoveItem implements IParseManager {

		final private String addressFormat = "/member/method/removeWishItems";

		public WishListRemoveItem() {

		}

		public void request(Map<String, Object> query, Handler mHandler) {
			NetworkEngine.request((byte) 1, addressFormat,
					query, this, mHandler);
		}

		@Override
		public Object parseData(String data) {
			// No body is parsed for a removal, so this returns null whatever the reply holds.
			return null;
		}

	}// WishListRemoveItem

}
