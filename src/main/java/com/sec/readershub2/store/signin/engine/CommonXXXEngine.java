/*
 * Four request/parse pairs serve the store's common endpoints. Each nested engine's request builds
 * a parameter map and passes it to NetworkEngine.request, together with itself as the
 * IParseManager and the caller's Handler. parseData then turns the JSON response text into a model
 * object. It returns null whenever parsing throws, so callers must treat null as failure. Device
 * ID and country code come from the shared RHBaseDataContainer singleton, and the store engine
 * also reads the active network type and telephony data to decide which mcc, mnc and csc values to
 * send.
 */
package com.sec.readershub2.store.signin.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.SystemProperties;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.StringUtil;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.StoreDataVO;
import com.sec.readershub2.store.signin.model.CommonAvailableCountriesVO;
import com.sec.readershub2.store.signin.model.CommonStoreVO;
import com.sec.readershub2.store.signin.model.CommonTimeVO;
import com.sec.readershub2.store.signin.model.TelephonyDataVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonXXXEngine {

	/**
	 * Requests /common/time with no parameters; parseData returns a CommonTimeVO holding
	 * resultCode and the curTime text.
	 */
	public static class CommonTimeEngine implements IParseManager {
		public void request(Handler lt) {
			String address = "/common/time";
			Map<String, Object> param = new HashMap<String, Object>();

			// Uses the overload without an explicit server address, unlike the available-countries
			// and store engines below.
			NetworkEngine.request((byte) 0, address, param,
					this, lt);
		}

		public Object parseData(String result) {
			CommonTimeVO resultData = new CommonTimeVO();
			try {
				JSONObject jobj = new JSONObject(result);
				// getInt throws when resultCode is absent or not a number, which lands in the
				// catch and makes the whole result null.
				resultData.resultCode = jobj.getInt("resultCode");
				resultData.curTime = ParseEngine.toString(jobj, "curTime");
			} catch (JSONException e) {
				if (Log.V_ENABLED)
					e.printStackTrace();
				resultData = null;
			}
			return resultData;
		}
	}

	/**
	 * Requests /common/storeData for the device and country code currently held in
	 * RHBaseDataContainer, and parses the settings, API paths and content language list.
	 */
	public static class CommonStoreDataEngine implements IParseManager {
		public void request(Handler lt) {
			String address = "/common/storeData";

			 // Both values are read at call time, so the container must already hold device info
			 // before this runs.
			 RHBaseDataContainer baseData = RHBaseDataContainer.getInstance();
			 DeviceInfo info = baseData.getDeviceInfo();
			String mCountryCode = baseData.getCountryCode();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("deviceId", info.deviceId);
			param.put("countryCode", mCountryCode);

			NetworkEngine.request((byte) 0, address, param,
					this, lt);
		}

		public Object parseData(String result) {
			StoreDataVO resultData = new StoreDataVO();
			try {
				JSONObject jobj = new JSONObject(result);
				resultData.timeZone = ParseEngine.toString(jobj, "timeZone");
				resultData.resultCode = ParseEngine
						.toInteger(jobj, "resultCode");
				resultData.eulaVer = ParseEngine.toString(jobj, "eulaVer");
				resultData.announceNum = ParseEngine.toInteger(jobj,
						"announceNum");
				resultData.announceTitle = ParseEngine.toString(jobj,
						"announceTitle");
				resultData.currencySign = ParseEngine
						.toString(jobj, "currencySign");
				resultData.currencyCode = ParseEngine.toString(jobj,
						"currencyCode");
				// The JSON key is spelled currencyUnitPrecedes; match the key, not the field name,
				// when editing.
				resultData.currencyUnitPricedes = ParseEngine.toInteger(jobj,
						"currencyUnitPrecedes");
				resultData.currencyUnitHasPenny = ParseEngine.toInteger(jobj,
						"currencyUnitHasPenny");
				resultData.currencyUnitDivision = ParseEngine.toInteger(jobj,
						"currencyUnitDivision");
				resultData.countryCd = ParseEngine.toString(jobj, "countryCd");
				resultData.freeShopYn = ParseEngine.toString(jobj, "freeShopYn");
				resultData.minCardPrice = ParseEngine.toDouble(jobj, "minCardPrice");
				// Keys that begin with a digit (2gLimit, 25gLimit, 3gLimit) are stored in fields
				// prefixed with com.
				resultData.com2gLimit = ParseEngine.toInteger(jobj, "2gLimit");
				resultData.com25gLimit = ParseEngine
						.toInteger(jobj, "25gLimit");
				resultData.com3gLimit = ParseEngine.toInteger(jobj, "3gLimit");
				resultData.comWifiLimit = ParseEngine.toInteger(jobj,
						"wifiLimit");
				resultData.defaultLangCode = ParseEngine.toString(jobj,
						"defaultLangCode");

				resultData.apiFeatured = ParseEngine.toString(jobj,	"apiFeatured");
				resultData.apiBestsellers = ParseEngine.toString(jobj,	"apiBestsellers");
				resultData.apiNewreleases = ParseEngine.toString(jobj,	"apiNewreleases");

				resultData.apiStoreFeatured = ParseEngine.toString(jobj,"apiStoreFeatured");
				resultData.apiStoreBestsellers = ParseEngine.toString(jobj,"apiStoreBestsellers");
				resultData.apiStoreNewreleases = ParseEngine.toString(jobj,"apiStoreNewreleases");

				resultData.apiPanels = ParseEngine.toString(jobj, "apiPanels");
				resultData.apiBrandBanners = ParseEngine.toString(jobj,	"apiBrandBanners");
				resultData.apiBanners = ParseEngine.toString(jobj, "apiBanners");

				resultData.apiCategories = ParseEngine.toString(jobj, "apiCategories");
				resultData.apiFrees = ParseEngine.toString(jobj, "apiFrees");

				resultData.apiEvents = ParseEngine.toString(jobj, "apiEvents");
				resultData.curUnitPennySign = ParseEngine.toInteger(jobj,"curUnitPennySign");
				resultData.curUnitDivisionSign = ParseEngine.toInteger(jobj,"curUnitDivisionSign");
				resultData.shopLangCode = ParseEngine.toString(jobj,"shopLangCode");
				resultData.luckyBoxYn = ParseEngine.toString(jobj,"luckyBoxYn");
				// contentLanguageList
				resultData.contentLanguageList = new ArrayList<StoreDataVO.ContentLanguageList>();
				// getJSONArray throws if contentLanguageList is missing or not an array, so the
				// whole StoreDataVO becomes null; an empty array yields an empty list.
				JSONArray contentLanguageListArray = jobj.getJSONArray("contentLanguageList");
				for(int i=0;i<contentLanguageListArray.length();i++)
				{
					JSONObject jobj1 = contentLanguageListArray.getJSONObject(i);
					StoreDataVO.ContentLanguageList contentLanguageList = new StoreDataVO.ContentLanguageList();
					contentLanguageList.langCode = ParseEngine.toString(jobj1, "langCode");
					contentLanguageList.langName = ParseEngine.toString(jobj1, "langName");
					resultData.contentLanguageList.add(contentLanguageList);
				}

			} catch (JSONException e) {
				if (Log.V_ENABLED)
					e.printStackTrace();
				resultData = null;
			} catch (Exception ex) {
				if (Log.V_ENABLED)ex.printStackTrace();
				resultData = null;
			}
			return resultData;
		}
	}

	public static class CommonAvailableCountriesEngine implements
			IParseManager {
		/**
		 * The mcc argument is sent under the csc key.
		 */
		public void request(String mcc, Handler lt) {
			String address = "/common/availableCountries";
			RHBaseDataContainer baseData = RHBaseDataContainer.getInstance();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("deviceId", baseData.getDeviceInfo().deviceId);
			param.put("csc", mcc);
			// Goes to the address from INetworkManager.getRequestServerAddress(), the same target
			// the store engine uses.
			NetworkEngine.request((byte) 0,
					INetworkManager.getRequestServerAddress(), address, param,
					this, lt);
		}

		public Object parseData(String result) {
			CommonAvailableCountriesVO resultData = new CommonAvailableCountriesVO();
			try {
				JSONObject rootJobj = new JSONObject(result);
				JSONArray subjectArray = rootJobj.getJSONArray("list");
				resultData.list = new ArrayList<CommonAvailableCountriesVO.AvailableCountriesList>();
				for (int i = 0; i < subjectArray.length(); i++) {
					JSONObject jobj = subjectArray.getJSONObject(i);
					CommonAvailableCountriesVO.AvailableCountriesList cList = new CommonAvailableCountriesVO.AvailableCountriesList();
					cList.countryCode = ParseEngine.toString(jobj, "countryCode");
					// mccCode is read with getInt, so a single entry with a missing or non-numeric
					// mccCode fails the whole list and returns null.
					cList.mccCode = jobj.getInt("mccCode");
					cList.countryName = ParseEngine.toString(jobj, "countryName");
					resultData.list.add(cList);
				}
			} catch (JSONException e) {
				if (Log.V_ENABLED)
					e.printStackTrace();
				resultData = null;
			}
			return resultData;
		}
	}

	public static class CommonStoreEngine implements IParseManager {
		/**
		 * Sends the device ID, an optional country code, the network type and carrier codes to
		 * /common/store; parseData returns the result code, store URL, country code, time and time
		 * zone.
		 */
		public void request(Context context, String id, String mcc, Handler lt) {
			String address = "/common/store";
			RHBaseDataContainer baseData = RHBaseDataContainer.getInstance();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("deviceId", baseData.getDeviceInfo().deviceId);
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active; networkTypeReq is then
			// left out and flagByNetType stays false.
			NetworkInfo ni = connMgr.getActiveNetworkInfo();

			if (id != null)
				param.put("countryCode", id);
			// Set only for the mobile and WiMAX types; it decides below whether telephony values
			// replace the given mcc.
			boolean flagByNetType = false;

			if (ni != null) {
				switch (ni.getType() ) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_WIMAX:
                    // 02 is sent for these cellular-type connections, 01 for Wi-Fi and every other
                    // type.
                    param.put("networkTypeReq", "02");
                    if (Log.V_ENABLED) Log.v("DeviceInfo", "3G connection");
                    flagByNetType = true;
                    break;

                case ConnectivityManager.TYPE_WIFI:
                    if (Log.V_ENABLED) Log.v("DeviceInfo", "Wifi");
                    param.put("networkTypeReq", "01");
                    break;
                default:
                    param.put("networkTypeReq", "01");
                    break;
				}
			}
			// A null mcc is replaced by an empty string before it is copied into _mcc.
			if (mcc == null)
				mcc = "";

			String _mcc = mcc;
			String _mnc = "";
			String _csc = "";

			// Telephony data is read on every call because its operatorStatus takes part in the
			// decision below even on Wi-Fi.
			TelephonyEngine engine = new TelephonyEngine();
			TelephonyDataVO vo = engine.getTelephonyData(context);

			// Telephony values override the given mcc on a mobile connection or when the operator status is 2
			if (flagByNetType || vo.operatorStatus == 2) {
				// Example: on Wi-Fi with operatorStatus 1 and an mcc argument of "123", _mcc stays
				// "123" while _mnc and _csc stay empty.
				_mcc = vo.mcc;
				_mnc = vo.mnc;
				_csc = vo.csc;
			}

			if (DebugUtil.isDebugEnable)
				DebugUtil.showDebugToast(context, "mcc : " + _mcc + " mnc : "
						+ _mnc + " csc : " + _csc, Toast.LENGTH_SHORT);

			if (Log.V_ENABLED){
				Log.v("DeviceInfo", "Telephony Info status:" + vo.operatorStatus + "/" + vo.cscStatus);
				Log.v("DeviceInfo", "mcc/mnc/csc:" + vo.mcc + "/" + vo.mnc + "/" + vo.csc);
			}

			// mcc and mnc are sent only when StringUtil.isEnable accepts them, while the csc key
			// is put on every request.
			if (StringUtil.isEnable(_mcc))
				param.put("mcc", _mcc);
			if (StringUtil.isEnable(_mnc))
				param.put("mnc", _mnc);

			if (StringUtil.isEnable(_csc)) {
				param.put("csc", _csc);
			} else {
				// When telephony gave no usable csc, the ro.csc.sales_code system property is sent
				// instead.
				String csc = SystemProperties.get("ro.csc.sales_code");
				param.put("csc", csc);
			}

			NetworkEngine.request((byte) 0,
					INetworkManager.getRequestServerAddress(), address, param,
					this, lt);
		}

		public Object parseData(String result) {
			CommonStoreVO resultData = new CommonStoreVO();

			try {
				JSONObject jobj = new JSONObject(result);
				// resultCode is required: getInt throws when it is missing and the result becomes
				// null.
				resultData.resultCode = jobj.getInt("resultCode");
				resultData.storeUrl = ParseEngine.toString(jobj, "storeUrl",	null);
				resultData.countryCode = ParseEngine.toString(jobj,	"countryCode", null);
				resultData.curTime = ParseEngine.toString(jobj, "curTime", null);
				resultData.timeZone = ParseEngine.toString(jobj,	"timeZone", null);
			} catch (JSONException e) {
				if (Log.V_ENABLED)
					e.printStackTrace();
				resultData = null;
			}
			return resultData;
		}
	}
}
