/*
 * Extends the platform Gallery so that a fling moves exactly one item, and so that a touch lifted
 * without moving more than a few pixels is reported as a tap to a registered listener. The down
 * point and a tap flag are tracked across events. Every touch event is still passed to Gallery, so
 * its normal handling still runs.
 */
package com.sec.readershub2.store.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class TabBookGalleryView extends Gallery {

    public TabBookGalleryView(Context context) {
        this(context, null);
    }

    public TabBookGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pixel distance on either axis that a finger may move and still count as a tap; a move of
     * exactly 5 keeps the tap.
     */
    private static final int TOUCH_TOLERANCE = 5;

    public interface OnGalleryTouchUpListener {
        public void onOnGalleryTouchUp(MotionEvent e);
    }

    private int posX;
    private int posY;
    private boolean isTouchClick;
    private OnGalleryTouchUpListener mOnGalleryTouchUpListener;

    {
        isTouchClick = false;
        mOnGalleryTouchUpListener = null;
    }

    // a fling moves by a single item, like a d-pad key press
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // A drag whose end lies to the right of its start maps to DPAD_LEFT, the previous item.
        // Any other case, including no horizontal change, maps to DPAD_RIGHT.
        int kEvent = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT
                : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(kEvent, null);
        // Returning true consumes the fling, so Gallery's own fling scrolling does not run.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouchClick = true;
                posX = (int)event.getX();
                posY = (int)event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Fires only if no move since the down went past the tolerance. Example: down at
                // (100,100) with moves no further than (105,105) is a tap, while a move to
                // (106,100) cancels it.
                if (isTouchClick && mOnGalleryTouchUpListener != null) {
                    mOnGalleryTouchUpListener.onOnGalleryTouchUp(event);

                }

                isTouchClick = false;

                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(posX - (int)event.getX()) > TOUCH_TOLERANCE || Math.abs(posY - (int)event.getY()) > TOUCH_TOLERANCE) {
                    isTouchClick = false;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setOnGalleryTouchUpListener(
                OnGalleryTouchUpListener onGalleryTouchUpListener) {
        mOnGalleryTouchUpListener = onGalleryTouchUpListener;
    }

}
