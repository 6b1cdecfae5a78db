package com.sec.readershub.epub.engine.common.utils.motioneventshandling;

import android.view.MotionEvent;

import com.samsung.common.debug.Log;

/**
 * The parent class for implementation of Event handling
 */
public abstract class BaseMotionEventHandler {
    /**
     * One tag is shared by all subclasses; getTag tells them apart inside the message.
     */
    protected static String TAG = "MotionEventHandler";

    /**
     * Get the tag of the class name
     *
     * @return the tag string
     */
    protected String getTag() {
        // This is the full runtime class name with its package, so subclasses report their own
        // name.
        return this.getClass().getName();
    }

    /**
     * Get the motion event as a string
     *
     * @param event the event
     * @return the string
     */
    protected String motionEventToString(final MotionEvent event) {
        String result = "NOT_RECOGNIZED";
        // Only these three actions get a name; cancel, pointer and other actions give
        // NOT_RECOGNIZED.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                result = "ACTION_DOWN";
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                result = "ACTION_MOVE";
                break;
            }
            case MotionEvent.ACTION_UP: {
                result = "ACTION_UP";
                break;
            }
        }
        return result;
    }

    /**
     * Log the unhandled event
     *
     * @param event the motion event
     */
    protected void logUnhandled(final MotionEvent event) {
        // The check skips building the log string when verbose logging is off.
        if (Log.V_ENABLED)
            Log.v(TAG, getTag() + " event " + motionEventToString(event) + "\t | UNHANDLED");
    }

    /**
     * Log the handled event if required
     *
     * @param event the motion event
     */
    protected void logHandled(final MotionEvent event) {
        if (Log.V_ENABLED)
            Log.v(TAG, getTag() + " event " + motionEventToString(event) + "\t | HANDLED");
    }

    /**
     * Log the message
     *
     * @param message the message string
     */
    protected void logMessage(final String message) {
        // Unlike the two methods above, this always logs, at info level.
        Log.i(TAG, getTag() + " " + message);
    }

}
