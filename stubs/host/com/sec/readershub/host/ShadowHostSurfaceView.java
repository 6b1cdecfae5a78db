/*
 * Stands in for the device's window compositor as a SurfaceView sees it: once the view is attached, laid out
 * with a size and visible, its holder's callbacks hear surfaceCreated and surfaceChanged (again when the size
 * changes), and surfaceDestroyed when it is hidden or detached, as on a device. Robolectric's own SurfaceView
 * shadow (its holder and the rest) stays underneath; it reports nothing by itself.
 */
package com.sec.readershub.host;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowHostSurfaceView extends ShadowSurfaceView {

    private boolean created;
    private int width;
    private int height;
    private boolean listening;

    private final ViewTreeObserver.OnGlobalLayoutListener layout = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            update(realView.isAttachedToWindow());
        }
    };

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        if (!listening) {
            listening = true;
            realView.getViewTreeObserver().addOnGlobalLayoutListener(layout);
            realView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.getViewTreeObserver().addOnGlobalLayoutListener(layout);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(layout);
                    update(false);
                }
            });
        }
    }

    private void update(boolean attached) {
        FakeSurfaceHolder holder = getFakeSurfaceHolder();
        ArrayList<SurfaceHolder.Callback> callbacks = new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks());
        boolean shown = attached && realView.getVisibility() == View.VISIBLE && realView.getWidth() > 0
                && realView.getHeight() > 0;
        if (created && !shown) {
            created = false;
            for (SurfaceHolder.Callback callback : callbacks) {
                callback.surfaceDestroyed(holder);
            }
        } else if (shown && (!created || width != realView.getWidth() || height != realView.getHeight())) {
            width = realView.getWidth();
            height = realView.getHeight();
            if (!created) {
                created = true;
                for (SurfaceHolder.Callback callback : callbacks) {
                    callback.surfaceCreated(holder);
                }
            }
            holder.emitSurfaceChanged(holder.getRequestedFormat(), width, height);
        }
    }
}
