/*
 * Groups constant identifiers: four package names, one viewer class name, two APK file names and
 * two integer version codes. The class has no methods and no instance state, so callers read these
 * static final fields directly.
 */
package com.sec.readershub.bookshelf.engine.main;

public class APKInstallManager {

    /** PACKAGE NAMES */
    public static final String PKG_SDS_STORE 			= "com.sec.readershub2.store";
    public static final String PKG_MEDIA_BRIDGE 		= "com.sec.android.msc.mediabridge";
    public static final String PKG_IMS_VIEWER			= "com.mstory.spsviewer";
    public static final String PKG_COMMON_VIEWER		= "com.samsung.ebook.reader";
    
    //java class name
    public final static String IMS_VIEWER				= "com.mstory.viewer.SamsungSPSViewer";
    

    /** APK FILE NAMES */
    public static final String APK_SDS_STORE 			= "ReadersHub_2.0_Store_r6206.apk";
    public static final String APK_MEDIA_BRIDGE 		= "Media_Bridge_r5898.apk";

    /** APK VERSION CODES */
    public static final int VERSION_CODE_SDS_STORE 		= 2011101701;
    public static final int VERSION_CODE_MEDIA_BRIDGE	= 2011101101;
}
