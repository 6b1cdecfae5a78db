/*
 * Fetches a news product's download location. ContentsList.request sends the product id as cid,
 * plus a date, to a fixed host and path through NetworkEngine. It passes itself, so the reply text
 * comes back through parseData. parseData turns the JSON into a NewsProductDownloadUrlVO: the
 * result code comes from the top level, and the code, content and product types, both URLs and cid
 * come from the nested resData object.
 */
package com.sec.readershub2.store.download.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.download.model.NewsProductDownloadUrlVO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsProductDownloadUrlVOEngine {
    //request
    public static class ContentsList implements IParseManager {
        public static String DBG_STR = "ContentsList";

        public static String productId = "";

        public void request(String productId, String date, Handler respHandler) {
            String url = "/hub3/dl/gtdnurl.do";

            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("cid", productId);
            params.put("date", date);

            NetworkEngine.request((byte) 0, "ebook-library.example", url, params, this, respHandler);
        }

        @Override
        public Object parseData(String response) {
            NewsProductDownloadUrlVO resultData;

            // A null response yields null. A malformed body, or one without a resData object,
            // raises JSONException and also yields null, so callers need only one null check.
            if (response == null) {
                resultData = null;
            } else {
                resultData = new NewsProductDownloadUrlVO();

                JSONObject jobj;
                try {
                    jobj = new JSONObject(response);
                    // resCode is set before resData is read, but on any failure the whole object
                    // is discarded, so a partly filled result never reaches the caller.
                    resultData.resCode = ParseEngine.toString(jobj, "resCode");

                    jobj = jobj.getJSONObject("resData");

                    resultData.code = ParseEngine.toString(jobj, "code");
                    resultData.ctype = ParseEngine.toString(jobj, "ctype");
                    resultData.ptype = ParseEngine.toString(jobj, "ptype");
                    resultData.surl = ParseEngine.toString(jobj, "surl");
                    resultData.url = ParseEngine.toString(jobj, "url");
                    resultData.cid = ParseEngine.toString(jobj, "cid");

                    Log.v("DownloadManager", resultData.toString());

                } catch (JSONException e) {
                    if (Log.V_ENABLED) e.printStackTrace();
                    resultData = null;
                }
            }

            return resultData;
        }
    }

}
