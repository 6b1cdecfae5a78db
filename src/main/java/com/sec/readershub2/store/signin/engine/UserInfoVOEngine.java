/*
 * Groups the member-account requests. Each nested class pairs one endpoint path with a JSON
 * parser. Its `request` sends the params through `NetworkEngine` with request type 1 and passes
 * itself as the parser, so the reply is decoded by its own `parseData` and delivered to the given
 * handler. Parse failures come back as null rather than thrown.
 */
package com.sec.readershub2.store.signin.engine;

import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.model.UserInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoVOEngine {
	
	public static class EditProfile implements IParseManager {
		private final String address = "/member/method/editProfile";
		
		public void request(Map<String, Object> params, Handler mHandler) {
			NetworkEngine.request((byte) 1, address, params, this, mHandler);
		}

		@Override
		public Object parseData(String json) {
			// `EditProfile` always returns null, whatever the reply.
			return null;
		}
	}
	
	public static class Profile implements IParseManager {
		private final String address = "/member/method/profile";
		
		public void request(Map<String, Object> params, Handler mHandler) {
			NetworkEngine.request((byte) 1, address, params, this, mHandler);
		}

		@Override
		public Object parseData(String json) {
			UserInfo result = new UserInfo();
			
			try {
				JSONObject jobj = new JSONObject(json);
				
				result.userId = ParseEngine.toString(jobj, "userId");
				result.emailId = ParseEngine.toString(jobj, "emailId");
				result.lastname = ParseEngine.toString(jobj, "lastname");
				result.firstname = ParseEngine.toString(jobj, "firstname");
				// `getInt` throws when `genderCode` is missing or not numeric. Any exception
				// discards the partly filled result and returns null.
				result.genderCode = jobj.getInt("genderCode");
				
			} catch (JSONException e) {
				if (Log.V_ENABLED) e.printStackTrace();
				result = null;
			} catch (Exception e) {
				if (Log.V_ENABLED) e.printStackTrace();
				result = null;
			}
			
			return result;
		}
	}
	
	public static class SignUp implements IParseManager {
		private final String address = "/member/method/signUp";
		
		public void request(Map<String, Object> params, Handler mHandler) {
			NetworkEngine.request((byte) 1, address, params, this, mHandler);
		}

		@Override
		public Object parseData(String json) {
			String result = null;
			
			try {
				JSONObject jobj = new JSONObject(json);
				
				// `SignUp` returns only the `userId` string, or null if parsing fails.
				result = ParseEngine.toString(jobj, "userId");
				
			} catch (JSONException e) {
				if (Log.V_ENABLED) e.printStackTrace();
			} catch (Exception e) {
				if (Log.V_ENABLED) e.printStackTrace();
			}
			
			return result;
		}
	}
	
	public static class SignIn implements IParseManager {
		private final String address = "/member/method/signIn";
		
		public void request(Map<String, Object> params, Handler mHandler) {
			NetworkEngine.request((byte) 1, address, params, this, mHandler);
		}

		@Override
		public Object parseData(String json) {
			UserInfo result = new UserInfo();
			
			try {
				JSONObject jobj = new JSONObject(json);
				
				// `adultAuth` is true for "y" or "Y". Any exception, including a null from a
				// missing field, makes the whole parse return null.
				result.adultAuth = ParseEngine.toString(jobj, "adultAuthYn").equalsIgnoreCase("y");
				// `blacklist` is set to true exactly when `blackListCheck` equals 0.
				result.blacklist = (jobj.getInt("blackListCheck") == 0) ? true : false;
				result.userId = ParseEngine.toString(jobj, "userId");
				// `deviceRegist` keeps the raw code, and `SignInResultHandler` treats 0 as "not
				// registered yet".
				result.deviceRegist = jobj.getInt("deviceRegistResult");
				result.userAge = jobj.getInt("userAge");
				
			} catch (JSONException e) {
				if (Log.V_ENABLED) e.printStackTrace();
				return null;
			} catch (Exception e) {
				if (Log.V_ENABLED) e.printStackTrace();
				return null;
			}
			// This logs the user age at error level on every successful parse, regardless of
			// `V_ENABLED`.
			Log.e("dev","UserInfoVOEngine - 333 : " + result.userAge);
			return result;
		}
	}
}
