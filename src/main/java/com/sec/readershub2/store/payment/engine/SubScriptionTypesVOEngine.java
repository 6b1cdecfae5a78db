/*
 * Parses a subscription purchase reply into a SubScriptionTypesVO holding resultCode and a list of
 * purchases, each with orderId and start and due dates converted by DateFormatEngine with the flag
 * true. resultCode and purchaseList are required, and a JSONException anywhere, including in any
 * element, returns null instead of a partial result. An empty purchaseList array gives an empty
 * list.
 */
package com.sec.readershub2.store.payment.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.payment.model.SubScriptionTypesVO;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubScriptionTypesVOEngine {

	public static class ContentsList implements IParseManager {

		public static String DBG_STR = "SubScriptionTypesVOEngine" ;
		@Override
		public Object parseData(String json) {
			/*
			 * method to parse subscription purchase information
			 */
			DateFormatEngine dateFommatter = DateFormatEngine.getInstance() ;
			SubScriptionTypesVO t = new SubScriptionTypesVO();
			try {
				JSONObject jobj = new JSONObject(json);
				t.resultCode = jobj.getInt("resultCode");
				t.purchaseList = new ArrayList<SubScriptionTypesVO.PurchaseList>() ;
				JSONArray purchaseListArray = jobj.getJSONArray("purchaseList");
				Log.e("purchaseListArray.length()", ":"+purchaseListArray.length()) ;
				{
					for (int j = 0; j < purchaseListArray.length(); j++) {
						SubScriptionTypesVO.PurchaseList purchaseList = new SubScriptionTypesVO.PurchaseList();
						JSONObject jobj1 = purchaseListArray.getJSONObject(j);
						purchaseList.orderId	=	ParseEngine.toString(jobj1, "orderId");
						purchaseList.startDate	=	dateFommatter.getDate(ParseEngine.toString(jobj1, "startDate"),true);
						purchaseList.dueDate	=	dateFommatter.getDate(ParseEngine.toString(jobj1, "dueDate"),true);
						t.purchaseList.add(purchaseList);
					}
				}
			} catch (JSONException e) {
				if (Log.V_ENABLED) e.printStackTrace();
				// Only JSONException is caught; an exception of another type from getDate
				// propagates to the caller.
				t = null;
			}
			return t;
		}
		
	}
}
