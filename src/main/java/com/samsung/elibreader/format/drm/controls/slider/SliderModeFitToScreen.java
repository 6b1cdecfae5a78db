/*
 * Lays out a horizontal strip of pages, fits each into a unit-wide screen slot, and turns touch
 * gestures into one shared Transformation that onDraw uses to place the pages and the zoom
 * overlay. Start handlers record a start point and a snapshot of the transformation. Process calls
 * rebuild the view from that snapshot. Finish calls then snap to a page, coast a fling to a stop,
 * or spring back, using CountDownTimer animations. Each animation lives in its own timer field,
 * which is set while it runs and cleared when it ends or is cancelled; the start handlers check
 * these fields to refuse gestures that would conflict. Viewport changes go to the effect's
 * listener as the screen's extent in fractions of the current page.
 */
package com.samsung.elibreader.format.drm.controls.slider;

import android.os.CountDownTimer;

import javax.microedition.khronos.opengles.GL11;

public class SliderModeFitToScreen implements SliderMode {

    /**
     * Gesture modes. mMode holds one of them from a start call until the next start call, and
     * ModeNone makes the process and finish calls do nothing.
     */
    private static final int ModeNone = 1;
    private static final int ModeShiftHorisontal = 2;
    private static final int ModeShiftFree = 3;
    private static final int ModeZoom = 4;
    private static final int ModeShiftVertical = 5;

    /**
     * The owning effect, which supplies the current page, screen size, drawing, constraints and
     * the listener.
     */
    SliderEffect self;
    /**
     * Inertial fling after a free shift of a zoomed page; a new pinch, free shift or double-tap
     * zoom-out cancels it.
     */
    private CountDownTimer slideTimer;
    /**
     * Snap animation after a horizontal swipe; while it is set, pinches and vertical pulls are
     * refused.
     */
    private CountDownTimer horisontalTimer;
    /**
     * Spring-back animation after a vertical pull.
     */
    private CountDownTimer verticalTimer;
    /**
     * Double-tap zoom-out animation; while it is set, pinches and shifts are refused.
     */
    private CountDownTimer zoomTimer;
    /**
     * The single view transformation shared by drawing, gestures and animations; identity means
     * scale 1 and no shift.
     */
    Transformation mCurrentTransormation = new Transformation().identity();

    /**
     * Gesture start point. It is a screen fraction for a pinch and raw pixels for a shift, which
     * onProcessShift divides by the screen size.
     */
    private float[] mStartPosition;
    /**
     * Snapshot taken at gesture start; process calls rebuild from it instead of adding to the
     * previous frame.
     */
    Transformation mStartTransformation;
    private int mMode = ModeNone;
    /**
     * When false, horizontal drags leave the page still until release, and vertical drags are
     * pinned to zero.
     */
    boolean isNeedBounceEffect;

    public SliderModeFitToScreen(SliderEffect slider, boolean needBounceEffect) {
        this.self = slider;
        this.isNeedBounceEffect = needBounceEffect;
    }

    private void setCurrentTransformation(Transformation transformation) {
        mCurrentTransormation = transformation;
    }

    private Transformation getCurrentTransformation() {
        return mCurrentTransormation;
    }

    @Override
    public void onPageChanged() {
        // A new page starts unzoomed and unshifted, and the reported area comes from a fresh
        // identity that matches what is stored.
        mCurrentTransormation = new Transformation().identity();
        self.mListener.onSliderViewportChanged(getVisibleArea(self.currentPage(), new Transformation().identity()),
                true);
    }

