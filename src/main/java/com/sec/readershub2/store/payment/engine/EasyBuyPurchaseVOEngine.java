/*
 * Turns a purchase JSON reply into an EasyBuyPurchaseVO. The top-level resultCode, orderId and
 * eventCouponYn are read first, then each object in the "list" array becomes a PurchaseInfo
 * holding product id, order type, purchase date and rent dates. Any JSONException throws away the
 * partly filled object and returns null.
 */
package com.sec.readershub2.store.payment.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.payment.model.EasyBuyPurchaseVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EasyBuyPurchaseVOEngine {

	public static class ContentsList implements IParseManager {
		public static String DBG_STR = "EasyBuyPurchaseVOEngine";

		@Override
		public Object parseData(String data) {
			EasyBuyPurchaseVO resultData = new EasyBuyPurchaseVO();
			try {
				JSONObject jobj = new JSONObject(data);

				// getInt throws on a missing or non-numeric key, which makes the whole result
				// null; the other fields go through ParseEngine helpers instead.
				resultData.resultCode = jobj.getInt("resultCode");
				resultData.orderId = com.sec.readershub2.store.common.engine.product.ParseEngine
						.toString(jobj, "orderId");
				resultData.eventCouponYn = com.sec.readershub2.store.common.engine.product.ParseEngine
						.toString(jobj, "eventCouponYn");

				// "list" is required: without it the catch returns null, while an empty array
				// gives an empty purchaseInfoList.
				JSONArray purchaseInfoList = jobj.getJSONArray("list");

				// Entries are appended in array order, and one element that is not an object fails
				// the whole parse.
				for (int i = 0; i < purchaseInfoList.length(); i++) {
					EasyBuyPurchaseVO.PurchaseInfo purchaseInfo = new EasyBuyPurchaseVO.PurchaseInfo();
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
				// Callers see null rather than a half-filled VO after any JSON error.
				resultData = null;
			}
			return resultData;
		}
	}
}
