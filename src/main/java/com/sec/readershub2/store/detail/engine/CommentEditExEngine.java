/*
 * Sends a request to change an existing comment. The request carries the device id, the comment
 * id, the current user's id, the new text and a rating, passed with this engine as the
 * IParseManager. parseData returns the whole parsed JSONObject rather than a single code, so
 * callers read resultCode or any other field themselves. It returns null after a debug toast if
 * the body is not valid JSON.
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

public class CommentEditExEngine implements IParseManager {
	private Context context;
	private Handler mRequestHandler;
	private int commentId;
	private String comment;
	private int userRating;

	public CommentEditExEngine(Context context, long commentId, String comment, int userRating, Handler requestHandler) {
		this.context = context;
		// Narrowing keeps only the low 32 bits of the id, so 2147483648 would be stored as
		// -2147483648.
		this.commentId = (int) commentId;
		this.comment = comment;
		this.userRating = userRating;
		this.mRequestHandler = requestHandler;
	}

	public void initNetwork() {
		String address = "/product/method/modifyCommentEx";
		RHBaseDataContainer bdc = RHBaseDataContainer.getInstance();
		Map<String, Object> param = new HashMap<String, Object>();

		param.put("deviceId", bdc.getDeviceInfo().deviceId);
		param.put("commentId", commentId);
		param.put("userId", bdc.getUserInfo().userId);
		param.put("comment", comment);
		param.put("userRating", userRating);

		NetworkEngine.request((byte) 1, address, param, this, mRequestHandler);
}

	@Override
	public Object parseData(String responseDataStr) {
		Object DetailProductDataVO = null;

		try {
			JSONObject jobj = new JSONObject(responseDataStr);

			// Any well-formed object is returned unchecked, even one without a resultCode.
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
