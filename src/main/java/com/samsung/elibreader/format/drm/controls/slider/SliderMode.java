/*
 * Per-mode hooks that SliderEffect forwards drawing, gestures and page changes to; onDoubleClick
 * returns false to let the effect toggle the fit mode.
 */
package com.samsung.elibreader.format.drm.controls.slider;

public interface SliderMode {
    void onDraw();

    void onProcessShift(float x1, float y1);

    void onProcessZoom(float x, float y, float k);

    void onStartZoom(float x, float y);

    void onStartShift(float x, float y, float lastX, float lastY, long lastTime);

    void onFinishShift(float x0, float y0, float x1, float y1);

    void onFinishZoom();

    void onPageChanged();

    boolean onDoubleClick(float x, float y);
}
