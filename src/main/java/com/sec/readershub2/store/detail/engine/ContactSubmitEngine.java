/*
 * Files a customer inquiry linked to a product. initNetwork sends the device id, the current
 * user's id, the inquiry type, title, content and product id, plus a fixed client version string
 * and client type. It passes this engine to NetworkEngine as the IParseManager for the reply.
 * parseData returns the reply's integer resultCode, boxed as an Integer. If the body is not JSON
 * or resultCode is missing or not an integer, it shows a debug toast and returns null.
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

public class ContactSubmitEngine implements IParseManager {
	private Context context;
	private Handler mRequestHandler;
	private int qnaType;
	private String qnaTitle;
	private String qnaContent;
	private String productId;

	public ContactSubmitEngine(Context context, int qnaType, String qnaTitle, String qnaContent, String productId,
			Handler requestHandler) {
		this.context = context;
		this.qnaType = qnaType;
		this.qnaTitle = qnaTitle;
		this.qnaContent = qnaContent;
		this.productId = productId;
		this.mRequestHandler = requestHandler;
	}

	public void initNetwork() {
		// Unlike the comment engines, this request goes to a member path rather than a product
		// path.
		String address = "/member/method/createQna";
		RHBaseDataContainer bdc = RHBaseDataContainer.getInstance();
		Map<String, Object> param = new HashMap<String, Object>();

		param.put("deviceId", bdc.getDeviceInfo().deviceId);
		param.put("userId", bdc.getUserInfo().userId);
		param.put("qnaType", qnaType);
		param.put("qnaTitle", qnaTitle);
		param.put("qnaContent", qnaContent);
		// These two values are constants sent unchanged with every inquiry, whatever the
		// constructor arguments.
		param.put("clientVer", "1.0");
		param.put("clientType", 1);
		// The product id is sent as given, so the inquiry is tied to whatever product the caller
		// named.
		param.put("productId", productId);

		NetworkEngine.request((byte) 1, address, param, this, mRequestHandler);
}

	@Override
	public Object parseData(String responseDataStr) {
		Object DetailProductDataVO = null;
		int resultCode = 0;

		try {
			JSONObject jobj = new JSONObject(responseDataStr);

			resultCode = jobj.getInt("resultCode");

			// Boxed to Integer; callers cast the Object result after checking it is not null.
			DetailProductDataVO = resultCode;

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
