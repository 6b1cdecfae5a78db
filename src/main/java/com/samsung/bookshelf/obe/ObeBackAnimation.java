/*
 * Runs the same 560 ms timer with progress falling from 1 to 0, ending at exactly 0; unlike its
 * parent, onFinish keeps the listener.
 */
package com.samsung.bookshelf.obe;

public class ObeBackAnimation extends ObeAnimation {

    public ObeBackAnimation(OpenBookEffect effect) {
        super(effect);
    }
    
    public ObeBackAnimation(OpenBookEffect effect, ObeAnimationListener listener) {
        super(effect, listener);
    }

    @Override
    public void onFinish() {
        mEffect.setProgress(0);
        mEffect.requestRender();
        
        notifyAnimationFinished();
    }
    
    @Override
    public void onTick(long millisUntilFinished) {
        // Remaining time over duration: 420 ms left gives 0.75, and 140 ms gives 0.25.
        final float progress = (millisUntilFinished) / (float)DURATION;
        mEffect.setProgress(progress);
        mEffect.requestRender();
    }
}
