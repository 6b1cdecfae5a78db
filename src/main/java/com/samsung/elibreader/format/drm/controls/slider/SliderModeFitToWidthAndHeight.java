/*
 * Moves and zooms a page slider in response to touch gestures, working in view-relative units
 * where the view spans 0..1 on each axis. Horizontal drags pan along the row of pages and snap to
 * a neighbour or an edge. Vertical drags scroll a tall page through its progress value. Drags and
 * pinches move a zoomed page, and a double tap animates back to scale 1. Each gesture arrives as
 * start, process and finish calls: start picks a mode and snapshots the transformation, process
 * rebuilds the result from that snapshot, and finish hands off to a CountDownTimer animation. The
 * timers, the shared current transformation and each page's progress decide which later gestures
 * are accepted, and notifyViewportChanged reports the resulting visible part of the page to the
 * listener.
 */
package com.samsung.elibreader.format.drm.controls.slider;

import android.os.CountDownTimer;

import javax.microedition.khronos.opengles.GL11;

public class SliderModeFitToWidthAndHeight implements SliderMode {
    /**
     * Progress of a vertical page when a vertical drag begins; onProcessShift adds the normalized
     * finger offset to it.
     */
    private double mStartProgress;//for vertical mode
    /**
     * In shift gestures this holds the touch point in pixels; in zoom gestures it holds the focal
     * point divided by the view size. The units differ between the two uses.
     */
    private float[] mStartPosition;
    /**
     * Copy of the transformation when a shift or zoom gesture starts, so each process call is
     * computed from this snapshot and not from the previous step.
     */
    private Transformation mStartTransformation;
    /**
     * Shift modes picked by onStartShift. None makes onProcessShift and onFinishShift do nothing.
     * Free is used only while zoomed.
     */
    private static final int ShiftModeNone = 0;
    private static final int ShiftModeHorisontal = 1;
    private static final int ShiftModeVertical = 2;
    private static final int ShiftModeFree = 3;
    /**
     * ZoomModeNone makes onProcessZoom and onFinishZoom do nothing, so a pinch refused by
     * onStartZoom has no effect.
     */
    private static final int ZoomModeNone = 0;
    private static final int ZoomModeIn = 1;
    /**
     * Owning effect. It supplies the current page, the view size, drawing, constraint handling and
     * the listener.
     */
    SliderEffect self;
    /**
     * Inertial pan after a free drag while zoomed. For every timer field, non-null means the
     * animation is running; each is set back to null when it finishes or is cancelled.
     */
    private CountDownTimer slideTimer;
    /**
     * Snap animation after a horizontal drag. While it runs, vertical drags and pinches are
     * refused.
     */
    private CountDownTimer horisontalTimer;
    /**
     * Vertical bounce-back or inertial scroll. While it runs, pinches are refused.
     */
    private CountDownTimer verticalTimer;
    /**
     * Double-tap zoom-out. While it runs, shifts, pinches and further double taps are ignored.
     */
    private CountDownTimer zoomTimer;
    private int mShiftMode = ShiftModeNone;
    private int mZoomMode = ZoomModeNone;
    /**
     * View transformation applied to the page row. A scale above 1 means zoomed. For a horizontal
     * page, translateX is copied into the page's progress by notifyViewportChanged.
     */
    private Transformation mCurrentTransormation = new Transformation().identity();
    
    /**
     * When true, dragging past an edge gives a damped overshoot that springs back. When false, the
     * page stops at the edge.
     */
    boolean isNeedBounceEffect;
    
    public SliderModeFitToWidthAndHeight(SliderEffect effect,boolean isNeedBounceEffectFlag) {
        this.self = effect;
        isNeedBounceEffect = isNeedBounceEffectFlag;
    }

    private void setCurrentTransformation(Transformation transformation) {
        mCurrentTransormation = transformation;
    }

    private Transformation getCurrentTransformation() {
        return mCurrentTransormation;
    }

    /**
     * Strictly above 1, so a scale that only rounds to 1 from below counts as not zoomed.
     */
    private boolean isZoomed() {
        return getCurrentTransformation().scale > 1.0;
    }

