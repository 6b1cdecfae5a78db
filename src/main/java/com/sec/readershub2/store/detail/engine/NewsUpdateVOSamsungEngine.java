/*
 * Sends a caller-built parameter map to "/library/checkNewspaperUpdate" on the
 * SAMSUNG_SERVER_ADDRESS base and parses the "list" array of the reply into NewsUpdateVO items.
 * The caller passes the parameters and the Handler to request, and this engine serves as the
 * parser. parseData returns a list, which is empty when the server lists nothing and null if any
 * entry fails.
 */
package com.sec.readershub2.store.detail.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.detail.model.NewsUpdateVO;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsUpdateVOSamsungEngine  implements IParseManager {
    /**
     * Used only as the tag for the verbose parse-failure log.
     */
    private String TAG = "NewsUpdateVOSamsungEngine";
    private final String addressFormat = "/library/checkNewspaperUpdate";

    public NewsUpdateVOSamsungEngine() {
       
    }

    public void request(Map<String, Object> param, Handler handler) {
        // Unlike the other engines, this overload names the server base explicitly and adds no
        // parameters of its own.
        NetworkEngine.request((byte) 0, INetworkManager.SAMSUNG_SERVER_ADDRESS, addressFormat, param, this, handler);
    }

    @Override
    public Object parseData(String data) {
        ArrayList<NewsUpdateVO> resultList = new ArrayList<NewsUpdateVO>();

        try {
            JSONObject jobj = new JSONObject(data);
            JSONArray subjectArray = jobj.getJSONArray("list");

            for (int i = 0; i < subjectArray.length(); i++) {
                JSONObject subObject = subjectArray.getJSONObject(i);
                NewsUpdateVO item = new NewsUpdateVO();
                item.setNewspaperCode(ParseEngine.toString(subObject, "newspaperCode"));
                item.setLastUpdateDate(ParseEngine.toString(subObject, "lastUpdateDate"));
                // The JSON key is "newProductId", stored through setNewsProductId.
                item.setNewsProductId(ParseEngine.toString(subObject, "newProductId"));
                // issueNo is required: a missing or non-numeric value fails the whole parse.
                item.setNewsIssueNo(subObject.getInt("issueNo"));

                resultList.add(item);
            }

        } catch (JSONException e) {
            if (Log.V_ENABLED)
                Log.v(TAG, "parseData JSONException = " + e);
            // Returns null instead of the entries read so far, so null means failure and an empty
            // list means no entries.
            resultList = null;
        }

        return resultList;
    }
}
