package com.sec.readershub2.store.common.engine.os;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.secutil.Log;

/**
 * Static dispatcher to one registered ISystemStatus. All notifications are dropped while no
 * callback is registered.
 */
public class SystemStatusChecker {

    private static ISystemStatus mSystemStatusCallback = null;
    
    /**
     * The engine shows the low-battery popup for levels below this value, that is 0 or 1.
     */
    public static final int BATTERY_LEVEL = 2;
    
    // Network Type
    public static final int MOBILE = ConnectivityManager.TYPE_MOBILE;// 0
    public static final int WIFI = ConnectivityManager.TYPE_WIFI; // 1
    
    // Network Available Status
    public static final int STAT_ON_NETWORK = 1;
    /**
     * STAT_OFF_NETWORK shares the value 0 with the switch case in the engine's callPopup.
     */
    public static final int STAT_OFF_NETWORK = 0;
    
    // Network Error
    public static final int POP_NETWORK_TIMEOUT = 100;
    
    // System Error popup
    public static final int POP_INVALID_API = 1001;
    public static final int POP_TIMEOUT_API = 1002;
    public static final int POP_NOT_SUPPORT_DEVICE = 1004;
    
    // API Param Error
    public static final int POP_NONE_PARAM = 1101;
    public static final int POP_INVALID_PARAM = 1102;

    public static final int POP_SERVER_ERROR = 2000;
    public static final int POP_NOT_SUPPORT_COUNTRY = 2001;    
    /**
     * Last status passed to the engine's checkNetwork. It starts as online.
     */
    public static int NetworkStatus = STAT_ON_NETWORK;
    
    /**
     * @brief 상태변화 발생 시 이를 처리할 interface 등록 함수.
     * @param callback
     */
    public static void registerCallback(ISystemStatus callback) {
        // Replaces any earlier callback. Only one receiver exists at a time.
        mSystemStatusCallback = callback;
    }
    
    /**
     * @brief 상태변화 발생 시 이를 처리할 interface 등록을 해지 하는 함수.
     */
    public static void unregisterCallback() {
        mSystemStatusCallback = null;
    }
    
    /**
     * @brief 상태변화 발생 시 이를 처리할 interface 생성 여부 확인 함수.
     * @return
     */
    public static boolean existSystemStateCallback() {
        boolean blRst = false;
        if (mSystemStatusCallback != null) {
        	// Each dispatch locks the callback object, so calls into the same receiver from
        	// different threads run one at a time.
        	synchronized (mSystemStatusCallback) {
        		blRst = true;
            }
        }
        return blRst;
    }
    
    /**
     * @brief 네트워크 접속 상태 변화 시 처리할 함수.
     * @param stat
     */
    public static void onNetworkChanged(int stat) {        
    	Log.e("onNetworkChanged===1", stat+"");
        if (mSystemStatusCallback != null) {
        	Log.e("onNetworkChanged===2", stat+"");
            synchronized (mSystemStatusCallback) {
                mSystemStatusCallback.networkChanged(stat);
                Log.e("onNetworkChanged===3", stat+"");
            }
            Log.e("onNetworkChanged===4", stat+"");
        }
    }
    
    /**
     * @brief 배터리 상태 변화 시 처리할 함수.
     * @param level
     */
    public static void onBatteryChanged(int level) {
        if (mSystemStatusCallback != null) {
        	synchronized (mSystemStatusCallback) {
                mSystemStatusCallback.batteryChanged(level);
            }            
        }
    }

    /**
     * @brief API 네트워크 API처리 상태 처리 함수.
     * @param result
     */
    public static void onNetworkResult(String result) {
        if (mSystemStatusCallback != null) {
        	synchronized (mSystemStatusCallback) {
        		mSystemStatusCallback.networkResult(result);
            }
        }
    }

    /**
     * @brief 서버 연결 체크 처리할 함수.
     */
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

    /**
     * @brief 에러 팝업을 처리할 함수.
     * @param errorCode
     */
    public static void callPopup(int errorCode) {
        if (mSystemStatusCallback != null) {
        	synchronized (mSystemStatusCallback) {
                mSystemStatusCallback.callPopup(errorCode);
            }            
        }
    }

    /**
     * @brief 네트워크 접속 상태 확인 함수.
     * @return
     */
    public static int checkNetworkStatus() {
        // With no callback registered the device is reported as online, so callers go ahead with
        // requests.
        if (mSystemStatusCallback == null) {
            return STAT_ON_NETWORK;
        }
        else {
            synchronized (mSystemStatusCallback) {
                return mSystemStatusCallback.checkNetworkStatus();
            }            
        }
    }
    
    public static boolean isNetWorkAvailable(Context context) {
		boolean mIsNetworkAvailable = false;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			
	        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	        
	        // Any active network counts as available. A null context gives false.
	        mIsNetworkAvailable = networkInfo != null;			
		}
		return mIsNetworkAvailable;
	}    

    /**
     * @brief 노출 interface
     */
    public interface ISystemStatus {

        /**
         * @brief 네트워크 접속 상태 변화 시 처리할 함수.
         * @param stat
         */
        public void networkChanged(int stat);

        /**
         * @brief 배터리 상태 변화 시 처리할 함수.
         * @param level
         */
        public void batteryChanged(int level);

        /**
         * @brief API 네트워크 처리 상태 결과 처리할 함수.
         * @param result
         */
        public void networkResult(String result);

        /**
         * @brief 에러 팝업을 처리할 함수.
         * @param errorCode
         */
        public void callPopup(int errorCode);

        /**
         * @brief 네트워크 접속 상태 확인 함수.
         * @return
         */
        public int checkNetworkStatus();
       
        /**
         * @brief Toast Message 팝업을 처리할 함수.
         * @param string
         */
        public void debugToastMsg(String string);
        /**
         * @brief 서버 연결 체크 처리할 함수.
         */
        public void checkServerError();
        
        public void disconnectServer();
    }

	public static void debugToastMsg(String string) {
		if (mSystemStatusCallback != null) {
        	synchronized (mSystemStatusCallback) {
        		mSystemStatusCallback.debugToastMsg(string);
            }
        }
	}
    
}
