/*
 * Requests an e-book download location. ContentseBook.request sends the product id as cid to a
 * fixed host and path through NetworkEngine. parseData, which receives the reply, builds a
 * TextoreBookDownloadUrlVO from the top-level result code and from the code, content type and two
 * URLs in resData.
 */
package com.sec.readershub2.store.download.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.download.model.TextoreBookDownloadUrlVO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TextoreBookDownloadUrlVOEngine {
    //request
    public static class ContentseBook implements IParseManager {
        public static String DBG_STR = "ContentseBook";

        public static String cid = "";

        public void request(String productId, String date, Handler respHandler) {
            String url = "/hub3/dl/gtdnurl.do";

            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("cid", productId);

            NetworkEngine.request((byte) 0, "ebook-library.example", url, params, this, respHandler);
        }

        @Override
        public Object parseData(String response) {
            TextoreBookDownloadUrlVO resultData;

            if (response == null) {
                resultData = null;
            } else {
                resultData = new TextoreBookDownloadUrlVO();

                JSONObject jobj;
                try {
                    jobj = new JSONObject(response);
                    // Every field is read with getString. A missing resCode, a missing resData, or
                    // a missing key among its four fields throws JSONException, and the whole
                    // result becomes null rather than a partly filled object.
                    resultData.resCode = jobj.getString("resCode");

                    resultData.code = jobj.getJSONObject("resData").getString("code");
                    resultData.ctype = jobj.getJSONObject("resData").getString("ctype");
                    resultData.surl = jobj.getJSONObject("resData").getString("surl");
                    resultData.url = jobj.getJSONObject("resData").getString("url");

                    if (Log.V_ENABLED) Log.v("DownloadManager", resultData.toString());

                } catch (JSONException e) {
                    if (Log.V_ENABLED) e.printStackTrace();
                    resultData = null;
                }
            }

            return resultData;
        }
    }
}
