/*
 * Loads the sub products of one series product and parses the reply into a SeriesDataVO. The
 * series id given to the constructor forms the request path, while the device and user ids come
 * from the shared RHBaseDataContainer. This object is passed to NetworkEngine as the parser, and
 * the Handler is passed along with it. parseData fills the optional header fields, then builds a
 * Series for each "list" entry with its pricing types, writers and purchases, counting along the
 * way the entries that are not packages. A JSON error anywhere yields null.
 */
package com.sec.readershub2.store.detail.engine;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.model.Writer;
import com.sec.readershub2.store.detail.model.SeriesDataVO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesVOEngine implements IParseManager {
	/**
	 * Kept only for the debug toast shown on a parse error.
	 */
	private Context context;
	private Handler mHandler;
	/**
	 * Inserted into the request path as given, e.g. "P100" gives "/product/P100/subProducts".
	 */
	private String upLevelProductId;
	
	public SeriesVOEngine(Context context, String upLevelProductId, Handler handler) {
		this.context = context;
		this.upLevelProductId = upLevelProductId;
		this.mHandler = handler;
	}
	
	// Requests the sub products of the series, sorted by title
	public void initNetwork(int startNum, int endNum) {
		// Defaults the sort key to "title"; callers needing another order use the three-argument
		// form.
		initNetwork(startNum, endNum, "title");
	}
	
	public void initNetwork(int startNum, int endNum, String sort) {
		String address = "/product/" + upLevelProductId + "/subProducts";
		RHBaseDataContainer baseData = RHBaseDataContainer.getInstance();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("deviceId", baseData.getDeviceInfo().deviceId);
		// Unlike the coupon request, the range bounds go in as boxed Integers rather than strings;
		// how they are encoded is left to NetworkEngine.
		param.put("startNum", startNum);
		param.put("endNum", endNum);
		param.put("userId", baseData.getUserInfo().userId);
		param.put("sort", sort);
		
		NetworkEngine.request((byte) 0, address, param, this, mHandler);
	}
	
	@Override
	public Object parseData(String paramString) {
		SeriesDataVO seriesDataVO = null;
		
		try {
			seriesDataVO = new SeriesDataVO();
			JSONObject jobj = new JSONObject(paramString);

			// Each header field is read only if present, so a missing one leaves the VO's default
			// value instead of failing the parse.
			if (jobj.has("resultCode")) {
				seriesDataVO.resultCode = jobj.getDouble("resultCode");
			}
			if (jobj.has("startNum")) {
				seriesDataVO.startNum = jobj.getDouble("startNum");
			}
			if (jobj.has("endNum")) {
				seriesDataVO.endNum = jobj.getDouble("endNum");
			}
			if (jobj.has("totalCount")) {
				seriesDataVO.totalCount = jobj.getDouble("totalCount");
			}
            if (jobj.has("localContentCnt")) {
            	seriesDataVO.localContentCnt = jobj.getDouble("localContentCnt");
            }
            if (jobj.has("srsTitle")) {
            	seriesDataVO.srsTitle = jobj.getString("srsTitle");
            }
            
            // Reset before the loop because it is accumulated entry by entry below.
            seriesDataVO.totalCountExcludePackage = 0;
            
            // Unlike the header fields, "list" is required: without it getJSONArray throws and the
            // method returns null.
            JSONArray list = jobj.getJSONArray("list");
            
            for (int i = 0; i < list.length(); i++) {
            	SeriesDataVO.Series series = new SeriesDataVO.Series();
                JSONObject seriesListObj = list.getJSONObject(i);
                
    	        series.spName = ParseEngine.toString(seriesListObj, "name");
    	        series.contentType = ParseEngine.toString(seriesListObj, "contentType");
    	        series.productId = ParseEngine.toString(seriesListObj, "productId");
    	        series.productTitle = ParseEngine.toString(seriesListObj, "productTitle");
    	        series.thumbnailImageUrl = ParseEngine.toString(seriesListObj, "thumbnailImageUrl");
    	        series.publisher = ParseEngine.toString(seriesListObj, "publisher");
    	        series.genre = ParseEngine.toString(seriesListObj, "genre");
    	        series.bestRank = ParseEngine.toInteger(seriesListObj, "bestRank");
    	        series.releaseDate = ParseEngine.toString(seriesListObj, "releaseDate");
    	        series.packageYn = ParseEngine.toString(seriesListObj, "packageYn");
    	        series.premiumBadgeYn = ParseEngine.toString(seriesListObj, "premiumBadgeYn");
    	        series.price = ParseEngine.toDouble(seriesListObj, "price");
    	        series.discountPrice = ParseEngine.toDouble(seriesListObj, "discountPrice");
    	        series.dcType = ParseEngine.toDouble(seriesListObj, "dcType");
    	        series.dcPrice = ParseEngine.toDouble(seriesListObj, "dcPrice");
    	        series.dcRate = ParseEngine.toDouble(seriesListObj, "dcRate");
    	        series.ageLimit = ParseEngine.toString(seriesListObj, "ageLimit");
    	        series.formatCode = ParseEngine.toString(seriesListObj, "formatCode");
    	        series.previewYn = ParseEngine.toString(seriesListObj, "previewYn");
                
    	        // count the items that are not packages
    	        if(series.packageYn.equals("N")){
    	        	// Only an exact "N" counts; for example, entries with packageYn N, Y, N give a
    	        	// total of 2.
    	        	seriesDataVO.totalCountExcludePackage = seriesDataVO.totalCountExcludePackage.intValue() + 1;
    	        }
    	        
    	        // Each nested array is optional, and when its key is absent the matching list on
    	        // the Series stays as created.
    	        if (seriesListObj.has("pricingTypeList")) {
    	        	JSONArray pricingTypeList = seriesListObj.getJSONArray("pricingTypeList");
    	        	
    	        	if (pricingTypeList != null) {
    	        		for (int k = 0; k < pricingTypeList.length(); k++) {
    	        			SeriesDataVO.PricingType pricingType = new SeriesDataVO.PricingType();
    	        			JSONObject pricingTypeObj = pricingTypeList.getJSONObject(k);
    	        			
    	        			pricingType.pricingTypeCode = ParseEngine.toInteger(pricingTypeObj, "pricingTypeCode");
    	        			pricingType.productId = ParseEngine.toString(pricingTypeObj, "productId");
    	        			pricingType.productTitle = ParseEngine.toString(pricingTypeObj, "productTitle");
    	        			pricingType.orderType = ParseEngine.toInteger(pricingTypeObj, "orderType");
    	        			pricingType.periodType = ParseEngine.toString(pricingTypeObj, "periodType");
    	        			pricingType.periodValue = ParseEngine.toInteger(pricingTypeObj, "periodValue");
    	        			pricingType.availCount = ParseEngine.toInteger(pricingTypeObj, "availCount");
    	        			pricingType.price = ParseEngine.toDouble(pricingTypeObj, "price");
    	        			pricingType.discountPrice = ParseEngine.toDouble(pricingTypeObj, "discountPrice");
    	        			pricingType.mileageRate = ParseEngine.toInteger(pricingTypeObj, "mileageRate");
    	        			pricingType.mileage = ParseEngine.toInteger(pricingTypeObj, "mileage");
	            	    	
	            	    	// Pricing types keep the server's order.
	            	    	series.pricingTypeList.add(pricingType);
	            	    	
    	        		}
    	        	}
    	        }
    	        
    	        if (seriesListObj.has("writerList")) {
    	        	JSONArray writerList = seriesListObj.getJSONArray("writerList");
    	        	
    	        	if (writerList != null) {
    	        		for (int j = 0; j < writerList.length(); j++) {
    	        			Writer writer = new Writer();
    	        			JSONObject writerObj = writerList.getJSONObject(j);
    	        			
    	        			// writerType uses the strict getInt, while title and name go through
    	        			// ParseEngine. A writer entry without a numeric writerType therefore
    	        			// throws, and the whole response parses to null.
    	        			writer.writerType = writerObj.getInt("writerType");
    	        			writer.title = ParseEngine.toString(writerObj, "title");
    	        			writer.name = ParseEngine.toString(writerObj, "name");
    	        			
    	        			series.writerList.add(writer);
    	        		}
    	        	}
    	        }

    	        if (seriesListObj.has("purchaseList")) {
    	        	JSONArray purchaseData = seriesListObj.getJSONArray("purchaseList");
    	        	
    	        	if (purchaseData != null) {
    	        		for (int l = 0; l < purchaseData.length(); l++) {
    	        			SeriesDataVO.Purchase purchase = new SeriesDataVO.Purchase();
    	        			JSONObject purchaseObj = purchaseData.getJSONObject(l);
    	        			
    	        			// Purchase dates stay raw strings here, unlike the coupon dates that
    	        			// go through DateFormatEngine.
    	        			purchase.orderId = ParseEngine.toString(purchaseObj, "orderId");
    	        			purchase.pricingTypeCode = ParseEngine.toInteger(purchaseObj, "pricingTypeCode");
    	        			purchase.orderType = ParseEngine.toInteger(purchaseObj, "orderType");
    	        			purchase.startDate = ParseEngine.toString(purchaseObj,"startDate");
    	        			purchase.dueDate = ParseEngine.toString(purchaseObj,"dueDate");
	        				purchase.downloadable = ParseEngine.toInteger(purchaseObj,"downloadable");
    	        			
	        				series.purchaseList.add(purchase);
    	        		}
    	        	}
    	        }
		       
    	        // A series is appended once its nested lists are complete, in the order received.
    	        seriesDataVO.seriesList.add(series);
            	
            }
		} catch (JSONException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
			DebugUtil.showDebugToast(context, Print.i()+"\nJSONExceptionJSONExceptionJSONExceptionJSONExceptionJSONException", Toast.LENGTH_LONG);
			// Null signals a failed parse; every series read so far is dropped.
			return null;
		}
		
		return seriesDataVO;
	}
}
