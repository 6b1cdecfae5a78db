/*
 * Requests the blacklisted-app list from the server path "/common/blackApps" through NetworkEngine
 * and turns the JSON reply into BlackListVO objects. It passes itself as the IParseManager, so
 * parseData is the callback for the response body, and the Handler is handed on to the network
 * layer.
 */
package com.sec.readershub.common.engine.captureblocker;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.model.dbmanager.BlackListVO;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListVOEngine implements IParseManager{

    private String TAG = "BlackListVOEngine";
    private final String addressFormat = "/common/blackApps";
    
    public BlackListVOEngine() {}
    
    public void request(Map<String, Object> params, Handler handler) {
        NetworkEngine.request(
        		(byte) 0,  
        		INetworkManager.SAMSUNG_SERVER_ADDRESS,
                addressFormat, params,
                this, handler);
    }
    
    /**
     * Expects an object with a "list" array whose entries each have a "packageName". Each VO gets
     * only its package name set. An empty array gives an empty list, while any JSON error gives
     * null instead.
     */
    @Override
    public Object parseData(String data) {
    	ArrayList<BlackListVO> resultList = new ArrayList<BlackListVO>();
    	try {
    		JSONObject jobj = new JSONObject(data);
    		
    		JSONArray subjectArray = jobj.getJSONArray("list");
            
            for(int i = 0; i < subjectArray.length(); i++){
                JSONObject subObject = subjectArray.getJSONObject(i);
                
                BlackListVO vo = new BlackListVO();
                vo.setPackageName(ParseEngine.toString(subObject, "packageName"));
                resultList.add(vo);
            }
		} catch (JSONException e) {
			if(Log.V_ENABLED)
				Log.v(TAG, "parseData JSONException = " + e);
			resultList = null;
		}
        
        return resultList;
    }

}
