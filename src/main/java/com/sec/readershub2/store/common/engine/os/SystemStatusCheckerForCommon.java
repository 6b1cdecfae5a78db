/*
 * Relays system and network events from shared engine code to a single registered ISystemStatus
 * callback through static methods. Every forwarding method locks on the callback object while
 * calling it, so calls on the same callback are serialized. With no callback registered, each
 * event is dropped and checkNetworkStatus reports 1.
 */
package com.sec.readershub2.store.common.engine.os;

public class SystemStatusCheckerForCommon {
	public static int NetworkStatus = 1;
	public static final int MOBILE = 0;
	public static final int WIFI = 1;

	public static final int STAT_OFF_NETWORK = 0;
	public static final int STAT_ON_NETWORK = 1;

	public static final int BATTERY_LEVEL = 2;

	public static final int POP_SERVER_ERROR = 2000;

	public static final int POP_NETWORK_TIMEOUT = 100;
	public static final int POP_NONE_PARAM = 1101;
	public static final int POP_INVALID_API = 1001;
	public static final int POP_TIMEOUT_API = 1002;
	public static final int POP_INVALID_PARAM = 1102;
	public static final int POP_NOT_SUPPORT_COUNTRY = 2001;
	public static final int POP_NOT_SUPPORT_DEVICE = 1004;

	/**
	 * Only one callback is held: registerCallback replaces any earlier one, and unregisterCallback
	 * makes every forwarding method do nothing.
	 */
	private static ISystemStatus mSystemStatusCallback = null;

	public static interface ISystemStatus {
		public void batteryChanged(int value);

		public void networkChanged(int value);

		public void checkServerError();

		public void disconnectServer();

		public void callPopup(int iType);
		
		public void networkResult(String result);
		
		public void debugToastMsg(String msg);
		
		public int checkNetworkStatus();
	}

	public static void registerCallback(ISystemStatus callback) {
		mSystemStatusCallback = callback;
	}

	public static void unregisterCallback() {
		mSystemStatusCallback = null;
	}

	/**
	 * Returns true only while a callback is registered; the lock adds nothing beyond waiting for
	 * any callback call in progress.
	 */
	public static boolean existSystemStateCallback() {
		boolean bExist = false;
		if (mSystemStatusCallback != null) {
			synchronized (mSystemStatusCallback) {
				bExist = true;
			}
		}

		return bExist;
	}
	
	public static void onBatteryChanged(int iStatus) {
		// Reading the field once into a local keeps the null check and the call on the same object
		// even if unregisterCallback runs concurrently.
		ISystemStatus callback = mSystemStatusCallback;
		if (callback != null) {
			synchronized (callback) {
				callback.batteryChanged(iStatus);
			}
		}
	}
	public static void onNetworkResult(String result) {	
		if (mSystemStatusCallback != null) {
			synchronized (mSystemStatusCallback) {
				mSystemStatusCallback.networkResult(result);
			}
		}
	}
	
	public static void onServerError() {
		if (mSystemStatusCallback != null) {
			synchronized (mSystemStatusCallback) {
				mSystemStatusCallback.checkServerError();
			}
		}
	}

	public static void onDisconnectServer() {
		if (mSystemStatusCallback != null) {
			synchronized (mSystemStatusCallback) {
				mSystemStatusCallback.disconnectServer();
			}
		}

	}

	public static void callPopup(int iType) {
		if (mSystemStatusCallback != null) {
			synchronized (mSystemStatusCallback) {
				mSystemStatusCallback.callPopup(iType);
			}
		}
	}
	
	public static int checkNetworkStatus() {
		// The default 1 equals STAT_ON_NETWORK and WIFI, so with no callback the network is
		// reported as available.
		int result = 1;
		ISystemStatus callback = mSystemStatusCallback;
		if (callback != null) {
			synchronized (callback) {
				result = callback.checkNetworkStatus();
			}
		}
		return result;
	}
	
	public static void debugToastMsg(String msg) {
		if (mSystemStatusCallback != null) {
			synchronized (mSystemStatusCallback) {
				mSystemStatusCallback.debugToastMsg(msg);
			}
		}
	}
}
