/*
 * Detects which sign-in (OSP) package is installed and signs the user out through it.
 * getOspVersion walks the installed-package list, stores its result in the static version field
 * and returns it. doSignOut calls getOspVersion and, when the result and an installed-package
 * check allow it, clears the local account state and opens the sign-out popup of the
 * com.osp.app.appsignin package.
 */
package com.sec.readershub2.store.common.engine.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.main.RHAccountEngine;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;

import java.util.Iterator;
import java.util.List;

/**
 * @ClassName          : OspPackageEngine
 * @Description        : 단말의 OSP(SIGNIN) 버젼에 따른 처리 Engine 
 */
public class OspPackageEngine {
	
	public static final int OSP10 = 100;
	public static final int OSP20 = 200;
	public static final int OSP_NONE = 0;
	public static final int OSP_STG = 110;
	
	public static final String OSP_ACCOUNT_CLASS = "com.osp.app.signin.AccountView";
	public static final String OSP10_ACCOUNT_CLASS = "com.osp.app.appsignin.AccountView";
	
	public static final String OSP_STG_ACCOUNT_CLASS = "comm.osp.app.signin.AccountView";
	public static final String OSP_STG_PACKAGE = "comm.osp.app.signin";
	
	public static final String OSP10_PACKAGE = "com.osp.app.appsignin";
	public static final String OSP_PACKAGE = "com.osp.app.signin";
	
	public static final String OSP10_ACCOUNT_PASSWORDCHANGE_CLASS = "com.osp.app.appsignin.PasswordChangeView";
	
	/**
	 * Holds the last value computed by getOspVersion; this shared static state is overwritten on
	 * each call.
	 */
	public static int version = 0;

	/**
	 * Only read by the log line in this file.
	 */
	public static int osp10versionCode = 0;
	
	/**
	 * @MethodName    :getOspVersion
	 * @Description   :OSP 버젼을 가져옵니다.
	 * @param context :Context 
	 * @return        :OSP20, OSP_STG or OSP_NONE
	 */
	public static int getOspVersion(Context context) {
		PackageManager pm = context.getApplicationContext().getPackageManager();
		List<PackageInfo> packageList = pm.getInstalledPackages(0);
		Iterator<PackageInfo> iter = packageList.iterator();
		boolean bExist = false;
		
		while (iter.hasNext()) {
			PackageInfo info = iter.next();
			if (info.packageName.equals(OSP_PACKAGE)) {
				
				// 12005 high
				if (info.versionCode < 12005) {	
					// A com.osp.app.signin package below version code 12005, for example 12004, is
					// passed over and the scan continues. A version code of 12005 or higher sets
					// OSP20 and stops the scan.
					continue;
				} else {
					bExist = true;
					version = OSP20;					
					break;
				}
			} else if (info.packageName.equals(OSP_STG_PACKAGE)) {
				// The staging package sets OSP_STG at once, so when both packages are present,
				// whichever one the list yields first decides the result.
				bExist = true;
				version = OSP_STG;					
				break;
			} 
		}
		if(Log.V_ENABLED) Log.v("ReadersHubStore", "OspVersion : " + version + " - osp10versionCode:" + osp10versionCode);
		
		if (!bExist) {
			version = OSP_NONE;
		} 
		
		return version;
	}
	/**
	 * @MethodName    :doSignOut
	 * @Description   :SignOut을 수행하고, SignOut처리를 수행합니다.
	 * @param context :Context
	 */
	public static void doSignOut(Context context) {
            int ospVer = getOspVersion(context);
            // Signs out when the staging package is found, or when no qualifying package is found
            // but com.osp.app.appsignin is installed.
            if( ospVer == OSP10 || ospVer == OSP_STG || (ospVer == OSP_NONE && isOsp10Installed(context)) ){
                    RHOperationEngine opEngine = RHOperationEngine.getInstance();
                    // The operation engine is initialised before its account check value is reset,
                    // and the account data is deleted before the popup opens.
                    opEngine.init(context);
                    opEngine.initCheckAccountValue();
                    RHAccountEngine accEngine = new RHAccountEngine();
                    accEngine.deleteAccess(context);
                    accEngine.deleteSamsungAccountFor10();
    
                    try {
                            Intent i = new Intent();
                            
    
                            i.setClassName(OspPackageEngine.OSP10_PACKAGE, "com.osp.app.appsignin.SignOutViewPopup");
                            context.startActivity(i);
                    } catch (Exception e) {
                    	// A failed launch, such as a missing popup activity, is swallowed, and its
                    	// stack trace prints only when verbose logging is on.
                    	if(Log.V_ENABLED) e.printStackTrace();
                    }
            }
	}

	private static boolean isOsp10Installed(Context context) {
		try {
			context.getApplicationContext().getPackageManager().getPackageInfo(OSP10_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
