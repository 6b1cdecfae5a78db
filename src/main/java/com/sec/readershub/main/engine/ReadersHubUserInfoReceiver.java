/*
 * Handles the CHECK_LOGIN broadcast by copying account details from intent extras into shared
 * static state, then announcing the result on the MessageBus. A signed-in user id is stored
 * AES-encrypted in DrmUtil.mLoginId, the email in mLoginEmail and the country code through
 * CommonApplication. The device id comes from the UNIQUEID extra or, when that is absent, from a
 * deviceUniqueId field in a JSON file on external storage. An empty or missing id leaves the DRM
 * device id as it was.
 */
package com.sec.readershub.main.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.engine.util.ApiAuth.AESUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadersHubUserInfoReceiver extends BroadcastReceiver{
	
	public static final String TAG = ReadersHubUserInfoReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.e(TAG, " >>> onReceive " + action);
				
		if(action.contentEquals("com.sec.readershub.ACTION.CHECK_LOGIN")){
			FileInputStream in = null;
			boolean isSignIn = intent.getBooleanExtra("LOGIN_RESULT", false);
			String userId = intent.getStringExtra("USERID");
			if (isSignIn) {
				try {
					// If encryption throws, mLoginId keeps its previous value.
					DrmUtil.mLoginId = AESUtil.encrypt(userId);
				} catch (Exception e) {
					if(Log.V_ENABLED) e.printStackTrace();
				}
			}
			String email = intent.getStringExtra("EMAIL");
			if (email != null) {
				DrmUtil.mLoginEmail = email;
				// Sent only when EMAIL is present, and it carries the sign-in flag even when that
				// flag is false.
				MessageBus.send("ReadersHubMessage.STORE_LOGIN_SUCCESS", isSignIn);
			}
			
			String uniqueId = intent.getStringExtra("UNIQUEID");
			if (uniqueId == null) {
				Log.e(TAG, " >>> onReceive() : uniqueId is null ");
				String testDeviceName = null;
				
				// fall back to the device id from the debug file on external storage
				try {
					in = new FileInputStream(String.format("%s/%s", Environment.getExternalStorageDirectory().getPath(), "evergladesdebug.json"));
					
					// The buffer is sized from available() and filled by read; the bytes are later
					// decoded with the platform default charset.
					int size = in.available();
					byte[] buffer = new byte[size];
					while (in.read(buffer) > 0) {
						
					}
					in.close();
					
					String jsonData = new String(buffer);
					JSONObject jobj;
					try {
						jobj = new JSONObject(jsonData);
						testDeviceName = ParseEngine.toString(jobj, "deviceUniqueId").trim();
						Log.v(TAG, "testDeviceName : " + testDeviceName);
					} catch (JSONException e) {
						if(Log.V_ENABLED) Log.v(TAG, "JSONException :" + e.getMessage());
					}
					
				} catch (FileNotFoundException e) {
					if(Log.V_ENABLED) Log.v(TAG, "FileNotFoundException :" + e.getMessage());
				} catch (IOException e) {
					if(Log.V_ENABLED) Log.v(TAG, "IOException :" + e.getMessage());
				}
				// Covers an exception thrown before the in-try close; calling close on an already
				// closed FileInputStream has no effect.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						if(Log.V_ENABLED) e.printStackTrace();
					}
				}
				// Stays null when the file is missing, unreadable or not valid JSON, so the check
				// below skips setting the device id.
				uniqueId = testDeviceName;
			}
			if (uniqueId != null && !uniqueId.isEmpty()){
				DrmUtil.setEvergladesDeviceId(uniqueId);
			}
			String countryCode = intent.getStringExtra("COUNTRYCODE");
			if (countryCode != null) {
				CommonApplication.setCountryCodeBasedSim(countryCode);
			}
			StringBuilder sb = new StringBuilder();
			sb.append("isSignIn : ");
			sb.append(isSignIn);
			sb.append(", userId : ");
			sb.append(userId);
			sb.append(", email : ");
			sb.append(email);
			sb.append(", uniqueId : ");
			sb.append(uniqueId);
			sb.append(", countryCode : ");
			sb.append(countryCode);
			if(Log.V_ENABLED)
				Log.v(TAG, sb.toString());
			// Sent for every CHECK_LOGIN broadcast, whether or not sign-in succeeded or an email
			// was present.
			MessageBus.send("ReadersHubMessages.SETTING_LOGIN_SUCCESS");
		}
	}
}
