/*
 * Fetches the store server address and server time at most once per day and caches the time gap in
 * settings. init() skips the request when a nonzero gap is saved and the last save is at most 24
 * hours old. Otherwise it asks CommonStoreUrl for the address with mHandler2 as the callback.
 * mHandler2 stores the address, sets the server time, saves the new gap with the device time, and
 * sends the network-connect event on the message bus.
 */
package com.sec.readershub.bookshelf.common.engine.product;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;

public class CommonNetworkManager implements  ReadersHubMessages {

	private static Context context = null;

	/**
	 * 24 hours in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	private static long CACHE_TIME_LIMIT = 24 * 60 * 60 * 1000;
	
	/**
	 * Sets the shared context that checkServerFile() and isServerFileTimeOver() read, so it must
	 * be called before either one.
	 */
	public static void init(Context context, ICommonNetworkManager listner) {
		CommonNetworkManager.context = context;
		
		if (checkServerFile() && !isServerFileTimeOver())
			return;
		CommonStoreUrl.init(context);
		CommonStoreUrl.request("450", mHandler2);
	}
	
	/**
	 * Unlike init(), this always sends a request, whatever the cache age.
	 */
	public static void reset(Context context) {
		CommonNetworkManager.context = context;
		CommonStoreUrl.init(context);
		CommonStoreUrl.request("450", mHandler2);
	}

	
	/**
	 * Loads the saved gap into ConvertSystemTime as a side effect; a gap of exactly zero counts as
	 * no saved data.
	 */
	private static boolean checkServerFile() {
		SettingsManager sm = SettingsManager.init(context);
		long temp = sm.getTimeGap();
		ConvertSystemTime.setTimeGap(temp);
		
		Log.e("SaveTime", "getTimeGap = " + temp);

		if(temp == 0){
			return false;
		}else{
			return true;
		}
	}
	
	private static void makeServerFile(String address, long curTime) {
		SettingsManager sm = SettingsManager.init(context);
		sm.setTimeGap(curTime);
		sm.setDeviceTime(System.currentTimeMillis());
		Log.e("SaveTime", "setTimeGap = " + curTime);
		Log.e("SaveTime", "setDeviceTime = " + System.currentTimeMillis());
	}

	public static boolean isServerFileTimeOver() {
		SettingsManager sm = SettingsManager.init(context);
		// Example: data saved at t=0 and checked 25 hours later gives 90,000,000 ms, which is
		// above the limit, so a new request is made.
		long time = System.currentTimeMillis() - sm.getDeviceTime();
		
		Log.e("SaveTime", "System.currentTimeMillis() - getDeviceTime = " + time);

		if (time > CACHE_TIME_LIMIT)
			return true;
		return false;
	}

	private static Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null)
				return;
			CommonNetworkVO data = (CommonNetworkVO) msg.obj;

			String temp = "http://";
			int length = temp.length();
			
			if(data.storeUrl.contains(temp)){
				INetworkManager.setServerAddress(context, data.storeUrl.substring(length));	
			}else{	
				INetworkManager.setServerAddress(context, data.storeUrl);
			}

			ConvertSystemTime.setServerTime(data.curTime);
			
			makeServerFile(INetworkManager.getServerAddress(context), ConvertSystemTime.getTimeGap());
			
	     	MessageBus.send("ReadersHubMessages.NETWORK_CONNECT_EVENT");
		}
	};
	
}
