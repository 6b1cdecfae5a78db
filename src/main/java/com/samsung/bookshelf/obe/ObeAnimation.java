/*
 * Drives the effect's progress from 0 to 1 over 560 ms using a CountDownTimer that ticks every 14
 * ms, requesting a render after each change. The caller must call start(). onFinish forces exactly
 * 1, renders, notifies the listener and then drops it. ObeBackAnimation reuses the same timing
 * with progress reversed.
 */
package com.samsung.bookshelf.obe;

import android.os.CountDownTimer;

public class ObeAnimation extends CountDownTimer {
    
    protected static final long INTERVAL = 14;
    
    /**
     * 560 / 14 gives at most 40 ticks; a busy thread can skip ticks, so steps are not always even.
     */
    protected static final long DURATION = 560;
    
    protected final OpenBookEffect mEffect;
    
    private ObeAnimationListener mListener;
    
    public ObeAnimation(final OpenBookEffect effect) {
        super(DURATION, INTERVAL);
        // A null effect is rejected; a null listener is allowed and simply gets no notice.
        if (effect == null) {
            throw new IllegalArgumentException();
        }
        mEffect = effect;
    }
    
    public ObeAnimation(final OpenBookEffect effect, final ObeAnimationListener listener) {
        super(DURATION, INTERVAL);
        if (effect == null) {
            throw new IllegalArgumentException();
        }
        mEffect = effect;
        setListener(listener);
    }
    
    public final void setListener(final ObeAnimationListener listener) {
        mListener = listener;
    }
    
    protected final void notifyAnimationFinished() {
        if (mListener != null) {
            mListener.onAnimationFinished(this);
        }
    }
    
    @Override
    public void onFinish() {
        // The last tick can come before the end, so the exact final value is set here.
        mEffect.setProgress(1);
        mEffect.requestRender();
        
        notifyAnimationFinished();
        // Dropping the listener means a later restart of this timer notifies nobody.
        mListener = null;
    }
    
    @Override
    public void onTick(long millisUntilFinished) {
        // With 280 ms left, (560 - 280) / 560 = 0.5; the first tick, near 560 ms left, gives about
        // 0.
        final float progress = (DURATION - millisUntilFinished) / (float)DURATION;
        mEffect.setProgress(progress);
        mEffect.requestRender();
    }
}
