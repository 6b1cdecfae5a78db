/*
 * An ImageView that cross-fades a series of bitmaps into one off-screen ARGB bitmap sized to the
 * view. addBitmap pushes an image with its own alpha onto a stack and starts a Handler that ticks
 * every 100 ms. Each tick redraws the stacked images bottom to top, raises each alpha by 17 up to
 * 255, and drops bottom entries once the entry above has reached 255. Ticking stops when one fully
 * opaque image remains. The view's own image is the drawing bitmap, set once; the setImage
 * overrides throw after that.
 */
package com.sec.readershub.common.view.toolbar.bottomtoolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.samsung.common.bitmap.BitmapUtils;

import java.util.ArrayList;

public class ImageViewWithAnimation extends ImageView {
    private static final int TRANSPARENT = 0;
    private static final int NOT_TRANSPARENT = 255;
    /**
     * 255 / 15 = 17 alpha per tick, so an image added at alpha 0 reaches 255 after 15 ticks, about
     * 1.5 s.
     */
    private static final int POSITIONS_COUNT = 15;
    private boolean imageWasSet = false;
    private AnimationHandler animationHandler = new AnimationHandler();
    /**
     * Parallel lists: index i of each describes the same image, and both must always change
     * together.
     */
    ArrayList<Bitmap> imageStack = new ArrayList<Bitmap>();
    ArrayList<Integer> transparencyStack = new ArrayList<Integer>();
    /**
     * View width over height, compared against each image's own ratio to choose which side to fit.
     */
    float aspect = 0;
    Canvas canvas = null;
    Bitmap bitmap = null;

    public ImageViewWithAnimation(Context context) {
        super(context);
        initialize();
    }

    public ImageViewWithAnimation(Context context, AttributeSet set) {
        super(context, set);
        initialize();
    }

    public ImageViewWithAnimation(Context context, AttributeSet set, int interer) {
        super(context, set, interer);
        initialize();
    }

    /**
     * Recycles the previous drawing bitmap and, if the view has a size, creates a new one
     * together with the canvas used for drawing the animation.
     */
    protected void initialize() {
        // Clearing the flag lets the setImageBitmap call below go through instead of throwing.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageWasSet = false;
            BitmapUtils.recycle(bitmap);
        }

        // The size is still 0 inside the constructors, so the drawing bitmap is first created from
        // onSizeChanged; until then reDraw does nothing while ticks continue.
        if (getWidth() != 0 && getHeight() != 0) {
            aspect = (float) getWidth() / (float) getHeight();
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            setImageBitmap(bitmap);
        }

    }

    /**
     * Allows the image to be set only once; afterwards images are added with addBitmap.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (imageWasSet) {
            throw new IllegalStateException("Do not use setImage methods for"
                    + this.getClass().getName());
        }
        super.setImageBitmap(bm);
        imageWasSet = true;
    }

    @Override
    public void setImageResource(int resId) {
        if (imageWasSet) {
            throw new IllegalStateException("Do not use setImage methods for"
                    + this.getClass().getName());
        }
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (imageWasSet) {
            throw new IllegalStateException("Do not use setImage methods for"
                    + this.getClass().getName());
        }
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initialize();
    }

    private void reDraw() {
        if (bitmap != null) {
            // The only place ticking stops: one image left, at full alpha.
            if ((imageStack.size() == 1) && transparencyStack.get(0).equals(NOT_TRANSPARENT)) {
                animationHandler.stopAnimation();
            } else {
                Paint painter = new Paint();
                // Cleared each tick so that partly transparent frames don't build up on each
                // other.
                bitmap.eraseColor(0);
                for (int i = 0; i < imageStack.size(); i++) {
                    Bitmap img = imageStack.get(i);
                    float imageAspect = (float) img.getWidth() / (float) img.getHeight();
                    int img_height;
                    int img_width;
                    // Fits by the limiting side and draws at the top-left; for example, in a
                    // 200x100 view, a 100x100 image becomes 100x100 and a 400x100 image becomes
                    // 200x50.
                    if (imageAspect < aspect) {
                        img_height = getHeight();
                        img_width = (int) ((float) getHeight() * imageAspect);
                    } else {
                        img_width = getWidth();
                        img_height = (int) ((float) getWidth() / imageAspect);
                    }
                    int currentTrancparency = transparencyStack.get(i);
                    // Alpha is raised before drawing, so the last frame of a fade is drawn at full
                    // alpha before ticking stops. It is capped at 255.
                    currentTrancparency += NOT_TRANSPARENT / POSITIONS_COUNT;
                    transparencyStack.set(i,
                            Math.min(Integer.valueOf(currentTrancparency), NOT_TRANSPARENT));
                    painter.setAlpha(transparencyStack.get(i));
                    canvas.drawBitmap(img, new Rect(0, 0, img.getWidth(), img.getHeight()),
                            new Rect(0, 0, img_width, img_height), painter);

                }
                invalidate();
                // Repeats, so several bottom entries can go in one tick; the check only starts
                // from index 1, so the last entry is never removed here.
                while ((transparencyStack.size() > 1)
                        && (transparencyStack.get(1) >= NOT_TRANSPARENT)) {
                    transparencyStack.remove(0);
                    imageStack.remove(0);
                }
            }
        }
    }

    public void addBitmap(Bitmap addedBitmap) {
        // Rejected up front so the aspect ratio in reDraw always has a nonzero height.
        if (addedBitmap.getWidth() == 0 || addedBitmap.getHeight() == 0) {
            throw new IllegalStateException("Bitmap should not be zero sized.");
        }

        // An equal entry already on the stack is removed and re-added on top with its alpha
        // carried over, so an image at 85 continues fading from 85; any sum over 255 is capped on
        // the next tick.
        int transparencySum = TRANSPARENT;
        for (int i = 0; i < imageStack.size(); i++) {
            if (imageStack.get(i).equals(addedBitmap)) {
                transparencySum += transparencyStack.get(i);
                imageStack.remove(i);
                transparencyStack.remove(i);
                i--;
            }
        }
        imageStack.add(addedBitmap);
        transparencyStack.add(transparencySum);

        // Each call queues another tick, and each tick queues the next, so adds made while running
        // start extra chains side by side until stopAnimation removes all of them.
        animationHandler.startAnimation();
    }

    /**
     * Uses the looper of the thread that creates the view, so reDraw runs on that thread.
     */
    private class AnimationHandler extends Handler {
        private final int TIC = 0;
        private final int TIC_TIME = 100;
        boolean isRunnign = false;

        private AnimationHandler() {

        }

        void startAnimation() {
            isRunnign = true;
            sendEmptyMessageDelayed(TIC, TIC_TIME);
        }

        void stopAnimation() {
            isRunnign = false;
            removeMessages(TIC);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops a tick that arrives after stopAnimation, and does not reschedule it.
            if (isRunnign) {
                reDraw();
                sendEmptyMessageDelayed(TIC, TIC_TIME);
            }
        }
    }
}
