/*
 * Requests the store-wide settings for this device and country and turns the reply into one
 * StoreDataVO. request reads the device id and country code from the RHBaseDataContainer
 * singleton, sends them as the only two parameters to a fixed path, and registers this object as
 * the parser. parseData then fills flat fields such as currency formatting, network limits and API
 * paths, followed by the content language list. Any failure makes the result null.
 */
package com.sec.readershub2.store.common.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.StoreDataVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common engine of request store data url.
 */
public class StoreDataVOEngine {

	/**
	 * Requests the store data and parses the response.
	 */
	public static class ContentsList implements IParseManager {

		/**
		 * Used as the log tag for the messages in parseData.
		 */
		public static String DBG_STR = "StoreDataVOEngine";
		
		/**
		 * Requests the store data from network.
		 * 
		 * @param handler the handler
		 */
		public void request(Handler handler) {
			final String address = "/common/storeData";
			// The singleton must already hold device info before this is called. If getDeviceInfo
			// returns null, reading deviceId throws before any request is made.
			RHBaseDataContainer baseDataContainer = RHBaseDataContainer.getInstance();
			DeviceInfo deviceInfo = baseDataContainer.getDeviceInfo();
			String countryCode = baseDataContainer.getCountryCode();

			// The request sends exactly two parameters, deviceId and countryCode, taken from the
			// singleton at call time.
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("deviceId", deviceInfo.deviceId);
			param.put("countryCode", countryCode);
			NetworkEngine.request((byte) 0, address, param, this, handler);
		}

		@Override
		public Object parseData(String jsonString) {
			StoreDataVO resultData = new StoreDataVO();

			try {
				final JSONObject jObject = new JSONObject(jsonString);

				// All scalar fields go through ParseEngine helpers, which take the object and a
				// key.
				resultData.curTime = ParseEngine.toString(jObject, "curTime");
				resultData.timeZone = ParseEngine.toString(jObject, "timeZone");
				resultData.resultCode = ParseEngine.toInteger(jObject, "resultCode");
				resultData.eulaVer = ParseEngine.toString(jObject, "eulaVer");
				resultData.announceNum = ParseEngine.toInteger(jObject, "announceNum");
				resultData.announceTitle = ParseEngine.toString(jObject, "announceTitle");
				resultData.currencySign = ParseEngine.toString(jObject, "currencySign");
				resultData.currencyCode = ParseEngine.toString(jObject, "currencyCode");
				resultData.currencyUnitPricedes = ParseEngine.toInteger(jObject, "currencyUnitPrecedes");
				resultData.currencyUnitHasPenny = ParseEngine.toInteger(jObject, "currencyUnitHasPenny");
				resultData.currencyUnitDivision = ParseEngine.toInteger(jObject, "currencyUnitDivision");
				resultData.countryCd = ParseEngine.toString(jObject, "countryCd");
				resultData.freeShopYn = ParseEngine.toString(jObject, "freeShopYn");
				resultData.minCardPrice = ParseEngine.toDouble(jObject, "minCardPrice");

				// These reply keys begin with a digit, so they are stored in fields with a com
				// prefix. For example, "25gLimit" goes into com25gLimit.
				resultData.com2gLimit = ParseEngine.toInteger(jObject, "2gLimit");
				resultData.com25gLimit = ParseEngine.toInteger(jObject, "25gLimit");
				resultData.com3gLimit = ParseEngine.toInteger(jObject, "3gLimit");
				resultData.comWifiLimit = ParseEngine.toInteger(jObject, "wifiLimit");
				resultData.apiFeatured = ParseEngine.toString(jObject, "apiFeatured");
				resultData.apiBestsellers = ParseEngine.toString(jObject, "apiBestsellers");
				resultData.apiNewreleases = ParseEngine.toString(jObject, "apiNewreleases");
				resultData.apiStoreFeatured = ParseEngine.toString(jObject, "apiStoreFeatured");
				resultData.apiStoreBestsellers = ParseEngine.toString(jObject, "apiStoreBestsellers");
				resultData.apiStoreNewreleases = ParseEngine.toString(jObject, "apiStoreNewreleases");
				resultData.apiPanels = ParseEngine.toString(jObject, "apiPanels");
				resultData.apiBrandBanners = ParseEngine.toString(jObject, "apiBrandBanners");
				resultData.apiBanners = ParseEngine.toString(jObject, "apiBanners");
				resultData.apiCategories = ParseEngine.toString(jObject, "apiCategories");
				resultData.apiFrees = ParseEngine.toString(jObject, "apiFrees");
				resultData.apiEvents = ParseEngine.toString(jObject, "apiEvents");

				resultData.curUnitPennySign = ParseEngine.toInteger(jObject, "curUnitPennySign");
				resultData.curUnitDivisionSign = ParseEngine.toInteger(jObject, "curUnitDivisionSign");
				resultData.shopLangCode = ParseEngine.toString(jObject, "shopLangCode");
				resultData.luckyBoxYn = ParseEngine.toString(jObject, "luckyBoxYn");

				// The list is created before the array is read, so if the array is missing the
				// partly filled StoreDataVO is dropped and null is returned.
				resultData.contentLanguageList = new ArrayList<StoreDataVO.ContentLanguageList>();
				// contentLanguageList is required. If it is absent, getJSONArray throws
				// JSONException, and every field already parsed is lost.
				final JSONArray contentLanguageListArray = jObject.getJSONArray("contentLanguageList");

				if (Log.V_ENABLED)
					Log.v(DBG_STR, "contentLanguageList.length() = " + contentLanguageListArray.length());

				// Items are added in reply order, and each takes only langCode and langName.
				for (int i = 0; i < contentLanguageListArray.length(); i++) {
					final JSONObject jObject_ = contentLanguageListArray.getJSONObject(i);

					StoreDataVO.ContentLanguageList item = new StoreDataVO.ContentLanguageList();

					item.langCode = ParseEngine.toString(jObject_, "langCode");
					item.langName = ParseEngine.toString(jObject_, "langName");

					resultData.contentLanguageList.add(item);

					// This message is logged on every item.
					Log.v(DBG_STR, "langCode : " + item.langCode + "langName : " + item.langName);
				}
			} catch (JSONException e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
				// Both catch blocks return null, so callers cannot tell a malformed reply from a
				// missing key.
				return null;
			} catch (Exception e) {
				if (Log.V_ENABLED) {
					e.printStackTrace();
				}
				return null;
			}
			return resultData;
		}
	}
}
