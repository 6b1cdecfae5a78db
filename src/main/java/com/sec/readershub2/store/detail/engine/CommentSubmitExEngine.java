/*
 * Posts a new comment together with a user rating for a product. The request carries the device
 * id, the product id, the current user's id, the text and the rating, with this engine as the
 * IParseManager. parseData hands back the entire parsed JSONObject instead of a single code, so
 * result checks are left to the caller. If the body is not valid JSON, it shows a debug toast and
 * returns null.
 */
package com.sec.readershub2.store.detail.engine;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.Print;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentSubmitExEngine implements IParseManager {
	private Context context;
	private Handler mRequestHandler;
	private String productId;
	private String comment;
	private int userRating;

	public CommentSubmitExEngine(Context context, String productId, String comment, int userRating,
			Handler requestHandler) {
		this.context = context;
		this.productId = productId;
		this.comment = comment;
		this.userRating = userRating;
		this.mRequestHandler = requestHandler;
	}

	public void initNetwork() {
		String address = "/product/method/registCommentEx";
		RHBaseDataContainer bdc = RHBaseDataContainer.getInstance();
		Map<String, Object> param = new HashMap<String, Object>();

		param.put("deviceId", bdc.getDeviceInfo().deviceId);
		param.put("productId", productId);
		param.put("userId", bdc.getUserInfo().userId);
		param.put("comment", comment);
		// The rating is sent as given; nothing here checks its range.
		param.put("userRating", userRating);

		NetworkEngine.request((byte) 1, address, param, this, mRequestHandler);
}

	@Override
	public Object parseData(String responseDataStr) {
		Object DetailProductDataVO = null;

		try {
			JSONObject jobj = new JSONObject(responseDataStr);

			// Returned as-is once parsing succeeds; no field is required at this point.
			DetailProductDataVO = jobj;

		} catch (JSONException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
			DebugUtil.showDebugToast(context, Print.i() + "\n" + "JSONException" + "JSONException" + "JSONException"
					+ "JSONException" + "JSONException", Toast.LENGTH_LONG);

			DetailProductDataVO = null;
		}

		return DetailProductDataVO;
	}
}