    @Override
    public void onDraw() {
        final SliderPage currentPage = self.currentPage();
        // Copied once, so the whole frame uses one set of values.
        Transformation transormation = new Transformation(getCurrentTransformation());

        if (currentPage == null) {
            return;
        }

        // draw pages just ahead current page
        SliderPage tmpPage;
        double i;
        // Page i sits in a slot spanning scale*i+translateX to scale*(i+1)+translateX on a screen
        // running from 0 to 1. Example: scale 1 and translateX -0.3 put slot 0 at -0.3..0.7 and
        // slot 1 at 0.7..1.7, so both are drawn, and slot 2 starting at 1.7 ends the loop.
        for (tmpPage = currentPage, i = 0; tmpPage != null; tmpPage = tmpPage.nextPage(), i++) {
            double left = transormation.scale * i + transormation.translateX;
            double right = transormation.scale * (i + 1) + transormation.translateX;

            // Slots only move right as i grows, so the first slot that starts past the screen's
            // right edge ends the walk.
            if (left >= 1) {
                break;
            }

            // Skips slots that end at or left of the screen's left edge.
            if (right > 0) {
                // k shrinks the page's long side, which is getLength page units, to one slot. The
                // translations by the reference point around the scale set the fixed point, which
                // depends on orientation.
                double k = 1f / tmpPage.getLength();
                double[] reference_point;
                if (tmpPage.isHorisontal()) {
                    reference_point = new double[] {
                            0.0f, -0.5f
                    };
                }
                else {
                    reference_point = new double[] {
                            -0.5f, 0.0f
                    };
                }

                Transformation pageTransform = new Transformation()
                        .makeTranslation(reference_point[0], reference_point[1])
                        .transformRight(new Transformation().makeScale(k))
                        .transformRight(
                                new Transformation().makeTranslation(-reference_point[0],
                                        -reference_point[1]));

                // Order: fit the page, move it to its slot, then apply the view transformation.
                Transformation positionTransform = new Transformation().makeTranslation(i, 0);
                self.drawPage(tmpPage, pageTransform.transformRight(positionTransform)
                        .transformRight(transormation));
            }
        }

        // draw pages just behind current page
        for (tmpPage = currentPage.prevPage(), i = -1; tmpPage != null; tmpPage = tmpPage.prevPage(), i--) {
            // Previous pages take slots -1, -2 and so on, with the same overlap test as the
            // forward walk.
            double left = transormation.scale * i + transormation.translateX;
            double right = transormation.scale * (i + 1) + transormation.translateX;

            if (left >= 1) {
                break;
            }

            if (right > 0) {
                double k = 1f / tmpPage.getLength();
                double[] reference_point = tmpPage.isHorisontal() ? new double[] {
                        0.0f, -0.5f
                } : new double[] {
                        -0.5f, 0.0f
                };

                Transformation pageTransform = new Transformation()
                        .makeTranslation(reference_point[0], reference_point[1])
                        .transformRight(new Transformation().makeScale(k))
                        .transformRight(
                                new Transformation().makeTranslation(-reference_point[0],
                                        -reference_point[1]));

                Transformation positionTransform = new Transformation()
                        .makeTranslation(i, 0);
                self.drawPage(tmpPage, pageTransform.transformRight(positionTransform)
                        .transformRight(transormation));
            }
        }

        // draw zoom
        SliderEffect.ZoomInformation zoom = self.zoomInformation;
        // The overlay is drawn over the pages only when its page is the current page, compared by
        // reference.
        if (zoom != null && zoom.page == currentPage) {
            double k = 1f / currentPage.getLength();
            double[] reference_point = currentPage.isHorisontal() ? new double[] {
                    0.0f, -0.5f
            } : new double[] {
                    -0.5f, 0.0f
            };

            // Uses the same fit as the page loops with no slot offset, because the current page is
            // slot 0.
            Transformation pageTransform = new Transformation()
                    .makeTranslation(reference_point[0], reference_point[1])
                    .transformRight(new Transformation().makeScale(k))
                    .transformRight(new Transformation().makeTranslation(-reference_point[0], -reference_point[1]))
                    .transformRight(transormation);

            // Page size in page units: length by 1 for horizontal pages, 1 by length otherwise.
            double[] size = new double[] {
                    currentPage.isHorisontal() ? currentPage.getLength() : 1.0, currentPage.isHorisontal() ? 1.0 : currentPage.getLength()
            };

            // zoom.area holds left, top, right and bottom as fractions of the page, scaled here to
            // page units. For example, area 0.25..0.75 across a horizontal page of length 2 gives
            // x 0.5..1.5.
            float[] rect = new float[] {
                    (float) (size[0] * zoom.area[0]),
                    (float) (size[1] * zoom.area[1]),
                    (float) (size[0] * zoom.area[2]),
                    (float) (size[1] * zoom.area[3])
            };

            // convert rect to vertexes
            float[] vertexes = new float[] {
                    rect[0], rect[1], rect[2], rect[1], rect[0], rect[3], rect[2], rect[3]
            };
            // Corners are listed in triangle-strip order (left-top, right-top, left-bottom,
            // right-bottom) and mapped to screen space through the effect before upload.
            self.transform(vertexes, pageTransform);

            // Texture coordinates run from 0 to the texture's reported size on each axis, in the
            // same corner order as the vertexes.
            float[] size1 = zoom.texture.getSize();
            float[] texCoordinate = new float[] {
                    0, 0, size1[0], 0, 0, size1[1], size1[0], size1[1]
            };

            ((GL11) self.mContext).glBindTexture(GL11.GL_TEXTURE_2D, zoom.texture.id());
            ((GL11) self.mContext).glVertexPointer(2, GL11.GL_FLOAT, 0, SliderEffect.floatBuffer(vertexes));
            ((GL11) self.mContext).glTexCoordPointer(2, GL11.GL_FLOAT, 0, SliderEffect.floatBuffer(texCoordinate));
            ((GL11) self.mContext).glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
        }
    }

