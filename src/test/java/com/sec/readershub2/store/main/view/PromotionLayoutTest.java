package com.sec.readershub2.store.main.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The outlined layout takes a touch also when made in a themed context, not the activity itself. */
@RunWith(RobolectricTestRunner.class)
public class PromotionLayoutTest {

    @Test
    public void touchInThemedContextIsTaken() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PromotionLayout layout = new PromotionLayout(new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault));
        activity.setContentView(layout);

        assertTrue(layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }
}
