/*
 * Parses a purchase-request JSON reply into an InicisPurchaseRequestVO with resultCode, orderId,
 * paymentId, the two return parameters and retryCount. A JSON error from any field returns null.
 */
package com.sec.readershub2.store.payment.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.payment.model.InicisPurchaseRequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class InicisPurchaseRequestVOEngine {

	public static class ContentsList implements IParseManager {
		public static String DBG_STR = "InicisPurchaseRequestVOEngine";

		@Override
		public Object parseData(String data) {
			InicisPurchaseRequestVO resultData = new InicisPurchaseRequestVO();
			try {
				JSONObject jobj = new JSONObject(data);

				// getInt throws when resultCode is missing or not numeric, which sends control to
				// the catch.
				resultData.resultCode = jobj.getInt("resultCode");
				resultData.orderId = com.sec.readershub2.store.common.engine.product.ParseEngine
						.toString(jobj, "orderId");
				resultData.paymentId = com.sec.readershub2.store.common.engine.product.ParseEngine
						.toString(jobj, "paymentId");
				resultData.returnParam1 = com.sec.readershub2.store.common.engine.product.ParseEngine
						.toString(jobj, "returnParam1");
				resultData.returnParam2 = com.sec.readershub2.store.common.engine.product.ParseEngine
						.toString(jobj, "returnParam2");
				// retryCount is read with getInt like resultCode, so a reply without it fails the
				// whole parse even after the string fields are filled.
				resultData.retryCount = jobj.getInt("retryCount");

			} catch (JSONException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
				// The partly filled VO is dropped and null is returned.
				resultData = null;
			}
			return resultData;
		}
	}
}
