/*
 * Reports the current sign-in state without any UI. onCreate builds the same result intent as
 * SignInActivity.prepareResult, with "state" and "userId", plus email and names when signed in. It
 * then sets it as the result and finishes immediately.
 */
package com.sec.readershub2.store.sign.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.model.UserInfo;

public class SignStateActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.privateFlags |= 0x800;
        getWindow().setAttributes(lp);

		super.onCreate(savedInstanceState);
		
		RHOperationEngine opEngine = RHOperationEngine.getInstance();
        RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
		
		boolean isSignin = opEngine.isSignIn(this);
		UserInfo userInfo = instance.getUserInfo();
		
		Intent intent = new Intent();
		intent.putExtra("state", isSignin);
		// getUserInfo must return an object here, because userId is read from it even when signed
		// out.
		intent.putExtra("userId", userInfo.userId);
		
		if(isSignin ) {
			intent.putExtra("email", userInfo.emailId);
			intent.putExtra("firstName", userInfo.firstname);
			intent.putExtra("lastName", userInfo.lastname);
		}

		if (Log.V_ENABLED) {
			Log.v("Sign", "SignStateActivity : " + isSignin);
		}
		
		// RESULT_OK is returned in both states; callers read the "state" extra to know whether the
		// user is signed in.
		setResult(RESULT_OK, intent);
		finish();
	}
}
