// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.engine.SpenDrawListener):
// called by SpenSurfaceView before it draws the page, to paint what lies beneath the strokes.
package com.samsung.android.sdk.pen.engine;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface SpenDrawListener {
    /** (x, y): page point at the view's origin; (w, h): view size; z: zoom ratio; rect: the page area shown. */
    void onDraw(Canvas canvas, float x, float y, float w, float h, float z, RectF rect);
}
