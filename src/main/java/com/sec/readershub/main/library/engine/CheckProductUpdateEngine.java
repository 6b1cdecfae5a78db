/*
 * Asks the server which of the given products have updates and keeps the answer in a static list
 * shared by all instances. The constructor clears that list and issues a request through
 * NetworkEngine, with this object as the parser and mCallBackHandler as the callback. parseData
 * turns the JSON reply into the ids whose updateYn is "Y". The handler appends an
 * ArrayList<String> from msg.obj and posts RELOAD_MY_BOOKS_LIST when the list is non-empty.
 */
package com.sec.readershub.main.library.engine;

import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckProductUpdateEngine implements IParseManager{
	private String TAG = CheckProductUpdateEngine.class.getSimpleName();
	
	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so instances must be
	 * created on a thread that has one.
	 */
	private Handler mCallBackHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj != null) {
				ArrayList<String> productUpdateList = (ArrayList<String>) msg.obj;
				mProductUpdateList.addAll(productUpdateList);
				
				if( mProductUpdateList.size() > 0 )
					MessageBus.send("ReadersHubMessage.RELOAD_MY_BOOKS_LIST");
			}
		}
	};
	
	/**
	 * Static, so a new instance's clear() discards entries gathered by earlier ones.
	 */
	private static ArrayList<String> mProductUpdateList = new ArrayList<String>();
	private static final String addressFormat = "/library/checkProductUpdate";
	
	public CheckProductUpdateEngine(String productId) {
		Log.v(TAG, "CheckProductUpdateEngine start - "+productId);
		mProductUpdateList.clear();
		
		Map<String, Object> param = makeRequstParam(productId);
		
		NetworkEngine.request((byte) 0, 
				              INetworkManager.SAMSUNG_SERVER_ADDRESS, 
				              addressFormat, 
				              param, this, mCallBackHandler);
	}

	/**
	 * The whole product string is URL-encoded as UTF-8 into productList, and deviceId carries the
	 * model name.
	 */
	private Map<String, Object> makeRequstParam(String params) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("deviceId", ModelUtil.getModelName());
		try {
			paramMap.put("productList", URLEncoder.encode(params, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
				
		return paramMap;
	}

	
	@Override
	public Object parseData(String xmlString) {
		ArrayList<String> resultList = new ArrayList<String>();
		JSONArray subjectArray;
		try {
			JSONObject mainObject = new JSONObject(xmlString);
			subjectArray = mainObject.getJSONArray("list");
			
			final String UPDATE_Y = "Y";
			// For {"list":[{"productId":"p1","updateYn":"Y"},{"productId":"p2","updateYn":"N"}]}
			// this yields ["p1"]; entries with an empty productId are dropped.
			for (int i=0 ; i<subjectArray.length(); i++) {
				JSONObject obj = subjectArray.getJSONObject(i);
				if (ParseEngine.toString(obj, "updateYn").equals(UPDATE_Y)) {
					String productId = ParseEngine.toString(obj, "productId");
					if (!productId.isEmpty()) {
						resultList.add(productId);
					}
				}
			}
		} catch (JSONException e) {
			// A JSON error returns whatever ids were collected before it, possibly an empty list.
			e.printStackTrace();
		}
		return resultList;
	}
	
	public static boolean containsProductUpdateList(String productId){
		// Uses equals on the ids, so the match is exact and case-sensitive.
		return (mProductUpdateList.indexOf(productId) > -1) ? true : false;
	}
	
	public static void removeProductUpdateItem(String productId){
		// Removes only the first equal entry, and addAll above does not filter duplicates.
		mProductUpdateList.remove(productId);
	}
}