    /**
     * Returns the screen's left, top, right and bottom as fractions of the page under the given
     * transformation; values outside 0..1 mean the screen shows space beyond the page.
     */
    double[] getVisibleArea(SliderPage currentPage, Transformation transormation) {
        double[] x0 = {0.0f, 0.0f};
        double[] x1 = {currentPage.isHorisontal() ? currentPage.getLength() : 1.0, currentPage.isHorisontal() ? 1.0 : currentPage.getLength()};

        double k = 1.0f / currentPage.getLength();
        double[] reference_point;
        if (currentPage.isHorisontal()) {
            reference_point = new double[] {
                    0.0f, -0.5f
            };
        }
        else {
            reference_point = new double[] {
                    -0.5f, 0.0f
            };
        }

        Transformation pageTransform = new Transformation()
                .makeTranslation(reference_point[0], reference_point[1])
                .transformRight(new Transformation().makeScale(k))
                .transformRight(new Transformation().makeTranslation(-reference_point[0], -reference_point[1]))
                .transformRight(transormation);
        // Maps the page corners (0,0) and (width,height), in page units, to screen coordinates.
        x0 = pageTransform.transform(x0[0], x0[1]);
        x1 = pageTransform.transform(x1[0], x1[1]);

        // map the screen back into page coordinates
        double scalex = -1 / (x0[0] - x1[0]);
        double scaley = -1 / (x0[1] - x1[1]);
        double shiftx = (x0[0]) / (x0[0] - x1[0]);
        double shifty = (x0[1]) / (x0[1] - x1[1]);

        // Screen edges 0 and 1 pass through the inverse map s -> (s - x0)/(x1 - x0). Example: a
        // page spanning screen y 0.25..0.75 gives top -0.5 and bottom 1.5. If a page's corners
        // coincide on an axis, this divides by zero and yields infinite or NaN values.
        double[] y0 = new double[] {
                (0.0f) * scalex + shiftx,
                (0.0f) * scaley + shifty,
        };

        double[] y1 = new double[] {
                (1.0f) * scalex + shiftx, (1.0f) * scaley + shifty,
        };

        return new double[] {
                y0[0], y0[1], y1[0], y1[1]
        };
    }

    // Touch control

    @Override
    public void onStartZoom(float startX, float startY) {
        // start zooming
        mMode = ModeNone;
        // A pinch may start only over a page while no snap, spring or zoom-out animation runs.
        // Otherwise mMode stays ModeNone and the rest of the gesture is ignored. A running fling
        // is stopped instead of blocking.
        if (self.currentPage() != null && horisontalTimer == null && zoomTimer == null && verticalTimer == null) {
            if (slideTimer != null) {
                slideTimer.cancel();
                slideTimer = null;
            }
            // Stored as a screen fraction to match the transformation's 0..1 screen space.
            mStartPosition = new float[] {
                    startX / self.getWidth(), startY / self.getHeight()
            };
            mStartTransformation = new Transformation(getCurrentTransformation());
            mMode = ModeZoom;
        }
    }

