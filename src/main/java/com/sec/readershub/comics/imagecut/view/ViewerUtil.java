package com.sec.readershub.comics.imagecut.view;

import android.graphics.Point;
import android.view.Display;

/**
 * Display sizes and the tap zone that turns to the next cut.
 */
public class ViewerUtil {

    public static int getDisplayWidth(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public static int getDisplayHeight(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * x where the right turn zone starts (the right tenth of the display); inside gives a point
     * 10 px within it, as the key handling builds its synthetic taps.
     */
    public static float getRightTurnLimit(Display display, boolean inside) {
        float limit = getDisplayWidth(display) * 0.9f;
        return inside ? limit + 10 : limit;
    }
}
