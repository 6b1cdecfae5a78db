/*
 * Zooms a comic image view onto one cut (panel) of a page. setCutInfo scales each cut's image
 * coordinates into screen space: the full screen in portrait, or the left or right half in
 * landscape. It finds the first cut whose rectangle holds the touch point and passes that cut's
 * raw image coordinates to setCutView. setCutView reads the display size, builds a
 * scale-and-translate matrix, and sets it on the chosen ComicImageView's current image view.
 * setCurrentCutInfo takes a cut by number instead of by touch, calls setComicImageMatrix and then
 * setCutView, and acts only in portrait. Each public method catches and prints any exception
 * instead of throwing it.
 */
package com.sec.readershub.comics.imagecut.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.samsung.common.debug.Log;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.CutInfo;
import com.sec.readershub.comics.imagecut.engine.PageInfo;
import com.sec.readershub.comics.imagecut.engine.util.Util;

/**
 * Keeps no state of its own, so every page, view array and window manager it uses is passed in on
 * each call.
 */
public class CutSizeManager {
    private static final String TAG = CutSizeManager.class.getSimpleName();

    /**
     * Tests cuts in index order and acts only on the first one that holds the touch point, then
     * returns; if no cut holds it, no view is changed.
     */
    public void setCutInfo(int nOrientation, PageInfo pageInfo, float SCREEN_WIDTH, float SCREEN_HEIGHT, MotionEvent event,
                            int imageViewWidth, int imageViewHeight,
                            boolean isLeft, boolean isRightPageSelected,
                            ComicImageView[] comicImageViews, WindowManager windowManager, int nIndexComic) {
        try {
        if (pageInfo.getCutCount() > 0) {
            for (int i = 0; i < pageInfo.getCutCount(); i++) {
                RectF rt = new RectF();
                CutInfo cutInfo = pageInfo.getCutInfo(i);
                float nLeft = 0f, nRight = 0f, nTop = 0f, nBottom = 0f;

                // In portrait the view spans the screen, so image coordinates scale by screen over
                // view size; for example x1 = 100, SCREEN_WIDTH = 1080 and imageViewWidth = 720
                // give nLeft = 150.
                if (Util.isPortraitOrientation(nOrientation)) {
                    nLeft = (cutInfo.getX1() * SCREEN_WIDTH) / (float)imageViewWidth;     // orientation 변경에 따른 변경겣을 적용화~.
                    nRight = (cutInfo.getX2() * SCREEN_WIDTH) / (float)imageViewWidth;
                    nTop = (cutInfo.getY1() * SCREEN_HEIGHT) / (float)imageViewHeight;
                    nBottom = (cutInfo.getY2() * SCREEN_HEIGHT) / (float)imageViewHeight;
                } else if (isLeft) {
                    // In landscape each page view is half the screen width minus LAYOUT_WIDTH_GAN
                    // and the full height minus LAYOUT_HEIGHT_GAN, and cuts scale by that size
                    // over the image view size.
                    float viewWidth = (SCREEN_WIDTH/2f - ViewerConstant.LAYOUT_WIDTH_GAN);
                    float ratio_w = viewWidth/(float)imageViewWidth;
                    float viewHeight = (SCREEN_HEIGHT - ViewerConstant.LAYOUT_HEIGHT_GAN);
                    float ratio_h = viewHeight/(float)imageViewHeight;

                    nLeft = (cutInfo.getX1() * ratio_w);
                    nRight = (cutInfo.getX2() * ratio_w);
                    nTop = (cutInfo.getY1() * ratio_h); // Y축은 무조건 셋.
                    nBottom = (cutInfo.getY2() * ratio_h); // Y축은 무조건 셋.
                } else {
                    float viewWidth = (SCREEN_WIDTH/2f - ViewerConstant.LAYOUT_WIDTH_GAN);
                    float ratio_w = viewWidth/(float)imageViewWidth;
                    float viewHeight = (SCREEN_HEIGHT - ViewerConstant.LAYOUT_HEIGHT_GAN);
                    float ratio_h = viewHeight/(float)imageViewHeight;
                    // The right page starts at the middle of the screen; with x1 = 100, ratio_w =
                    // 0.5 and SCREEN_WIDTH = 1920, nLeft = 50 + 960 = 1010.
                    nLeft = cutInfo.getX1() * ratio_w + (SCREEN_WIDTH/2f);
                    nRight = cutInfo.getX2() * ratio_w + (SCREEN_WIDTH/2f);
                    nTop = (cutInfo.getY1() * ratio_h); // Y축은 무조건 셋.
                    nBottom = (cutInfo.getY2() * ratio_h);
                }
                rt.set(nLeft, nTop, nRight, nBottom);

                // RectF.contains includes the left and top edges but not the right and bottom, and
                // it returns false when the rectangle is empty.
                if (rt.contains(event.getX(), event.getY()) ) {
                    if (Util.isPortraitOrientation(nOrientation)) {
                        int nCutImageViewIndex = ViewerConstant.IMAGEVIEW_PORTRATE_CENTER;
                        // Passes the cut's unscaled image coordinates, because setCutView does its
                        // own scaling against the display metrics.
                        setCutView(nCutImageViewIndex, cutInfo.getX1(), cutInfo.getX2(), cutInfo.getY1(), cutInfo.getY2(), imageViewWidth, imageViewHeight, windowManager, comicImageViews);
                        if ( Log.V_ENABLED) Log.v(TAG, "~~~~~~~~~~ DOUBLE TAP_333333  ~~~~~~~~~~~~~ ");
                        return;
                    } else {
                        int nCutImageViewIndex;
                        if (isLeft) {
                            nCutImageViewIndex = ViewerConstant.IMAGEVIEW_LANDSCAPE_LEFT;
                            if ( Log.V_ENABLED) Log.v(TAG, "~~~~~~~~~~ DOUBLE TAP_44444  ~~~~~~~~~~~~~ ");
                        } else {
                            nCutImageViewIndex = ViewerConstant.IMAGEVIEW_LANDSCAPE_RIGHT;
                            if ( Log.V_ENABLED) Log.v(TAG, "~~~~~~~~~~ DOUBLE TAP_55555  ~~~~~~~~~~~~~ ");
                        }

                        // In landscape, isLeft alone picks which of the two page views is zoomed.
                        setCutView(nCutImageViewIndex, cutInfo.getX1(), cutInfo.getX2(), cutInfo.getY1(), cutInfo.getY2(), imageViewWidth, imageViewHeight, windowManager, comicImageViews);
                        return;
                    }
                }
            }
        } else {
            // A page with no cuts only logs, and the view keeps its current matrix.
            if ( Log.V_ENABLED) Log.v(TAG, "~~~~~~~~~~ DOUBLE TAP_###### ~~~~~~~ ");
        }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Sets on the image view at nCutImageViewIndex a zoom that fits the cut's width to the display
     * width, at most 2x, and centres the cut vertically.
     */
    public void setCutView(int nCutImageViewIndex, int x1, int x2, int y1, int y2, int imageViewWidth, int imageViewHeight, WindowManager windowManager, ComicImageView[] comicImageViews ) {
        try{
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        float dWidth = metrics.widthPixels;
        float dHeight = metrics.heightPixels;

        float xDistance = x2 - x1;
        // Fits the cut's width to the display width. If x1 equals x2, the float division gives
        // infinity, and the clamp below turns it into 2.
        float scale = dWidth / (xDistance);

        float[] matrixValues = new float[9];

        // Zoom is limited to 2x
        if (scale >= 2.0f) {
            Log.i(TAG, "~~~~~~~~~~~ SET CUT MAX ~~~~~~~~~~~~ ");
            scale = 2.0f;
        }

        matrixValues[Matrix.MSCALE_X] = scale;
        matrixValues[Matrix.MSCALE_Y] = scale;

        // Moves the cut's left edge to x = 0; for example x1 = 200 and scale = 1.5 give a shift of
        // -300.
        matrixValues[Matrix.MTRANS_X] = (-x1) * scale;

        // Height   (y1, y2)
        matrixValues[Matrix.MTRANS_Y] = (imageViewHeight * (-scale)) + (imageViewHeight - y1) * scale;
        // The line above reduces to -y1 * scale, because the imageViewHeight terms cancel.
        float yHeightDistance = (-dHeight / 2) - matrixValues[Matrix.MTRANS_Y];

        // The result is dHeight / 2 - (y1 + y2) / 2 * scale, which puts the cut's vertical
        // midpoint at mid-display. For example, dHeight = 1920, y1 = 400, y2 = 800 and scale = 2
        // give -240, and 600 * 2 - 240 = 960.
        matrixValues[Matrix.MTRANS_Y] = -(yHeightDistance) - ((float) (y2 - y1) * scale / 2f);
        // The array starts zeroed, so skew and perspective stay 0; setting this entry to 1 makes
        // the matrix a plain affine scale and translate.
        matrixValues[Matrix.MPERSP_2] = 1f;

        Matrix matrix = new Matrix();
        matrix.setValues(matrixValues);
        // Replaces the whole image matrix of the view in the given slot. If the index is outside
        // the array, the exception is caught and printed.
        comicImageViews[nCutImageViewIndex].getCurImageView().setImageMatrix(matrix);

        for (int i=0 ; i<3 ; i++) {
        }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the cut by cutnumber instead of hit-testing the touch point, and only the portrait
     * branch below applies a zoom.
     */
    public void setCurrentCutInfo(int nOrientation, PageInfo pageInfo, float SCREEN_WIDTH, float SCREEN_HEIGHT,
                    MotionEvent event,
                    int imageViewWidth, int imageViewHeight,
                    boolean isLeft, int cutnumber,
                    PageInfo pageInfoRendered_2, int cutnumber_2,
                    ComicImageView[] comicImageViews, WindowManager windowManager,
                    boolean IsRightPageSelected, int mFocusPageNo, int nIndexComic, ContentManager mContentManager) {
        try {
            RectF rt = new RectF();

            CutInfo cutInfo = pageInfo.getCutInfo(cutnumber);
            float nLeft = 0f, nRight = 0f, nTop = 0f, nBottom = 0f;

            if (Util.isPortraitOrientation(nOrientation)) {
                nLeft = (cutInfo.getX1() * SCREEN_WIDTH) / (float)imageViewWidth;     // orientation 변경에 따른 변경겣을 적용화~.
                nRight = (cutInfo.getX2() * SCREEN_WIDTH) / (float)imageViewWidth;
                nTop = (cutInfo.getY1() * SCREEN_HEIGHT) / (float)imageViewHeight;
                nBottom = (cutInfo.getY2() * SCREEN_HEIGHT) / (float)imageViewHeight;
            } else if (isLeft) {
                float viewWidth = (SCREEN_WIDTH/2f - ViewerConstant.LAYOUT_WIDTH_GAN);
                float ratio_w = viewWidth/(float)imageViewWidth;
                float viewHeight = (SCREEN_HEIGHT - ViewerConstant.LAYOUT_HEIGHT_GAN);
                float ratio_h = viewHeight/(float)imageViewHeight;

                nLeft = (cutInfo.getX1() * ratio_w);
                nRight = (cutInfo.getX2() * ratio_w);
                nTop = (cutInfo.getY1() * ratio_h); // Y축은 무조건 셋.
                nBottom = (cutInfo.getY2() * ratio_h); // Y축은 무조건 셋.
            } else {
                float viewWidth = (SCREEN_WIDTH/2f - ViewerConstant.LAYOUT_WIDTH_GAN);
                float ratio_w = viewWidth/(float)imageViewWidth;
                float viewHeight = (SCREEN_HEIGHT - ViewerConstant.LAYOUT_HEIGHT_GAN);
                float ratio_h = viewHeight/(float)imageViewHeight;
                // This right-page formula adds x1 * ratio_w twice, plus half the screen scaled by
                // ratio_w. For example, x1 = 100, ratio_w = 0.5 and SCREEN_WIDTH = 1920 give 50 +
                // 480 + 50 = 580.
                nLeft = cutInfo.getX1() * ratio_w + (SCREEN_WIDTH/2f) * ratio_w + (cutInfo.getX1() * ratio_w);
                nRight = cutInfo.getX2() * ratio_w +  (SCREEN_WIDTH/2f) * ratio_w + (cutInfo.getX2() * ratio_w);
                nTop = (cutInfo.getY1() * ratio_h); // Y축은 무조건 셋.
                nBottom = (cutInfo.getY2() * ratio_h);
            }
            rt.set(nLeft, nTop, nRight, nBottom);

            // In landscape nothing is applied, so the views keep their existing matrices.
            if (Util.isPortraitOrientation(nOrientation)) {
                int nCutImageViewIndex = ViewerConstant.IMAGEVIEW_PORTRATE_CENTER;
                // Runs before setCutView, so the cut matrix set by setCutView is the last one
                // applied to the view.
                setComicImageMatrix(nCutImageViewIndex, mFocusPageNo, comicImageViews, mContentManager);
                setCutView(nCutImageViewIndex, cutInfo.getX1(), cutInfo.getX2(), cutInfo.getY1(), cutInfo.getY2(), imageViewWidth, imageViewHeight, windowManager, comicImageViews);
                if ( Log.V_ENABLED) Log.v(TAG, "~~~~~~~~~~ CURRENT CUT_22222  ~~~~~~~~~~~~~ ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setComicImageMatrix(int nCutImageViewIndex, int mFocusPageNo, ComicImageView[] comicImageViews, ContentManager mContentManager) {
    }
}
