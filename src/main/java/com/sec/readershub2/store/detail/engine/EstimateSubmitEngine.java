/*
 * Sends deviceId, productId, userId and an integer userRating to "/product/method/registRating"
 * and reads the "avgRating" value in the reply as a Double. The flow is the same as the rating
 * authority check: construct the engine, call initNetwork, and NetworkEngine gets this engine as
 * the IParseManager. A null result from parseData stands for a reply that could not be parsed.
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

public class EstimateSubmitEngine implements IParseManager {
    private Context context;
    private String productId;
    /**
     * Sent as given, with no range check in this class, so the caller decides which scores are
     * allowed.
     */
    private int userRating;
    private Handler mRequestHandler;

    /**
     * 
     * <pre>
     * 생성자
     * </pre>
     * 
     * @param context
     * @param productId
     * @param userRating
     * @param mRequestHandler
     */
    public EstimateSubmitEngine(Context context, String productId, int userRating, Handler mRequestHandler) {
        super();
        this.context = context;
        this.productId = productId;
        this.userRating = userRating;
        this.mRequestHandler = mRequestHandler;
    }

    /**
     * <pre>
     * 네트워크를 초기화한다.
     * </pre>
     */
    public void initNetwork() {
        String address = "/product/method/registRating";

        RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("deviceId", dataContainer.getDeviceInfo().deviceId);
        param.put("productId", this.productId);
        // As in the authority check, userId is read without a sign-in check, so user info must
        // already exist.
        param.put("userId", dataContainer.getUserInfo().userId);
        param.put("userRating", this.userRating);

        NetworkEngine.request((byte) 1, address, param, this, this.mRequestHandler);
    }

    /**
     * <pre>
     * JSONObject에서 정상적으로 데이터 파싱이 되면 avgRating 값을 반환한다.
     * </pre>
     * 
     * @param data JSONObject
     * @return avgRating
     */
    @Override
    public Object parseData(String data) {
        // Only a starting value: success replaces it and failure returns null instead.
        Double result_code = 0.0;

        try {
            JSONObject jobj = new JSONObject(data);
            // For example, {"avgRating":4.25} yields 4.25, and an integer value such as 4 becomes
            // 4.0.
            result_code = jobj.getDouble("avgRating");
        } catch (JSONException e) {
            if (Log.V_ENABLED)
                e.printStackTrace();
            // Shows the same debug toast as the authority check, then returns null.
            DebugUtil.showDebugToast(context, Print.i() + "\nJSONException" + "JSONException" + "JSONException" + "JSONException" + "JSONException", Toast.LENGTH_LONG);
            return null;
        }

        return result_code;
    }
}
