/*
 * Re-bases a touch event onto a view: a new copy of the event gets the raw screen coordinates
 * minus the view's screen position, e.g. raw (300, 500) with the view at (100, 200) gives (200,
 * 300).
 */
package com.samsung.common.android.view;

import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {
    public static MotionEvent adjustMotionEvent(MotionEvent event, View view) {
        int[] coords = new int[2];
        view.getLocationOnScreen(coords);

        MotionEvent result = MotionEvent.obtain(event);
        result.setLocation(event.getRawX() - coords[0], event.getRawY() - coords[1]);

        return result;
    }
}
