/*
 * Extends GLSurfaceView to log each surface lifecycle callback with the view's identity. When the
 * view is detached from its window, it hands itself to GlCleaner so the GL rendering thread drops
 * its references to the renderer and the view.
 */
package com.samsung.common.reflect;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.samsung.common.debug.Log;

public class GLSurfaceViewWithCleaning extends GLSurfaceView {

    private static final String TAG = GLSurfaceViewWithCleaning.class.getSimpleName();

    public GLSurfaceViewWithCleaning(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLSurfaceViewWithCleaning(Context context) {
        super(context);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        Log.i(TAG, "surfaceDestroyed this = " + this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
        // Logged under a separate fixed tag in addition to TAG.
        Log.i("onPteTouchHandlerListenerMulti", "surfaceChanged()");
        Log.i(TAG, "surfaceChanged this = " + this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        Log.i(TAG, "surfaceCreated this = " + this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "onDetachedFromWindow this = " + this);
        // Runs only after super.onDetachedFromWindow() has returned, so the base class finishes
        // its own detach handling before the GL thread's fields are cleared and the thread is
        // interrupted.
        GlCleaner.clean(this);
        Log.i(TAG, "GlCleaner.clean(this)");
    }
}
