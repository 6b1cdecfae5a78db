/*
 * Parses a purchase-confirmation JSON reply into an InicisPurchaseConfirmVO. It reads resultCode,
 * orderId and eventCouponYn at the top level, then maps every object in "list" to a PurchaseInfo
 * with product id, order type, purchase date and rent dates. A JSONException at any step returns
 * null instead of a partial object.
 */
package com.sec.readershub2.store.payment.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.payment.model.InicisPurchaseConfirmVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InicisPurchaseConfirmVOEngine {

	public static class ContentsList implements IParseManager {
		public static String DBG_STR = "InicisPurchaseConfirmVOEngine";

		@Override
		public Object parseData(String data) {
			InicisPurchaseConfirmVO resultData = new InicisPurchaseConfirmVO();
			try {
				JSONObject jobj = new JSONObject(data);

				// resultCode must exist and be numeric; otherwise getInt throws and the method
				// returns null.
				resultData.resultCode = jobj.getInt("resultCode");
				resultData.orderId = com.sec.readershub2.store.common.engine.product.ParseEngine
						.toString(jobj, "orderId");
				resultData.eventCouponYn = com.sec.readershub2.store.common.engine.product.ParseEngine
						.toString(jobj, "eventCouponYn");

				// A missing "list" fails the parse, and an empty one leaves purchaseInfoList
				// empty.
				JSONArray purchaseInfoList = jobj.getJSONArray("list");

				// Items keep the order of the array, and any element that is not a JSON object
				// fails the whole parse.
				for (int i = 0; i < purchaseInfoList.length(); i++) {
					InicisPurchaseConfirmVO.PurchaseInfo purchaseInfo = new InicisPurchaseConfirmVO.PurchaseInfo();
					JSONObject purchaseInfoObj = purchaseInfoList
							.getJSONObject(i);

					purchaseInfo.productId = com.sec.readershub2.store.common.engine.product.ParseEngine
							.toString(purchaseInfoObj, "productId");
					purchaseInfo.orderType = com.sec.readershub2.store.common.engine.product.ParseEngine
							.toInteger(purchaseInfoObj, "orderType");
					purchaseInfo.purchaseDate = com.sec.readershub2.store.common.engine.product.ParseEngine
							.toString(purchaseInfoObj, "purchaseDate");
					purchaseInfo.rentStartDate = com.sec.readershub2.store.common.engine.product.ParseEngine
							.toString(purchaseInfoObj, "rentStartDate");
					purchaseInfo.rentEndDate = com.sec.readershub2.store.common.engine.product.ParseEngine
							.toString(purchaseInfoObj, "rentEndDate");

					resultData.purchaseInfoList.add(purchaseInfo);
				}
			} catch (JSONException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
				// Partial data from the failed parse is discarded here.
				resultData = null;
			}
			return resultData;
		}
	}
}
