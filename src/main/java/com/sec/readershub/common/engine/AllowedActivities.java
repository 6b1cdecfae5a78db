package com.sec.readershub.common.engine;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;

import com.samsung.common.debug.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses define which activities count as allowed, checked against the device's top task.
 */
public abstract class AllowedActivities {
	
	private static final String TAG = AllowedActivities.class.getSimpleName();
	
	private ActivityManager	activityManager;
	private Context context;	
	private List<ComponentName> whiteList;
	
	public AllowedActivities(Context context) {
		this.context = context;
		activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
		setWhiteList(new ArrayList<ComponentName>());
		// Runs after the list exists, so subclasses may call addActivity here. Subclass field
		// initializers have not run yet at this point, so initWhiteList must not rely on them.
		initWhiteList();
	}

	/*
	 * This is the method, which needs to be implemented by every class that wants to create a white list.
	 * It is called from the constructor and should insert all allowed activities into the whitelist.*/
	public abstract void initWhiteList();
	
	
	/*
	 * Check, if the current running activity is part of the white list.
	 * True means, that the activity is good to go.*/
	public boolean isAllowed() {
		boolean isAllowed = false;
		// Only the first entry, the top task, is inspected.
		List<RunningTaskInfo> info = activityManager.getRunningTasks(10);
		if (info != null && !info.isEmpty()) {
			RunningTaskInfo currentTask = info.get(0);
			if (currentTask.topActivity != null) {
				Log.d(TAG, "Current top task on device: " + currentTask.topActivity.getClassName());
				for (ComponentName comp : getWhiteList()) {
					if (comp != null) {
						// Only class names are compared; the package part of the ComponentName
						// plays no role. An empty list or no top activity gives false.
						if (currentTask.topActivity.getClassName().equals(comp.getClassName())) {
							Log.d(TAG, "Found allowed activity: " +  currentTask.topActivity.getClassName());
							isAllowed = true;
							break;
						}
					}
				}
			}
		}
		
		return isAllowed;
	}
	
	
	/*
	 * Add an activity to the white list.*/
	public void addActivity(Class<? extends Activity> activity) {
		Log.d(TAG, "Added activity to allowed list with name: " + activity.getSimpleName());
		ComponentName component = new ComponentName(activity.getPackage().getName(), activity.getName());
		getWhiteList().add(component);
	}

	protected List<ComponentName> getWhiteList() {
		return whiteList;
	}

	private void setWhiteList(List<ComponentName> whiteList) {
		this.whiteList = whiteList;
	}
}
