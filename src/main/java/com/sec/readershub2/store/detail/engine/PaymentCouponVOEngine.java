/*
 * Fetches the signed-in user's coupon list and turns the JSON reply into a PaymentCouponVO.
 * initNetwork builds the request from the user id held in the shared RHBaseDataContainer, then
 * hands NetworkEngine this object as the IParseManager along with the caller's Handler. parseData
 * maps the top-level paging fields and each element of "list" to a Coupon. Any JSON error yields
 * null instead of a partly filled object.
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
import com.sec.readershub2.store.common.model.INetworkParams;
import com.sec.readershub2.store.detail.model.PaymentCouponVO;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentCouponVOEngine implements INetworkParams, IParseManager {
	/**
	 * Used only to show the debug toast when parsing fails.
	 */
	private Context context;
	/**
	 * Passed through to NetworkEngine with each request; this class never posts to it itself.
	 */
	private Handler mHandler;
	

	public PaymentCouponVOEngine(Context context, Handler handler) {
		this.context = context;
		this.mHandler = handler;
	}

	// Requests the user's coupons, sorted by registration date
	public void initNetwork(String sort) {
		String address = "/member/myCoupon";
		RHBaseDataContainer baseData = RHBaseDataContainer.getInstance();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", baseData.getUserInfo().userId);
		// The range is fixed and sent as strings, so each call asks for the same entries 1 through
		// 24.
		param.put("startNum", "1");
		param.put("endNum", String.valueOf(24));
		param.put("sort", "registdate");
		
		// Passes this object as the parser for the reply.
		NetworkEngine.request((byte) 0, address, param, this, mHandler);
	}

	@Override
	public Object parseData(String paramString) {
        PaymentCouponVO paymentCouponVO = null;
        DateFormatEngine dateFommatter = DateFormatEngine.getInstance();

		try {
			paymentCouponVO = new PaymentCouponVO();
			JSONObject jobj = new JSONObject(paramString);
			
            // getDouble throws when a key is missing or not numeric, so these four fields and
            // "list" below are all required; a reply lacking one falls to the catch and the method
            // returns null.
            paymentCouponVO.resultCode = jobj.getDouble("resultCode");
            paymentCouponVO.totalCount = jobj.getDouble("totalCount");
            paymentCouponVO.startNum = jobj.getDouble("startNum");
            paymentCouponVO.endNum = jobj.getDouble("endNum");
            
            JSONArray list = jobj.getJSONArray("list");
            
            for (int i = 0; i < list.length(); i++) {
            	
            	PaymentCouponVO.Coupon coupon = new PaymentCouponVO.Coupon();
                JSONObject couponObj = list.getJSONObject(i);
                
	            // Per-coupon fields go through ParseEngine helpers rather than the strict getters
	            // used above, and both date strings are converted by the shared DateFormatEngine
	            // instance.
	            coupon.couponId = ParseEngine.toInteger(couponObj, "couponId");
	            coupon.couponCode = ParseEngine.toString(couponObj, "couponCode");
	            coupon.couponName = ParseEngine.toString(couponObj, "couponName");
	            coupon.dcType = ParseEngine.toInteger(couponObj, "dcType");
	            coupon.dcPrice = ParseEngine.toInteger(couponObj, "dcPrice");
	            coupon.dcRate = ParseEngine.toInteger(couponObj, "dcRate");
	            coupon.registDate = dateFommatter.getDate(ParseEngine.toString(couponObj, "registDate"), true);
	            coupon.expireDate = dateFommatter.getDate(ParseEngine.toString(couponObj, "expireDate"), true);
	            coupon.couponUsableCode = ParseEngine.toString(couponObj, "couponUsableCode");
	            coupon.description = ParseEngine.toString(couponObj, "description");
	            
	            // Coupons are appended in the order the server lists them.
	            paymentCouponVO.couponList.add(coupon);
            }
           
		} catch (JSONException e) {
			// The stack trace is printed only when verbose logging is on; the debug toast is
			// requested either way and left to DebugUtil.
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
			DebugUtil.showDebugToast(context, Print.i()+"\nJSONExceptionJSONExceptionJSONExceptionJSONExceptionJSONException", Toast.LENGTH_LONG);
			// Returning null discards the partly built VO, so callers must treat null as a failed
			// parse.
			return null;
		}
		
		return paymentCouponVO;
	}
}
