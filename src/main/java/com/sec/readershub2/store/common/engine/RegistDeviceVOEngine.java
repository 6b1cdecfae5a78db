/*
 * Sends device management calls to the member device endpoints and parses the registered device
 * list into RegistDeviceVO objects. Each of the three nested IParseManager classes has a fixed
 * path that NetworkEngine uses, and parseData is called back with the reply text. Only
 * ContentsList builds a result. The remove and register calls return null from parseData, so their
 * callers get no parsed data.
 */
package com.sec.readershub2.store.common.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.model.RegistDeviceVO;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistDeviceVOEngine {

	public static class RemoveDevice implements IParseManager {

		private final String address = "/member/method/removeDevice";

		public void request(Map<String, Object> param, Handler handler) {
			NetworkEngine.request((byte) 1, address, param, this, handler);
		}

		@Override
		public Object parseData(String jsonString) {
			return null;
		}
	}

	public static class RegistDevice implements IParseManager {

		private final String address = "/member/method/registDevice";

		public void request(Map<String, Object> param, Handler handler) {
			NetworkEngine.request((byte) 1, address, param, this, handler);
		}

		@Override
		public Object parseData(String jsonString) {
			return null;
		}
	}

	public static class ContentsList implements IParseManager {

		private final String address = "/member/myDevices";

		/**
		 * The caller supplies all request parameters. Nothing is added here, unlike the store data
		 * request.
		 */
		public void request(Map<String, Object> param, Handler handler) {
			NetworkEngine.request((byte) 1, address, param, this, handler);
		}

		@Override
		public Object parseData(String jsonString) {

			if (Log.V_ENABLED)
				Log.v("ReadersHubStore", "SettingsRegistDeviceVOEngine parsseData");

			ArrayList<RegistDeviceVO> resultList = new ArrayList<RegistDeviceVO>();
			final DateFormatEngine dateFommatter = DateFormatEngine.getInstance();
			try {
				final JSONObject jObject = new JSONObject(jsonString);
				final JSONArray subjectList = jObject.getJSONArray("list");
				final int listCount = subjectList.length();
				for (int i = 0; i < listCount; i++) {
					final JSONObject subjectObject = subjectList.getJSONObject(i);
					RegistDeviceVO data = new RegistDeviceVO();
					data.deviceId = ParseEngine.toString(subjectObject, "deviceId");
					// deviceSeq is read with getLong, so it must be present and numeric. Otherwise
					// the whole list parse fails and returns null.
					data.deviceSeq = subjectObject.getLong("deviceSeq");
					data.deviceImageUrl = ParseEngine.toString(subjectObject, "deviceImageUrl");
					data.deviceName = ParseEngine.toString(subjectObject, "deviceName");
					data.registDate = dateFommatter.getDate(ParseEngine.toString(subjectObject, "registDate"), true);
					// A failure while reading myDeviceYn is logged only when verbose logging is
					// on. isMyDevice then keeps its default, and the device is still added.
					try {
						data.isMyDevice = ParseEngine.toString(subjectObject, "myDeviceYn").equalsIgnoreCase("Y");
					} catch (Exception e) {
						if (Log.V_ENABLED) {
							e.printStackTrace();
						}
					}
					// Every device from this reply is marked as registered, since the list comes
					// from the registered-devices endpoint.
					data.bRegist = true;
					resultList.add(data);
				}
			} catch (JSONException e) {
				if (Log.V_ENABLED)
					e.printStackTrace();
				// Any JSON or other failure discards devices already parsed and returns null, so
				// an empty ArrayList means the server sent an empty list.
				return null;
			} catch (Exception e) {
				if (Log.V_ENABLED)
					e.printStackTrace();
				return null;
			}
			return resultList;
		}
	}

}
