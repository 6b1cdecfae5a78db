/*
 * Adds a product to, or removes an item from, the signed-in user's wish list and parses the
 * server's reply. Both request methods take the user id from the EvergladesVO in
 * RHBaseDataContainer and log an analytics event through WebtrendsManagerImpl. They then send the
 * request with this object as the parser. parseData serves both calls and returns an
 * AddWishListResponseVO either way.
 */
package com.sec.readershub2.store.detail.engine;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.common.engine.WebtrendsManagerImpl;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.DebugUtil;
import com.sec.readershub2.store.common.engine.util.Print;
import com.sec.readershub2.store.common.model.AddWishListResponseVO;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WishItemsSubmitEngine implements IParseManager {
	private Context context;
	private Handler mRequestHandler;
	/**
	 * Obtained once in the constructor; each request records an event with the product id, title
	 * and category given there.
	 */
	private WebtrendsManagerImpl webtrends;

	private String productId;
	private String productTitle;
	private String categoryName;
	
	
	public WishItemsSubmitEngine(Context context, String productId, String productName, String categoryName, Handler handler) {
		this.context = context;
		this.productId = productId;
		this.productTitle = productName;
		this.categoryName = categoryName;
		this.mRequestHandler = handler;
		this.webtrends = WebtrendsManagerImpl.getInstance(context);
	}

	// Adds the product to the user's wish list
	public void initNetwork() {
		String address = "/member/method/addWishItems";
		RHBaseDataContainer baseData = RHBaseDataContainer.getInstance();
		EvergladesVO egVO = baseData.getEvergladesVO();
		String ever_UserId = egVO.UserId;
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", ever_UserId);
		param.put("productId", this.productId);
		
		// The "wishlist_added" event is logged before the request is sent, so it is recorded even
		// if the request later fails.
		webtrends.BookWishList(this.productId, this.productTitle, this.categoryName, "wishlist_added", CommonApplication.GetEntryPointCode());
		
		NetworkEngine.request((byte) 1, address, param, this, mRequestHandler);
	}
	

	// Removes the given item from the user's wish list
	public void removeWishListItem(String wishItemId) {
		String address = "/member/method/removeWishItems";
		RHBaseDataContainer baseData = RHBaseDataContainer.getInstance();
		EvergladesVO egVO = baseData.getEvergladesVO();
		String ever_UserId = egVO.UserId;
		
		// This event also uses the constructor's product data, not wishItemId, and is logged
		// before the request goes out.
		webtrends.BookWishList(this.productId, this.productTitle, this.categoryName, "wishlist_removed", CommonApplication.GetEntryPointCode());
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", ever_UserId);
		// Only one id is sent, so listCount is always 1.
		param.put("wishItemIdList", wishItemId);
		param.put("listCount", 1);
		
		NetworkEngine.request((byte) 1, address, param, this, mRequestHandler);
	}
	
	@Override
	public Object parseData(String paramString) {
		// Created outside the try, so a reply missing both keys still returns a response holding
		// default values.
		AddWishListResponseVO response = new AddWishListResponseVO();
		
		try {
			JSONObject jobj = new JSONObject(paramString);
			
			if (jobj.has("resultCode")) {
				// Both keys are optional but read with getInt, so a present value that is not an
				// integer throws and the method returns null.
				response.resultCode = jobj.getInt("resultCode");
			}
			
			if (jobj.has("wishListId")) {
				response.wishListId = jobj.getInt("wishListId");
			}
			
			
		} catch (JSONException e) {
			if (Log.V_ENABLED) {
				e.printStackTrace();
			}
			DebugUtil.showDebugToast(context, Print.i()+"\nJSONExceptionJSONExceptionJSONExceptionJSONExceptionJSONException", Toast.LENGTH_LONG);
			return null;
		}
		
		return response;
	}

}
