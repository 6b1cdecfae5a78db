/*
 * A short-lived activity that is started for a result and returns the current user id and sign-in
 * state. The incoming action picks the path. requestData answers and finishes at once.
 * requestLogin first sets a bare RESULT_OK, then starts a sign-in flow whose callback adds the
 * extras and finishes the activity.
 */
package com.sec.readershub2.store.bookshelfRecevier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.IDataLoadedManager;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;

public class BookshelfRecevierView extends Activity {

	/**
	 * These hold the last values copied into the result intent. They start as an empty id and not
	 * signed in.
	 */
	private String UserId = "";
	private boolean isSignin = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window flag is set before super.onCreate so that it is part of the window's
		// attributes from the start.
		lp.privateFlags = lp.privateFlags | 0x800;
		getWindow().setAttributes(lp);

		super.onCreate(savedInstanceState);

		RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
		RHOperationEngine opEngine = RHOperationEngine.getInstance();
		
		Intent i = getIntent();
        // The result reuses the incoming intent with extras added to it. An action other than the
        // two handled here sets no result and does not call finish in onCreate.
        if("com.sec.readershub2.store.bookshelfRecevier.requestData".equals(i.getAction()))
		{
			UserId = instance.getUserInfo().userId;
			isSignin = opEngine.isSignIn(this);
			
			i.putExtra("UserId", UserId);
			i.putExtra("isSignin", isSignin);
			setResult(RESULT_OK, i);
			finish();
		}
		else if("com.sec.readershub2.store.bookshelfRecevier.requestLogin".equals(i.getAction()))
		{
			// The result set on the next line carries no UserId or isSignin extras until the
			// sign-in callback adds them and finishes the activity.
			setResult(RESULT_OK, i);
			processLogin();
		}
        
	}

	private void processLogin()
	{
		RHOperationEngine engine = RHOperationEngine.getInstance();
		// A result code of 0 refreshes the id and sign-in state and sets the result again with the
		// extras. Any other code keeps the bare RESULT_OK set earlier. Both cases finish the
		// activity.
		engine.requireSamsungAccountNoRegistPopup(this, new IDataLoadedManager() {
			public void onDataLoaded(int nResultCode) {
				if (Log.V_ENABLED) {
					Log.v("SamsungStore", "processLogin onDataLoaded :" + nResultCode);
				}
				if (nResultCode == 0) {
					RHBaseDataContainer instance = RHBaseDataContainer
							.getInstance();
					RHOperationEngine opEngine = RHOperationEngine
							.getInstance();

					Intent i = getIntent();

					UserId = instance.getUserInfo().userId;
					isSignin = opEngine
							.isSignIn(BookshelfRecevierView.this);

					i.putExtra("UserId", UserId);
					i.putExtra("isSignin", isSignin);

					setResult(RESULT_OK, i);

				}
				finish();
			}
		});
	}
}
