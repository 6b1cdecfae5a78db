/*
 * Announces store purchase events to other apps as Android broadcasts. broadcastSubscription
 * fetches a product's subscription purchases over the network. Once the response arrives on a
 * Handler, it sends one ACTION_SUBSCRIPTION intent per purchase, built from the PurchaseVO passed
 * in and the fetched dates and order ids. The other two methods send at once an ACTION_RENT intent
 * carrying only a product id, or an ACTION_COMPLETE intent with no extras. The instance fields
 * hold the latest request's state and are read later by the response handler.
 */
package com.sec.readershub2.store.common.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.payment.engine.SubScriptionTypesVOEngine;
import com.sec.readershub2.store.payment.model.SubScriptionTypesVO;
import com.sec.readershub2.store.signin.engine.DateFormatEngine;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BroadcastSubcriptionEngine  {
	
	public static String DBG_STR = "BroadcastSubcriptionEngine";
	
	/**
	 * Set by each broadcastSubscription call and read later in the response handler, so the
	 * handler uses whatever value was stored most recently, not necessarily the one from its own
	 * request.
	 */
	private PurchaseVO purchaseVo = null;
	private SubScriptionTypesVO subScriptionTypesVO = null;
	private String userId = null;
	/**
	 * Formatted start and due dates of the purchase being broadcast; they persist across loop
	 * passes and calls, so a date that fails to parse leaves the previous value in place.
	 */
	private String rentStartDate = null;
	private String rentEndDate = null;
	
	public final static String ACTION_SUBSCRIPTION = "com.sec.readershub.ACTION.SUBSCRIPTION";
	public final static String ACTION_RENT = "com.sec.readershub.ACTION.RENT";
	public final static String ACTION_COMPLETE = "com.sec.readershub.ACTION.PURCHASE_COMPLETE";	
	
	/**
	 * Returns true as soon as the request is issued, before any intent is sent, and false only for
	 * a null productInfo. A null response is logged and nothing is broadcast.
	 */
	public boolean broadcastSubscription(Context context, PurchaseVO productInfo) {
		if (Log.V_ENABLED) Log.v(DBG_STR, "broadcastSubscription");

		boolean retVal = false;
		
		purchaseVo = productInfo;

		if (purchaseVo != null) {
			if (Log.V_ENABLED) Log.v(DBG_STR, "broadcastSubscription. (pid:"+ purchaseVo.productId +")");

			SubScriptionTypesVOEngine.ContentsList contentsList = new SubScriptionTypesVOEngine.ContentsList();
			String address = "/product/" + purchaseVo.productId + "/" + "subscriptionTypes";
			RHBaseDataContainer mRHBaseDataContainer = RHBaseDataContainer.getInstance();
			userId = mRHBaseDataContainer.getUserInfo().userId;

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("userId", userId);
			param.put("deviceId", mRHBaseDataContainer.getDeviceInfo().deviceId);

			// The no-argument Handler binds to the calling thread's Looper, so this method must
			// run on a thread that has one; the response is handled on that thread.
			NetworkEngine.request(
					(byte) 0, 
					address, 
					param, 
					contentsList, 
					new Handler() {
						public void handleMessage(Message msg) {
							if (msg.obj == null) {
								Log.e("Category", "JSON result is null");
							} else {
								// The cast relies on contentsList having parsed the response into
								// a SubScriptionTypesVO.
								subScriptionTypesVO = (SubScriptionTypesVO) msg.obj;

								// Broadcast one subscription entry per purchase
								if ( subScriptionTypesVO.purchaseList != null ) {									
									
									for(int i=0; i < subScriptionTypesVO.purchaseList.size(); i++) {
										
										// Dates are rewritten as eight digits, year then month
										// then day, from the Date that DateFormatEngine.getGMTDate
										// returns.
										SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA);
										try {
											rentStartDate = dateformat.format(DateFormatEngine.getInstance().getGMTDate(subScriptionTypesVO.purchaseList.get(i).startDate));
											rentEndDate = dateformat.format(DateFormatEngine.getInstance().getGMTDate(subScriptionTypesVO.purchaseList.get(i).dueDate));
										} catch ( Exception e ) {
										}
										
										// Newspapers and magazines use different publisher codes and categories
										String publisherCode = null;
										String genreCategory = null;
										// Content type "04" uses the newspaper code and NEWS, and
										// "03" uses the product id and MAGAZINE; any other type
										// leaves both extras null.
										if ( purchaseVo.contentType.equals("04") ) {
											publisherCode = purchaseVo.newspaperCode;
											genreCategory = "NEWS";
										} else if ( purchaseVo.contentType.equals("03") ) {
											publisherCode = purchaseVo.productId;
											genreCategory = "MAGAZINE";
										}
										
										if (Log.V_ENABLED) Log.v(DBG_STR, "orderId ="+subScriptionTypesVO.purchaseList.get(i).orderId);
										if (Log.V_ENABLED) Log.v(DBG_STR, "startDate ="+subScriptionTypesVO.purchaseList.get(i).startDate);
										if (Log.V_ENABLED) Log.v(DBG_STR, "dueDate ="+subScriptionTypesVO.purchaseList.get(i).dueDate);
										if (Log.V_ENABLED) Log.v(DBG_STR, "rentStartDate ="+rentStartDate);
										if (Log.V_ENABLED) Log.v(DBG_STR, "rentEndDate ="+rentEndDate);
										if (Log.V_ENABLED) Log.v(DBG_STR, "ID ="+userId);
										if (Log.V_ENABLED) Log.v(DBG_STR, "PUBLISHER_NAME ="+purchaseVo.productTitle);
										if (Log.V_ENABLED) Log.v(DBG_STR, "PUBLISHER_CODE ="+publisherCode);
										if (Log.V_ENABLED) Log.v(DBG_STR, "STARTDATE ="+rentStartDate);
										if (Log.V_ENABLED) Log.v(DBG_STR, "DATE ="+rentEndDate);
										if (Log.V_ENABLED) Log.v(DBG_STR, "COVER_IMG ="+purchaseVo.thumbnailImageUrl);
										if (Log.V_ENABLED) Log.v(DBG_STR, "ORDERID ="+subScriptionTypesVO.purchaseList.get(i).orderId);
										if (Log.V_ENABLED) Log.v(DBG_STR, "PRODUCTID ="+purchaseVo.productId);
										if (Log.V_ENABLED) Log.v(DBG_STR, "GENRECATEGRY ="+genreCategory);
										
										Intent intent = new Intent();
										intent.setAction(ACTION_SUBSCRIPTION);
										intent.putExtra("ID", userId);
										intent.putExtra("MODE", "INSERT");
										intent.putExtra("PUBLISHER_NAME", purchaseVo.productTitle);
										intent.putExtra("PUBLISHER_CODE", publisherCode);
										intent.putExtra("STARTDATE", rentStartDate);
										intent.putExtra("DATE", rentEndDate);
										// STORE is a fixed value; the remaining extras come from
										// the purchase and the fetched entry.
										intent.putExtra("STORE", "SAMSUNG");
										intent.putExtra("COVER_IMG", purchaseVo.thumbnailImageUrl);
										intent.putExtra("ORDERID", subScriptionTypesVO.purchaseList.get(i).orderId);
										intent.putExtra("PRODUCTID", purchaseVo.productId);
										intent.putExtra("GENRECATEGRY", genreCategory);
										try {
											if (Log.V_ENABLED) Log.v("GGG", "availCount use");
											intent.putExtra("AVAILCOUNT", purchaseVo.availCount);
										} catch (Exception e) {

										}

										context.sendBroadcast(intent);

									}
								}
							}
						}
					}
			);
			
			retVal = true;
		}
		return retVal;
	}

	
	/**
	 * Returns true even when productInfo is null, in which case nothing is sent.
	 */
	public boolean broadcastUpdateInfo(Context context, PurchaseVO productInfo) {
		if (Log.V_ENABLED) Log.v(DBG_STR, "broadcastUpdateInfo");

		if (productInfo != null) {
			Intent intent = new Intent();
			intent.setAction(ACTION_RENT);
			intent.putExtra("PRODUCTID", productInfo.productId);
			context.sendBroadcast(intent);
		}
    	
		return true;
	}
	
	

	/**
	 * Sends a bare completion intent; receivers get no product or user details.
	 */
	public boolean broadcastPurchaseComplete(Context context) {
		if (Log.V_ENABLED) Log.v(DBG_STR, "broadcastPurchaseComplete");

		Intent intent = new Intent();
		intent.setAction(ACTION_COMPLETE);
		context.sendBroadcast(intent);
		
		return true;
	}	
	
	
}
