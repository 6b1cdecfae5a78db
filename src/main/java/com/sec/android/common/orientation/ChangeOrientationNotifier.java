/*
 * Turns raw sensor degrees into Rotation quarters and calls the listener only when the quarter
 * changes. onRotationChanged fires for each new quarter; onOrientationChanged follows on the first
 * known reading or when landscape versus portrait flips. The last quarter is kept in rotation,
 * which stays null until the first known reading.
 */
package com.sec.android.common.orientation;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Watches the orientation sensor between enable() and disable() and tells the listener each time
 * the device turns to another quarter.
 */
public class ChangeOrientationNotifier extends OrientationEventListener {

    public interface OrientationListener {
        void onOrientationChanged(boolean landscape);

        void onRotationChanged(Rotation rotation);
    }

    private final OrientationListener listener;
    private Rotation rotation;

    public ChangeOrientationNotifier(Context context, OrientationListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        Rotation now = Rotation.fromSensorDegrees(degrees);
        if (now == rotation) {
            return;
        }
        // A turn from ANGLE_90 to ANGLE_270 changes the quarter but keeps portrait, so only
        // onRotationChanged fires.
        boolean turned = rotation == null || rotation.isLandscape() != now.isLandscape();
        rotation = now;
        listener.onRotationChanged(now);
        if (turned) {
            listener.onOrientationChanged(now.isLandscape());
        }
    }
}
