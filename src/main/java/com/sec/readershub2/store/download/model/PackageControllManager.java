/*
 * Static helpers around the package manager that check whether an app is installed, read its
 * version code and start other apps' activities. callSamsungApps calls isInstalled first and does
 * nothing when the store app is missing. callFolioViewer starts its target without that check. No
 * state is kept between calls.
 */
package com.sec.readershub2.store.download.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.util.Print;

import java.util.List;

public class PackageControllManager {
    private static final String DBG_TAG = "PackageControllManager";
    private static final String SAMSUNG_APPS = "com.sec.android.app.samsungapps" ;

    /**
     * Scans the full installed-application list in order and stops at the first exact package-name
     * match; returns false for an empty list or no match.
     */
    public static boolean isInstalled(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> list = pm.getInstalledApplications(0);
        boolean rtn = false;
        for (ApplicationInfo app : list) {
            if (app.packageName.equals(packageName)) {
                if(Log.V_ENABLED) Log.v(DBG_TAG, Print.i() + "package name: " + app.packageName);
                rtn = true;
                break;
            }
        }
        return rtn;
    }

    /**
     * Returns 0 when the package is not installed, so 0 doubles as "absent"; the exception is
     * printed only when verbose logging is on.
     */
    public static int getVersionCode(Context context, String packageName){
        final PackageManager pm = context.getPackageManager();
        int rtn = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            rtn = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            if(Log.V_ENABLED) e.printStackTrace();
        }
        return rtn;
    }

    /**
     * Opens the store app's Main activity with the extras directcall=true and GUID set to
     * installPkg.
     */
    public static void callSamsungApps(Context context, String installPkg){
        if(!isInstalled(context,SAMSUNG_APPS)){
            if(Log.V_ENABLED) Log.v(DBG_TAG, Print.i() + ": "+SAMSUNG_APPS+" is not installed.");
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(SAMSUNG_APPS, SAMSUNG_APPS+".Main");
        intent.putExtra("directcall",true);
        intent.putExtra("GUID",installPkg);
        // NEW_TASK lets this start from a non-activity context such as a service; CLEAR_TOP drops
        // any activities above an existing Main instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the activity named packageName + ".main"; since nothing checks first, startActivity
     * throws ActivityNotFoundException if that activity does not exist.
     */
    public static void callFolioViewer(Context context, String packageName){
        Intent intent = new Intent();
        intent.setClassName(packageName, packageName + ".main");
        context.startActivity(intent);
    }
}