    @Override
    public void onProcessZoom(float x, float y, float k) {

        if (mMode == ModeZoom) {
            // k is the total pinch factor since the start, applied to the snapshot about the start
            // point. The current x and y are not used, so the focus stays where the pinch began.
            Transformation translateTransform = new Transformation().makeTranslation(
                    -(double) mStartPosition[0], -(double) mStartPosition[1]);
            Transformation translateBackTransform = new Transformation().makeTranslation(
                    mStartPosition[0], mStartPosition[1]);

            Transformation transform = Transformation.transform(translateTransform, new Transformation().makeScale(k))
                    .transformRight(translateBackTransform);
            transform = Transformation.transform(mStartTransformation, transform);

            // Out-of-range results are rebuilt with factor MaximumZoom / start scale, or 1 / start
            // scale below 1, so the total lands exactly on the limit. Example: start scale 2 and k
            // 0.3 give 0.6, which is replaced by factor 0.5 and scale 1.
            if (transform.scale > SliderEffect.MaximumZoom) {
                transform = Transformation.transform(mStartTransformation, translateTransform)
                        .transformRight(new Transformation().makeScale(SliderEffect.MaximumZoom / mStartTransformation.scale))
                        .transformRight(translateBackTransform);
            }
            if (transform.scale < 1.0f) {
                transform = Transformation.transform(mStartTransformation, translateTransform)
                        .transformRight(new Transformation().makeScale(1.0 / mStartTransformation.scale))
                        .transformRight(translateBackTransform);
            }

            double[] x0 = {
                    0, 0
            };
            double[] x1 = {
                    1.0, 1.0
            };
            // The unit screen rectangle goes to the effect's constraint step, which adjusts the
            // transform before it is stored.
            self.modifyTransformationViaConstraints(transform, x0, x1);
            setCurrentTransformation(transform);

            self.redraw();
        }
    }

    @Override
    public void onFinishZoom() {
        // Only a pinch that actually started reports the new viewport.
        if (mMode == ModeZoom) {
            self.mListener.onSliderViewportChanged(
                    getVisibleArea(self.currentPage(), getCurrentTransformation()), true);
        }
    }

