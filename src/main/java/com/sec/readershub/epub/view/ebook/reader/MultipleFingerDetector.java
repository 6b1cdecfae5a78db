/*
 * Recognises two- and three-finger horizontal swipes from a stream of touch events and reports the
 * page-turn direction. The first ACTION_DOWN records the time and the first finger's x. Further
 * pointers must arrive within SHIFT_TIME without the first finger moving farther than
 * SHIFT_DISTANCE. Once every finger has moved the same way, the direction is reported once to the
 * listener and the detector cancels itself. After a cancel or a detection, onTouch returns false
 * until reset is called.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;

public class MultipleFingerDetector {
    private static final boolean DEBUG_MULTIPLE_FINGER = false;

    protected final static Log logMultipleFinger = Log.getLog("onMultipleFinger", 6);
    /**
     * These limits are read from application resources when the class is initialised, so the
     * application context must already be available then.
     */
    private final static int SHIFT_TIME = CommonApplication.getApplicaitonContext().getResources().getInteger(R.integer.multi_finger_shift_time);
    private final static int DELAY_TIME = CommonApplication.getApplicaitonContext().getResources().getInteger(R.integer.multi_finger_delay_time);
    private final static int SHIFT_DISTANCE = CommonApplication.getApplicaitonContext().getResources().getInteger(R.integer.multi_finger_shift_distance);
    /**
     * Pointer count at the last obtainTaps call; fewer pointers in a later event cancels the
     * gesture.
     */
    private int mMotionEventFingers;
    private long firstTapTime;
    private long secondTapTime;
    /**
     * X positions recorded by obtainTaps; the direction is decided by comparing new positions
     * against them.
     */
    private float firstFX, secondFX, thirdFX;
    private boolean isMultipleFinger = false;
    /**
     * Once set, onTouch ignores every event until reset clears it.
     */
    private boolean isCanceled = false;
    private TurnDirection td = TurnDirection.NONE;
    private MultipleFingerListener listener;

    public void setListener(MultipleFingerListener listener) {
        this.listener = listener;
    }

    public MultipleFingerListener getListener() {
        return this.listener;
    }

    public void reset() {
        // Coordinates are not cleared, since the next ACTION_DOWN overwrites them through
        // obtainTaps.
        this.mMotionEventFingers = 0;
        this.isCanceled = false;
        this.isMultipleFinger = false;
        this.firstTapTime = 0;
        this.secondTapTime = 0;
        this.td = TurnDirection.NONE;
    }

    /**
     * Tracks two or three finger swipes and reports the detected turn direction to the listener.
     * Returns true while the event sequence is still a possible multiple finger gesture.
     */
    public boolean onTouch(View v, MotionEvent event) {
        boolean status = false;
        if (isCanceled) {
            return status;
        }

        // Cancel when fingers were lifted or a single finger moved too far
        if (this.mMotionEventFingers > event.getPointerCount() || ((this.mMotionEventFingers == 1) && (Math.abs(event.getX(0) - this.firstFX) > SHIFT_DISTANCE))) {
            this.isCanceled = true;
        }
        // BEGINNING MULTIPLE FINGERS
        else if (this.firstTapTime == 0 && this.mMotionEventFingers == 0 && event.getAction() == MotionEvent.ACTION_DOWN) {
            this.obtainTaps(event);
            this.firstTapTime = System.currentTimeMillis();
        }
        // TIME CHECK AND FINGER INSTRUCTIONS
        else if (event.getPointerCount() > 1 && !this.isMultipleFinger && this.firstTapTime != 0) {
            this.secondTapTime = System.currentTimeMillis();
            // SHIFT_DISTANCE is compared with x differences, so it uses the same units as event
            // coordinates.
            if (this.secondTapTime - this.firstTapTime > SHIFT_TIME || (Math.abs(event.getX(0) - this.firstFX) > SHIFT_DISTANCE)) {
                this.cancelMultipleFinger(event);
            } else {
                if (!this.isMultipleFinger) {
                    this.isMultipleFinger = true;
                }
                this.obtainTaps(event);
                status = true;
            }
        } else if (event.getPointerCount() == 2 && event.getAction() == MotionEvent.ACTION_MOVE && (System.currentTimeMillis() - this.firstTapTime) < DELAY_TIME) {
            status = true;
        } else if (this.isMultipleFinger) {
            // A rise in pointer count, such as a third finger joining, is accepted only if the
            // first two fingers have not moved.
            if (this.mMotionEventFingers != event.getPointerCount()) {
                if (event.getX(0) == this.firstFX && event.getX(1) == this.secondFX) {

                    this.obtainTaps(event);
                    status = true;

                } else {

                    this.cancelMultipleFinger(event);
                }
            } else {
                // Checking which direction (left or right) is user.
                if (this.mMotionEventFingers == 2 && this.td == TurnDirection.NONE) {
                    // Fingers have not moved yet
                    if (event.getX(0) == this.firstFX || event.getX(1) == this.secondFX) {
                        this.obtainTaps(event);
                        return true;
                    }
                    // Turning to next page
                    else if (event.getX(0) < firstFX && event.getX(1) < secondFX) {
                        this.td = TurnDirection.NEXT;
                    }
                    // Turning to previous page
                    else if (firstFX < event.getX(0) && secondFX < event.getX(1)) {
                        this.td = TurnDirection.PREVIOUS;
                    } else {
                        this.cancelMultipleFinger(event);
                        this.isMultipleFinger = false;
                        return status;
                    }
                } else if (mMotionEventFingers == 3 && td == TurnDirection.NONE) {
                    if (event.getX(0) == firstFX || event.getX(1) == secondFX || event.getX(2) == thirdFX) {
                        obtainTaps(event);
                        return true;
                    } else if (event.getX(0) < this.firstFX && event.getX(1) < this.secondFX && event.getX(2) < this.thirdFX) {
                        this.td = TurnDirection.NEXT;
                    } else if (event.getX(0) > this.firstFX && event.getX(1) > this.secondFX && event.getX(2) > this.thirdFX) {
                        this.td = TurnDirection.PREVIOUS;
                    } else {
                        this.cancelMultipleFinger(event);
                        this.isMultipleFinger = false;
                        return status;
                    }
                }

                // Any other recorded pointer count skips both direction checks, so td is reported
                // as NONE.
                this.isCanceled = true;
                // Setting the cancel flag first means the listener is called only once per
                // gesture.
                listener.onMultipleFingersDetected(td, event.getPointerCount());
            }
        }

        return status;
    }

    /**
     * Stores the pointer count and the x coordinates of up to three pointers of the event.
     * @param aMotionEvent
     */
    private void obtainTaps(final MotionEvent aMotionEvent) {
        this.mMotionEventFingers = aMotionEvent.getPointerCount();
        if (mMotionEventFingers == 1) {
            this.firstFX = aMotionEvent.getX(0);
        } else if (this.mMotionEventFingers == 2) {
            this.firstFX = aMotionEvent.getX(0);
            this.secondFX = aMotionEvent.getX(1);
        } else if (this.mMotionEventFingers == 3) {
            this.firstFX = aMotionEvent.getX(0);
            this.secondFX = aMotionEvent.getX(1);
            this.thirdFX = aMotionEvent.getX(2);
        }
    }

    private void cancelMultipleFinger(final MotionEvent cancelMotion) {
        this.isCanceled = true;
        // The same event object is changed, so code handling this event afterwards sees
        // ACTION_DOWN.
        cancelMotion.setAction(MotionEvent.ACTION_DOWN);
    }

}
