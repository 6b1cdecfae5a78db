/*
 * Fetches a member's purchase list from one of three server locations and turns the JSON reply
 * into a VOContainer of PurchaseVO entries. The caller chooses the host with request;
 * NetworkEngine then passes the raw reply string back to parseData through the IParseManager
 * interface, and the Handler receives the result. Each product in the reply becomes one
 * PurchaseVO. A product with bonus pages also gets a second, appendix entry placed right after it,
 * so the container can hold more entries than the reply's list.
 */
package com.sec.readershub2.store.common.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.model.FileFormat;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.common.model.Writer;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVOEngine {

	public static class ContentsList implements IParseManager {

		private final String address = "/member/purchases";
		private final String kyoboAddress = "/api/readershub/member/purchases";

		/**
		 * The type is matched case-insensitively against two store names, and each of those two
		 * gets its own host and path. Any other value uses the host-less overload with the shared
		 * path, so an unknown type still makes a request. A null type throws before any request is
		 * sent.
		 */
		public void request(String type, Map<String, Object> param, Handler handler) {
			if (type.equalsIgnoreCase("Kyobo")) {
				NetworkEngine.request((byte) 0, "m.kyobobook.co.kr", kyoboAddress, param, this, handler);
			} else if (type.equalsIgnoreCase("textore")) {
				NetworkEngine.request((byte) 0, "www.textore.com", address, param, this, handler);
			} else {
				NetworkEngine.request((byte) 0, address, param, this, handler);
			}
		}

		@Override
		public Object parseData(String jsonString) {
			VOContainer<PurchaseVO> resultList = new VOContainer<PurchaseVO>();
			final DateFormatEngine dateFommatter = DateFormatEngine.getInstance();
			try {
				final JSONObject jObject = new JSONObject(jsonString);
				// totalCount and endNum are copied from the reply as they are. Because appendix
				// entries are added, they do not equal objs.size().
				resultList.totalCount = jObject.getInt("totalCount");
				resultList.endNum = jObject.getInt("endNum");
				final JSONArray subjectList = jObject.getJSONArray("list");
				final int listCount = subjectList.length();
				for (int i = 0; i < listCount; i++) {
					final JSONObject subjectObject = subjectList.getJSONObject(i);

					PurchaseVO data = new PurchaseVO();
					data.orderId = ParseEngine.toString(subjectObject, "orderId");

					try {
						// A missing or non-integer orderType falls back to 1. A missing
						// pricingTypeCode just keeps the PurchaseVO default.
						data.orderType = subjectObject.getInt("orderType");
					} catch (Exception e) {
						data.orderType = 1;
					}
					data.spName = ParseEngine.toString(subjectObject, "spName");
					data.contentType = ParseEngine.toString(subjectObject, "contentType");

					try {
						data.pricingTypeCode = subjectObject.getInt("pricingTypeCode");
					} catch (Exception e) {
					}
					data.pricingTypeDesc = ParseEngine.toString(subjectObject, "pricingTypeDescription");
					data.productId = ParseEngine.toString(subjectObject, "productId");
					data.productTitle = ParseEngine.toString(subjectObject, "productTitle");
					data.thumbnailImageUrl = ParseEngine.toString(subjectObject, "thumbnailImageUrl");
					data.subTitle = ParseEngine.toString(subjectObject, "subTitle");
					data.newspaperCode = ParseEngine.toString(subjectObject, "newspaperCode");
					// purchaseDate uses the one-argument getDate, while both rent dates pass true,
					// so the two kinds of date may be formatted differently.
					data.purchaseDate = dateFommatter.getDate(ParseEngine.toString(subjectObject, "purchaseDate"));
					data.rentStartDate = dateFommatter.getDate(ParseEngine.toString(subjectObject, "rentStartDate"),
							true);
					data.rentEndDate = dateFommatter.getDate(ParseEngine.toString(subjectObject, "rentEndDate"), true);
					data.priceInfo.price = ParseEngine.toDouble(subjectObject, "normalPrice");
					data.priceInfo.discountPrice = ParseEngine.toDouble(subjectObject, "purchasePrice");
					data.publisher = ParseEngine.toString(subjectObject, "publisher");
					data.availCount = ParseEngine.toInteger(subjectObject, "availCount");
					data.remainCount = ParseEngine.toInteger(subjectObject, "remainCount");
					data.periodType = ParseEngine.toString(subjectObject, "periodType");
					data.periodValue = ParseEngine.toInteger(subjectObject, "periodValue");

					String strCheckTemp = ParseEngine.toString(subjectObject, "packageYn");
					// Only "y" or "Y" sets a flag. Any other value, including an empty one, leaves
					// it false.
					data.isPackage = strCheckTemp.equalsIgnoreCase("y") ? true : false;

					strCheckTemp = ParseEngine.toString(subjectObject, "premiumBadgeYn");
					data.isPremium = strCheckTemp.equalsIgnoreCase("y") ? true : false;

					strCheckTemp = ParseEngine.toString(subjectObject, "deviceSupportYn");
					data.isSupportDevice = strCheckTemp.equalsIgnoreCase("y") ? true : false;

					// fileformatList is required. If it is missing, getJSONArray throws
					// JSONException, and the whole parse returns null, not just this entry.
					final JSONArray fileformatList = subjectObject.getJSONArray("fileformatList");
					for (int j = 0; j < fileformatList.length(); j++) {
						final JSONObject fileformtObject = fileformatList.getJSONObject(j);
						FileFormat format = new FileFormat();
						format.formatCode = ParseEngine.toString(fileformtObject, "formatCode");
						format.fileSize = ParseEngine.toString(fileformtObject, "fileSize");

						data.fileFormat.add(format);
					}
					// writerList is optional. Any failure is swallowed, but writers added before
					// the failing element stay in the list. For example, if the third writer has
					// no writerType, the entry keeps the first two.
					try {
						final JSONArray writerList = subjectObject.getJSONArray("writerList");
						for (int j = 0; j < writerList.length(); j++) {
							final JSONObject writerObject = writerList.getJSONObject(j);
							Writer writer = new Writer();
							writer.writerType = writerObject.getInt("writerType");
							writer.title = ParseEngine.toString(writerObject, "title");
							writer.name = ParseEngine.toString(writerObject, "name");

							data.writerList.add(writer);
						}
					} catch (Exception e) {
					}
					// The main entry is added before the appendix check, so any appendix always
					// comes directly after its product in objs.
					resultList.objs.add(data);
					// 부록 chk
					int nBonusProductPageCnt = 0;
					try {
						nBonusProductPageCnt = subjectObject.getInt("bonusProductPageCnt");
					} catch (Exception e) {
					}

					// For example, in a reply of three products where the second has
					// bonusProductPageCnt 5, objs ends with four entries, and the appendix sits at
					// index 2. A count that is missing or not an integer stays 0, and no appendix
					// is made.
					if (nBonusProductPageCnt > 0) {
						PurchaseVO dataAppendix = new PurchaseVO();
						dataAppendix.orderId = data.orderId;
						dataAppendix.orderType = data.orderType;
						dataAppendix.spName = data.spName;
						dataAppendix.contentType = data.contentType;
						dataAppendix.pricingTypeCode = data.pricingTypeCode;
						dataAppendix.pricingTypeDesc = data.pricingTypeDesc;
						dataAppendix.productId = data.productId;
						dataAppendix.productTitle = data.productTitle;
						dataAppendix.appendixTitle = ParseEngine.toString(subjectObject, "bonusProductTitle");
						dataAppendix.thumbnailImageUrl = data.thumbnailImageUrl;
						// The appendix copies only some fields. subTitle is forced empty, and
						// fields such as publisher, availCount and the package and premium flags
						// keep PurchaseVO defaults.
						dataAppendix.subTitle = "";
						dataAppendix.appendixFileFormat.fileSize = ParseEngine.toString(subjectObject,
								"bonusProductFileSize");

						// the appendix takes the format of the first file format entry
						if (!data.fileFormat.isEmpty()) {
							dataAppendix.appendixFileFormat.formatCode = data.fileFormat.get(0).formatCode;
						}
						dataAppendix.purchaseDate = data.purchaseDate;
						dataAppendix.rentStartDate = data.rentStartDate;
						dataAppendix.rentEndDate = data.rentEndDate;
						dataAppendix.priceInfo.price = data.priceInfo.price;
						dataAppendix.priceInfo.discountPrice = data.priceInfo.discountPrice;
						dataAppendix.isSupportDevice = data.isSupportDevice;
						// This assigns the same list object, not a copy, so any change to either
						// entry's fileFormat is seen by both.
						dataAppendix.fileFormat = data.fileFormat;

						// 부록 처리
						dataAppendix.isAppendix = true;

						resultList.objs.add(dataAppendix);
					}
				}
			} catch (JSONException e) {
				if (Log.V_ENABLED)
					e.printStackTrace();
				// Any parse failure makes the result null instead of a partly filled container, so
				// callers must treat null as a failed reply.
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