    /**
     * Returns which part of the current page the view shows, as {left, top, right, bottom}
     * fractions of the page. For example, with the identity transform a horizontal page of length
     * 2 gives {0, 0, 0.5, 1}, meaning the left half.
     */
    double[] getVisibleArea(SliderPage currentPage, Transformation t)
    {
        // Top-left corner l and bottom-right corner r of the page in slider units. A horizontal
        // page is length wide and 1 tall. A vertical page is 1 wide and length tall, and its top
        // sits at its progress.
        double[] l = new double[] {
                0,
                currentPage.isHorisontal() ? 0 : currentPage.getProgress()
        };

        double [] r = new double[] {
                currentPage.isHorisontal() ? currentPage.getLength() : 1,
                currentPage.isHorisontal() ? 1 : (currentPage.getProgress() + currentPage.getLength())};

        // After transforming, l and r are the page corners in view units.
        l = t.transform(l[0],l[1]);
        r = t.transform(r[0],r[1]);

        //map the screen corners back into page coordinates
        double a = -1 / ( l[0] - r[0] );
        // Solves the linear map that sends l to 0 and r to 1 on each axis, so that feeding it the
        // view edges 0 and 1 gives page fractions. Equal corner coordinates would divide by zero.
        double c = l[0] / (l[0] - r[0]);

        double b = -1 / ( l[1] - r[1] );
        double d = l[1] / (l[1] - r[1]);

        double [] p = new double[2];
        double [] q = new double[2];

        // View edge 0 as a page fraction. For a vertical page of length 3 at progress -1, the top
        // is (0 - (-1)) / 3 = 1/3.
        p[0] = a * (0) + c;
        p[1] = b * (0) + d;

        // View edge 1 as a page fraction. In the same example, the bottom is (1 + 1) / 3 = 2/3.
        q[0] = a * (1) + c;
        q[1] = b * (1) + d;

        return new double[] {p[0], p[1], q[0], q[1]};

    }

    @Override
    public void onPageChanged() {
        //update transformation
        if (self.currentPage().isHorisontal()) {
            // A horizontal page keeps its pan position in its progress, so that value is restored
            // as translateX when the page becomes current.
            mCurrentTransormation = new Transformation().makeTranslation(self.currentPage().getProgress(), 0);
        } else {
            // A vertical page carries its scroll in its own progress, which onDraw and
            // getVisibleArea add themselves, so the transformation starts clean.
            mCurrentTransormation = new Transformation().identity();
        }
        //call listener
        notifyViewportChanged(self.currentPage(), getCurrentTransformation());
    }

    /**
     * Reports the visible area and whether the scale differs from 1. Callers pass the
     * transformation the view will settle at, which may differ from the one shown now.
     */
    private void notifyViewportChanged(SliderPage currentPage,Transformation t) {
        //call listener
        self.mListener.onSliderViewportChanged(getVisibleArea(currentPage,t), !Transformation.doubleEquals(t.scale, 1));
        //update slider page progress
        if (currentPage.isHorisontal()) {
            // Only horizontal pages store translateX. Vertical pages are scrolled by setting their
            // progress directly.
            currentPage.setProgress(t.translateX);
        }
    }

