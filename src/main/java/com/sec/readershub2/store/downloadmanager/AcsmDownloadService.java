/*
 * Runs in the background and turns progress broadcasts from an e-book download service into
 * notifications. onCreate registers a permission-guarded receiver for the DOWNLOAD_PROGRESS action
 * and creates the AcsmDownloadNotification. Each broadcast is matched to a product through
 * CommonViewerManager and, by its status string, posted to the main thread as a start, update or
 * completion call. onDestroy unregisters the receiver, and binding is not supported.
 */
package com.sec.readershub2.store.downloadmanager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.commonviewer.CommonViewerManager;

import java.util.Calendar;

public class AcsmDownloadService extends Service {
	private AcsmDownloadNotification mNotification;
	/**
	 * Time in milliseconds of the last DOWNLOADING update shown. It starts at 0 so the first
	 * update always passes the one-second check, and it is shared by all products, so several
	 * downloads are throttled together.
	 */
	private long lastReceiveTime = 0;

	/**
	 * Reads the status, download path and content-info bundle from the extras. A broadcast without
	 * a path throws. One that lacks the bundle or acsm_product_id, or whose product gets no entry
	 * from CommonViewerManager, is ignored.
	 */
	private BroadcastReceiver acsmDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String status = intent.getExtras().getString(
					"com.samsung.elibrary.service.contract.INTENT.STATUS");
			
			final String path = intent.getExtras().getString(
					"com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_PATH");
			
			Bundle contentInfo = intent.getExtras().getBundle(
					"com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_CONTENT_INFO");
			
			if (path == null) {
    			throw new IllegalArgumentException("acsm path can`t be null");
    		}
    		
    		if(contentInfo == null) {
    			return;
    			
    		} else {
    			final String productPath = contentInfo.getString("acsm_path");
    			final String productId = contentInfo.getString("acsm_product_id");
    			
    			final CommonViewerManager.AcsmDownloadVo dataVo;
    			
    			if(productId != null) {
    				dataVo = CommonViewerManager.getInstance().getDownloadVo(productId);
    			} else {
    				dataVo = null;
    			}
    			
    			if(dataVo == null)
    				return;
    			// Progress arrives as a fraction. With a total of 10,485,760 bytes and 0.25, the
    			// received size is 2,621,440 bytes and the shown rate is (int)(0.25 * 100) = 25.
    			double tmpReceiveVal = intent.getExtras().getDouble(
    					"com.samsung.elibrary.service.contract.INTENT.DOWNLOAD_PROGRESS");
    			final double receivePer = tmpReceiveVal;
    			final double receiveSize = dataVo.getTotalSize() * receivePer;
    			
    			if (status
    					.equals("com.samsung.elibrary.service.contract.STATUS.START_DOWNLOAD")) {
    				
    				// The Handler is created on the thread running onReceive, which is the main
    				// thread because registerReceiver got no handler, so the notification work
    				// runs after onReceive returns. productId is parsed as the notification id, so
    				// it must be a decimal integer or Integer.parseInt throws.
    				Handler handler = new Handler();
    				handler.post(new Runnable() {
						@Override
						public void run() {
							// Start, then progress at rate 0, under the same id; the second call
							// replaces the first and stores the builder that later updates edit.
							mNotification.startDownloadNoti(Integer.parseInt(productId),  dataVo.getProductTitle());
							mNotification.createProgressNoti(Integer.parseInt(productId), dataVo.getProductTitle(), 0, receiveSize, dataVo.getTotalSize());
						}
					});
    				
    			} else if (status
    					.equals("com.samsung.elibrary.service.contract.STATUS.DOWNLOADING")) {
    				
    				Calendar cal = Calendar.getInstance();
    				long cur = cal.getTimeInMillis();
    				// throttle progress updates to at most one per second
    				if (cur > lastReceiveTime + 1000L) {
    					lastReceiveTime = cur;
    					Handler handler = new Handler();
        				handler.post(new Runnable() {
							@Override
							public void run() {
								mNotification.update(Integer.parseInt(productId), (int)(receivePer * 100), receiveSize, dataVo.getTotalSize());
							}
						});
    				}
    				
    			} else if (status
    					.equals("com.samsung.elibrary.service.contract.STATUS.FINISH_DOWNLOAD")) {
    				
    				// A finished download gets one last progress update, without throttling; the
    				// completion notice waits for IMPORTING_COMPLETE.
    				Handler handler = new Handler();
    				handler.post(new Runnable() {
						@Override
						public void run() {
							mNotification.update(Integer.parseInt(productId), (int)(receivePer * 100), receiveSize, dataVo.getTotalSize());
						}
					});

    			} else if (status
    					.equals("com.samsung.elibrary.service.contract.STATUS.DOWNLOADING_ERROR")
    					|| status
    							.equals("com.samsung.elibrary.service.contract.STATUS.IMPORTING_COMPLETE")) {
    				
    				// An error and a completed import both go to createCompleteNoti, which decides
    				// by status whether to show a completion notice or cancel; the product is then
    				// dropped from the manager's download list.
    				Handler handler = new Handler();
    				handler.post(new Runnable() {
						@Override
						public void run() {
							mNotification.createCompleteNoti(Integer.parseInt(productId), status, productPath, productId, dataVo.getProductTitle());
							CommonViewerManager.getInstance().removeDownloadList(productId);
						}
					});
    				
    			}
    		}
			
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Only the e-book service and this app, holding this permission, can send the progress
		registerReceiver(acsmDownloadReceiver,
				new IntentFilter(
						"com.samsung.elibrary.service.contract.DOWNLOAD_PROGRESS"), "com.sec.readershub.permission.DOWNLOAD_PROGRESS", null);
		
		mNotification = new AcsmDownloadNotification(getApplicationContext());
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * With an intent the service returns 1 (START_STICKY), so the system restarts it if it is
	 * killed; a null intent returns 0 (START_STICKY_COMPATIBILITY).
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return 0;
		}
		
		return 1;
	}
	
	/**
	 * Unregisters the receiver registered in onCreate so it no longer gets broadcasts once the
	 * service is gone.
	 */
	@Override
	public void onDestroy() {

		if(Log.V_ENABLED) Log.v("DownloadManager", "Service destroy");
		
		unregisterReceiver(acsmDownloadReceiver);
	}
}
