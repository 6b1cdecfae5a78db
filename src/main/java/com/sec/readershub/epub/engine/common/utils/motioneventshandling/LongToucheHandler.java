package com.sec.readershub.epub.engine.common.utils.motioneventshandling;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * The class to capture the long touch on screen
 */
public class LongToucheHandler extends Handler {

    /**
     * Delay in milliseconds before the long touch fires.
     */
    public static final int BOOK_LONG_TOUCH_TIME = 500;
    private final int LONG_TOUCH = 0;
    private boolean longTouchHappend;
    private SoftReference<LongToucheListener> listenerReference;
    private Object data[];

    /**
     * Check if the long touch happens
     *
     * @return true when long touch happens
     */
    public boolean isLongToucheHappens() {
        return this.longTouchHappend;
    }

    /**
     * The listener to long touch
     */
    public interface LongToucheListener {

        /**
         * Called when the long touch event happens
         */
        void longToucheHappens(Object... data);

    }

    /**
     * Initialisation of the listner and set it up as a soft reference
     *
     * @param listener the listener
     */
    public void init(final LongToucheListener listener, Object... data) {
        this.longTouchHappend = false;
        // Held softly, so a collected listener means handleMessage does nothing.
        this.listenerReference = new SoftReference<LongToucheListener>(listener);
        this.data = data;
        // Drops a pending message, so calling init again restarts the 500 ms timer instead of
        // firing twice.
        this.removeMessages(LONG_TOUCH);
        this.sendEmptyMessageDelayed(LONG_TOUCH, BOOK_LONG_TOUCH_TIME);
    }

    /**
     * Stop the process for long touch event
     */
    public void stop() {
        // The flag is left as is; it is cleared only by the next init.
        this.listenerReference = null;
        this.removeMessages(LONG_TOUCH);
    }

    @Override
    public void handleMessage(final Message msg) {
        // Runs once, on this Handler's looper thread, 500 ms after init unless stop ran first.
        if (this.listenerReference != null && this.listenerReference.get() != null) {
            this.longTouchHappend = true;
            this.listenerReference.get().longToucheHappens(data);
        }
    }
}
