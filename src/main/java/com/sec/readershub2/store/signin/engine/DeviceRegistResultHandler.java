/*
 * Handles the server's reply to a device-registration request, with the result code in `msg.arg1`.
 * Code 0 marks the shared user info as registered. Any other code, 3024 included, shows a failure
 * toast, logs the code and leaves the current screen through `suicideMySelf`. The two failure
 * branches differ only in their log text.
 */
package com.sec.readershub2.store.signin.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;

public class DeviceRegistResultHandler extends Handler {
	private Context mContext;
	public DeviceRegistResultHandler(Context context) {
		mContext = context;
	}

	@Override
	public void handleMessage(Message msg) {
		int resultCode = msg.arg1;
		
		if (resultCode == 0) {
			if (Log.V_ENABLED) Log.v("SamsungStore", "registDevice result : " + resultCode);
			if (Log.V_ENABLED) Log.v("SamsungStore", "registDevice process done");
			RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();
			// Only the success path writes `deviceRegist`; on failure it keeps whatever value the
			// sign-in reply stored.
			dataContainer.getUserInfo().deviceRegist = 1;
		} else if (resultCode == 3024) {
			// 3024 - There is no Device information in EG Server(No Registed
			// Devices)
			Toast.makeText(mContext, "Failed to register devices",
					Toast.LENGTH_SHORT).show();
			Log.e("SamsungStore", "registDevice resultCode : "
					+ resultCode
					+ "\nThere is no Device information in EG server");
			// The context passed to the constructor must be an `Activity`, or the casts in
			// `suicideMySelf` throw `ClassCastException`.
			suicideMySelf(mContext);
		}

		else {
			Toast.makeText(mContext, "Failed to register devices",
					Toast.LENGTH_SHORT).show();
			Log.e("SamsungStore", "registDevice resultCode : " + resultCode);
			suicideMySelf(mContext);
		}
	}

	// suicide my self because there is wrong status.
	public void suicideMySelf(Context context) {

		Intent intent = new Intent();
		intent = new Intent();
		// The store-entry intent is started before `finish()`, so the user lands on that screen
		// instead of the one behind this activity.
		intent.setAction("com.sec.everglades.main.allstore.request");
		intent.setFlags(32);

		((Activity) context).startActivity(intent);

		((Activity) context).finish();

	}
}
