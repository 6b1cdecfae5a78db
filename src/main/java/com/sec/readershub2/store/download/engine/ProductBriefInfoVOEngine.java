/*
 * Fetches and parses brief details for one product. ContentsList.request picks the endpoint by
 * server type, adds the device and product ids, and sends the call to the given host through
 * NetworkEngine. It passes itself, so the reply is parsed by parseData. parseData keeps the raw
 * JSON text alongside a ProductBriefInfoVO filled from the nested product object, including
 * optional numeric fields and the writer list.
 */
package com.sec.readershub2.store.download.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.download.model.ProductBriefInfoVO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductBriefInfoVOEngine {
    //request
    public static class ContentsList implements IParseManager {
        public void request(String productId, String spNameStr, int serverType, Handler respHandler) {
            RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
            DeviceInfo devInfo = dataContainer.getDeviceInfo();

            String url;

            final Map<String, Object> params = new HashMap<String, Object>();
            // Server type 1 uses the api path and also asks for imageSize 1; any other value uses
            // the shorter path without that parameter.
            if (serverType == 1) {
                params.put("imageSize", "1");
                url = "/api/readershub/library/productInfo";
            } else {
                url = "/library/productInfo";
            }
            params.put("deviceId", devInfo.deviceId);
            params.put("productId", productId);

            NetworkEngine.request((byte) 0, spNameStr, url, params, this, respHandler);
        }

        @Override
        public Object parseData(String response) {
            ProductBriefInfoVO resultData;

            if (response == null) {
                resultData = null;
            } else {
                resultData = new ProductBriefInfoVO();
                // The raw text is stored first, but it is returned only when the whole parse
                // succeeds, because any JSONException below replaces the result with null.
                resultData.jsonData = response;

                try {
                    JSONObject jobj = new JSONObject(response);
                    // A body without a product object fails here and yields null.
                    jobj = jobj.getJSONObject("product");

                    resultData.spName = ParseEngine.toString(jobj, "spName");
                    resultData.productId = ParseEngine.toString(jobj, "productId");
                    resultData.productTitle = ParseEngine.toString(jobj, "productTitle");
                    resultData.thumbnailImageUrl = ParseEngine.toString(jobj, "thumbnailImageUrl");
                    resultData.publisher = ParseEngine.toString(jobj, "publisher");
                    resultData.genre = ParseEngine.toString(jobj, "genre");
                    resultData.releaseDate = ParseEngine.toString(jobj, "releaseDate");
                    resultData.description = ParseEngine.toString(jobj, "description");
                    resultData.contentType = ParseEngine.toString(jobj, "contentType");
                    resultData.srsYn = ParseEngine.toString(jobj, "srsYn");
                    resultData.srsId = ParseEngine.toString(jobj, "srsId");
                    resultData.srsTitle = ParseEngine.toString(jobj, "srsTitle");
                    resultData.srsImagePath = ParseEngine.toString(jobj, "srsImagePath");
                    resultData.preProductId = ParseEngine.toString(jobj, "preProductId");
                    resultData.postProductId = ParseEngine.toString(jobj, "postProductId");
                    resultData.formatCode = ParseEngine.toString(jobj, "formatCode");
                    resultData.contentLanguage = ParseEngine.toString(jobj, "contentLanguage");
                    resultData.isbn = ParseEngine.toString(jobj, "isbn");

                    // Each optional integer falls back to 0 when it is absent or not numeric,
                    // instead of failing the whole parse.
                    try {
                        resultData.ageLimit = jobj.getInt("ageLimit");
                    } catch (JSONException je) {
                        resultData.ageLimit = 0;
                    }

                    try {
                        resultData.direction = jobj.getInt("direction");
                    } catch (JSONException je) {
                        resultData.direction = 0;
                    }

                    // The two series counters share one try block, so they fall back together. For
                    // example, if srsTotal is 12 but srsCurrent is missing, srsTotal is first set
                    // to 12 and then reset to 0 along with srsCurrent.
                    try {
                        resultData.srsTotal = jobj.getInt("srsTotal");
                        resultData.srsCurrent = jobj.getInt("srsCurrent");
                    } catch (JSONException je) {
                        resultData.srsTotal = 0;
                        resultData.srsCurrent = 0;
                    }

                    // writer list parse
                    JSONArray writers = jobj.getJSONArray("writerList");
                    for (int i = 0; i < writers.length(); i++) {
                        ProductBriefInfoVO.Writer writerInfo = new ProductBriefInfoVO.Writer();

                        JSONObject obj = writers.getJSONObject(i);
                        writerInfo.writerType = obj.getInt("writerType");
                        writerInfo.name = ParseEngine.toString(obj, "name");
                        writerInfo.title = ParseEngine.toString(obj, "title");

                        resultData.writerList.add(writerInfo);
                    }
                } catch (JSONException e) {
                    Log.e("DownloadManager", "ProductBriefInfoVOEngine json error : " + e.toString());
                    resultData = null;
                }
            }

            return resultData;
        }
    }
}
