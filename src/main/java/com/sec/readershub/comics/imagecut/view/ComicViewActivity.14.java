package com.sec.readershub.comics.imagecut.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ViewFlipper;
import com.samsung.common.debug.Log;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.samsung.surc.effects.pagechange.ppte.TouchHandlerMulti;
import com.samsung.surc.opengl.surface.OpenGLSurfaceView;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.common.NaturalDrawing;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.util.Util;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenDrawingDialogFragment;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IPageTurnDirection;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.epub.view.ebook.reader.IEpubDialogType;

/**
 * Comic page viewer that handles taps, double taps and pinch zoom, and animates the change between
 * the full page and the zoomed shot view in portrait and landscape.
 */
public class ComicViewActivity extends CaptureBlockerActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, IBookmarkView, IAutoPageTurn, IScrapBookView, ReadersHubMessages,
        PageTurnListener, HandwritingContentType, IEpubDialogType,
        SpenDrawingDialogFragment.IClearDrawingDialogListener, IPageTurnDirection, NaturalDrawing {
    private static final String mLogTag = ComicViewActivity.class.getSimpleName();

    private float centerX;
    private float centerY;
    private volatile OpenGLSurfaceView glView;
    private ImageView ivZoomAnim;
    private ContentManager mContentManager;
    private int mCurPageNo;
    private ImageView mCurShot;
    private ViewFlipper mFlipperPort;
    private ViewFlipper mFlipperShot;
    private boolean mIsCut;
    private int mShotCount;
    private ComicShotManager mShotMgr;
    int totalY;
    private float transX;
    private float transY;
    private boolean mPageEffect = true;
    private ComicViewInitializer mComicInit = null;

    private int mTouchMode = ViewerConstant.TOUCH_MODE_NONE;
    private PointF mMidPoint = new PointF();
    protected final ComicViewActivity self = this;
    private final TouchHandlerMulti mTouchHandleManager = new TouchHandlerMulti();

    private boolean mIsFastPTE;

    private boolean isZoomAnimationDisplaying;
    private long zoomEndTime;
    private boolean mIsPinchZoom;
    private boolean bIsPinchZoomOverRange;
    boolean isToolbarDisplayed;

    private boolean isFirstMove;

    boolean isPTEing;
    /** Page number of the last page shown with the high-quality image. */
    private int lastPageNoWithHQImage;

    Animation.AnimationListener mComicZoomInAnimPortraitListener;
    Animation.AnimationListener mComicZoomOutAnimPortraitListener;
    Animation.AnimationListener mComicZoomInAnimLandscapeListener;
    Animation.AnimationListener mComicZoomOutAnimLandscapeListener;

    /**
     * Reads centerX, centerY, transX and transY as they stand; limitTapPositionPortrait is the
     * method shown that sets them. The flag stops a second tap from restarting the animation while
     * one is running.
     */
    private void setZoomInAnimationPortrait(MotionEvent e) {
        if (!isZoomAnimationDisplaying) {
            isZoomAnimationDisplaying = true;
            Animation scaleAni = new ScaleAnimation(1, 2, 1, 2, centerX, centerY);
            scaleAni.setDuration(500);
            scaleAni.setRepeatCount(0);
            scaleAni.setInterpolator(self, android.R.anim.accelerate_interpolator);
            Animation transAni = new TranslateAnimation(0, transX, 0, transY);
            transAni.setDuration(500);
            transAni.setRepeatCount(0);
            transAni.setInterpolator(self, android.R.anim.accelerate_interpolator);
            Animation alphaAni = new AlphaAnimation(1, 0);
            alphaAni.setDuration(500);
            alphaAni.setInterpolator(self, android.R.anim.accelerate_interpolator);

            AnimationSet anims = new AnimationSet(true);
            anims.addAnimation(scaleAni);
            anims.addAnimation(transAni);
            anims.addAnimation(alphaAni);
            anims.setAnimationListener(mComicZoomInAnimPortraitListener);
            ivZoomAnim.startAnimation(anims);
        }
    }

    private void setZoomOutAnimationPortrait(MotionEvent e) {
        int displayW = mComicInit.getDisplayWidth();
        int displayH = mComicInit.getDisplayHeight();

        ivZoomAnim.setImageBitmap(getPageBitmapImagePortrait());
        // These starting values are overwritten by getValues.
        float[] values = { 1.0f, 2.0f, 3.0f, 4.0f, 5.0f, 6.0f, 7.0f, 8.0f, 9.0f };
        mShotMgr.getSavedShotMatrix().getValues(values);

        float curScale = values[Matrix.MSCALE_X];
        float curScale2 = displayW * curScale / 2;
        float curScale3 = displayH * curScale / 2;
        // Scaling about the display centre moves the left edge to -(s - 1) * W / 2, so add that
        // back to start where the saved shot matrix put the image. Example with W 1080, s 2 and
        // MTRANS_X -300: -300 + 540 = 240, and -540 + 240 = -300.
        float curTransX = (values[Matrix.MTRANS_X]) + (curScale2 - displayW / 2);
        float curTransY = (values[Matrix.MTRANS_Y]) + (curScale3 - displayH / 2);

        Animation scaleAni = new ScaleAnimation(curScale, 1, curScale, 1, displayW / 2, displayH / 2);
        scaleAni.setDuration(500);
        scaleAni.setRepeatCount(0);
        scaleAni.setInterpolator(self, android.R.anim.accelerate_interpolator);
        Animation transAni = new TranslateAnimation(curTransX, 0, curTransY, 0);
        transAni.setDuration(500);
        transAni.setRepeatCount(0);
        transAni.setInterpolator(self, android.R.anim.accelerate_interpolator);
        Animation alphaAni = new AlphaAnimation(1, 0);
        alphaAni.setDuration(500);
        alphaAni.setInterpolator(self, android.R.anim.accelerate_interpolator);

        AnimationSet anims = new AnimationSet(true);
        anims.addAnimation(scaleAni);
        anims.addAnimation(transAni);
        anims.addAnimation(alphaAni);
        anims.setAnimationListener(mComicZoomOutAnimPortraitListener);
        ivZoomAnim.startAnimation(anims);
    }

    private void setZoomInAnimationLandscape(MotionEvent e) {
        int displayW = mComicInit.getDisplayWidth();
        int displayH = mComicInit.getDisplayHeight();

        ivZoomAnim.setImageBitmap(getPageBitmapImageLandscape());
        ivZoomAnim.setVisibility(View.VISIBLE);

        View view = mFlipperShot.getCurrentView();
        int scrollY = view.getScrollY();

        // Align the animation image with the current scroll position
        Matrix matrix = new Matrix();
        // The bitmap is the whole page, so shift it up by the scroll offset to match what the
        // scroll view shows.
        matrix.postTranslate(0, scrollY * -1.0f);
        ivZoomAnim.setImageMatrix(matrix);

        if (!isZoomAnimationDisplaying) {
            float curTransX;
            float curTransY;
            float scaleSize = 2.0f;
            float duration = 500f;

            {
                // Same clamping as limitTapPositionLandscape, but kept in locals here so the
                // fields hold the on-screen centre used for the scale pivot. Raw coordinates are
                // in screen space, not view space.
                curTransX = displayW / 2 - e.getRawX();
                centerX = e.getRawX();
                centerY = e.getRawY();

                if (e.getRawY() < displayH / 4) {
                    curTransY = displayH / 4;
                    centerY = displayH / 4;
                } else if (e.getRawY() > displayH * 3 / 4) {
                    curTransY = displayH / -4;
                    centerY = displayH * 3 / 4;
                } else {
                    curTransY = displayH / 2 - e.getRawY();
                }

                if (e.getRawX() < displayW / 4) {
                    curTransX = displayW / 4;
                    centerX = displayW / 4;
                } else if (e.getRawX() > displayW * 3 / 4) {
                    curTransX = displayW / -4;
                    centerX = displayW * 3 / 4;
                } else {
                    curTransX = displayW / 2 - e.getRawX();
                }
            }

            Animation scaleAni = new ScaleAnimation(1, scaleSize, 1, scaleSize, centerX, centerY);
            scaleAni.setDuration((long) duration);
            scaleAni.setInterpolator(self, android.R.anim.accelerate_interpolator);
            Animation transAni = new TranslateAnimation(0, curTransX, 0, curTransY);
            transAni.setDuration((long) duration);
            transAni.setInterpolator(self, android.R.anim.accelerate_interpolator);

            AnimationSet anims = new AnimationSet(true);
            Animation alphaAni = new AlphaAnimation(1, 0);
            alphaAni.setDuration((long) duration);
            alphaAni.setInterpolator(self, android.R.anim.accelerate_interpolator);

            anims.setAnimationListener(mComicZoomInAnimLandscapeListener);

            anims.addAnimation(scaleAni);
            anims.addAnimation(transAni);
            anims.addAnimation(alphaAni);

            ivZoomAnim.startAnimation(anims);
        }
    }

    /**
     * Returns at once while a zoom animation is already running.
     */
    private void setZoomOutAnimationLandscape_new(MotionEvent e) {
        if (!isZoomAnimationDisplaying) {
            isZoomAnimationDisplaying = true;
        } else {
            return;
        }

        int displayW = mComicInit.getDisplayWidth();
        int displayH = mComicInit.getDisplayHeight();
        int scrollY = 0;

        View view = mFlipperShot.getCurrentView();
        scrollY = view.getScrollY();

        if (Log.V_ENABLED) {
            Log.v(mLogTag, "ZoomOut land - scrollY in ScrollView : " + scrollY);
        }
        int curWidth = displayW;
        float curHeight = 0;

        // Page height scaled to the display width
        try {
            // If the page image can't be read, curHeight stays 0 and the bottom test reduces to
            // displayH * (1 + scale_x / 4).
            int srcWidth = mContentManager.getPage(mCurPageNo).getPageImage().getWidth();
            curHeight = mContentManager.getPage(mCurPageNo).getPageImage().getHeight()
                    * ((float) curWidth / srcWidth);
        } catch (BadDrmException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        float scale_x;
        float trans_y;

        float[] shot_values = new float[9];
        float[] values_in = new float[9];
        mShotMgr.getSavedShotMatrix().getValues(shot_values);
        mShotMgr.getCurShotMatrix().getValues(values_in);
        scale_x = shot_values[Matrix.MSCALE_X];
        trans_y = shot_values[Matrix.MTRANS_Y];

        int swipe = 0; // 0: near the top, 1: near the bottom, 2: in between
        float curOld2PrevPortocol1 = trans_y - scrollY;
        // Sort the zoomed view into three cases by the page's top edge on screen (trans_y -
        // scrollY). Example with displayH 1920, scale_x 2 and curHeight 4000: at or above -960 is
        // case 0 (near the top), at or below -8000 + 1920 + 960 = -5120 is case 1 (near the
        // bottom), anything else is case 2.
        if (curOld2PrevPortocol1 >= displayH / -4 * scale_x) {
            swipe = 0;
        } else if (curOld2PrevPortocol1 <= -1.0f * curHeight * scale_x + displayH + (displayH * scale_x / 4)) {
            swipe = 1;
        } else {
            swipe = 2;
        }
        Matrix tempMatrix = new Matrix(Matrix.IDENTITY_MATRIX);

        ivZoomAnim.setImageBitmap(getPageBitmapImageLandscape());
        ivZoomAnim.setVisibility(View.VISIBLE);

        float curTransX1 = shot_values[Matrix.MTRANS_X];
        float curTransY1 = curOld2PrevPortocol1;
        float curScaleX = displayW * scale_x / 2;
        float curScaleY = displayH * scale_x / 2;

        float curTransX2 = curTransX1 + (curScaleX - displayW / 2);
        float curTransY2 = curTransY1 + (curScaleY - displayH / 2);

        float curRatio = scale_x;
        float curTransYEnd;
        float pivotX;
        float pivotY;
        float duplicatedY = 0;

        switch (swipe) {
        case 0:
            int xLength = displayW / 2;
            int yLength = displayH / 2;
            pivotX = xLength;
            pivotY = yLength;
            duplicatedY = (curOld2PrevPortocol1 - yLength) / curRatio;
            float transY_new = duplicatedY + yLength;
            curTransYEnd = 0;
            // The image top stays at the screen top; curTransY2 keeps the offset worked out from
            // the saved matrix.
            tempMatrix.setTranslate(0, 0);

            centerY = 0;

            break;
        case 1:
            xLength = displayW / 2;
            yLength = displayH / 2;
            pivotX = xLength;
            pivotY = yLength;
            duplicatedY = (curOld2PrevPortocol1 - yLength) / curRatio;
            float dt = (float) ((curHeight - displayH) * -1.0f);
            curTransY2 = (float) (curOld2PrevPortocol1 + ((curHeight - displayH) * curRatio)) / 2;
            curTransYEnd = 0;
            // Shift the image up by its overflow so its bottom edge meets the bottom of the
            // screen.
            tempMatrix.setTranslate(0, dt);
            centerY = displayH;
            break;
        default:
            curTransY2 = 0;
            curTransYEnd = 0;
            xLength = displayW / 2;
            yLength = displayH / 2;
            pivotX = xLength;
            pivotY = yLength;
            duplicatedY = (curOld2PrevPortocol1 - yLength) / curRatio;
            float transY_new2 = duplicatedY + yLength;
            centerY = displayH / 2;
            // Place the unscaled image so that scaling it by curRatio about the screen centre
            // lands its top where the zoomed view had it. Example with displayH 1920, ratio 2 and
            // offset -2000: (-2000 - 960) / 2 + 960 = -520, and 960 + 2 * (-520 - 960) = -2000.
            tempMatrix.setTranslate(0, transY_new2);

            break;
        }
        ivZoomAnim.setImageMatrix(tempMatrix);

        Animation scaleAni = new ScaleAnimation(curRatio, 1, curRatio, 1, pivotX, pivotY);
        scaleAni.setDuration((long) 500);
        scaleAni.setInterpolator(self, android.R.anim.accelerate_interpolator);
        Animation transAni = new TranslateAnimation(curTransX2, 0, curTransY2, curTransYEnd);
        transAni.setDuration((long) 500);
        transAni.setInterpolator(self, android.R.anim.accelerate_interpolator);
        Animation alphaAni = new AlphaAnimation(1, 0);
        alphaAni.setDuration((long) 500);
        alphaAni.setInterpolator(self, android.R.anim.accelerate_interpolator);

        AnimationSet anims = new AnimationSet(true);
        anims.addAnimation(scaleAni);
        anims.addAnimation(transAni);
        anims.addAnimation(alphaAni);

        anims.setAnimationListener(mComicZoomOutAnimLandscapeListener);
        ivZoomAnim.startAnimation(anims);
    }

    /**
     * Keeps the zoom pivot inside the middle half of the screen so a 2x zoom never shows past the
     * page edge. A tap nearer an edge is pinned to the quarter line with a fixed shift. Example
     * with displayW 1080 and a tap at x 100: 100 < 270, so transX = 270 and centerX = 270. Results
     * go to the centerX/centerY/transX/transY fields.
     */
    private void limitTapPositionPortrait(MotionEvent e) {
        int displayW = mComicInit.getDisplayWidth();
        int displayH = mComicInit.getDisplayHeight();
        {
            // Integer division, so an odd width or height drops half a pixel.
            transX = displayW / 2 - e.getRawX();
            transY = 0;
            centerX = e.getRawX();
            centerY = e.getRawY();

            if (e.getRawY() < displayH / 4) {
                transY = displayH / 4;
                centerY = displayH / 4;
            } else if (e.getRawY() > displayH * 3 / 4) {
                transY = displayH / -4;
                centerY = displayH * 3 / 4;
            } else {
                transY = displayH / 2 - e.getRawY();
            }

            if (e.getRawX() < displayW / 4) {
                transX = displayW / 4;
                centerX = displayW / 4;
            } else if (e.getRawX() > displayW * 3 / 4) {
                transX = displayW / -4;
                centerX = displayW * 3 / 4;
            } else {
                transX = displayW / 2 - e.getRawX();
            }
        }
    }

    private void limitTapPositionLandscape(MotionEvent e) {
        int displayW = mComicInit.getDisplayWidth();
        int displayH = mComicInit.getDisplayHeight();
        {
            transX = displayW / 2 - e.getRawX();
            transY = 0;
            centerX = e.getRawX();
            centerY = e.getRawY();

            if (e.getRawY() < displayH / 4) {
                transY = displayH / 4;
                centerY = displayH / 4;
            } else if (e.getRawY() > displayH * 3 / 4) {
                transY = displayH / -4;
                centerY = displayH * 3 / 4;
            } else {
                transY = displayH / 2 - e.getRawY();
            }

            if (e.getRawX() < displayW / 4) {
                transX = displayW / 4;
                centerX = displayW / 4;
            } else if (e.getRawX() > displayW * 3 / 4) {
                transX = displayW / -4;
                centerX = displayW * 3 / 4;
            } else {
                transX = displayW / 2 - e.getRawX();
            }
        }
    }

    /**
     * In landscape, zoom state is dropped by resetting the shot matrix. In portrait the shot view
     * is torn down only when the page isn't cut and no page-turn effect is running.
     */
    private void finishPinchZoomMode(MotionEvent e) {
        if (mComicInit.isLandscape() == true) {
            mShotMgr.initShotMarix();
            if (mCurShot != null) {
                mCurShot.setImageMatrix(Matrix.IDENTITY_MATRIX);
            }
        } else {
            float[] cur_shot_values = new float[9];

            if (Log.V_ENABLED) {
                Log.v("PZ", "TOUCH_MODE_ZOOM-3. midPoint=(" + mMidPoint.x + "," + mMidPoint.y + ")");
            }
            mShotMgr.updateCurShotMatrix();
            mShotMgr.initShotMarix();
            mShotMgr.getCurShotMatrix().getValues(cur_shot_values);
            float[] cur_matrix_values = new float[9];
            mShotMgr.getCurShotMatrix().getValues(cur_matrix_values);

            if (mIsCut == false && isPTEing == false) { // When not cut and not PTE-ing
                if (mComicInit.isLandscape() == false) {
                    mIsPinchZoom = false;
                }

                mShotCount = 0;
                mFlipperShot.removeAllViews();
                mCurShot = null;
                // Record when zoom ended.
                zoomEndTime = System.currentTimeMillis();
                isFirstMove = true;
                setToolbarSeekbarGuideVisible(isToolbarDisplayed);
                // The GL page surface is shown again only when the current page already has its
                // high-quality image; otherwise the portrait flipper takes over.
                if (Util.isPortraitOrientation() && lastPageNoWithHQImage == mCurPageNo) {
                    glView.surfaceView().setVisibility(View.VISIBLE);
                    setMovedPageMatrix();

                    // Fit the current page image into the portrait content area
                    final ImageView image_view = getCurrentImageView();
                    float xScale;
                    float yScale;
                    if (isCutContent()) {
                        // Width and height are scaled separately, so the image fills the content
                        // area even if the aspect ratios differ. Example with content 1000x1500
                        // and image 2000x3000: both scales are 0.5.
                        xScale = (float) mComicInit.getContentWidthPortrait() / mContentManager.getContentInfo().getImageWidth();
                        yScale = (float) mComicInit.getContentHeightPortrait() / mContentManager.getContentInfo().getImageHeight();
                    } else {
                        xScale = (float) mComicInit.getContentWidthPortrait() / ((BitmapDrawable) image_view.getDrawable()).getBitmap().getWidth();
                        yScale = (float) mComicInit.getContentHeightPortrait() / ((BitmapDrawable) image_view.getDrawable()).getBitmap().getHeight();
                    }
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postScale(xScale, yScale);
                    matrix.postTranslate(mComicInit.getContentLeftPortrait(), mComicInit.getContentTopPortrait());

                    if (image_view != null) {
                        image_view.setImageMatrix(matrix);
                    }
                } else {
                    mFlipperShot.setVisibility(View.INVISIBLE);
                    mFlipperPort.setVisibility(View.VISIBLE);
                }
            }

            mTouchMode = ViewerConstant.TOUCH_MODE_NONE;

            // Only with page effects on, no fast page turn, uncut content and pinch zoom off is
            // the final touch passed to the page-turn handler, and only if there is an event.
            if (mPageEffect == true && mIsFastPTE == false && mIsCut == false) {
                if (mIsPinchZoom == false) {
                    if (e != null) {
                        mTouchHandleManager.onTouch(getCurrentFocus(), e);
                    }
                }
            }

            if (mCurShot != null) {
                mShotMgr.setScrollY(totalY);
                // Clamp the matrix into the allowed zoom range before applying it. When the pinch
                // went past that range, the clamped matrix becomes the saved one.
                mShotMgr.limitShotPinchZoomRange(mCurShot);
                mCurShot.setImageMatrix(mShotMgr.getCurShotMatrix());
                if (bIsPinchZoomOverRange == true) {
                    mShotMgr.savedShotMatrix();
                    bIsPinchZoomOverRange = false;
                }
            }
        }
    }
}
