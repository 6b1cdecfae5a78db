/*
 * Handles the sign-in reply. It records the result code as the shared sign-in state, and on
 * success copies the returned user fields into the shared `UserInfo`. It then broadcasts a local
 * `CHECK_LOGIN` intent with the user and account identifiers. If the reply says the device is not
 * registered, it starts a registration request whose reply goes to `DeviceRegistResultHandler`.
 */
package com.sec.readershub2.store.signin.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.sec.readershub2.store.common.engine.RegistDeviceVOEngine;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.common.model.UserInfo;
import com.sec.readershub2.store.signin.model.EvergladesVO;

import java.util.HashMap;
import java.util.Map;

public class SignInResultHandler extends Handler {
	private Context mContext;
	
	public SignInResultHandler(Context context) {
		mContext = context;
	}

	@Override
	public void handleMessage(Message msg) {

		int resultCode = msg.arg1;
		
		// signin state
		RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
		UserInfo userInfo = instance.getUserInfo(); 
		// The state is written before the success check, so failure codes are stored too. For
		// those codes nothing else happens.
		userInfo.signinState = resultCode;

		if (msg.arg1 == 0) {
			// On code 0, `msg.obj` must be a `UserInfo`. `new String(result.userId)` throws if
			// `userId` is null.
			UserInfo result = (UserInfo) msg.obj;
			
			userInfo.userId = new String(result.userId);
			userInfo.adultAuth = result.adultAuth;
			userInfo.blacklist = result.blacklist;
			userInfo.deviceRegist = result.deviceRegist;
			userInfo.userAge = result.userAge;
			
			RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
			EvergladesVO egVO = dataContainer.getEvergladesVO();
			DeviceInfo deviceInfo = dataContainer.getDeviceInfo();
				
			Intent dataIntent = new Intent();
			dataIntent.setAction("com.sec.readershub.ACTION.CHECK_LOGIN");
			dataIntent.putExtra("LOGIN_RESULT", true); 
			dataIntent.putExtra("USERID", userInfo.userId); 
			dataIntent.putExtra("EMAIL", egVO.EmailId); 
			dataIntent.putExtra("UNIQUEID", egVO.UniqueId); 
			dataIntent.putExtra("COUNTRYCODE", egVO.Country); 
	        // `LocalBroadcastManager` delivers only to receivers in this app's process.
	        LocalBroadcastManager.getInstance(mContext).sendBroadcast(dataIntent);
	        
			// device not registered yet
			if (result.deviceRegist == 0) {
				Map<String, Object> params = new HashMap<String, Object>();
				
				// device id를 instance에서 빼오지...
				params.put("deviceId", deviceInfo.deviceId);
				params.put("userId", userInfo.userId);
				params.put("uniqueId", egVO.UniqueId);
				params.put("egUrl", egVO.EG_Url);
				
				DeviceRegistResultHandler deviceRegistResultHandler = new DeviceRegistResultHandler(mContext);
				RegistDeviceVOEngine.RegistDevice engine = new RegistDeviceVOEngine.RegistDevice();
				engine.request(params, deviceRegistResultHandler);
			}
		}
	}
}
