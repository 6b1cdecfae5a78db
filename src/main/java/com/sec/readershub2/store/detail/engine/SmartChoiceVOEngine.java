/*
 * Fetches the smart choice recommendations for one product and parses them into a
 * SmartChoiceDataVO. initNetwork puts the constructor's product id into the path, sends the device
 * id from RHBaseDataContainer with a fixed end number, and passes this object to NetworkEngine as
 * the parser together with the Handler. parseData is lenient at the top level: each header field
 * and the "list" array are read only when present, so a reply without a list gives an empty VO
 * rather than null. Each entry becomes a SmartChoice with its writers and pricing types.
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
import com.sec.readershub2.store.detail.model.SmartChoiceDataVO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartChoiceVOEngine implements IParseManager {
	/**
	 * Used only for the debug toast on a parse error.
	 */
	private Context context;
	private Handler mHandler;
	/**
	 * Placed as given into the request path "/product/<id>/smartChoice".
	 */
	private String productId;
	
	private final String SMARTCHOICE_STARTNUM = "1";
	/**
	 * Sent as the endNum parameter on each request.
	 */
	private final String SMARTCHOICE_ENDNUM = "10";
	
	public SmartChoiceVOEngine(Context context, String productId, Handler handler) {
		this.context = context;
		this.productId = productId;
		this.mHandler = handler;
	}
	
	// Requests the smart choice recommendations for the product
	public void initNetwork() {
		String address = "/product/" + productId + "/smartChoice";
		RHBaseDataContainer baseData = RHBaseDataContainer.getInstance();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("deviceId", baseData.getDeviceInfo().deviceId);
		// No user id is sent, so the request depends only on the product and the device.
		param.put("endNum", SMARTCHOICE_ENDNUM);
		NetworkEngine.request((byte) 0, address, param, this, mHandler);
	}
	
	@Override
	public Object parseData(String paramString) {
		SmartChoiceDataVO smartChoiceDataVO = null;
		
		try {
			smartChoiceDataVO = new SmartChoiceDataVO();
			JSONObject jobj = new JSONObject(paramString);

			// All header keys are optional; absent ones keep the VO's defaults.
			if (jobj.has("resultCode")) {
				smartChoiceDataVO.resultCode = jobj.getDouble("resultCode");
			}
			if (jobj.has("startNum")) {
				smartChoiceDataVO.startNum = jobj.getDouble("startNum");
			}
			if (jobj.has("endNum")) {
				smartChoiceDataVO.endNum = jobj.getDouble("endNum");
			}
			if (jobj.has("totalCount")) {
				smartChoiceDataVO.totalCount = jobj.getDouble("totalCount");
			}
            if (jobj.has("localContentCnt")) {
            	smartChoiceDataVO.localContentCnt = jobj.getDouble("localContentCnt");
            }
            
            // If "list" is missing the loop is skipped and smartChoiceList stays empty, so callers
            // get an empty but non-null result.
            if (jobj.has("list")) {
		        JSONArray list = jobj.getJSONArray("list");
		        
		        for (int i = 0; i < list.length(); i++) {
		        	SmartChoiceDataVO.SmartChoice smartChoice = new SmartChoiceDataVO.SmartChoice();
		            JSONObject smartChoiceObj = list.getJSONObject(i);
		            
		            // Unlike the series reply, the provider name is read from "spName", and no
		            // dcType, dcPrice, dcRate, formatCode or previewYn fields are read here.
		            smartChoice.spName = ParseEngine.toString(smartChoiceObj, "spName");
		            smartChoice.contentType = ParseEngine.toString(smartChoiceObj, "contentType");
		            smartChoice.productId = ParseEngine.toString(smartChoiceObj, "productId");
		            smartChoice.productTitle = ParseEngine.toString(smartChoiceObj, "productTitle");
		            smartChoice.thumbnailImageUrl = ParseEngine.toString(smartChoiceObj, "thumbnailImageUrl");
		            smartChoice.publisher = ParseEngine.toString(smartChoiceObj, "publisher");
		            smartChoice.genre = ParseEngine.toString(smartChoiceObj, "genre");
		            smartChoice.releaseDate = ParseEngine.toString(smartChoiceObj, "releaseDate");
		            smartChoice.packageYn = ParseEngine.toString(smartChoiceObj, "packageYn");
		            smartChoice.premiumBadgeYn = ParseEngine.toString(smartChoiceObj, "premiumBadgeYn");
		            smartChoice.bestRank = ParseEngine.toInteger(smartChoiceObj, "bestRank");
		            smartChoice.price = ParseEngine.toDouble(smartChoiceObj, "price");
		            smartChoice.discountPrice = ParseEngine.toDouble(smartChoiceObj, "discountPrice");
		            smartChoice.ageLimit = ParseEngine.toString(smartChoiceObj, "ageLimit");
		            
	    	        if (smartChoiceObj.has("writerList")) {
	    	        	JSONArray writerList = smartChoiceObj.getJSONArray("writerList");
	    	        	
	    	        	if (writerList != null) {
	    	        		for (int j = 0; j < writerList.length(); j++) {
	    	        			// This uses the VO's own nested Writer type, not the common Writer
	    	        			// model used for series.
	    	        			SmartChoiceDataVO.Writer writer = new SmartChoiceDataVO.Writer();
	    	        			JSONObject writerObj = writerList.getJSONObject(j);
	    	        			
	    	        			// writerType uses the strict getInt, so one writer without a
	    	        			// numeric writerType turns the whole parse into null.
	    	        			writer.writerType = writerObj.getInt("writerType");
	    	        			writer.title = ParseEngine.toString(writerObj, "title");
	    	        			writer.name = ParseEngine.toString(writerObj, "name");
	    	        			
	    	        			smartChoice.writerList.add(writer);
	    	        		}
	    	        	}
	    	        }
	    	        
    	        	// Pricing types are parsed after writers; both lists are optional and stay
    	        	// empty when absent.
    	        	if (smartChoiceObj.has("pricingTypeList")) {
    	        		JSONArray pricingTypeList = smartChoiceObj.getJSONArray("pricingTypeList");
    	        		
    	        		if (pricingTypeList != null) {
	    	        		for (int k = 0; k < pricingTypeList.length(); k++) {
	    	        			SmartChoiceDataVO.PricingType pricingType = new SmartChoiceDataVO.PricingType();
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
		            	    	
	    	        			smartChoice.pricingTypeList.add(pricingType);
		            	    	
	    	        		}
    	        		}
    	        	}

		            // Entries are appended in the order received.
		            smartChoiceDataVO.smartChoiceList.add(smartChoice);
		        }
            }
            
		} catch (JSONException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
			DebugUtil.showDebugToast(context, Print.i()+"\nJSONExceptionJSONExceptionJSONExceptionJSONExceptionJSONException", Toast.LENGTH_LONG);
			// A JSON error discards everything parsed so far.
			return null;
		}
		
		return smartChoiceDataVO;
	}
}
