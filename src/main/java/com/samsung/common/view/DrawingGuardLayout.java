/*
 * A RelativeLayout that stops a RuntimeException thrown while drawing itself or its children, or
 * while dispatching a touch, from leaving the view. Each drawing override and dispatchTouchEvent
 * calls the superclass inside a try and passes any such exception to handleException, so the
 * failed step is simply dropped.
 */
package com.samsung.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;

public class DrawingGuardLayout extends RelativeLayout {

    public DrawingGuardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawingGuardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawingGuardLayout(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException ex) {
            handleException(ex);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (RuntimeException ex) {
            handleException(ex);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        try {
            return super.drawChild(canvas, child, drawingTime);
        } catch (RuntimeException ex) {
            handleException(ex);
            // Returning false after a failure tells the caller that no invalidate was issued for
            // this child.
            return false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (RuntimeException ex) {
            handleException(ex);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (RuntimeException ex) {
            handleException(ex);

            // False marks the event as not handled.
            return false;
        }

    }

    /**
     * Every caught exception gets a short line naming the context. The stack trace follows only
     * when BitmapUtils.findRecycledBitmap returns false for it, so exceptions that helper
     * recognizes are logged in one line.
     */
    private void handleException(RuntimeException ex) {
        Log.e("AndroidRuntime", "Uncaught exception during drawing main layout in " + getContext());
        if (!BitmapUtils.findRecycledBitmap(ex)) {
            Log.e("AndroidRuntime", "FATAL EXCEPTION: "
                    + Thread.currentThread().getName(), ex);
        }
    }

}
