/*
 * Parses a product's pricing-type reply into a PricingTypeListVO: resultCode, a required product
 * object with its descriptive fields, then its pricingTypeList and purchaseList arrays. Each array
 * element is fully built before it is added to its list. A JSONException from any required field,
 * whether top-level, in product or in any element, makes the method return null. Only a few
 * optional integers are read inside their own try blocks, so their absence is logged and the field
 * keeps its default.
 */
package com.sec.readershub2.store.payment.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.payment.model.PricingTypeListVO;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PricingTypeListVOEngine {

	public static class ContentsList implements IParseManager {

		public static String DBG_STR = "PricingTypeListVOEngine" ;
		@Override
		public Object parseData(String json) {
			/*
			 * method to parse pricing type and purchase information
			 */
			DateFormatEngine dateFommatter = DateFormatEngine.getInstance() ;
			PricingTypeListVO t = new PricingTypeListVO();
			try {
				JSONObject jobj = new JSONObject(json);
				t.resultCode = jobj.getInt("resultCode");
				// product is required; getJSONObject throws when it is absent, so the result
				// becomes null.
				JSONObject jobj1 = jobj.getJSONObject("product");
				t.product = new PricingTypeListVO.Product();
				t.product.spName = ParseEngine.toString(jobj1, "spName");
				t.product.contentType = ParseEngine.toString(jobj1, "contentType");
				t.product.productId = ParseEngine.toString(jobj1, "productId");
				t.product.upLevelProductId = ParseEngine.toString(jobj1, "upLevelProductId");
				t.product.productTitle =ParseEngine.toString(jobj1, "productTitle");
				t.product.bonusProductYn = ParseEngine.toString(jobj1, "bonusProductYn");
				t.product.bonusProductTitle = ParseEngine.toString(jobj1, "bonusProductTitle");
				t.product.bonusProductPageCnt = jobj1.getInt("bonusProductPageCnt");
				t.product.bonusProductFileSize = ParseEngine.toString(jobj1, "bonusProductFileSize");
				t.product.packageCnt = jobj1.getInt("packageCnt");
				t.product.pricingTypeList = new ArrayList<PricingTypeListVO.Product.PricingTypeList>() ;
				
				JSONArray pricingTypeListArray = jobj1.getJSONArray("pricingTypeList");
				Log.e("pricingTypeListArray.length()", ":"+pricingTypeListArray.length()) ;
				{
					for (int j = 0; j < pricingTypeListArray.length(); j++) {
						PricingTypeListVO.Product.PricingTypeList priceTypeList = new PricingTypeListVO.Product.PricingTypeList();
						JSONObject priceTypeListJobj = pricingTypeListArray.getJSONObject(j);
						priceTypeList.pricingTypeCode  = priceTypeListJobj.getInt("pricingTypeCode");
						priceTypeList.productId	 = ParseEngine.toString(priceTypeListJobj, "productId");
						priceTypeList.productTitle	 =ParseEngine.toString(priceTypeListJobj, "productTitle");
						priceTypeList.orderType	 = priceTypeListJobj.getInt("orderType");
						priceTypeList.periodType	 = ParseEngine.toString(priceTypeListJobj, "periodType");
						
						// periodValue may be absent or non-numeric; the failure is logged and the
						// element is still added.
						try{
							priceTypeList.periodValue = priceTypeListJobj.getInt("periodValue");
						}catch(Exception e){
							Log.e(DBG_STR, "parsing exception : periodValue") ;
						}
						// availCount is read only when DebugUtil.isTestServer is set; otherwise it
						// is never read and keeps its default.
						if (DebugUtil.isTestServer) {
							try{
								priceTypeList.availCount = priceTypeListJobj.getInt("availCount");
							}catch(Exception e){
								Log.e(DBG_STR, "parsing exception : availCount") ;
							}
						}
						
						// With the region flag set the three amounts go through getInt, truncating
						// fractions (9.99 becomes 9); otherwise getDouble keeps them as sent.
						// mileageRate below is read as int in both cases.
						if (CommonApplication.isDeviceRegionSimKor) {
							priceTypeList.price = priceTypeListJobj.getInt("price");
							priceTypeList.discountPrice = priceTypeListJobj.getInt("discountPrice");
							priceTypeList.mileage= priceTypeListJobj.getInt("mileage");

						} else {
							priceTypeList.price = priceTypeListJobj.getDouble("price");
							priceTypeList.discountPrice = priceTypeListJobj.getDouble("discountPrice");
							priceTypeList.mileage= priceTypeListJobj.getDouble("mileage");	
						}
						priceTypeList.mileageRate= priceTypeListJobj.getInt("mileageRate");
						
						t.product.pricingTypeList.add(priceTypeList);
					}
				}
				t.product.purchaseList = new ArrayList<PricingTypeListVO.Product.PurchaseList>() ;
				JSONArray purchaseListArray = jobj1.getJSONArray("purchaseList");
				Log.e("purchaseListArray.length()", ":"+purchaseListArray.length()) ;
				{
					for (int j = 0; j < purchaseListArray.length(); j++) {
						PricingTypeListVO.Product.PurchaseList purchaseList = new PricingTypeListVO.Product.PurchaseList();
						JSONObject purchaseListJobj = purchaseListArray.getJSONObject(j);
						purchaseList.orderId	= ParseEngine.toString(purchaseListJobj, "orderId");
						purchaseList.pricingTypeCode	= purchaseListJobj.getInt("pricingTypeCode");
						
						// orderType is optional in a purchase, whereas a missing orderType in a
						// pricing type fails the whole parse.
						try{
							purchaseList.orderType	= purchaseListJobj.getInt("orderType");
						}catch(Exception e){
							Log.e(DBG_STR, "parsing exception : orderType") ;
						}
						// Both dates pass true to getDate regardless of server, and they have no
						// own try: only a JSONException is caught by this method, anything else
						// propagates.
						purchaseList.startDate	= dateFommatter.getDate(ParseEngine.toString(purchaseListJobj,"startDate"), true);
						purchaseList.dueDate	=  dateFommatter.getDate(ParseEngine.toString(purchaseListJobj,"dueDate"), true);
						if (DebugUtil.isTestServer) {
							try{
								purchaseList.downloadable	= purchaseListJobj.getInt("downloadable");
							}catch(Exception e){
								Log.e(DBG_STR, "parsing exception : downloadable") ;
							}
						}
						t.product.purchaseList.add(purchaseList);
					}
				}
			} catch (JSONException e) {
				if (Log.V_ENABLED) e.printStackTrace();
				// A null result means some required field was missing or mistyped.
				t = null;
			}
			return t;
		}
		
	}
}
