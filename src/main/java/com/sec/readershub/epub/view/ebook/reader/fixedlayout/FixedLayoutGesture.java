/*
 * Routes touch events on a fixed-layout page between a page flipper, the web view's zoom state and
 * an outside touch target. onTouch passes every event to a GestureDetector for tap, double-tap and
 * long-press callbacks. It then checks the web view's scale. At the starting scale the flipper
 * gets the event; when zoomed in, the flipper is hidden and a fling detector gets it. A horizontal
 * drag of more than 40 pixels hands the gesture to the flipper, and a second finger can start a
 * pinch zoom that resizes the container through its padding. Baseline sizes and the starting scale
 * are captured on the first processed touch, so setWebViewShifting should be called before it.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be registered as the touch listener of the view that receives page touches, and it also
 * serves as the callback for mGestureDetector.
 */
public class FixedLayoutGesture implements View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * Gesture phase: DRAG from touch-down, ZOOM after a second finger when zoom is enabled, NONE
     * after a lift; it is also passed to the flipper.
     */
    public enum MoveMode {
        NONE, DRAG, ZOOM, TURN
    };

    protected static final boolean      DEBUG                        = true;
    public static final int             TURN_BACKWARD                = -1;
    public static final int             TURN_FORWARD                 = 1;

    private final static Log            log                          = Log.getLog(FixedLayoutGesture.class, 6);

    // instance data

    private boolean isHighlightMode = false;
    /**
     * Inset of the web view inside mainLayout on each side; onPageChange applies it as container
     * padding, and it is subtracted twice from the layout size to get the baseline width and
     * height.
     */
    private int                         horShifting;
    private int                         vertShifting;
    protected int                       initWidth;
    protected int                       initHeight;
    private Bitmap                      curBitmap;
    private ImageView                   zoomView;
    private MoveMode                    mode                         = MoveMode.NONE;
    /**
     * Position of the latest ACTION_DOWN; ACTION_MOVE measures the horizontal drag from here.
     */
    private PointF                      startPoint                   = new PointF();
    /**
     * Web view scale read at the second touch-down of a double tap; after the lift, a scale at or
     * above it selects the zoom-in animation and a lower one the zoom-out animation.
     */
    private float                       scaleOnDoubleClick           = 0;
    /**
     * Set by the double-tap callbacks while mGestureDetector handles the event, and cleared at the
     * end of every onTouch, so it holds only for the event being processed.
     */
    private boolean                     isDoubleTap                  = false;
    /**
     * True from touch-down until the drag is handed to the flipper; while it is true, moves are
     * withheld from the flipper, so the handover happens once per gesture.
     */
    private boolean                     isSingleTapForFlipper        = false;
    /**
     * True while a double-tap animation runs and for 500 ms after it ends; onTouch consumes every
     * event during this time.
     */
    private boolean                     isStartAnimation;
    /**
     * Set when one finger lifts during a drag and passed to the flipper; it is reset as soon as
     * the flipper is not moving.
     */
    private boolean                     isContinueSliding            = false;
    private List<GestureListener>       pageTurnListeners;
    private GestureDetector             mFlingListner                = null;
    private GestureDetector             mGestureDetector             = null;
    private ITextSelectionListener textSelection         = null;
    private boolean                     mGesturesEnabled             = true;
    boolean                             Scroll                       = true;
    private boolean                     mZoomEnable                  = false;
    /**
     * oldWidth and oldHeight track the current zoomed size for pinch steps, while origWidth,
     * origHeight and initialScale keep the unzoomed values; -1 means they have not been captured
     * yet.
     */
    private int                         oldWidth                     = -1;
    private int                         oldHeight                    = -1;
    private int                         origWidth                    = -1;
    private int                         origHeight                   = -1;
    private float                       initialScale                 = -1;
    /**
     * Finger spacing at the previous pinch step; each step scales by the ratio of the new spacing
     * to this one.
     */
    private float                       pinchDistance;

    /**
     * Taken from the first web view of fixedLayout on the first touch.
     */
    private HTML5WebView                webView                      = null;
    /**
     * Receives forwarded raw events through callTouchListener, and only while it has focus.
     */
    private View                        touchListener;
    private ViewGroup                   container;
    private ViewGroup                   mainLayout;
    private PageFlipper                 flipper;
    private EPubFixedLayout             fixedLayout;
    /**
     * Minimum horizontal travel in pixels for FlingSensor to report a fling.
     */
    private int                         VERTICAL_FLING_THRESHOLD     = 50;

    public FixedLayoutGesture(PageFlipper flipper, ViewGroup container, ViewGroup mainLayout, EPubFixedLayout fixedLayout, Context context) {
        this.fixedLayout = fixedLayout;
        this.container = container;
        this.mainLayout = mainLayout;
        this.flipper = flipper;
        // Full-size image view placed into mainLayout at construction.
        zoomView = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        zoomView.setLayoutParams(lp);
        mainLayout.addView(zoomView);
        initWidth = 0;
        initHeight = 0;
        // Fed events only while the page is zoomed in; onTouch does not use its result.
        mFlingListner = new GestureDetector(mainLayout.getContext(), new FlingSensor());
        mGestureDetector = new GestureDetector(context, this);
        // These callbacks only set state or notify listeners and return false; the zoom animation
        // itself is started from onTouch's lift handling.
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                log.debug("GestureDetector : onDoubleTap method was called...");
                callDoubleClickListener();
                isDoubleTap = true;
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                log.debug("GestureDetector : onDoubleTapEvent method was called...");
                isDoubleTap = true;
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                log.debug("GestureDetector : onSingleTapConfirmed method was called...");
                callClickListener();
                return false;
            }

        });
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public interface GestureListener {
        public void onLongTouch();

        public void onClick();

        public void onDoubleClick();
    }

    /**
     * The list is created on first use; listeners are notified in registration order, and a
     * listener added twice is notified twice.
     */
    public void addPageTurnListener(GestureListener listener) {
        if (pageTurnListeners == null) {
            pageTurnListeners = new ArrayList<GestureListener>();
        }
        pageTurnListeners.add(listener);
    }

    private void callClickListener() {
        if (pageTurnListeners != null) {
            for (GestureListener listener : pageTurnListeners) {
                listener.onClick();
            }
        }
    }

    private void callDoubleClickListener() {
        if (pageTurnListeners != null) {
            for (GestureListener listener : pageTurnListeners) {
                listener.onDoubleClick();
            }
        }
    }

    public void setTouchListener(View view) {
        touchListener = view;
    }

    public void setWebViewShifting(int horShift, int vertShift) {
        horShifting = horShift;
        vertShifting = vertShift;
    }

    /**
     * Returns false when no target is set or the target lacks focus; otherwise returns the
     * target's own onTouchEvent result.
     */
    private boolean callTouchListener(MotionEvent event) {
        boolean res = false;
        if (touchListener != null) {
            log.debug("Touch event translate to " + touchListener.getClass().getSimpleName() + ", focus: " + touchListener.hasFocus());
            log.debug("callTouchListener() :  event is " + event.getAction());
            if (touchListener.hasFocus()) {
                res = touchListener.onTouchEvent(event);
            }
        }
        return res;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match whichever finger caused them.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (curBitmap == null) {
            updateZoommingBitmap();
        }
        if (webView == null) {
            webView = fixedLayout.getWebViews().get(0);
        }
        log.debug("onTouch() :  was called ... event is " + action);
        // During the double-tap animation the event is consumed, and only ACTION_UP reaches the
        // touch target.
        if (isStartAnimation) {
            log.debug("isStartAnimation == true ....!!!!");
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                callTouchListener(event);
            }
            return true;
        } else
            if (!mGesturesEnabled) {
                callTouchListener(event);
                return false;
            }
        float currentScale = webView.getScale();
        // The first processed touch fixes the baseline. For example, a 1080x1920 layout with
        // shifts of 40 and 60 gives 1000x1800, and the current scale becomes initialScale.
        if (oldWidth < 0) {
            oldWidth = mainLayout.getWidth() - horShifting * 2;
            oldHeight = mainLayout.getHeight() - vertShifting * 2;
            origWidth = oldWidth;
            origHeight = oldHeight;
            initialScale = currentScale;
        }

        // Runs before the switch, so isDoubleTap already reflects this event there.
        mGestureDetector.onTouchEvent(event);
        if (isFullyZoomedOut())
        {
            // While zoomed out, moves before the 40-pixel handover are withheld from the flipper;
            // downs, ups and pointer events always reach it.
            if (action!=MotionEvent.ACTION_MOVE || !isSingleTapForFlipper) {
                flipper.onFlipperTouchEvent(event, mode, isContinueSliding);
            }
        }
        else{
            // When zoomed in, the flipper is hidden, which also lets this event through to the
            // touch target below.
            flipper.setVisibility(View.GONE);
            mFlingListner.onTouchEvent(event);
        }
        // The touch target sees events only while the flipper is not visible.
        if (flipper.getVisibility() != View.VISIBLE && !isStartAnimation) {
            callTouchListener(event);
        }
        switch (action) {
            // Lifting one finger during a drag marks the sliding as continued, then falls through
            // to the ACTION_UP handling.
            case MotionEvent.ACTION_POINTER_UP:
                 if (mode == MoveMode.DRAG) {
                 isContinueSliding = true;
                 }
            case MotionEvent.ACTION_UP:
                log.debug(" inside ACTION_UP ");
                // The scale is read 10 ms later. Zooming in hides the handwriting view and zooming
                // out shows it.
                if (isDoubleTap && flipper.getVisibility() != View.VISIBLE) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            boolean isShow = webView.getScale() >= scaleOnDoubleClick;
                            doAnimateDoubleTap(isShow);

                            MessageBus.send("ReadersHubMessages.SHOW_HIDE_HANDWRITING_VIEW", isShow ? false : true);
                        }
                    }, 10);
                } else {
                    float tmpX = event.getX() - startPoint.x, tmpY = event.getY() - startPoint.y;
                }
                // Any lift ends the current gesture mode.
                mode = MoveMode.NONE;
                break;
            case MotionEvent.ACTION_DOWN:
                // isDoubleTap is true here only on the second touch-down of a double tap, because
                // onDoubleTap fires on that down.
                if (isDoubleTap) {
                    scaleOnDoubleClick = webView.getScale();
                }
                startPoint.set(event.getX(), event.getY());
                mode = MoveMode.DRAG;
                isSingleTapForFlipper = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MoveMode.DRAG && !textSelection.isTextSelected() && isFullyZoomedOut()) {
                    float shiftX = event.getX() - startPoint.x, shiftY = event.getY() - startPoint.y;                    
                    log.debug("shiftX = " + shiftX + " shiftY = " + shiftY);
                    // Example: a touch-down at x=100 that moves to x=145 gives a shiftX of 45,
                    // which is over 40. The flipper is then shown, given the last x and fed this
                    // move, and the touch target receives a cancel.
                    if (Math.abs(shiftX) > 40 && isSingleTapForFlipper) {
                        flipper.setVisibility(View.VISIBLE);
                        flipper.setLastMotion(event.getX());
                        flipper.onFlipperTouchEvent(event, mode, isContinueSliding);
                        isSingleTapForFlipper = false;
                        // A copy is turned into ACTION_CANCEL and recycled, so the original event
                        // stays unchanged for the rest of onTouch.
                        MotionEvent temp = MotionEvent.obtain(event);
                        temp.setAction(MotionEvent.ACTION_CANCEL);
                        callTouchListener(temp);
                        temp.recycle();
                    }
                } else
                    if (mode == MoveMode.ZOOM) {
                        handlePinchZoom(event);
                    }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when the flipper is hidden, zoom is enabled and the fingers
                // are more than 10 pixels apart.
                if (flipper.getVisibility() != View.VISIBLE) {
                    pinchDistance = spacing(event);
                    if (pinchDistance > 10.0f && mZoomEnable) {
                        mode = MoveMode.ZOOM;
                    }
                }
                break;
            default:
                break;
        }
        // isContinueSliding is kept only while the flipper is still moving.
        if(!flipper.isMoving())
        {
            isContinueSliding = false;
        }
        isDoubleTap = false;
        return true;
    }

    @Deprecated
    private void updateZoommingBitmap() {
    }

    /**
     * Restores the unzoomed inset padding around the container.
     */
    public void onPageChange() {
        container.setPadding(horShifting, vertShifting, horShifting, vertShifting);
    }

    /**
     * Returns the straight-line distance between pointers 0 and 1, so the event needs at least two
     * pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    public void enableGestures(boolean isEnabled) {
        mGesturesEnabled = isEnabled;
    }

    /**
     * Sensing Fling gestures.
     * 
     * 
     */
    class FlingSensor implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public void onLongPress(MotionEvent event) {
        }

        /**
         * Coordinates are cut to int before subtracting. Reports a fling only when the horizontal
         * travel is at least the threshold and not less than the vertical travel; for example, dx
         * 80 with dy 30 returns true, and dx 40 returns false.
         */
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            if (event1 == null || event2 == null) {
                return false;
            }

            int deltaX = (int) event2.getX() - (int) event1.getX();
            int deltaY = (int) event2.getY() - (int) event1.getY();
            int absDeltaX = Math.abs(deltaX);
            int absDeltaY = Math.abs(deltaY);
            if (absDeltaX >= VERTICAL_FLING_THRESHOLD && absDeltaX >= absDeltaY) {
                return true;
            }

            return false;
        }
    }

    public void addTextSelectionListener(ITextSelectionListener textSelection) {
        this.textSelection = textSelection;
    }

    public void setZoomEnable(boolean isZoomEnable) {
        log.debug("isZoomEnable = " + isZoomEnable);
        mZoomEnable = isZoomEnable;
    }

    /**
     * Scales the last size by the spacing ratio and centres it with padding. Example: oldWidth
     * 1000 and a spacing change from 200 to 250 give a scale of 1.25 and w2 of 1250; in a
     * 1080-wide layout the padding is (1080-1250)/2 = -85, which is clamped to 0.
     */
    private void handlePinchZoom(MotionEvent event) {
        float newDistance = spacing(event);

        float scale = newDistance / pinchDistance;

        int w2 = Math.round(oldWidth * scale);
        int h2 = Math.round(oldHeight * scale);

        // The size never drops below the unzoomed dimensions, so pinching inward stops at the
        // original size.
        if (w2 < origWidth) {
            w2 = origWidth;
        }
        if (h2 < origHeight) {
            h2 = origHeight;
        }

        // The handwriting view is shown only at exactly the original size.
        if (h2 == origHeight && w2 == origWidth) {
            MessageBus.send("ReadersHubMessages.SHOW_HIDE_HANDWRITING_VIEW", true);
        } else {
            MessageBus.send("ReadersHubMessages.SHOW_HIDE_HANDWRITING_VIEW", false);
        }

        int padding = Math.round((mainLayout.getWidth() - w2) / 2);
        int verticalPadding = Math.round((mainLayout.getHeight() - h2) / 2);

        if (padding < 0) {
            padding = 0;
        }
        if (verticalPadding < 0) {
            verticalPadding = 0;
        }

        container.setPadding(padding, verticalPadding, padding, verticalPadding);

        // Storing the new size and spacing makes each move step build on the previous one.
        oldWidth = w2;
        oldHeight = h2;
        pinchDistance = newDistance;

    }

    /**
     * Runs only when no animation is active and the page has an inset; zoom-in starts at once and
     * zoom-out after 200 ms.
     */
    private void doAnimateDoubleTap(final boolean zoomIn) {
        if (!isStartAnimation && (horShifting > 0 || vertShifting > 0)) {
            isStartAnimation = true;
            FixedLayoutDoubleTapAnimation animation = new FixedLayoutDoubleTapAnimation(zoomIn, mainLayout.getWidth(), mainLayout.getHeight(),
                    horShifting, vertShifting);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Zoom-out restores the inset padding when the animation starts.
                    if (!zoomIn) {
                        container.setPadding(horShifting, vertShifting, horShifting, vertShifting);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Zoom-in ends with a bottom padding of 1; zoom-out calls zoomOut if the view
                    // is still zoomed.
                    if (zoomIn) {
                        container.setPadding(0, 0, 0, 1);
                    } else
                        if (!isFullyZoomedOut() && webView != null) {
                            webView.zoomOut();
                        }
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // 500 ms after zoom-in, the padding is cleared and the size is
                            // rescaled. For example, a scale twice initialScale with an origWidth
                            // of 1000 gives an oldWidth of 2000.
                            if (zoomIn) {
                                container.setPadding(0, 0, 0, 0);
                                oldWidth = Math.round(webView.getScale() / initialScale * origWidth);
                                oldHeight = Math.round(webView.getScale() / initialScale * origHeight);
                            }
                            // Touches stay blocked until this runs.
                            isStartAnimation = false;
                        }
                    }, 500);

                }
            });

            animation.setStartOffset(zoomIn ? 0 : 200);

            container.startAnimation(animation);
        }
    }

    /**
     * Uses a 1% tolerance: with an initialScale of 1.5, scales up to 1.515 count as zoomed out.
     * Returns false while no web view is known.
     */
    private boolean isFullyZoomedOut() {
        return webView != null && webView.getScale() <= initialScale*1.01;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Enters highlight mode and hides the handwriting view; the next single tap-up shows it again
     * and leaves the mode.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        MessageBus.send("ReadersHubMessages.SHOW_HIDE_HANDWRITING_VIEW", false);
        isHighlightMode = true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if(isHighlightMode){
            MessageBus.send("ReadersHubMessages.SHOW_HIDE_HANDWRITING_VIEW", true);
            isHighlightMode = isHighlightMode ? false : true;
        }
        return false;
    }
}
