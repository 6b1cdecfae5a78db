/*
 * On its one suicide action, this receiver finishes the given context as an Activity and then
 * kills its own process. Any other action is only logged.
 */
package com.sec.readershub2.store.common.engine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.common.debug.Log;

public class SuicideReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.sec.everglades.main.suicide")) {
			Log.e("SEO", "SuicideReceiver");
			((Activity)context).finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			Log.e("SEO", "SuicideReceiver else");
		}
	}

}
