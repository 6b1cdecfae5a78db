/*
 * Sends a coupon registration request and reads its result code. initnetwork posts the signed-in
 * user id and the coupon code to the registCoupon path through NetworkEngine, passing the caller's
 * handler and this object as the parser. parseData pulls "resultCode" from the JSON reply as a
 * Double, or returns null after a debug toast when the reply cannot be read.
 */
package com.sec.readershub2.store.payment.engine;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.model.INetworkParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponRegistrationEngine implements INetworkParams, IParseManager {
	private Context context;
	private Handler mHandler;

	public CouponRegistrationEngine(Context context, Handler handler) {
		this.context = context;
		mHandler = handler;
	}

	public void initnetwork(String couponCode) {
		RHBaseDataContainer baseContainer = RHBaseDataContainer.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();
		// The user id comes from the shared RHBaseDataContainer, so a user must be signed in
		// before this call.
		params.put("userId", baseContainer.getUserInfo().userId);
		params.put("couponCode", couponCode);
		// This engine is passed as the IParseManager, which makes parseData the step that turns
		// the reply into the result.
		NetworkEngine.request((byte) 1,
				"/member/method/registCoupon", params, this, mHandler);
	}

	@Override
	public Object parseData(String data) {

		// Boxed Double so that a parse failure can return null instead of a number.
		Double resultCode = null;

		try {
			JSONObject jobj = new JSONObject(data);
			// With org.json, {"resultCode":7004} gives 7004.0; a missing key or a non-numeric
			// value throws and leaves null.
			resultCode = jobj.getDouble("resultCode");
		} catch (JSONException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
			// Only a debug toast, shown through DebugUtil; the caller still gets null.
			DebugUtil.showDebugToast(context,
					Print.i()
							+ "\nJSONExceptionJSONExceptionJSONExceptionJSONExceptionJSONException",
					Toast.LENGTH_LONG);
		}
		return resultCode;
	}

}
