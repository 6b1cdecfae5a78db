/*
 * Holds one process-wide table that maps server result codes, as strings, to user-facing messages.
 * getInstance lazily creates the single instance. init fills the map once from the app's string
 * resources, and isInit reports whether that has happened. getMessage looks a code up in the map,
 * so init must run before the first lookup because errorMessage is null until then. Codes are
 * grouped by service area, and some codes share one resource string.
 */
package com.sec.readershub2.store.common.engine.util;

import android.content.Context;

import com.sec.readershub2.store.R;

import java.util.HashMap;

/**
 * @ClassName          : NetworkErrorMessage
 * @Description        : 통신 에러메시지를 저장하는 싱글던 클래스
 */
public class NetworkErrorMessage {
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static NetworkErrorMessage instance = null;
	
	/**
	 * Null until init runs; it is public, so any caller can read or change the shared table.
	 */
	public HashMap<String, String> errorMessage = null;
	
	/**
	 * synchronized so that two threads calling for the first time at once still get the same
	 * instance.
	 */
	public static final synchronized NetworkErrorMessage getInstance(){
		if(instance == null){
			instance = new NetworkErrorMessage();
		}
		return instance;
	}
	
	/**
	 * Returns null for a null key and also for any code init did not put. For example,
	 * getMessage("1003") returns null because init registers only 1001, 1002 and 1004 in that
	 * range.
	 */
	public String getMessage(String key){
		if(key == null){
			return null;
		}else{
			return errorMessage.get(key);
		}
	}
	
	public boolean isInit(){
		if(errorMessage != null){
			return true;
		}
		return false;
	}
	
	public void init(Context context){
		// The map is filled only on the first call. Later calls, even with another context, keep
		// the strings taken from the first context's resources.
		if(isInit() == false){
			errorMessage = new HashMap<String, String>();
			
			//success
			errorMessage.put("0", "성공하였습니다.");
			
			//일반
			errorMessage.put("1001", context.getResources().getString(R.string.result_code_1001));
			errorMessage.put("1002", context.getResources().getString(R.string.result_code_1002));
			errorMessage.put("1004", context.getResources().getString(R.string.result_code_1004));
			
			//FREE존
			errorMessage.put("1101", context.getResources().getString(R.string.result_code_1101));
			errorMessage.put("1102", context.getResources().getString(R.string.result_code_1102));
			
			//요청 Object 수신 Error
			errorMessage.put("2000", context.getResources().getString(R.string.result_code_2000));
			errorMessage.put("2001", context.getResources().getString(R.string.result_code_2001));
			
			//회원
			errorMessage.put("3012", context.getResources().getString(R.string.result_code_3012));
			errorMessage.put("3013", context.getResources().getString(R.string.result_code_3013));
			errorMessage.put("3014", context.getResources().getString(R.string.result_code_3014));
			errorMessage.put("3015", context.getResources().getString(R.string.result_code_3015));
			errorMessage.put("3017", context.getResources().getString(R.string.result_code_3017));
			errorMessage.put("3020", context.getResources().getString(R.string.result_code_3020));
			
			//SeFo Class
			errorMessage.put("4001", context.getResources().getString(R.string.result_code_4001));
			// share sfc
			errorMessage.put("4003", context.getResources().getString(R.string.toast_estimate_already));
			// 4003 and 4004 use toast strings, not result_code resources.
			errorMessage.put("4004", context.getResources().getString(R.string.toast_comment_already));

			
			//SFO
			errorMessage.put("4201", context.getResources().getString(R.string.result_code_4201));
			// 4202 and 6003 both map to the same already-purchased billing message.
			errorMessage.put("4202", context.getResources().getString(R.string.billing_already_purchase_msg));
		
			//기타
			errorMessage.put("5000", context.getResources().getString(R.string.result_code_5000));
			errorMessage.put("5100", context.getResources().getString(R.string.result_code_5100));
			
			//CS 문의 - 비공개/공개 결과 코드
			errorMessage.put("6001", context.getResources().getString(R.string.error));
			errorMessage.put("6003", context.getResources().getString(R.string.billing_already_purchase_msg));
			// [6004]	반려 문의 입니다.(F)
			errorMessage.put("6004", context.getResources().getString(R.string.result_code_6004));
			// [6005]	답변하지 않는 문의 입니다.(Q)
			errorMessage.put("6005", context.getResources().getString(R.string.result_code_6005));
			
			// LFM Result Code
			errorMessage.put("7001", context.getResources().getString(R.string.result_code_7001));
			errorMessage.put("7002", context.getResources().getString(R.string.result_code_7002));
			errorMessage.put("7003", context.getResources().getString(R.string.result_code_7003));
			errorMessage.put("7004", context.getResources().getString(R.string.result_code_7004));
			errorMessage.put("7005", context.getResources().getString(R.string.result_code_7005));
			// zone pass
			errorMessage.put("7006", context.getResources().getString(R.string.already_registered_coupon));

			// SE Result Code
			errorMessage.put("8001", context.getResources().getString(R.string.result_code_8001));
			errorMessage.put("8002", context.getResources().getString(R.string.result_code_8002));
			errorMessage.put("8003", context.getResources().getString(R.string.result_code_8003));
			errorMessage.put("8004", context.getResources().getString(R.string.result_code_8004));
			errorMessage.put("8100", context.getResources().getString(R.string.result_code_8100));

			
			//EBook Upload
			errorMessage.put("9000", context.getResources().getString(R.string.result_code_9000));
			errorMessage.put("9001", context.getResources().getString(R.string.result_code_9001));
			errorMessage.put("9002", context.getResources().getString(R.string.result_code_9002));
			
		}
	}
}
