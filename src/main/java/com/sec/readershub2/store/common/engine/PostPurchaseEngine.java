/*
 * Fetches the signed-in user's purchase list, broadcasts subscription or update information for
 * each item, and then reports back to a caller's listener. request stores the listener and asks
 * PurchaseVOEngine.ContentsList for entries 1 through endCount. The reply arrives in
 * purchaseLoadedHandler, where code 0 runs postPurchaseTask and any other code passes that code
 * with null data to the listener. Separate helpers record purchased product ids on the application
 * object and start downloads through the DownloadManager created in the constructor.
 */
package com.sec.readershub2.store.common.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.PurchaseVO;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.common.model.VOContainer;
import com.sec.readershub2.store.downloadmanager.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PostPurchaseEngine {
	private final String DBG_STR = "PostPurchaseEngine";
	
	private Context context;

	/**
	 * Null until a request passes the account check; each later request replaces it, so only the
	 * most recent listener receives results.
	 */
	private IPurchaseDataLoadedManager endTaskManager;
	
	private DownloadManager downloadManager;
	
	public PostPurchaseEngine(Context context){
		this.context = context;

		this.endTaskManager = null;
		this.downloadManager = new DownloadManager(context);
	}
	
	// 처리 완료 후 응답 테스크를 지정한다.
	public void request(int endCount, IPurchaseDataLoadedManager manager) {
		// Without an account, nothing is requested and the listener is neither stored nor called.
		// For example, endCount 20 asks for startNum "1" and endNum "20", sorted by date.
		if (Log.V_ENABLED) {
			Log.v(DBG_STR, "PostPurchaseServiceEngine request");
		}
		
		RHOperationEngine opEngine = RHOperationEngine.getInstance();
		if ( opEngine.isExistSamsungAccount(context) ) {
			this.endTaskManager = manager;

			RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
			UserInfo userInfo = instance.getUserInfo();
			DeviceInfo deviceInfo = instance.getDeviceInfo();
			PurchaseVOEngine.ContentsList engine = new PurchaseVOEngine.ContentsList();

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("deviceId", deviceInfo.deviceId);
			params.put("userId", userInfo.userId);
			params.put("sort", "date");
			params.put("startNum", "1");
			params.put("endNum", String.valueOf(endCount));

			engine.request("SamsungStore", params, purchaseLoadedHandler);
		} else {
			Log.w(DBG_STR, "request require sign in");
		}
	}
	
	/**
	 * The no-argument Handler constructor binds this handler to the looper of the thread that
	 * constructs the engine, so replies are handled on that thread.
	 */
	private Handler purchaseLoadedHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:

				// A success code with a null result only logs, and the listener is never called
				// for that request.
				if (msg.obj == null) {
					Log.e(DBG_STR, "loadPurchaseData JSON result is null");
					break;
				}

				if (Log.V_ENABLED) {
					Log.v(DBG_STR, "loadPurchaseData done");
				}

				VOContainer<PurchaseVO> result = (VOContainer<PurchaseVO>) msg.obj;
				if (Log.V_ENABLED) {
					Log.v(DBG_STR, "loadPurchaseData count : " + result.objs.size());
				}

				postPurchaseTask(result);
				
				break;
				
			default:
				Log.e(DBG_STR, "loadPurchaseData failed : " + msg.arg1);
				responseDataLoaded(msg.arg1, null);
				break;
			}
		}
	};
	
	// 구매 목록을 받아 구독/업데이트 정보를 브로드캐스트한다.
	private void postPurchaseTask(VOContainer<PurchaseVO> data) {
		// An orderType 4 item is broadcast as a subscription only when its contentType is "04";
		// every other order type gets an update-info broadcast. After the loop, one
		// purchase-complete broadcast is sent and the listener receives code 0 with the same
		// container.
		BroadcastSubcriptionEngine engine = new BroadcastSubcriptionEngine();
		for (PurchaseVO vo : data.objs) {
			if(vo.orderType == 4){
				if(vo.contentType != null && vo.contentType.equals("04")) {
					engine.broadcastSubscription(context,vo);
				}
			} else {
				engine.broadcastUpdateInfo(context,vo);
			}
		}
		engine.broadcastPurchaseComplete(context);
		responseDataLoaded(0, data);
	}
	
	private void responseDataLoaded(int nResultCode, VOContainer<PurchaseVO> data){
		if(endTaskManager != null){
			endTaskManager.onDataLoaded(nResultCode, data);
		}
	}
	
	/**
	 * A null list is ignored, and each id is added to the application in list order.
	 */
	public void notifyPurchasedPid(ArrayList<String> ProductIdList){
		CommonApplication app = (CommonApplication)context.getApplicationContext();
		if (ProductIdList != null) {
			for (int i = 0; i < ProductIdList.size(); i++) {
				app.addPurchasedPid(ProductIdList.get(i));
			}
		}
	}
	
	/**
	 * Returns true whenever both vo and downloadManager are non-null. Packages and orderType 4
	 * items go to package download; all other items go to product download, which also takes the
	 * thumbnail address.
	 */
	public boolean startAutoDownload(PurchaseVO vo){
		boolean result = false;
		
		if(vo !=null){
			if(Log.V_ENABLED){
				Log.v(DBG_STR, "startAutoDownload. (pid:"+vo.productId+")");
			}
			
			if(downloadManager!=null){
				if(vo.isPackage || vo.orderType==4){
					if(Log.V_ENABLED){
						Log.v(DBG_STR,"startPackageDownload");
					}
					downloadManager.setProductTitle(vo.productTitle).startPackageDownload(vo.productId, vo.orderId);
				} else {
					if (Log.V_ENABLED) {
						Log.v(DBG_STR, "startProductDownload");
					}
					downloadManager.setProductTitle(vo.productTitle).startProductDownload(vo.productId, vo.orderId, vo.thumbnailImageUrl);
				}
				result = true;
			}
		}
		
		return result;
	}
}
