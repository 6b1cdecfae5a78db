/*
 * URL and display helpers: a prefix check for http and https URLs, and two ways to place a
 * one-based sequence number in an image URL just before its extension. The remaining two read or
 * log the default display's metrics through the WindowManager.
 */
package com.sec.readershub2.store.common.engine.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.samsung.common.debug.Log;

public class CommonEngine {
    public static boolean isValidUrl(String urlStr) {
        return (urlStr.indexOf("http://") == 0 || urlStr.indexOf("https://") == 0);
    }  
    
    // replaces the character three places before the extension dot with the sequence number
    public static String getSequentialUrl(String urlStr, int index) {
        String firstStr;
        String lastStr; 
        String makeStr = null;
         
        // Needs at least three characters before the last dot. Example: "img_001.jpg" with index 2
        // joins "img_", "3" and "01.jpg" into "img_301.jpg".
        firstStr = urlStr.substring(0, urlStr.lastIndexOf(".") - 3); 
        lastStr= urlStr.substring(urlStr.lastIndexOf(".") - 2, urlStr.length());
        makeStr = firstStr + (index + 1) + lastStr; 
        return makeStr;
    }
    
    // replaces the three characters before the extension with the sequence number
    public static String getSequentialBigsizeUrl(String urlStr, int index) {
        String firstStr;
        String lastStr; 
        String makeStr = null;
         
        // Same prefix as above, but only the extension is kept: "img_001.jpg" with index 2 gives
        // "img_3.jpg".
        firstStr = urlStr.substring(0, urlStr.lastIndexOf(".") - 3); 
        lastStr= urlStr.substring(urlStr.lastIndexOf("."), urlStr.length());
        makeStr = firstStr + (index + 1) + lastStr; 
        return makeStr;
    }
    
    public static DisplayMetrics getDisplayInfo(Context context) {
        DisplayMetrics display = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);        
        wm.getDefaultDisplay().getMetrics(display);        
        return display;     
    }
    
    public static void printDisplayInfo(Context context) {
        DisplayMetrics display = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(display);        
        Log.e("RH20","display.widthPixels; " + display.widthPixels + "  display.heightPixels; " + display.heightPixels +
                "  display.density; " + display.density + "  display.densityDpi; " + display.densityDpi);             
    }
}
