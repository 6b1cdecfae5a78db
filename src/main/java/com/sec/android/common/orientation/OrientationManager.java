package com.sec.android.common.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

/**
 * The store's OrientationManager (display size helpers, setOrientation, isRotationLocked) plus
 * the rotation lock of the viewers: {@link #lock(Activity)} fixes an activity in the orientation
 * it shows now, {@link #unlock(Activity)} hands it back to the system setting.
 */
public class OrientationManager extends com.sec.readershub2.store.common.engine.util.OrientationManager {

    private final Activity activity;

    public OrientationManager(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public boolean isLandscape() {
        return isLandscape(activity);
    }

    public boolean isPortrait() {
        return isPortrait(activity);
    }

    /** @return Configuration.ORIENTATION_LANDSCAPE or Configuration.ORIENTATION_PORTRAIT */
    public int getOrientation() {
        return getOrientation(activity);
    }

    /**
     * Locks to the orientation shown now, or unlocks; isRotationLocked() follows.
     */
    public void lockRotation(boolean lock) {
        setOrientation(lock ? currentScreenOrientation(activity)
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /** Whether the activity itself requests a fixed orientation, whoever set it. */
    public boolean isRotationLockedActivityLevel() {
        return isFixed(activity.getRequestedOrientation());
    }

    /** Keeps a fixed requested orientation, else fixes the one shown now. */
    public static void lock(Activity activity) {
        if (!isFixed(activity.getRequestedOrientation())) {
            activity.setRequestedOrientation(currentScreenOrientation(activity));
        }
    }

    public static void unlock(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    private static boolean isFixed(int requested) {
        switch (requested) {
            case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
            case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
            case ActivityInfo.SCREEN_ORIENTATION_USER:
            case ActivityInfo.SCREEN_ORIENTATION_FULL_USER:
                return false;
            default:
                return true;
        }
    }

    /** The SCREEN_ORIENTATION_* value matching the current configuration and display rotation. */
    static int currentScreenOrientation(Context ctx) {
        int rotation = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        boolean reverse = rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270;
        if (getOrientation(ctx) == Configuration.ORIENTATION_LANDSCAPE) {
            return reverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return reverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