    @Override
    public void onDraw() {
        SliderPage currentPage = self.currentPage();
        // Works on a copy, so drawPage callers cannot change the stored transformation.
        Transformation t = new Transformation(getCurrentTransformation());

        if (currentPage == null)
            return;
        //for positive
        {
            // Lays out the current page at x0 = 0 and each next page to its right. A page is 1
            // unit wide, or its length if horizontal, and only pages that overlap the view's 0..1
            // span are drawn.
            SliderPage p = currentPage;
            double x0 = 0;
            while (p != null)
            {
                double m = 1;
                if (p.isHorisontal())
                    m = p.getLength();
                double x1 = x0 * t.scale + t.translateX;
                double x2 = (x0 + m) * t.scale + t.translateX;

                // This page's left edge is at or past the view's right edge, so it and every later
                // page are off screen.
                if (x1>=1)
                    break;

                if (x2 > 0)
                {
                    
                    // Places the page at x0 in the row. A vertical page is also moved by its
                    // progress, which scrolls it vertically.
                    self.drawPage(p, new Transformation(t).transformLeft(new Transformation().makeTranslation(x0, p.isHorisontal() ? 0 : p.getProgress())));
                }
                x0 = x0 + m;
                p = p.nextPage();
            }
        }
        // for negative
        {
            // Walks leftward from the previous page, subtracting each width before placing it.
            // Example: translateX 0.3 at scale 1 puts a width-1 previous page at -0.7..0.3, so it
            // is drawn. The page before that ends at -0.7, so the loop stops.
            SliderPage p = currentPage.prevPage(); 
            double x0 = 0;
            while(p != null)
            {
                double m = 1;
                if (p.isHorisontal())
                    m = p.getLength();

                x0 = x0 - m;
                
                double x2 = x0 * t.scale + t.translateX; 

                double x1 = (x0 + m) * t.scale + t.translateX;

                // This page's right edge is at or left of the view's left edge, so no earlier page
                // can be visible.
                if (x1<=0)
                    break;

                if (x2 < 1)
                {
                    self.drawPage(p, new Transformation(t).transformLeft(new Transformation().makeTranslation(x0, p.isHorisontal() ? 0 : p.getProgress())));
                }

                p = p.prevPage();
            }
        }
        
        // draw zoom
        SliderEffect.ZoomInformation zi = self.zoomInformation;
        // Draws the zoom texture over the current page only. zi.area is treated as page fractions,
        // with x values at indices 0 and 2 and y values at 1 and 3.
        if (zi != null && zi.page == currentPage) {
            // Page size in slider units, used to turn the zi.area fractions back into page
            // coordinates.
            double [] m = new double[] {
                    currentPage.isHorisontal() ? currentPage.getLength() : 1,
                    currentPage.isHorisontal() ? 1 : currentPage.getLength()};
            double progress = currentPage.isHorisontal() ? 0 : currentPage.getProgress();

            // Four corners in triangle-strip order: top-left, top-right, bottom-left,
            // bottom-right. For a vertical page, y is shifted by its progress, as onDraw does.
            float [] vertices = new float[] {
                    (float)(zi.area[0] * m[0]), (float)(progress + zi.area[1] * m[1]),
                    (float)(zi.area[2] * m[0]), (float)(progress + zi.area[1] * m[1]),
                    (float)(zi.area[0] * m[0]), (float)(progress + zi.area[3] * m[1]),
                    (float)(zi.area[2] * m[0]), (float)(progress + zi.area[3] * m[1])};
            
            // Applies the view transformation so the overlay lines up with the page as drawn.
            self.transform(vertices,t);
            float [] wsize = zi.texture.getSize();
            // Texture coordinates run from 0 to the texture's reported size, matched to the same
            // corner order as the vertices.
            float [] texCoord = new float[] {0,0, wsize[0],0, 0,wsize[1], wsize[0],wsize[1]};
            ((GL11)self.mContext).glBindTexture(GL11.GL_TEXTURE_2D, zi.texture.id());
            ((GL11)self.mContext).glVertexPointer(2, GL11.GL_FLOAT, 0, SliderEffect.floatBuffer(vertices));
            ((GL11)self.mContext).glTexCoordPointer(2, GL11.GL_FLOAT, 0, SliderEffect.floatBuffer(texCoord));
            ((GL11)self.mContext).glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);               
        }        
    }

    @Override
    public void onStartShift(float x0, float y0, float x1, float y1, long time) {
        // Reset first, so every early return leaves a gesture that process and finish ignore.
        mShiftMode = ShiftModeNone;
        if (self.currentPage() == null)
            return;
        // A running double-tap zoom animation owns the transformation, so shifts are ignored until
        // it ends.
        if (zoomTimer != null)
            return;
        // determine free/horisontal/vertical mode
        mStartPosition = new float[] {x1, y1};
        // The stored point is the current touch (x1, y1), so the distance already covered before
        // the mode was chosen does not make the page jump.
        mStartTransformation = new Transformation(getCurrentTransformation());
        // While zoomed, any drag direction pans freely. An inertial slide still running is stopped
        // so the finger takes over from its last frame.
        if (isZoomed())
        {
            if (slideTimer != null) 
            {
                slideTimer.cancel();
                slideTimer = null;
            }
            mShiftMode = ShiftModeFree;
        }
        else if (Math.abs(x0-x1) >= Math.abs(y0 - y1))
        {
            // horisontal mode
            mShiftMode = ShiftModeHorisontal;

            // cancel animation if need
            if (horisontalTimer != null) {
                // Stopping the snap leaves the page where the last tick put it, which is also the
                // copy taken above. The new drag continues from there.
                horisontalTimer.cancel();
                horisontalTimer = null;
            }

        }
        else if (horisontalTimer == null)
        {
            // vertical mode
            mShiftMode = ShiftModeVertical;
            // Reached only when no horizontal snap is running. During a snap, a mostly vertical
            // drag leaves the mode at None and is ignored.
            mStartProgress = self.currentPage().getProgress();

            // cancel animation if need
            if (verticalTimer != null) {
                // Stopping the scroll keeps the page's progress at its last tick value, which was
                // just recorded as the start.
                verticalTimer.cancel();
                verticalTimer = null;
            }

        }
    }

    @Override
    public void onProcessShift(float x, float y) {
        if (mShiftMode == ShiftModeNone)
            return;

        //modify coords
        double dx = (x - mStartPosition[0]) / (double)self.getWidth();
        // Both offsets are fractions of the view size, matching the transformation's units.
        final double dy = (y - mStartPosition[1]) / (double)self.getHeight();

        if (mShiftMode == ShiftModeFree)
        {
            // Pans the start snapshot by the finger offset. l and r are the page corners, as in
            // getVisibleArea, and newT is passed with them to modifyTransformationViaConstraints
            // before it becomes current.
            Transformation newT = Transformation.transform(mStartTransformation, new Transformation().makeTranslation(dx, dy));

            double [] l = new double[] {0,self.currentPage().isHorisontal() ? 0 : self.currentPage().getProgress()};
            double [] r = new double[] {self.currentPage().isHorisontal() ? self.currentPage().getLength() : 1,
                    self.currentPage().isHorisontal() ? 1 : (self.currentPage().getLength()+self.currentPage().getProgress())};
            
            self.modifyTransformationViaConstraints(newT, l, r);
            
            setCurrentTransformation(newT);
        }
        else if (mShiftMode == ShiftModeHorisontal)
        {
            // Trial position used only to detect overshoot. The stored position is rebuilt from
            // the corrected dx below.
            Transformation newT = Transformation.transform(mStartTransformation, new Transformation().makeTranslation(dx, 0));
            double m;

            if (self.currentPage().isHorisontal()) {
                m = self.currentPage().getLength();
            } else {
                m = 1;
            }

            if (isNeedBounceEffect) //support bounce effect
            {
                // The left edge has moved right of the view edge and no page exists to the left.
                // Reducing dx by d × (1 - DragConstraint) leaves only d × DragConstraint of the
                // overshoot visible.
                if (newT.translateX >=0 && self.currentPage().prevPage() == null)
                {
                    double d = newT.translateX;
                    //should modify dx
                    dx -= d * (1-SliderEffect.DragConstraint);
                } else
                    if (newT.translateX <= 1-m && self.currentPage().nextPage() == null)
                    {
                        // The right edge (translateX + m) is left of the view edge and no page
                        // exists to the right. d is that negative gap, damped the same way.
                        double d = newT.translateX + m - 1;
                        //should modify dx
                        dx -= d * (1-SliderEffect.DragConstraint);
                    }

                setCurrentTransformation(Transformation.transform(mStartTransformation, new Transformation().makeTranslation(dx, 0)));
            }
            else
            {
                //no support bounce
                // The page follows the finger; an edge with no neighbouring page beyond it stops
                // at the screen's edge, so a slow drag toward a neighbour can still turn the page.
                if (newT.translateX >=0 && self.currentPage().prevPage() == null)
                {
                    //should modify dx
                    dx -= newT.translateX;
                } else
                    if (newT.translateX <= 1-m && self.currentPage().nextPage() == null)
                    {
                        //should modify dx
                        dx -= m + newT.translateX - 1;
                    }

                setCurrentTransformation(Transformation.transform(mStartTransformation, new Transformation().makeTranslation(dx, 0)));
            }
        }
        else if (mShiftMode == ShiftModeVertical)
        {
            if (self.currentPage().isHorisontal())
            {
                // A horizontal page cannot scroll vertically. With bounce it moves by a damped dy;
                // without bounce it stays at translateY 0.
                double curentY = isNeedBounceEffect ? dy * SliderEffect.DragConstraint : 0;
                setCurrentTransformation(Transformation.transform(mStartTransformation, new Transformation().makeTranslation(0, curentY)));
            }
            else
            {
                //use progress
                double newProgress = mStartProgress + dy;
                // Allowed progress runs from min(1 - length, 0) up to 0. For length 3, that is
                // -2..0. A page shorter than the view gets only 0.
                if (isNeedBounceEffect) //bounce 
                {
                    if (newProgress >= 0)
                    {
                        // Past the top, the whole progress is scaled by DragConstraint, so the
                        // overshoot shrinks.
                        newProgress = newProgress * SliderEffect.DragConstraint;
                    } else if (newProgress <  Math.min(1-self.currentPage().getLength(), 0))
                    {
                        // Past the bottom, only the part beyond the limit is damped. The limit
                        // itself stays in full.
                        newProgress = newProgress - (newProgress - Math.min(1-self.currentPage().getLength(), 0)) * (1 - SliderEffect.DragConstraint);
                    }
                }
                else
                {
                    // Without bounce, an out-of-range value keeps the previous progress, so the
                    // page freezes at its last in-range position.
                    if (newProgress >= 0 || newProgress < Math.min(1-self.currentPage().getLength(), 0))
                        newProgress = self.currentPage().getProgress();
                }
                
                // Each move ends with one redraw, after whichever branch ran.
                self.currentPage().setProgress(newProgress);
            }
        }

        self.redraw();
    }

    @Override
    public void onFinishShift(final float speedx, final float speedy, final float lastx, final float lasty) {
        // Also covers gestures refused by onStartShift.
        if (mShiftMode == ShiftModeNone) 
            return;
        //for free move, we can create animation
        if (mShiftMode == ShiftModeFree)
        {
            //modify coords
            final double ex = speedx  / (double)self.getWidth() * 0.5;
            // Fling velocity is halved and converted to view units. Constant deceleration of 2
            // units per second² gives stop time speed / 2. For example, speed 1 stops after 0.5 s
            // and 500 ms, having moved 0.25.
            final double ey = speedy  / (double)self.getHeight() * 0.5;

            final double speed = Math.sqrt(ex * ex + ey * ey);

            // A zero speed gives NaN here, but timeToStop is then 0, so the timer branch that
            // would use these values is skipped.
            double [] normalizedSpeed = {ex / speed, ey / speed};

            final double acceleration = -2.0; // going to 0 from speed
            final double timeToStop = -speed / acceleration;
            
            final long skr = 1000L;
            final long msec = (long)(timeToStop * skr);

            // Flings shorter than 100 ms are not animated; the listener is only told the final
            // viewport.
            if (msec > 100)
            {
                // Timer that replays the constant-deceleration motion from the fling start. It
                // sets mStartTransform to null once it is finished, so any later callback does
                // nothing.
                class ZoomMoving extends CountDownTimer
                {
                    Transformation mStartTransform;
                    ZoomMoving(long timeMillis,
                            long countDownInterval,
                            Transformation startTransformation
                            ) 
                    {
                        super(timeMillis, countDownInterval);
                        mStartTransform = startTransformation;
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (mStartTransform != null)
                        {
                            // Elapsed seconds since the fling began, used in s = v·t + a·t²/2
                            // along the fling direction.
                            final double time = ( msec - millisUntilFinished ) / (double)skr;

                            Transformation newT = Transformation.transform(mStartTransform, new Transformation().makeTranslation(
                                    normalizedSpeed[0] * speed * time + 0.5 * acceleration * normalizedSpeed[0] * time * time 
                                    , normalizedSpeed[1] * speed * time + 0.5 * acceleration * normalizedSpeed[1] * time * time 
                                    ));

                            double [] l = new double[] {0,self.currentPage().isHorisontal() ? 0 : self.currentPage().getProgress()};
                            double [] r = new double[] {self.currentPage().isHorisontal() ? self.currentPage().getLength() : 1,
                                    self.currentPage().isHorisontal() ? 1 : (self.currentPage().getLength()+self.currentPage().getProgress())};

                            // A true result from the constraint call ends the fling early. The
                            // constrained frame is still shown below, and the listener gets that
                            // final viewport.
                            if(self.modifyTransformationViaConstraints(newT, l, r))
                            {
                                cancel();
                                slideTimer = null;
                                mStartTransform = null;
                                notifyViewportChanged(self.currentPage(),newT);
                            }

                            setCurrentTransformation(newT);
                            
                            self.redraw();
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (mStartTransform != null)
                        {
                            // Final frame at the computed stop time, in case the last tick landed
                            // before it.
                            final double time = ( msec ) / (double)skr;

                            Transformation newT = Transformation.transform(mStartTransform, new Transformation().makeTranslation(
                                    normalizedSpeed[0] * speed * time + 0.5 * acceleration * normalizedSpeed[0] * time * time 
                                    , normalizedSpeed[1] * speed * time + 0.5 * acceleration * normalizedSpeed[1] * time * time));
                            
                            double [] l = new double[] {0,self.currentPage().isHorisontal() ? 0 : self.currentPage().getProgress()};
                            double [] r = new double[] {self.currentPage().isHorisontal() ? self.currentPage().getLength() : 1,
                                    self.currentPage().isHorisontal() ? 1 : (self.currentPage().getLength()+self.currentPage().getProgress())};

                            self.modifyTransformationViaConstraints(newT, l, r);

                            setCurrentTransformation(newT);
                            self.redraw();
                            slideTimer = null;
                            notifyViewportChanged(self.currentPage(),getCurrentTransformation());
                        }
                    }
                }
                slideTimer = new ZoomMoving( msec, 10, getCurrentTransformation());

                slideTimer.start();
            }
            else
            {
                // No inertia to play, so the current transformation is already final.
                notifyViewportChanged(self.currentPage(),getCurrentTransformation());
            }

        }
        else if (mShiftMode == ShiftModeHorisontal)
        {
            //calculate horisontal position
            double x = getCurrentTransformation().translateX;
            // Width of the current page in slider units.
            double m;
            if (self.currentPage().isHorisontal()) {
                m = self.currentPage().getLength();
            } else {
                m = 1;
            }
            Transformation fstartTransformation;
            Transformation fendTransformation;
            
            // right edge of the current page
            double right = x + m;
            // Candidate page to switch to, or null to stay. shift is how far the view moves during
            // the snap. m is the offset that re-bases the transformation when the current page
            // changes.
            SliderPage page;
            double shift;
            
            // case 1: go to prev page
            if (self.currentPage().prevPage() != null &&  speedx > self.getWidth() * 2) 
            {    
                // A fast rightward fling shows the previous page. Because the previous page
                // becomes the origin, the view is shifted by minus its width so nothing jumps, and
                // then by 1 - x so its right edge ends at the view's right edge.
                page = self.currentPage().prevPage();
                m = page.isHorisontal() ? page.getLength() : 1;

                m = -m;
                shift = 1 - x;
            } 
            // case 2: go to next page
            else if (self.currentPage().nextPage() != null && speedx < -self.getWidth() * 2) 
            {
                // A fast leftward fling shows the next page. Re-basing by the current width puts
                // the next page at x = right, and shifting by -right brings its left edge to 0.
                page = self.currentPage().nextPage();
                shift = -right;
            } 
            // case 3: more than halft to left side
            else if (self.currentPage().prevPage() != null && x > 0.5) 
            {
                // A slow drag that has moved the left edge past the middle of the view still turns
                // back, using the same geometry as a fling.
                page = self.currentPage().prevPage();
                m = page.isHorisontal() ? page.getLength() : 1;

                m = -m;
                shift = 1 - x;

            } 
            // case 4: more than halft to right side
            else if (self.currentPage().nextPage() != null && right < 0.5) 
            {
                // A slow drag that has moved the right edge left of the middle turns forward.
                page = self.currentPage().nextPage();
                shift = -right;
            } else if (right < 1)
            {
                // Staying on this page: a gap shows on the right, so the right edge is aligned to
                // the view's right edge.
                page = null;
                m = 0;
                shift = 1 - right;
            } else if (x > 0)
            {
                // Staying on this page: a gap shows on the left, so the left edge is aligned to 0.
                page = null;
                m = 0;
                shift = -x;
            } else {
                page = null;
                m = 0;
                shift = 0;
            }

            // Target position, already expressed relative to the new current page when one is
            // chosen.
            fendTransformation = Transformation.transform(getCurrentTransformation(), new Transformation().makeTranslation(shift + m, 0));

            if (shift != 0)
            {
                // Re-based start with the same picture as now, so the page switch below shows no
                // jump.
                fstartTransformation = Transformation.transform(getCurrentTransformation(), new Transformation().makeTranslation(m, 0));

                setCurrentTransformation(fstartTransformation);

                // Duration scales with distance and is capped at one full AnimationTime. For
                // example, shift 0.4 takes 0.4 × AnimationTime.
                long animationTime = (long) Math.min(SliderEffect.AnimationTime * Math.abs(shift), SliderEffect.AnimationTime);
                horisontalTimer = new CountDownTimer( animationTime, 10) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        
                        // dt runs from 0 to 1 as time passes, giving a linear move from start to
                        // end.
                        double dt = 1 - millisUntilFinished/ (double)animationTime;
                        setCurrentTransformation(Transformation.lerp(fstartTransformation, fendTransformation, dt));
                        self.redraw();
                    }
                    @Override
                    public void onFinish() {
                        setCurrentTransformation(fendTransformation);
                        self.redraw();

                        // Setting the timer to null here lets vertical drags and pinches through
                        // again.
                        horisontalTimer = null;
                        //call listener
                        self.mListener.onAnimationFinished();
                    }};

                    horisontalTimer.start();

                    //change current page
                    if (page != null) {
                        // The page switches as soon as the animation starts, so mid-animation
                        // frames are already drawn relative to the new page.
                        self.mCurrentPage = page;
                        self.mListener.onSliderPageChanged(self.currentPage());
                    }
            }
            else
            {
                // Nothing to animate, but the listener still gets its end-of-animation call.
                self.mListener.onAnimationFinished();
            }

            // Sends the target viewport. For a horizontal page, it also stores the target
            // translateX as that page's progress.
            notifyViewportChanged(self.currentPage(),fendTransformation);
            
        }
        else if (mShiftMode == ShiftModeVertical)
        {
            if (self.currentPage().isHorisontal())
            {
                //do not support vertical drags
                //just make bounce
                double x = getCurrentTransformation().translateY;

                // A horizontal page only springs back to translateY 0.
                final Transformation fendTransformation = Transformation.transform(getCurrentTransformation(), new Transformation().makeTranslation(0, -x ));
                final Transformation fstartTransformation = new Transformation(getCurrentTransformation());

                // Duration is proportional to the offset. If it truncates to 0 ms, no animation
                // runs and the small offset stays.
                long animationTime = (long) (SliderEffect.AnimationTime * Math.abs(x));

                if (animationTime != 0)
                {
                    verticalTimer = new CountDownTimer( animationTime, 10) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            
                            double dt = 1 - millisUntilFinished/ (double)animationTime;
                            setCurrentTransformation(Transformation.lerp(fstartTransformation, fendTransformation, dt));
                            self.redraw();
                        }
                        @Override
                        public void onFinish() {
                            setCurrentTransformation(fendTransformation);
                            self.redraw();

                            verticalTimer = null;
                        }};

                        verticalTimer.start();
                }
            }
            else
            {
                //calculate vertical position
                final double fstartTranslation = self.currentPage().getProgress();
                // The settled progress, clamped into min(1 - length, 0)..0.
                double endProgress = fstartTranslation;
                
                if (endProgress > 0)
                    endProgress = 0;
                
                if (endProgress < Math.min(1-self.currentPage().getLength(), 0))
                    endProgress = Math.min(1-self.currentPage().getLength(), 0);

                // Out of range after a bounce drag: animate back to the nearest limit, linearly
                // over a time proportional to the distance.
                if (self.currentPage().getProgress() != endProgress)
                {
                    long animationTime = (long) (SliderEffect.AnimationTime * Math.abs(self.currentPage().getProgress() - endProgress));

                    final double fendTranslation = endProgress;
                    
                    verticalTimer = new CountDownTimer( animationTime, 10) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            
                            double dt = 1 - millisUntilFinished/ (double)animationTime;
                            self.currentPage().setProgress(fstartTranslation * (1 - dt) + fendTranslation * dt);
                            self.redraw();
                        }
                        @Override
                        public void onFinish() {
                            self.currentPage().setProgress(fendTranslation);
                            self.redraw();

                            verticalTimer = null;
                        }};

                        verticalTimer.start();
                }
                else
                {
                    //calculate inertial movement
                    final double ey = speedy  / (double)self.getHeight() * 0.5;
                    // The deceleration points against the motion, so the stop time |ey| / 2 is
                    // never negative. When ey is 0, the result is NaN, which becomes 0 ms, and the
                    // speedy check also rules it out.
                    double a = -Math.signum(ey) * 2;
                    double timeToStop = -ey / a;
                    long skr = 1000L;
                    long msec = (long)(timeToStop * skr);
                    
                    if (msec > 100 && speedy != 0)
                    {
                        // Stop position from s = v·t + a·t²/2, clamped to the allowed range so the
                        // viewport reported below matches where the scroll ends.
                        endProgress = ey * timeToStop + 0.5 * a * timeToStop * timeToStop + fstartTranslation;
                        
                        if (endProgress > 0)
                            endProgress = 0;
                        
                        if (endProgress < Math.min(1-self.currentPage().getLength(), 0))
                            endProgress = Math.min(1-self.currentPage().getLength(), 0);

                        final double fendTranslation = endProgress;

                        // Holds its page rather than reading the current page, so the scroll keeps
                        // acting on the page it started on. A null page marks the scroll as
                        // finished.
                        class VerticalScrolling extends CountDownTimer
                        {
                            SliderPage mPage;
                            VerticalScrolling(long timeMillis,
                                    long countDownInterval,
                                    SliderPage page) 
                            {
                                super(timeMillis, countDownInterval);
                                mPage = page;
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (mPage != null)
                                {
                                    final double time = ( msec - millisUntilFinished ) / (double)skr;

                                    // Same motion law as the end position, evaluated at the
                                    // elapsed time.
                                    double currentProgress = fstartTranslation + ey * time  + 0.5 * a * time * time;

                                    boolean needCancel = false;
                                    //check fo limites
                                    if (currentProgress > 0){
                                        currentProgress = 0;
                                        needCancel = true;
                                    } else
                                    if (currentProgress <Math.min(1-mPage.getLength(), 0)){
                                        currentProgress = Math.min(1-mPage.getLength(), 0);
                                        needCancel = true;
                                    }

                                    mPage.setProgress(currentProgress);

                                    // Reaching a limit stops the scroll at once. Clearing mPage
                                    // makes onFinish skip it.
                                    if (needCancel)
                                    {
                                        mPage = null;
                                        verticalTimer.cancel();
                                        verticalTimer = null;
                                    }
                                    
                                    self.redraw();

                                }

                            }

                            @Override
                            public void onFinish() {

                                // The clamped end position covers any time after the last tick.
                                if (mPage != null)
                                {
                                    mPage.setProgress(fendTranslation);

                                    self.redraw();

                                    verticalTimer = null;
                                }
                            }
                        }
                        verticalTimer = new VerticalScrolling( msec, 10, self.currentPage());

                        verticalTimer.start();
                    }    
                }

                // Reports the viewport after settling without changing the view. For example,
                // moving from progress -0.5 to -1.2 on a length-3 page adds -0.7 to y, so
                // getVisibleArea gives a top of 1.2 / 3 = 0.4.
                Transformation newT = new Transformation(getCurrentTransformation());

                newT = newT.transformRight(new Transformation().makeTranslation(0, endProgress - fstartTranslation));

                //notify listener about page position
                notifyViewportChanged(self.currentPage(),newT);

            }
        }
        
    }

    @Override
    public void onStartZoom(float x, float y) {
        // Reset first, so a refused pinch leaves process and finish inactive.
        mZoomMode = ZoomModeNone;
        if (self.currentPage() == null)
            return;

        // Pinches are refused while a snap, vertical scroll or zoom animation owns the view. An
        // inertial pan is cancelled instead.
        if (horisontalTimer != null)
            return;
        if (verticalTimer != null)
            return;
        if (zoomTimer != null)
            return;

        if (slideTimer != null) 
        {
            slideTimer.cancel();
            slideTimer = null;
        }

        // The focal point is fixed at pinch start; onProcessZoom ignores its own x and y.
        mStartPosition= new float[] {x / (float)self.getWidth(), y / (float)self.getHeight()};
        mStartTransformation = new Transformation(getCurrentTransformation());
        mZoomMode = ZoomModeIn;
        
    }

    @Override
    public void onProcessZoom(float x, float y, float zoomfactor) {
        if (mZoomMode == ZoomModeNone)
            return;
        
        {
            Transformation toStartScaleCenterTransform = new Transformation().makeTranslation(-mStartPosition[0], -mStartPosition[1]);
            Transformation backFromScaleCenterTransform = new Transformation().makeTranslation(mStartPosition[0], mStartPosition[1]);
            Transformation scaleTransformation = new Transformation().makeScale(zoomfactor);

            // Scales the start snapshot about the focal point: move the focus to the origin, scale
            // by zoomfactor, move it back.
            Transformation newT = Transformation.transform(mStartTransformation, toStartScaleCenterTransform).transformRight(scaleTransformation).transformRight(backFromScaleCenterTransform);

            // Rebuilt with factor MaximumZoom / start.scale so the total scale stops at
            // MaximumZoom, assuming the scales multiply.
            if (newT.scale > SliderEffect.MaximumZoom)
            {
                newT = Transformation.transform(mStartTransformation, toStartScaleCenterTransform).transformRight(new Transformation().makeScale(SliderEffect.MaximumZoom / mStartTransformation.scale)).transformRight(backFromScaleCenterTransform);
            }

            // Rebuilt the same way to land at scale 1. For example, start scale 2 with factor 0.3
            // would give 0.6, so the factor becomes 0.5.
            if (newT.scale < 1)
                newT = Transformation.transform(mStartTransformation, toStartScaleCenterTransform).transformRight(new Transformation().makeScale(1 / mStartTransformation.scale)).transformRight(backFromScaleCenterTransform);

            double [] l = new double[] {0,self.currentPage().isHorisontal() ? 0 : self.currentPage().getProgress()};
            double [] r = new double[] {self.currentPage().isHorisontal() ? self.currentPage().getLength() : 1,
                    self.currentPage().isHorisontal() ? 1 : (self.currentPage().getLength()+self.currentPage().getProgress())};

            // Pans the page so it stays consistent with its corners l and r after scaling.
            self.modifyTransformationViaConstraints(newT, l, r);

            setCurrentTransformation(newT);
            self.redraw();
        }
    }

    @Override
    public void onFinishZoom() {
        if (mZoomMode == ZoomModeNone) 
            return;

        // A pinch that ended at scale 1 or below leaves zoom mode entirely, and the page view is
        // handed to normalizeVerticalView.
        if (!isZoomed())
        {
            self.removeZoom();
            self.normalizeVerticalView(self.currentPage(),getCurrentTransformation());
        }

        notifyViewportChanged(self.currentPage(),getCurrentTransformation());
    }

    @Override
    public boolean onDoubleClick(float x, float y) {
        // Double tap acts only while zoomed. Returning false lets the caller handle it otherwise.
        if (isZoomed())
        {
            // While zoomed, the tap is consumed even when it is ignored.
            if (zoomTimer != null)
                return true;

            if (self.currentPage() == null)
                return true;

            if (slideTimer != null) 
            {
                slideTimer.cancel();
                slideTimer = null;
            }

            //animate zooming

            final double centerX = x / (double)self.getWidth();
            final double centerY = y / (double)self.getHeight();
            
            // The scale is above 1 here, so the duration is scale × ZoomAnimationTime. For
            // example, scale 3 takes three times ZoomAnimationTime.
            double time = getCurrentTransformation().scale > 1 ? getCurrentTransformation().scale : 1 / getCurrentTransformation().scale;

            time = time * SliderEffect.ZoomAnimationTime;

            final long msec = (long)time;

            // Multiplier that takes the start scale to exactly 1.
            final double endScale = 1 / getCurrentTransformation().scale;

            final Transformation fStartTransformation = new Transformation(getCurrentTransformation());

            // The page corners are computed once, since the page does not change during the
            // animation.
            double [] l = new double[] {0,self.currentPage().isHorisontal() ? 0 : self.currentPage().getProgress()};
            double [] r = new double[] {self.currentPage().isHorisontal() ? self.currentPage().getLength() : 1,
                    self.currentPage().isHorisontal() ? 1 : (self.currentPage().getLength()+self.currentPage().getProgress())};                

            zoomTimer = new CountDownTimer(msec, 10) {

                @Override
                public void onTick(long millisUntilFinished) {

                    double dt = 1 - millisUntilFinished/ (double)msec;
                    // The multiplier moves linearly from 1 to endScale and is applied about the
                    // tapped point.
                    double scale = 1 * (1 - dt) + endScale * dt;

                    Transformation nt = Transformation.transform(fStartTransformation, new Transformation().makeTranslation(-centerX, -centerY));
                    nt = nt.transformRight(new Transformation().makeScale(scale));
                    nt = nt.transformRight(new Transformation().makeTranslation(centerX, centerY));

                    self.modifyTransformationViaConstraints(nt, l, r);

                    setCurrentTransformation(nt);

                    self.redraw();
                }

                @Override
                public void onFinish() {
                    Transformation nt = Transformation.transform(fStartTransformation, new Transformation().makeTranslation(-centerX, -centerY));

                    nt = nt.transformRight(new Transformation().makeScale(endScale));

                    nt = nt.transformRight(new Transformation().makeTranslation(centerX, centerY));

                    // Forced to exactly 1 so rounding cannot leave isZoomed true or make the
                    // listener see the page as still zoomed.
                    nt.scale = 1;

                    self.modifyTransformationViaConstraints(nt, l, r);

                    setCurrentTransformation(nt);

                    // Settles the view before zoom is removed and the final viewport is reported.
                    self.normalizeVerticalView(self.currentPage(),getCurrentTransformation());
                    self.removeZoom();

                    notifyViewportChanged(self.currentPage(),getCurrentTransformation());

                    self.redraw();

                    zoomTimer = null;
                }
            };

            zoomTimer.start();

            // Consumed, so the caller does not treat the tap as anything else.
            return true;
        }

        return false;
    }

}
