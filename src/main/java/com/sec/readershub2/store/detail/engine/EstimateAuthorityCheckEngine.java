/*
 * Sends deviceId, productId and userId to "/product/method/checkRatingAuthority" and reads the
 * integer "authorityRating" from the reply. The caller builds the engine with a context, a product
 * id and a Handler, then calls initNetwork, which passes this engine to NetworkEngine as the
 * IParseManager. parseData returns an Integer, or null when the reply cannot be parsed.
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

public class EstimateAuthorityCheckEngine  implements IParseManager {
    /**
     * Needed only by parseData, to show the debug toast on a parse failure.
     */
    private Context context;
    private String productId;
    private Handler mRequestHandler;

    /**
     * 
     * <pre>
     * 생성자
     * </pre>
     * 
     * @param context
     * @param productId
     * @param mRequestHandler
     */
    public EstimateAuthorityCheckEngine(Context context, String productId, Handler mRequestHandler) {
        super();
        this.context = context;
        this.productId = productId;
        this.mRequestHandler = mRequestHandler;
    }

    /**
     * <pre>
     * 네트워크를 초기화한다.
     * </pre>
     */
    public void initNetwork() {
        String address = "/product/method/checkRatingAuthority";

        RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("deviceId", dataContainer.getDeviceInfo().deviceId);
        param.put("productId", this.productId);
        // userId is read without the sign-in check the product detail request makes, so user info
        // must be present before initNetwork runs.
        param.put("userId", dataContainer.getUserInfo().userId);

        NetworkEngine.request((byte) 1, address, param, this, this.mRequestHandler);
    }

    /**
     * <pre>
     * JSONObject에서 정상적으로 데이터 파싱이 되면 authorityRating 값을 반환한다.
     * </pre>
     * 
     * @param data JSONObject
     * @return authorityRating
     */
    @Override
    public Object parseData(String data) {
        // Only a starting value: success overwrites it and failure returns null, so 0 comes back
        // only if the server sends 0.
        int result_code = 0;

        try {
            JSONObject jobj = new JSONObject(data);
            // For example, {"authorityRating":1} gives 1; a missing key throws JSONException.
            result_code = jobj.getInt("authorityRating");
        } catch (JSONException e) {
            if (Log.V_ENABLED)
                e.printStackTrace();
            // Shows a long debug toast through DebugUtil before returning null.
            DebugUtil.showDebugToast(context, Print.i() + "\nJSONException" + "JSONException" + "JSONException" + "JSONException" + "JSONException", Toast.LENGTH_LONG);
            return null;
        }

        // Autoboxed to an Integer, since parseData returns Object.
        return result_code;
    }
}
