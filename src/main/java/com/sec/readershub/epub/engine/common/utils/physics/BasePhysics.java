/*
 * Tick-based motion on an Android Handler: run queues one TIC message a tick ahead and stop drops
 * pending ones, while the protected helpers turn velocities into per-tick displacement and into
 * friction and spring velocity changes.
 */
package com.sec.readershub.epub.engine.common.utils.physics;

import android.os.Handler;

/**
 * The basic physical operations
 */
public class BasePhysics extends Handler {

    protected final int TIC = 0;
    private final int TIC_TIME = 15;
    private boolean isRunning = false;
    private final float DECELERATION_OF_FRICTION = 0.002f;
    private final float ELASTICITY_COEFICIENT = 0.00005f;

    protected int getTicTime() {
        return TIC_TIME;
    }

    protected float getDecelerationOfFrictionCoeficient() {
        return DECELERATION_OF_FRICTION;
    }

    protected float getElastityCoeficient() {
        return ELASTICITY_COEFICIENT;
    }

    /**
     * Trapezoid average times one tick, rounded away from zero: 1.0 and 0.5 give 11.25, so 12, and
     * -11.25 gives -12.
     */
    protected int avgDistance(final float fV, final float lV) {
        float tmp = (fV + lV) * getTicTime() / 2f;
        return (int) (tmp > 0
                ? Math.ceil(tmp)
                : Math.floor(tmp));
    }

    /**
     * An offset of 200 changes velocity by -0.15 per tick, pulling it back toward 0.
     */
    protected float impactOfSpring(int distance, float velocity) {
        return -getTicTime() * getElastityCoeficient() * distance;
    }

    /**
     * Subtracts a constant 0.03 per tick against the direction of motion; zero velocity gives 0.
     */
    protected float impactOfFriction(final float velocity) {
        return -Math.signum(velocity) * getTicTime() * getDecelerationOfFrictionCoeficient();
    }


    /**
     * Check if Physics process is running
     *
     * @return if process is running
     */
    public boolean isRunning() {
        return isRunning;
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    /**
     * Start the process
     */
    public final void run() {
        // The guard stops repeated calls from queuing extra TIC messages.
        if (!isRunning()) {
            isRunning = true;
            this.sendEmptyMessageDelayed(TIC, getTicTime());
            onStart();
        }
    }


    /**
     * Stop this {@link BasePhysics}
     */
    public final void stop() {
        isRunning = false;
        this.removeMessages(TIC);
        onStop();
    }
}
