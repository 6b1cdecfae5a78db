/*
 * Holds two coupon request classes. Each passes a path, params, itself as parser and a Handler to
 * NetworkEngine. ContentsList turns the returned JSON into a VOContainer of CouponVO carrying
 * totalCount and endNum, which CouponDataLoadEngine uses for paging. CouponRegist sends to the
 * registration path and parses nothing.
 */
package com.sec.readershub2.store.myhub.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.myhub.model.CouponVO;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHubCouponVOEngine
{
	public static class ContentsList implements IParseManager
	{
		private final String addressFormat = "/member/myCoupon";

		public void request(Map<String, Object> params, Handler mHandler)
		{
			NetworkEngine.request((byte) 0, addressFormat, params, this, mHandler);
		}

		/**
		 * Expects an object with totalCount, endNum and a "list" array. Each list entry becomes
		 * one CouponVO, added in array order.
		 */
		public Object parseData(String data)
		{
			VOContainer<CouponVO> result = new VOContainer<CouponVO>();
			DateFormatEngine dateFommatter = DateFormatEngine.getInstance();
			try
			{
				JSONObject jobj = new JSONObject(data);
				
				result.totalCount = ParseEngine.toInteger(jobj, "totalCount");
				result.endNum = ParseEngine.toInteger(jobj, "endNum");
				// getJSONArray throws when "list" is missing or not an array. The whole result
				// then becomes null instead of a page with counts but no items.
				JSONArray subjectArray= jobj.getJSONArray("list");
				for(int i = 0 ; i < subjectArray.length() ; i++)
				{
					jobj = subjectArray.getJSONObject(i);
					CouponVO vo = new CouponVO();
					vo.couponId = ParseEngine.toInteger(jobj, "couponId");
					vo.couponCode = ParseEngine.toString(jobj, "couponCode");
					vo.couponName = ParseEngine.toString(jobj, "couponName");
					vo.dcType = ParseEngine.toInteger(jobj, "dcType");
					vo.dcPrice = ParseEngine.toDouble(jobj, "dcPrice");
					vo.dcRate = ParseEngine.toInteger(jobj, "dcRate");
					// Both dates go through DateFormatEngine.getDate with true, the same way for
					// registration and expiry.
					vo.registDate = dateFommatter.getDate(ParseEngine.toString(jobj, "registDate"), true);
					vo.expireDate = dateFommatter.getDate(ParseEngine.toString(jobj, "expireDate"), true);
					result.objs.add(vo);
				}
			}
			catch (JSONException e)
			{
				if(Log.V_ENABLED)
					e.printStackTrace();

				// Any parse failure returns null, so the caller never sees a partly filled
				// container.
				result = null;
			}
			catch (Exception e)
			{
				if(Log.V_ENABLED)
					e.printStackTrace();
				
				result = null;
			}

			return result;
		}
	}

	public static class CouponRegist implements IParseManager
	{
		private final String addressFormat = "/member/method/registCoupon";

		public void request(Map<String, Object> params, Handler mHandler)
		{
			NetworkEngine.request((byte) 1, addressFormat, params, this, mHandler);
		}

		/**
		 * Registration replies are not parsed, and the result is always null.
		 */
		public Object parseData(String data)
		{
			return null;
		}
	}
}
