/*
 * Picks which of two store package names the app should use. It scans the installed packages and
 * stores the first of the two it meets in the shared static CURRENT_TEXTORE_PACKAGE.
 */
package com.sec.readershub.bookshelf.engine.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Iterator;
import java.util.List;

public class PackageChecker {
 
    private static final String TEXTORE_OLD_PACKAGE = "com.android.textore";
    private static final String TEXTORE_NEW_PACKAGE = "com.textore.store";
    
    /**
     * Starts as the new package name and keeps its previous value when check finds neither package
     * installed.
     */
    public static String CURRENT_TEXTORE_PACKAGE = TEXTORE_NEW_PACKAGE;
           
    public static void check( Context context ){
        // The context must be an Activity; any other Context fails this cast.
        final Activity bookshelf = (Activity) context;
        final List<PackageInfo> packageList = bookshelf.getPackageManager().getInstalledPackages(0);
        final Iterator<PackageInfo> iter = packageList.iterator();
        // The loop breaks at the first match, so when both packages are installed, whichever the
        // package manager lists first wins.
        while (iter.hasNext()) {
            final PackageInfo info = iter.next();

            if (info.packageName.equals(TEXTORE_NEW_PACKAGE)) {
                CURRENT_TEXTORE_PACKAGE = TEXTORE_NEW_PACKAGE;
                
                break;
            } else if (info.packageName.equals(TEXTORE_OLD_PACKAGE)) {
                CURRENT_TEXTORE_PACKAGE = TEXTORE_OLD_PACKAGE;
                
                break;
            }
        }
    }
    
}
