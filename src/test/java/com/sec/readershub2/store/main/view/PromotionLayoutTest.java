/*
 * Checks PromotionLayout inside a plain Robolectric activity. One test builds the layout in a
 * ContextThemeWrapper around the activity and expects dispatchTouchEvent to report a down event as
 * handled. The other draws the whole window into a bitmap and expects the layout's drawing to
 * leave the toast text "onDraw".
 */
package com.sec.readershub2.store.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The outlined layout takes a touch also when made in a themed context, not the activity itself, and draws its outline. */
@RunWith(RobolectricTestRunner.class)
public class PromotionLayoutTest {

    @Test
    public void touchInThemedContextIsTaken() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PromotionLayout layout = new PromotionLayout(new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault));
        activity.setContentView(layout);

        // The down event uses time 0, position (1, 1) and meta state 0, which puts the touch just
        // inside the layout's top-left corner.
        assertTrue(layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }

    @Test
    public void drawingItsParentDrawsTheOutline() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setContentView(new PromotionLayout(activity));
        View parent = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the layout is reached through its
        // parent's normal child drawing rather than by a direct call.
        parent.draw(new Canvas(Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888)));

        assertEquals("onDraw", ShadowToast.getTextOfLatestToast());
    }
}
