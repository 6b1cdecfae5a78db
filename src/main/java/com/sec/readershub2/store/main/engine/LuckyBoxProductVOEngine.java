/*
 * Requests the lucky-box product record and parses the JSON reply into a LuckyBoxProductVO holding
 * resultCode, productId and startTime.
 */
package com.sec.readershub2.store.main.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.main.model.LuckyBoxProductVO;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyBoxProductVOEngine {
	/***
	 * LuckyBoxProductVO
	 */
	public static class ContentsList implements IParseManager {

		private final String requestURL = "/main/store/luckyBoxProduct";
		/**
		 * One result object per ContentsList, so parsing twice with the same instance overwrites
		 * and returns the same object.
		 */
		LuckyBoxProductVO resultData = new LuckyBoxProductVO();
		
		
		/**
		 * Passes itself as the parser, so the reply reaching mHandler is produced by parseData.
		 */
		public void request( Map<String, Object> inputData, Handler mHandler ) {
			NetworkEngine.request((byte) 0, requestURL, inputData, this, mHandler);
		}

		/**
		 * A missing or mistyped key makes getInt or getString throw, and null is returned; fields
		 * assigned before the failure stay on the held object.
		 */
		public Object parseData(String jsonResult) {
			
			try {				

				JSONObject jobj = new JSONObject(jsonResult);

				resultData.resultCode = jobj.getInt("resultCode");

				resultData.productId = jobj.getString("productId");
				resultData.startTime = jobj.getString("startTime");

			} catch (JSONException e) {
				if (Log.V_ENABLED) e.printStackTrace();
				return null;
			}

			return resultData;
		}
	}

	
}
