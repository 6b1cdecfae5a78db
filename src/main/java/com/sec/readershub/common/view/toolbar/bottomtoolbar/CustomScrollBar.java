/*
 * Draws a thin horizontal bar along the bottom edge and a vertical bar along the right edge, each
 * sized and placed from a visible fraction [start, end] of some content. Each setter makes its bar
 * opaque and visible, recomputes its rectangle and repaints the union of the old and new areas.
 * When start and end lie within 0..1, give or take 0.001, it arms a 500 ms wait timer that chains
 * into a 300 ms fade, which lowers alpha every 50 ms and then hides the bar. The two bars keep
 * separate rectangles, paints, flags and timers, so each fades on its own.
 */
package com.sec.readershub.common.view.toolbar.bottomtoolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.view.View;

public class CustomScrollBar extends View {

    public final static String TAG = CustomScrollBar.class.getSimpleName();

    private final static int waitTime = 500;
    private final static int animationTime = 300;
    private final static int animationUpdateTime = 50;
    /**
     * Thickness in pixels across each bar; the horizontal bar spans height - 5 to height, and the
     * vertical one width - 5 to width.
     */
    private final static int scrollBarHeight = 5;
    /**
     * Gap in pixels kept at each end of the track, used together with the minimum length when
     * clamping the bar centre.
     */
    private final static int scrollBarOffset = 10;
    private final static int scrollBarMinimumLength = 40;

    /**
     * Holds either the pending wait timer or the fade timer that replaced it; a new
     * setVerticalScroll cancels whichever one is set, so an old fade never runs on after fresh
     * movement.
     */
    private CountDownTimer verticalTimer;
    private CountDownTimer horisontalTimer;

    private boolean visabilityHorizontalScroll = false;
    private boolean visabilityVerticalScroll = false;

    private Rect horizontalScroll = new Rect(0, 0, 0, 0);
    private Rect verticalScroll = new Rect(0, 0, 0, 0);

    /**
     * After each setter this is the union of the previous and new rectangles; the fade ticks
     * invalidate it, so both the old and new positions are repainted.
     */
    private Rect oldHorizontalScroll;
    private Rect oldVerticalScroll;

    private final Paint paintForHorizontalScroll = new Paint();
    private final Paint paintForVerticalScroll;

    public CustomScrollBar(Context context) {
        super(context);

        paintForHorizontalScroll.setColor(Color.GRAY);
        paintForHorizontalScroll.setAlpha(255);
        paintForVerticalScroll = new Paint();
        paintForVerticalScroll.setColor(Color.GRAY);
        paintForVerticalScroll.setAlpha(255);
    }

    /**
     * Sets the scroll bar color
     * 
     * @param color
     */
    public void setColor(final int color) {
        paintForHorizontalScroll.setColor(color);
        paintForVerticalScroll.setColor(color);

    }

