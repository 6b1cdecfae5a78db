/*
 * Keeps a static registry of activities and finishes all of them when a broadcast arrives.
 * Activities register with addActivity, which ignores duplicates, and leave with removeActivity.
 * onReceive empties the registry and finishes each activity it removes. Every change logs the
 * remaining list.
 */
package com.sec.readershub.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.common.debug.Log;

import java.util.ArrayList;
import java.util.List;

public class ShutdownReceiver extends BroadcastReceiver {
    private static String TAG = "ShutdownReceiver";

    /**
     * Static, so registrations outlive any single receiver instance and a single broadcast sees
     * every activity added.
     */
    private static List<Activity> activities = new ArrayList<Activity>();

    private static void enumerateActivities(String func){
        Log.d(TAG, func + ": For a moment " + activities.size() + " activities are registered:");
        for(Activity activity : activities){
            Log.d(TAG, "   " + activity);
        }
    }

    public static void addActivity(Activity activity){
        if(activities != null){
            // Activities already present by equals() are rejected, so each appears once and a
            // single remove clears it.
            for(Activity act : activities){
                if(act.equals(activity)){
                    Log.d(TAG, "addActivity(): The given activity " + act + " already added");
                    return;
                }
            }
            activities.add(activity);
            Log.d(TAG, "addActivity(): Activity " + activity + " has added successfully");
            enumerateActivities("addActivity");
        }else{
            Log.d(TAG, "addActivity(): activities are null!");
        }
    }

    public static void removeActivity(Activity activity){
        if(activities != null){
            // remove() returns false when the activity was never added or was already removed.
            // That case only logs a warning.
            if(!activities.remove(activity)){
                Log.w(TAG, "removeActivity(): Seems the given " + activity + " activity already removed");
            }else{
                Log.d(TAG, "removeActivity(): Activity " + activity + " has removed successfully");
            }
            enumerateActivities("removeActivity");
        }else{
            Log.d(TAG, "removeActivity(): activities are null!");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activities != null) {
            // Iterate over a copy, since entries are removed from the list inside the loop
            for (Activity activity : new ArrayList<Activity>(activities)) {
                // An activity is finished only if this removal succeeds, so one that left the list
                // during an earlier iteration is skipped with a warning. With A and B registered,
                // both are removed and finished and the list ends empty.
                if (!activities.remove(activity)) {
                    Log.w(TAG, "removeActivity(): Seems the given " + activity + " activity already removed");
                } else {
                    activity.finish();
                    Log.d(TAG, "onReceive(): Activity " + activity + " has removed successfully");
                }
                // Logs the remaining list after every entry rather than once at the end.
                enumerateActivities("onReceive");
            }
        }else{
            Log.d(TAG, "onReceive(): activities are null!");
        }
    }
}
