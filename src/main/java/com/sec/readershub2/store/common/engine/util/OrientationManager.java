package com.sec.readershub2.store.common.engine.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.samsung.common.debug.Log;

/**
 * Sets the requested orientation on one Activity and tracks the last value as the rotation lock.
 * The static helpers read the default display's current size.
 */
public class OrientationManager
{
	private static final String TAG = OrientationManager.class.getSimpleName();
	/*
	 * Key for initial rotation state of the lock
	 */
	public static String INITIAL_ROTATION_LOCK_STATUS = "InitialRotationLockStatus";

	/*
	 * We keep the activity around so that when the orientations change,
	 * we can reset the attributes
	 */
	private Activity activity = null;

    /*
     * Rotation lock state
     */
    private int currentRotationLock = -1;

	/*
	 * Display configuration controlled by this manager.
	 */
	private int currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

	private Display display = null;
	
	/**
	 * The activity is kept for later setOrientation calls.
	 */
	@SuppressWarnings("javadoc")
	public OrientationManager(Activity activity)
	{
		display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		this.activity = activity;
	}
	
	/**
	 * 세로 방향인지 체크한다.
	 * @param ctx app contaxt
	 * @return true if height is greater than or equal to width
	 */
	public static boolean isPortrait(Context ctx)
	{
		Display d = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// A square display counts as both portrait and landscape, since this uses <= and
		// isLandscape uses >=.
		return d.getWidth() <= d.getHeight();
	}
	
	/**
	 * 가로 방향인지 체크한다.
	 * @param ctx app contaxt
	 * @return true if width is greater than or equal to height
	 */
	public static boolean isLandscape(Context ctx)
	{
		Display d = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return d.getWidth() >= d.getHeight();
	}
	
	/**
	 * 방향에 따른 화면높이를 체크한다.
	 * @param ctx app contaxt
	 * @return height
	 */
	public static int getHeight(Context ctx)
	{
		Display d = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The display size follows the current rotation, so width and height swap when the device
		// turns.
		return d.getHeight();
	}
	
	/**
	 * 방향에 따른 화면너비를 체크한다.
	 * @param ctx app contaxt
	 * @return width
	 */
	public static int getWidth(Context ctx)
	{
		Display d = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return d.getWidth();
	}
	
	/**
	 * 현재  Orientation 을 설정한다.
	 * @param orientation
	 */
	public void setOrientation(int orientation)
	{
		Log.i(TAG, "setOrientation: " + orientation);
		currentOrientation  = orientation;
        // The requested orientation also becomes the lock state read by isRotationLocked.
        currentRotationLock = orientation;
        activity.setRequestedOrientation(currentOrientation);
	}
	
	/**
	 * Orientation 이 locked 되었는지 체크한다.
	 */
	public boolean isRotationLocked()
	{
		// Unlocked means setOrientation was never called (-1) or was last given
		// SCREEN_ORIENTATION_SENSOR. SCREEN_ORIENTATION_UNSPECIFIED is also -1, so it counts as
		// unlocked too.
		return (currentRotationLock != -1) && (currentRotationLock != ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

    /**
     * 방향상태를 체크한다.
     *
     * @param ctx app contaxt
     * @return Configuration.ORIENTATION_LANDSCAPE or Configuration.ORIENTATION_PORTRAIT
     */
    public static int getOrientation(Context ctx) {
        int orientation;

        int sdkVersion;
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (Log.V_ENABLED) Log.v(TAG,"sdkVersion = " + sdkVersion);

        Display d = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Display.getSize exists only from HONEYCOMB_MR2 on, so older versions use getWidth and
        // getHeight.
        if (Build.VERSION_CODES.HONEYCOMB_MR2 > sdkVersion) {
            orientation = ((d.getWidth()>d.getHeight())?Configuration.ORIENTATION_LANDSCAPE:Configuration.ORIENTATION_PORTRAIT);
        } else {
            Point outSize = new Point();
            d.getSize(outSize);
            // A square display reports portrait here, while isLandscape returns true for it.
            orientation = ((outSize.x > outSize.y)?Configuration.ORIENTATION_LANDSCAPE:Configuration.ORIENTATION_PORTRAIT);
        }

        return orientation;
    }

}
