/*
 * Builds and sends the request for the common store address. request() collects the device model
 * and the given mcc, and, depending on the active network, a network type code plus mnc and a
 * sales code. It passes these to NetworkEngine with ContentsList2 as the parser. The reply goes to
 * the supplied handler, or to mHandler when none is given, and mHandler stores the returned
 * address and server time. init() must run first, because request() reads the static context.
 */
package com.sec.readershub.bookshelf.common.engine.product;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub2.store.common.engine.product.INetworkManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.util.ConvertSystemTime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CommonStoreUrl {
	static private final String TAG = "CommonStoreUrl";
	private static Context context = null;

	public static void init(Context context) {
		CommonStoreUrl.context = context;
	}

	public static void request(String mcc, Handler callback) {
		Handler handler = (callback == null ? mHandler : callback);
		String address = "/common/store";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("deviceId", ModelUtil.isModel());
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connMgr.getActiveNetworkInfo();
		param.put("mcc", mcc);
		
		// With no active network, only deviceId and mcc are sent.
		if (ni != null) { 
			switch (ni.getType()) {
			// Wi-Fi and any unlisted type send "01"; the mobile types and WiMAX send "02" along
			// with mnc and csc.
			case ConnectivityManager.TYPE_WIFI:
				param.put("networkTypeReq", "01");
				break;
			case ConnectivityManager.TYPE_MOBILE:
			case ConnectivityManager.TYPE_MOBILE_MMS:
			case ConnectivityManager.TYPE_MOBILE_SUPL:
			case ConnectivityManager.TYPE_MOBILE_DUN:
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
			case ConnectivityManager.TYPE_WIMAX:
				param.put("networkTypeReq", "02");
				TelephonyManager tel = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String operator;
				// Without a SIM, the operator code comes from the registered network instead.
				if (tel.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
					operator = tel.getNetworkOperator();
				} else {
					operator = tel.getSimOperator();
				}
				
				String mnc = null;
				try {
					// The discarded substring only checks that the operator has at least three
					// characters. Everything after them becomes the mnc, so "12345" gives "45",
					// and a shorter value sets mnc to "0".
					operator.substring(0, 3);
					mnc = operator.substring(3);
				} catch (StringIndexOutOfBoundsException ex) {
					mnc = "0";
				}
				File file = new File("/system/csc/sales_code.dat");
				byte[] buf = new byte[20];
				String csc = null;
				InputStream fileIn = null;
				try {
					fileIn = new FileInputStream(file);
					// Only the first three characters read are used. An empty file, a missing file
					// or a read error all fall back to "KOR".
					int len = fileIn.read(buf);
					if ( len > 0){
					String ret =new String(buf);
					csc = ret.substring(0, 3);
					}
					else
					{
						csc = "KOR";
					}
				} catch (FileNotFoundException e) {
					csc = "KOR";
					if( Log.V_ENABLED ) Log.v(TAG, "request(String mcc, Handler hmsg)"+e);
				} catch (IOException e) {
					csc = "KOR";
					if( Log.V_ENABLED ) e.printStackTrace();
				} finally {
					try {
						if (fileIn != null)
							fileIn.close();
					} catch (IOException e) {
						if( Log.V_ENABLED ) e.printStackTrace();
					}
				}
				param.put("mnc", mnc);
				param.put("csc", csc);
				break;
			default:
				param.put("networkTypeReq", "01");
				break;
			}
		}
		// Sends to the address stored now; the reply handler may replace it.
		String defaultAdderss = INetworkManager.getServerAddress(context);
        INetworkManager.setServerAddress(context, defaultAdderss);
        
         NetworkEngine.request((byte) 0,
                defaultAdderss, address, param,
                new CommonNetworkEngine.ContentsList2(), handler);
        
	}

	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.obj == null)
				return;
			
			CommonNetworkVO data = (CommonNetworkVO) msg.obj;

			String temp = "http://";
			int length = temp.length();
			
			// Strips the scheme the same way as CommonNetworkManager's handler, but this path
			// neither saves the time gap nor sends the connect event.
			if(data.storeUrl.contains(temp)){
				INetworkManager.setServerAddress(context, data.storeUrl.substring(length));	
			}else{	
				INetworkManager.setServerAddress(context, data.storeUrl);
			}

			ConvertSystemTime.setServerTime(data.curTime);
		}
	};


}
