/*
 * Fetches the policy text from the /common/eula address and turns the JSON reply into a PolicyVO.
 * request hands this object to NetworkEngine as the parser together with the caller's handler, and
 * parseData copies "value" into policy and "version" into version.
 */
package com.sec.readershub2.store.sign.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.sign.model.PolicyVO;

import java.util.Map;

import org.json.JSONObject;

public class PolicyVOEngine implements IParseManager {
    private final String address = "/common/eula";

    public void request(Map<String, Object> conditions, Handler mHandler) {
        NetworkEngine.request((byte) 0, address, conditions, this, mHandler);
    }

    @Override
    public Object parseData(String jStr) {
        PolicyVO vo = null;
        try {
            JSONObject jobj = new JSONObject(jStr);
            
            vo = new PolicyVO();
            vo.policy = ParseEngine.toString(jobj, "value");
            vo.version = ParseEngine.toString(jobj, "version");
        } catch (Exception e) {
            if ( Log.V_ENABLED )
                e.printStackTrace();
            // Resetting here covers failures after the PolicyVO was created, so a half-filled
            // object is never returned; callers get null for any parse error.
            vo = null;
        }
        return vo;
    }
}
