/*
 * Requests a product's pricing types and turns the JSON reply into a list of PricingType objects.
 * request builds the product path and passes it to NetworkEngine together with this object as the
 * parser and the caller's Handler.
 */
package com.sec.readershub2.store.common.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.model.PricingType;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductVOEngine {

	public static class PricingTypeVOEngine implements IParseManager {

		private final String addressFormat = "/product/%s/pricingTypes";

		public void request(String productID, Map<String, Object> params,
				Handler mHandler) {
			// For example, productID "123" becomes "/product/123/pricingTypes".
			String address = String.format(addressFormat, productID);
			NetworkEngine.request((byte) 0, address, params, this,
					mHandler);
		}

		@Override
		public Object parseData(String data) {
			ArrayList<PricingType> resultList = new ArrayList<PricingType>();
			try {
				JSONObject rootObj = new JSONObject(data);
				JSONObject productObj = rootObj.getJSONObject("product");
				JSONArray subjectArray = productObj.getJSONArray("pricingTypeList");
				for (int i = 0; i < subjectArray.length(); i++) {
					JSONObject jobj = subjectArray.getJSONObject(i);
					PricingType vo = new PricingType();
					vo.pricingTypeCode = jobj.getInt("pricingTypeCode");
					vo.productId = ParseEngine.toString(jobj, "productId");
					vo.typeName = ParseEngine.toString(jobj, "typeName");
					vo.orderType = jobj.getInt("orderType");
					vo.price = jobj.getInt("price");
					vo.discountPrice = jobj.getInt("discountPrice");
					vo.mileageRate = jobj.getInt("mileageRate");
					vo.mileage = jobj.getInt("mileage");
					vo.desc = ParseEngine.toString(jobj, "desc");
					resultList.add(vo);
				}

			} catch (JSONException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
				resultList = null;
			} catch (Exception e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
				resultList = null;
			}
			return resultList;
		}
	}

}