    /**
     * Each bar is drawn only while its flag is set; the fade works only through the alpha on that
     * bar's paint.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (visabilityHorizontalScroll) {
            canvas.drawRect(horizontalScroll, paintForHorizontalScroll);
        }
        if (visabilityVerticalScroll) {
            canvas.drawRect(verticalScroll, paintForVerticalScroll);
        }
    }

    /**
     * Sets horizontal scroll bar parameters
     * 
     * @param start
     * @param end
     * @param width
     * @param height
     */
    public void setHorizontalScroll(final double start, final double end, final int width,
            final int height) {
        visabilityHorizontalScroll = true;
        // Restores full opacity in case an earlier fade had lowered it.
        paintForHorizontalScroll.setAlpha(255);

        // Keeps the previous Rect object, which the union below then grows in place, since
        // horizontalScroll is replaced by a new Rect.
        oldHorizontalScroll = horizontalScroll;

        // Example: width 500, start 0.2, end 0.4 gives maxLength 440, length max(88, 40) = 88,
        // center 0.3, wcenter 162, left 118 and right 206.
        final int maxLength = width - scrollBarOffset * 2 - scrollBarMinimumLength;
        final double length = Math.max((end - start) * (maxLength), scrollBarMinimumLength);
        final double center = start + (end - start) * 0.5;

        // For a centre from 0 to 1 this yields 30..width-30; the clamp only acts when start or end
        // fall outside that range, and it keeps a minimum-length bar inside the offsets.
        final int wcenter = (int) Math.min(
                Math.max(maxLength * center + scrollBarMinimumLength / 2 + scrollBarOffset,
                        scrollBarMinimumLength / 2 + scrollBarOffset),
                width - scrollBarOffset - scrollBarMinimumLength / 2);
        final int left = (int) (wcenter - length / 2);
        final int right = (int) (wcenter + length / 2);

        horizontalScroll = new Rect(left, height - scrollBarHeight, right, height);
        oldHorizontalScroll.union(horizontalScroll);

        invalidate(oldHorizontalScroll);

        // Cancelling here stops both the wait and the fade, because the fade timer is stored in
        // this same field.
        if (horisontalTimer != null) {
            horisontalTimer.cancel();
            horisontalTimer = null;
        }

        // When the range runs past 0..1, no timer is started and the bar stays shown at full alpha
        // until a later call arms one.
        if (start > -0.001 && end < 1.001) {
            horisontalTimer = new CountDownTimer(waitTime, waitTime) {

                @Override
                public void onTick(final long millisUntilFinished) {
                    // Not used
                }

                @Override
                public void onFinish() {
                    // Stored in the same field so that a later setter can cancel the fade too.
                    horisontalTimer = new CountDownTimer(animationTime, animationUpdateTime) {

                        @Override
                        public void onTick(final long timeToEnd) {
                            // Alpha tracks the remaining time; with 150 ms left it is 255 * 150 /
                            // 300 = 127.
                            paintForHorizontalScroll.setAlpha((int) (255.0F * timeToEnd / animationTime));
                            invalidate(oldHorizontalScroll);
                        }

                        @Override
                        public void onFinish() {
                            // Hidden rather than left at near-zero alpha, since the last tick may
                            // not reach 0.
                            visabilityHorizontalScroll = false;
                            invalidate(oldHorizontalScroll);
                            horisontalTimer = null;
                        }
                    };
                    horisontalTimer.start();
                }
            };
            horisontalTimer.start();
        }
    }

    /**
     * Sets vertical scroll bar parameters
     * 
     * @param start
     * @param end
     * @param width
     * @param height
     */
    public void setVerticalScroll(final double start, final double end, final int width,
            final int height) {
        visabilityVerticalScroll = true;
        paintForVerticalScroll.setAlpha(255);

        oldVerticalScroll = verticalScroll;

        // Same calculation as the horizontal bar, with height as the track; left and right here
        // hold the top and bottom of the bar.
        final int maxLength = height - scrollBarOffset * 2 - scrollBarMinimumLength;
        final double length = Math.max((end - start) * (maxLength), scrollBarMinimumLength);
        final double center = start + (end - start) * 0.5;

        final int wcenter = (int) Math.min(
                Math.max(maxLength * center + scrollBarMinimumLength / 2 + scrollBarOffset,
                        scrollBarMinimumLength / 2 + scrollBarOffset),
                height - scrollBarOffset - scrollBarMinimumLength / 2);
        final int left = (int) (wcenter - length / 2);
        final int right = (int) (wcenter + length / 2);

        // Placed against the right edge, with the same thickness as the horizontal bar.
        verticalScroll = new Rect(width - scrollBarHeight, left, width, right);
        oldVerticalScroll.union(verticalScroll);

        invalidate(oldVerticalScroll);

        if (verticalTimer != null) {
            verticalTimer.cancel();
            verticalTimer = null;
        }

        // Outside the 0..1 range the vertical bar likewise stays visible until a later call.
        if (start > -0.001 && end < 1.001) {
            verticalTimer = new CountDownTimer(waitTime, waitTime) {

                @Override
                public void onTick(final long millisUntilFinished) {
                    // Not used

                }

                @Override
                public void onFinish() {
                    // Replaces the wait timer in the field, so a cancel in setVerticalScroll also
                    // reaches the fade.
                    verticalTimer = new CountDownTimer(animationTime, animationUpdateTime) {

                        @Override
                        public void onTick(final long timeToEnd) {
                            paintForVerticalScroll.setAlpha((int) (255.0F * timeToEnd / animationTime));
                            invalidate(oldVerticalScroll);
                        }

                        @Override
                        public void onFinish() {
                            visabilityVerticalScroll = false;
                            invalidate(oldVerticalScroll);
                            verticalTimer = null;
                        }
                    };
                    verticalTimer.start();
                }
            };
            verticalTimer.start();
        }
    }
}
