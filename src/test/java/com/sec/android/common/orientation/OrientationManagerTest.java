/*
 * Checks how OrientationManager pins an activity to the orientation it is showing and releases it
 * again, and how ChangeOrientationNotifier turns raw sensor angles into rotation and landscape or
 * portrait callbacks. The first test runs under a landscape screen qualifier so the activity
 * starts in landscape.
 */
package com.sec.android.common.orientation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewers' rotation lock and the sensor notifier.
 */
@RunWith(RobolectricTestRunner.class)
public class OrientationManagerTest {

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void lockKeepsTheShownOrientationAndUnlockReleasesIt() {
        // The qualifiers give an 800 by 480 dp landscape screen, which is why isLandscape holds
        // before any lock.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrientationManager om = new OrientationManager(activity);
        assertTrue(om.isLandscape());
        assertFalse(om.isRotationLocked());

        // Locking with true fixes the requested orientation to the one now shown, landscape, at
        // the activity level; false clears both lock flags.
        om.lockRotation(true);
        assertTrue(om.isRotationLocked());
        assertTrue(om.isRotationLockedActivityLevel());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        om.lockRotation(false);
        assertFalse(om.isRotationLocked());
        assertFalse(om.isRotationLockedActivityLevel());

        // a fixed orientation asked for before the static lock is kept, not replaced
        om.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The static lock leaves an already fixed portrait request in place instead of
        // substituting the shown landscape orientation.
        OrientationManager.lock(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        OrientationManager.unlock(activity);
        // A new manager on the same activity sees no activity-level lock after the static unlock,
        // so the lock state is read from the activity, not from a manager instance.
        assertFalse(new OrientationManager(activity).isRotationLockedActivityLevel());
    }

    @Test
    public void notifierReportsEachNewQuarterOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<String>();
        ChangeOrientationNotifier notifier = new ChangeOrientationNotifier(activity,
                new ChangeOrientationNotifier.OrientationListener() {
                    public void onOrientationChanged(boolean landscape) {
                        events.add(landscape ? "land" : "port");
                    }

                    public void onRotationChanged(Rotation rotation) {
                        events.add(rotation.name());
                    }
                });
        // Traced: 5 reports ANGLE_90 and port; 30 stays in the same quarter and reports nothing;
        // 268 is a new quarter, giving ANGLE_0 and then land; 95 gives ANGLE_180 but is still
        // landscape, so no second land; ORIENTATION_UNKNOWN reports nothing.
        notifier.onOrientationChanged(5);     // upright
        notifier.onOrientationChanged(30);    // same quarter
        notifier.onOrientationChanged(268);   // turned left: landscape
        notifier.onOrientationChanged(95);    // reverse landscape, still landscape
        notifier.onOrientationChanged(ChangeOrientationNotifier.ORIENTATION_UNKNOWN);
        assertEquals("[ANGLE_90, port, ANGLE_0, land, ANGLE_180]", events.toString());
    }
}