    @Override
    public void onStartShift(float fromX, float fromY, float toX, float toY, long timestamp) {

        // start shifting
        mMode = ModeNone;
        // A shift needs a page and no running zoom-out. A zoomed page moves freely; otherwise the
        // drag's dominant axis picks a horizontal swipe (ties count as horizontal) or a vertical
        // pull.
        if (self.currentPage() != null && zoomTimer == null) {
            // Stored in pixels; onProcessShift converts the difference to screen fractions.
            mStartPosition = new float[] {
                    toX, toY
            };
            mStartTransformation = new Transformation(getCurrentTransformation());
            if (isZoomed()) {
                mMode = ModeShiftFree;

                if (slideTimer != null) {
                    slideTimer.cancel();
                    slideTimer = null;
                }
            }
            else {
                // dx>= dy - check if motion is horisontal
                if (Math.abs(fromX - toX) >= Math.abs(fromY - toY)) {
                    mMode = ModeShiftHorisontal;

                    // Grabbing a page mid-snap stops the animation and continues from wherever it
                    // left the transformation.
                    if (horisontalTimer != null) {
                        horisontalTimer.cancel();
                        horisontalTimer = null;
                    }
                }
                else {
                    // A vertical pull is refused while a horizontal snap is still running, and
                    // mMode then stays ModeNone.
                    if (horisontalTimer == null) {
                        mMode = ModeShiftVertical;

                        if (verticalTimer != null) {
                            verticalTimer.cancel();
                            verticalTimer = null;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onProcessShift(float x, float y) {
        if (mMode != ModeNone) {
            // Offsets from the start as screen fractions; for example, a 540-pixel drag on a
            // 1080-pixel-wide screen gives 0.5.
            double dx = (x - mStartPosition[0]) / self.getWidth();
            double dy = (y - mStartPosition[1]) / self.getHeight();

            if (mMode == ModeShiftFree) {
                // Moves the snapshot by the offset and keeps it within the unit screen
                // constraints.
                Transformation translatation = new Transformation().makeTranslation(dx, dy);
                Transformation transform = Transformation.transform(mStartTransformation, translatation);
                double[] x0 = {
                        0, 0
                };
                double[] x1 = {
                        1.0, 1.0
                };
                self.modifyTransformationViaConstraints(transform, x0, x1);
                setCurrentTransformation(transform);
            }
            else if (mMode == ModeShiftHorisontal) {
                if (isNeedBounceEffect) {
                    // Dragging toward a missing neighbour (right on the first page, left on the
                    // last) is damped by DragConstraint.
                    if ((dx > 0 && self.currentPage().prevPage() == null)
                            || (dx < 0 && self.currentPage().nextPage() == null)) {
                        dx *= SliderEffect.DragConstraint;
                    }

                    setCurrentTransformation(Transformation.transform(mStartTransformation, new Transformation().makeTranslation(dx, 0)));
                }
            }
            else if (mMode == ModeShiftVertical) {
                // With the bounce effect, vertical pulls are damped and spring back on release;
                // without it they are pinned at zero.
                if (isNeedBounceEffect) {
                    dy *= SliderEffect.DragConstraint;
                }
                else {
                    dy = 0.0;
                }
                setCurrentTransformation(Transformation.transform(mStartTransformation, new Transformation().makeTranslation(0, dy)));
            }
            self.redraw();
        }
    }

    @Override
    public void onFinishShift(float fromX, float fromY, float velX, float velY) {
        if (mMode == ModeShiftHorisontal) {
            // These are the screen x positions of the current slot's edges. Each branch then
            // reuses leftBound as the distance still to travel and dD as the slot change.
            double leftBound = getCurrentTransformation().translateX;
            double rightBound = getCurrentTransformation().translateX + 1 * getCurrentTransformation().scale;

            double dD = 0;
            SliderPage page = null;
            // Checked in order: a fast fling toward an existing neighbour (velX beyond the screen
            // width), then a drag that moved the page past the screen's middle, and otherwise a
            // snap back into place.
            if (self.currentPage().prevPage() != null && velX > self.getWidth()) {
                dD = -1;
                page = self.currentPage().prevPage();
                // Example: translateX 0.6 at scale 1 leaves 0.4 to go. After re-basing by dD = -1,
                // the animation runs from -0.4 to 0, because the previous page now counts as slot
                // 0.
                leftBound = 1 - leftBound;
            }
            else if (self.currentPage().nextPage() != null && velX < -self.getWidth()) {
                dD = 1;
                page = self.currentPage().nextPage();
                // Example: translateX -0.7 gives rightBound 0.3, so the page moves a further 0.3
                // left and animates from 0.3 to 0 after re-basing by +1.
                leftBound = -rightBound;
            }
            else if (self.currentPage().prevPage() != null && leftBound > 0.5) {
                dD = -1;
                page = self.currentPage().prevPage();
                leftBound = 1 - leftBound;
            }
            else if (self.currentPage().nextPage() != null && rightBound < 0.5) {
                dD = 1;
                page = self.currentPage().nextPage();
                leftBound = -rightBound;
            }
            else {
                // Snap back: close a gap on the right, else a gap on the left, else move nothing.
                // For example, translateX -0.2 gives rightBound 0.8 and a 0.2 move right.
                if (rightBound < 1) {
                    leftBound = 1 - rightBound;
                }
                else if (leftBound > 0) {
                    leftBound = -leftBound;
                }
                else {
                    leftBound = 0.0f;
                }
            }

            // Target: the current transformation shifted by the remaining distance plus the slot
            // change.
            final Transformation fendTransformation = Transformation.transform(getCurrentTransformation(),
                    new Transformation().makeTranslation(leftBound + dD, 0.0f));

            if (leftBound != 0) {
                // Re-basing by dD first keeps the picture from jumping when the current page
                // switches below.
                final Transformation fstartTransformation = Transformation.transform(getCurrentTransformation(),
                        new Transformation().makeTranslation(dD, 0.0f));

                setCurrentTransformation(fstartTransformation);

                // Duration is proportional to the distance and capped at one AnimationTime, which
                // also covers distances over 1 after fast flings.
                final long duration = Math.min((long) (SliderEffect.AnimationTime * Math.abs(leftBound)),
                        SliderEffect.AnimationTime);

                horisontalTimer = new CountDownTimer(duration, 10) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // k is the elapsed fraction, going from near 0 toward 1 over ticks about
                        // 10 ms apart; onFinish lands exactly on the target.
                        final double k = 1.0 - millisUntilFinished / (double) duration;

                        setCurrentTransformation(Transformation.lerp(fstartTransformation, fendTransformation, k));
                        self.redraw();
                    }

                    @Override
                    public void onFinish() {
                        setCurrentTransformation(fendTransformation);
                        self.redraw();
                        horisontalTimer = null;
                        self.mListener.onAnimationFinished();
                    }
                };
                horisontalTimer.start();

                // The current page switches as the animation starts, not when it ends, so
                // listeners see the new page during the slide.
                if (page != null) {
                    self.mCurrentPage = page;
                    self.mListener.onSliderPageChanged(self.currentPage());
                }
            }
            else {
                // With zero distance there is nothing to animate, so the listener hears at once
                // that the animation is over.
                self.mListener.onAnimationFinished();
            }

            // The viewport is reported from the target transformation, whether or not an animation
            // runs.
            self.mListener.onSliderViewportChanged(
                    getVisibleArea(self.currentPage(), fendTransformation),
                    true);
        }
        else if (mMode == ModeShiftFree) {
            // inertial move with friction
            final double speed_constraint = 0.5f;
            // Velocity becomes screen fractions per unit time, halved, and is split into a length
            // and a unit direction. Zero velocity gives a NaN direction, but then flickTime is 0
            // and no animation uses it.
            final double[] instant_speed = {
                    velX / self.getWidth() * speed_constraint, velY / self.getHeight() * speed_constraint
            };

            final double instant_speed_length = Math.sqrt(instant_speed[0] * instant_speed[0] + instant_speed[1] * instant_speed[1]);
            instant_speed[0] /= instant_speed_length;
            instant_speed[1] /= instant_speed_length;

            final double friction = 2.0f;
            // The time for the speed to reach zero under constant deceleration friction, in ms;
            // speed 1 gives 500 ms. Flings of 100 ms or less only report the viewport.
            final long flickTime = (long) (-instant_speed_length / -friction * 1000);

            if (flickTime > 100) {

                // Each tick places the view at start + direction * (v*t - friction*t*t/2), which
                // is uniformly decelerating motion; speed 1 therefore covers 0.25 screen units in
                // total.
                class ZoomMoving extends CountDownTimer {
                    Transformation mStartTransform;

                    ZoomMoving(long millisInFuture, long countDownInterval, Transformation startTransform) {
                        super(millisInFuture, countDownInterval);
                        mStartTransform = startTransform;
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // mStartTransform is cleared once the constraint step returns true, which
                        // makes any later tick or finish a no-op.
                        if (mStartTransform != null) {
                            double passed = (flickTime - millisUntilFinished) / 1000.0;

                            // starting position moved by speed
                            Transformation transform = Transformation.transform(mStartTransform, new Transformation()
                                    .makeTranslation(instant_speed_length * instant_speed[0] * passed + (-friction
                                            * instant_speed[0] * passed)
                                            * passed * 0.5f,
                                            instant_speed_length * instant_speed[1] * passed + (-friction
                                                    * instant_speed[1] * passed)
                                                    * passed * 0.5f));

                            // A true result from the constraint step stops the fling early and
                            // reports the viewport; the constrained transform is still stored
                            // below.
                            if (self.modifyTransformationViaConstraints(transform, new double[] {
                                    0.0, 0.0
                            }, new double[] {
                                    1.0, 1.0
                            })) {
                                cancel();
                                slideTimer = null;
                                mStartTransform = null;

                                // end inertial moving slider buffer
                                self.mListener.onSliderViewportChanged(
                                        getVisibleArea(self.currentPage(), transform), true);
                            }
                            setCurrentTransformation(transform);

                            self.redraw();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (mStartTransform != null) {
                            // The final position uses the full flick time, at which the speed has
                            // decayed to zero.
                            double passed = flickTime / 1000.0;

                            // starting position moved by speed
                            Transformation transform = Transformation.transform(mStartTransform, new Transformation().makeTranslation(
                                    instant_speed_length * instant_speed[0] * passed + (-friction
                                            * instant_speed[0] * passed)
                                            * passed * 0.5f,
                                    instant_speed_length * instant_speed[1] * passed + (-friction
                                            * instant_speed[1] * passed)
                                            * passed * 0.5f));
                            self.modifyTransformationViaConstraints(transform, new double[] {
                                    0.0, 0.0
                            }, new double[] {
                                    1.0, 1.0
                            });
                            setCurrentTransformation(transform);

                            self.redraw();
                            slideTimer = null;
                            // last inertial moving slider buffer
                            self.mListener.onSliderViewportChanged(
                                    getVisibleArea(self.currentPage(), getCurrentTransformation()), true);

                        }
                    }
                }

                // The fling starts from the transformation at release, not from the gesture
                // snapshot.
                slideTimer = new ZoomMoving(flickTime, 10, getCurrentTransformation());
                slideTimer.start();
            }
            else {
                self.mListener.onSliderViewportChanged(
                        getVisibleArea(self.currentPage(), getCurrentTransformation()), true);
            }
        }
        else if (mMode == ModeShiftVertical) {
            // rightBound holds translateY here. The target undoes it, and the duration is
            // proportional to it, so an offset of 0.1 takes a tenth of AnimationTime.
            final double rightBound = getCurrentTransformation().translateY;

            final Transformation fendTransformation = Transformation.transform(getCurrentTransformation(),
                    new Transformation().makeTranslation(0, -rightBound));
            final Transformation fstartTransformation = new Transformation(getCurrentTransformation());

            final double animationTime = SliderEffect.AnimationTime;
            final long duration = (long) (Math.abs(rightBound) * animationTime);

            // A zero offset starts no timer; this branch sends no listener notifications.
            if (duration != 0) {
                verticalTimer = new CountDownTimer(duration, 10) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        double k = 1.0 - millisUntilFinished / (double) duration;

                        setCurrentTransformation(Transformation.lerp(fstartTransformation, fendTransformation, k));
                        self.redraw();
                    }

                    @Override
                    public void onFinish() {
                        setCurrentTransformation(fendTransformation);
                        self.redraw();
                        verticalTimer = null;
                    }
                };
                verticalTimer.start();
            }
        }
    }

    private boolean isZoomed() {
        // A scale of exactly 1 counts as not zoomed; onProcessZoom clamps the scale to at least 1
        // before constraints.
        return getCurrentTransformation().scale > 1.0;
    }

    @Override
    public boolean onDoubleClick(float touchX, float touchY) {
        // A double tap on a zoomed page animates back to scale 1 about the tap point and consumes
        // the tap. The method returns false only when the page is not zoomed, which leaves the tap
        // to the caller.
        if (isZoomed()) {

            // A running zoom-out or a missing page still consumes the tap, without starting
            // another animation.
            if (zoomTimer != null || self.currentPage() == null) {
                return true;
            }

            if (slideTimer != null) {
                slideTimer.cancel();
                slideTimer = null;
            }

            // animate zoom out
            final double centerX = touchX / self.getWidth();
            final double centerY = touchY / self.getHeight();

            // Duration grows with the zoom level; the page is zoomed here, so this is
            // ZoomAnimationTime times the scale.
            final long time = (long) (SliderEffect.ZoomAnimationTime * (getCurrentTransformation().scale > 1 ? getCurrentTransformation().scale
                    : (1.0 / getCurrentTransformation().scale)));

            // Undoes the current scale, so the total becomes 1.
            final double endScale = 1.0 / getCurrentTransformation().scale;
            final Transformation fStartTransformation = new Transformation(getCurrentTransformation());

            final double[] leftTop = {
                    0, 0
            };
            final double[] rightBottom = {
                    1.0, 1.0
            };

            zoomTimer = new CountDownTimer(time, 10) {

                @Override
                public void onTick(long millisUntilFinished) {
                    final double k = 1.0 - millisUntilFinished / (double) time;
                    // The factor moves linearly from 1 to endScale and is applied to the start
                    // snapshot, not to the previous tick.
                    final double scale = k * endScale + (1 - k) * 1;

                    Transformation transform = Transformation.transform(fStartTransformation,
                                    new Transformation().makeTranslation(-centerX, -centerY))
                            .transformRight(new Transformation().makeScale(scale))
                            .transformRight(new Transformation().makeTranslation(centerX, centerY));

                    self.modifyTransformationViaConstraints(transform, leftTop, rightBottom);

                    setCurrentTransformation(transform);
                    self.redraw();
                }

                @Override
                public void onFinish() {
                    Transformation transform = Transformation.transform(fStartTransformation,
                                    new Transformation().makeTranslation(-centerX, -centerY))
                            .transformRight(new Transformation().makeScale(endScale))
                            .transformRight(new Transformation().makeTranslation(centerX, centerY));
                    // Forced to exactly 1 so that rounding cannot leave the page slightly zoomed
                    // with isZoomed still true.
                    transform.scale = 1;

                    self.modifyTransformationViaConstraints(transform, leftTop, rightBottom);
                    setCurrentTransformation(transform);

                    // The zoom overlay is dropped before the viewport report and the redraw.
                    self.removeZoom();
                    self.mListener.onSliderViewportChanged(
                            getVisibleArea(self.currentPage(), getCurrentTransformation()), true);
                    self.redraw();
                    zoomTimer = null;
                }
            };
            zoomTimer.start();

            return true;
        }

        return false;
    }
}
