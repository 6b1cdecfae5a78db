/*
 * Launches an activity of the com.sec.readershub package by class name, using the class-name
 * constants below, in a new task. gotoActivity then plays a slide-in and fade-zoom transition,
 * moves the caller's task to the back and asks ActivityManager to kill the caller's package's
 * background processes. gotoActivitySaveCurrentState only starts the target, also adding
 * FLAG_ACTIVITY_MULTIPLE_TASK, and leaves the caller as it is.
 */
package com.sec.readershub2.store.common.engine.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.sec.readershub2.store.R;

public class ExternalActivityControlUtil {
	public static final String RH_PACKAGE			= "com.sec.readershub";
	
	public static final String BOOKSHELF			= RH_PACKAGE + ".bookshelf.view.main.activity.BookShelfActivity";
	public static final String LIBRARY				= RH_PACKAGE + ".bookshelf.view.library.activity.LibraryActivity";
	public static final String BOOK_LAUNCHER				= RH_PACKAGE + ".bookshelf.common.activity.BookLauncherActivity";
	
	public static void gotoActivity(String activityName, Intent intent, Context context){
		// setFlags replaces any flags the caller already put on the intent, so only
		// FLAG_ACTIVITY_NEW_TASK remains.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(RH_PACKAGE, activityName);
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(R.anim.slide_in_b2t, R.anim.fade_zoom_out);
		((Activity)context).moveTaskToBack(true);
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
	    mActivityManager.killBackgroundProcesses(context.getPackageName());
	}

	public static void gotoActivitySaveCurrentState(String activityName, Intent intent, Context context){
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.setClassName(RH_PACKAGE, activityName);
		
		context.startActivity(intent);
	}

}
