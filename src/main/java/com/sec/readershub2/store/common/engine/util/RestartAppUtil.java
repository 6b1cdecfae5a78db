package com.sec.readershub2.store.common.engine.util;

import android.app.Activity;
import android.content.Intent;

import com.sec.readershub2.store.common.engine.main.RHOperationEngine;

/**
 * @ClassName          : RestartAppUtil
 * @Description        : Restart Application 관련 유틸 클래스
 * 
 */
public class RestartAppUtil {

	/**
	 * @MethodName    : restartApp
	 * @Description   : finish current activity and restart app
	 * @param context : from activity
	 */
	public static void restartApp(Activity context){
		// finish() only marks the activity to close. The code below still runs, so the engine is
		// re-initialised and MainActivity is started from it.
		context.finish();
        
        RHOperationEngine.getInstance().init(context);
        
        Intent i = new Intent();
        i.setClassName(context, "com.sec.readershub.main.activity.MainActivity");
        i.putExtra("state",false);
        context.startActivity(i);
	}
}
