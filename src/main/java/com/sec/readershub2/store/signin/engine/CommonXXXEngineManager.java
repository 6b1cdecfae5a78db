/*
 * Caches the chosen server address, its gap value and the country code in the RH_SERVEER_INFO
 * shared preferences, and decides whether that cache is still usable. setServerInfo writes only
 * the preferences. getServerInfo copies them into the static fields and pushes the address to
 * INetworkManager. checkServerInfo and checkCountryInfo compare only the static fields, so
 * getServerInfo must run after a write before the checks see it. reset separately syncs the local
 * clock with the server time.
 */
package com.sec.readershub2.store.signin.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;
import com.sec.readershub2.store.signin.model.CommonTimeVO;

public class CommonXXXEngineManager {

	public static String DEFAULT_SERVER_PATH = DirectoryManager.mReadersHubDir + "/.Server";

	/**
	 * 24 hours in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
	 */
	private static long CACHE_TIME_LIMIT = 1000 * 60 * 60 * 24;

	private static String ServerAddr = null;
	private static long ServerGap = 0;
	private static long ModifiedTime = 0;
	private static long StartedTime = 0;
	private static String CountryCode = null;

	/**
	 * The Handler binds to the calling thread's Looper, so call this from a thread that has one; a
	 * null msg.obj is ignored and leaves the clock unchanged.
	 */
	public static void reset(Context context) {
		CommonXXXEngine.CommonTimeEngine api = new CommonXXXEngine.CommonTimeEngine();
		api.request(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					CommonTimeVO vo = (CommonTimeVO) msg.obj;
					ConvertSystemTime.setServerTime(vo.curTime);
				}
			}
		});
	}

	public static void setServerInfo(final Context context, final String addr, final long gap,final String countryCode) {
		SharedPreferences pref = context.getSharedPreferences("RH_SERVEER_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("ServerAddr", addr);
		edit.putLong("ServerGap", gap);
		edit.putLong("ModifiedTime", System.currentTimeMillis());
		// Stores the wall-clock moment of boot (now minus time since boot) so checkServerInfo can
		// detect a reboot or clock change.
		edit.putLong("StartedTime", System.currentTimeMillis() - SystemClock.elapsedRealtime());
		edit.putString("CountryCode", countryCode);
		// commit writes the preferences synchronously before returning.
		edit.commit();
	}

	public static void getServerInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences("RH_SERVEER_INFO", Context.MODE_PRIVATE);
		ServerAddr = pref.getString("ServerAddr", null);
		ServerGap = pref.getLong("ServerGap", 0);
		ModifiedTime = pref.getLong("ModifiedTime", 0);
		StartedTime = pref.getLong("StartedTime", 0);
		CountryCode = pref.getString("CountryCode", null);

		// Nothing is pushed when no address was saved, so after delServerInfo the address
		// INetworkManager already holds stays in place.
		if (ServerAddr != null) {
			INetworkManager.setServerAddress(context, ServerAddr);
		}
	}

	public static boolean checkServerInfo(String countryCode) {
		boolean ret = true;
		long date = System.currentTimeMillis() - ModifiedTime;

		// Wall-clock moment of boot, computed the same way as StartedTime. A reboot or a
		// wall-clock change moves it by more than a second and invalidates the cache.
		long rebootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();

		if (Log.V_ENABLED) Log.v("Network", StartedTime + "/" + rebootTime);

		// Example: if the cache was saved 25 hours ago, date is 90,000,000, which is at least
		// 86,400,000, so the cache is rejected. A zero gap or a country code differing even in
		// letter case rejects it too.
		if (ServerAddr == null || ServerGap == 0 || date >= CACHE_TIME_LIMIT
				|| Math.abs(StartedTime - rebootTime) > 1000 || !CountryCode.equals(countryCode)) {
			ret = false;
		}
		return ret;
	}

	public static boolean checkCountryInfo(String countryCode) {
		boolean ret = false;


		if (Log.V_ENABLED) Log.v("FileCache", "NEW countryCode :" + countryCode);
		if (Log.V_ENABLED) Log.v("FileCache", "CountryCode :" + CountryCode);

		// Case-insensitive, and false when either code is null; for example "US" against a cached
		// "us" returns true.
		if (countryCode != null && CountryCode != null) {
			String code1 = countryCode.toLowerCase().toString();
			String code2 = CountryCode.toLowerCase().toString();
			if (code1.equals(code2)) {
				ret =  true;
			} else {
				ret =  false;
			}
		}
		return ret;
	}

	public static void delServerInfo(Context context) {
		// Saves a null address and a zero gap, so after the next getServerInfo, checkServerInfo
		// returns false.
		setServerInfo(context, null, 0,null);
	}
}
