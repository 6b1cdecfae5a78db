/*
 * Caches per-device layout geometry for a comic page viewer and builds the page's starting image
 * transform. initView reads the device size from the Display and the image size from the
 * ContentManager's content info, and records whether the orientation is landscape. It then copies
 * one resolution class's set of ViewerConstant values into the portrait and landscape display,
 * content and cut-content fields. initMatrix uses those cached values to build mInitMatrix as a
 * scale followed by a translation, and copies the result into mCurMatrix. initView must run before
 * resetMatrix or initMatrix, because it creates the four Matrix objects that both of them use.
 */
package com.sec.readershub.comics.imagecut.view;

import static com.sec.readershub.comics.imagecut.view.ViewerConstant.*;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.Display;
import android.widget.ViewFlipper;

import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.util.Util;

public class ComicViewInitializer {

    /**
     * Replaced on every initView call. When false, initMatrix doubles both portrait zoom factors.
     */
    private boolean useLowQualityImage = false;

    /**
     * When true, the portrait zoom divides by the fixed thumbnail size below instead of the
     * original image size.
     */
    private boolean THUMBNAIL_AS_DEFAULT_IMAGE = false;

    /**
     * Divisors used only when THUMBNAIL_AS_DEFAULT_IMAGE is set: content 600x840 gives factors 3.0
     * and 3.0 before any doubling.
     */
    private static final int THUMB_IMAGE_WIDTH = 200;
    private static final int THUMB_IMAGE_HEIGHT = 280;

    private int mDeviceWidth;
    private int mDeviceHeight;

    /**
     * Divisors for the zoom factors. These come from content info in initView, and updateImageSize
     * can replace them afterwards.
     */
    private int mOrgImageWidth;
    private int mOrgImageHeight;

    private int mDisplayWidthPortrait;
    private int mDisplayHeightPortrait;

    private int mDisplayWidthLandscape;
    private int mDisplayHeightLandscape;

    private int mContentWidthPortrait;
    private int mContentHeightPortrait;

    private int mContentTopPortrait;
    private int mContentLeftPortrait;

    private int mContentWidthLandscape;
    private int mContentHeightLandscape;
    private int mContentTopLandscape;
    private int mContentLeftLandscape;

    /**
     * Set by initView from the matching resolution branch and read only through the getters. They
     * stay 0 if no branch has ever matched.
     */
    private int mCutContentLeftPortrait;
    private int mCutContentTopPortrait;
    private int mCutContentWidthPortrait;
    private int mCutContentHeightPortrait;

    private int mCutContentLeftLandscape;
    private int mCutContentTopLandscape;
    private int mCutContentWidthLandscape;
    private int mCutContentHeightLandscape;

    private int mDoubleSideGapHalf;
    /**
     * Built only when initView runs in landscape. It is null until then, and a later portrait
     * initView leaves the old rectangle in place.
     */
    private RectF mLeftRect;

    /**
     * Screen-space offset applied after scaling, so it is never multiplied by the zoom.
     */
    private float mOriginLeft;
    private float mOriginTop;

    private float mZoomFactor;
    private float mZoomFactorWidth;
    private float mZoomFactorHeight;

    /**
     * Snapshot of the orientation taken in initView. It is not refreshed on rotation until
     * initView runs again.
     */
    private boolean mIsLandscape;
    private boolean mIsDoubleSide;

    /**
     * Created afresh by each initView. initMatrix fills mInitMatrix and copies it into mCurMatrix,
     * and the getters hand out these same instances rather than copies.
     */
    private Matrix mInitMatrix;
    private Matrix mCurMatrix;
    private Matrix mSavedMatrix;
    private Matrix mSavedMatrix2;

    private int mContentWidthLandForPTE;
    private int mContentHeightLandForPTE;

    Display displayContext;

    public ComicViewInitializer() {
    }

    /**
     * initView reads the device width and height from this Display.
     */
    public ComicViewInitializer( Display _display ) {
        displayContext = _display;
    }

    public void setThumbnailAsDefault(boolean isTrue){
        THUMBNAIL_AS_DEFAULT_IMAGE = isTrue;
    }

    public int getDeviceWidth() {
        return mDeviceWidth;
    }

    public int getDeviceHeight() {
        return mDeviceHeight;
    }

    public int getOrgImageWidth() {
        return mOrgImageWidth;
    }

    public int getOrgImageHeight() {
        return mOrgImageHeight;
    }

    public int getDisplayWidthPortrait() {
        return mDisplayWidthPortrait;
    }

    public int getDisplayHeightPortrait() {
        return mDisplayHeightPortrait;
    }

    public int getDisplayWidthLandscape() {
        return mDisplayWidthLandscape;
    }

    public int getDisplayHeightLandscape() {
        return mDisplayHeightLandscape;
    }

    public int getContentWidthPortrait() {
        return mContentWidthPortrait;
    }

    public int getContentHeightPortrait() {
        return mContentHeightPortrait;
    }

    public int getContentTopPortrait() {
        return mContentTopPortrait;
    }

    public int getContentLeftPortrait() {
        return mContentLeftPortrait;
    }

    public int getContentWidthLandscape() {
        return mContentWidthLandscape;
    }

    public int getContentHeightLandscape() {
        return mContentHeightLandscape;
    }

    public int getContentTopLandscape() {
        return mContentTopLandscape;
    }

    public int getContentLeftLandscape() {
        return mContentLeftLandscape;
    }

    public int getDoubleSideGapHalf() {
        return mDoubleSideGapHalf;
    }

    public RectF getLeftRect() {
        return mLeftRect;
    }

    public boolean isLandscape() {
        return mIsLandscape;
    }

    /**
     *
     * @return mIsLandscape true 일때는 보여지는 화면은 두쪽 mDisplayWidthLandscape 이다
     */
    public int getDisplayWidth() {
        // Follows the mIsLandscape snapshot from the last initView, not the live orientation.
        return mIsLandscape ? getDisplayWidthLandscape() : getDisplayWidthPortrait();
    }

    public int getDisplayHeight() {
        return mIsLandscape ? getDisplayHeightLandscape() : getDisplayHeightPortrait();
    }

    /**
     * 디바이스를 구분하고, 이미지의 특성을 캐쉬해 두는 부분이다.
     * 보여지는 화면에 대한 크기를 계산해 둔다.
     */
    public void initView( ContentManager cm, boolean isEmulator, boolean useLowQualityImage) {
        /**
         *  영상 디코딩 타입을 넣어준다.
         *  false - Full quality
         *  true - Low quality
         */
        this.useLowQualityImage = useLowQualityImage;
        // Display width and height describe the screen in its current rotation, so the two values
        // swap between portrait and landscape.
        mDeviceWidth = displayContext.getWidth();
        mDeviceHeight = displayContext.getHeight();

        mOrgImageWidth = cm.getContentInfo().getImageWidth();
        mOrgImageHeight = cm.getContentInfo().getImageHeight();

        // Landscape always implies the double-page layout and portrait the single page. Both flags
        // come from this one test.
        if (Util.isLandscapeOrientation() ) {
            mIsLandscape = true;
            mIsDoubleSide = true;
        } else {
            mIsLandscape = false;
            mIsDoubleSide = false;
        }

        // The checks run in order (HD, WXGA, WQXGA, WVGA, WSVGA) and the first match wins. If none
        // matches, every geometry field keeps its earlier value, which is 0 on the first call.
        if (cm.getContentInfo().isHD()) {
            mDisplayWidthPortrait = HD_DISPLAY_WIDTH_PORT;
            mDisplayHeightPortrait = HD_DISPLAY_HEIGHT_PORT;
            mContentWidthPortrait = HD_CONTENT_WIDTH_PORT;
            mContentHeightPortrait = HD_CONTENT_HEIGHT_PORT;
            mContentLeftPortrait = HD_CONTENTS_INIT_LEFT_PORT;
            mContentTopPortrait = HD_CONTENTS_INIT_TOP_PORT;

            mDisplayWidthLandscape = HD_DISPLAY_WIDTH_LAND;
            mDisplayHeightLandscape = HD_DISPLAY_HEIGHT_LAND;
            mContentWidthLandscape = HD_CONTENT_WIDTH_LAND;
            mContentHeightLandscape = HD_CONTENT_HEIGHT_LAND;
            mContentLeftLandscape = HD_CONTENTS_INIT_LEFT_LAND;
            mContentTopLandscape = HD_CONTENTS_INIT_TOP_LAND;
            mDoubleSideGapHalf = HD_DOUBLE_SIDE_GAP_HALF;

            mCutContentLeftPortrait = HD_CUT_CONTENTS_INIT_LEFT_PORT;
            mCutContentTopPortrait = HD_CUT_CONTENTS_INIT_TOP_PORT;
            mCutContentWidthPortrait = HD_CUT_CONTENT_WIDTH_PORT;
            mCutContentHeightPortrait = HD_CUT_CONTENT_HEIGHT_PORT;

            mCutContentLeftLandscape = HD_CUT_CONTENTS_INIT_LEFT_LAND;
            mCutContentTopLandscape = HD_CUT_CONTENTS_INIT_TOP_LAND;
            mCutContentWidthLandscape = HD_CUT_CONTENT_WIDTH_LAND;
            mCutContentHeightLandscape = HD_CUT_CONTENT_HEIGHT_LAND;

            mContentWidthLandForPTE = HD_CONTENT_WIDTH_LAND_FOR_PTE;
            mContentHeightLandForPTE = HD_CONTENT_HEIGHT_LAND_FOR_PTE;

        } else if (cm.getContentInfo().isWXGA()) {
            mDisplayWidthPortrait = WXGA_DISPLAY_WIDTH_PORT;
            mDisplayHeightPortrait = WXGA_DISPLAY_HEIGHT_PORT;
            mContentWidthPortrait = WXGA_CONTENT_WIDTH_PORT;
            mContentHeightPortrait = WXGA_CONTENT_HEIGHT_PORT;
            mContentLeftPortrait = WXGA_CONTENTS_INIT_LEFT_PORT;
            mContentTopPortrait = WXGA_CONTENTS_INIT_TOP_PORT;

            mDisplayWidthLandscape = WXGA_DISPLAY_WIDTH_LAND;
            mDisplayHeightLandscape = WXGA_DISPLAY_HEIGHT_LAND;
            mContentWidthLandscape = WXGA_CONTENT_WIDTH_LAND;
            mContentHeightLandscape = WXGA_CONTENT_HEIGHT_LAND;
            mContentLeftLandscape = WXGA_CONTENTS_INIT_LEFT_LAND;
            mContentTopLandscape = WXGA_CONTENTS_INIT_TOP_LAND;
            mDoubleSideGapHalf = WXGA_DOUBLE_SIDE_GAP_HALF;

            mCutContentLeftPortrait = WXGA_CUT_CONTENTS_INIT_LEFT_PORT;
            mCutContentTopPortrait = WXGA_CUT_CONTENTS_INIT_TOP_PORT;
            mCutContentWidthPortrait = WXGA_CUT_CONTENT_WIDTH_PORT;
            mCutContentHeightPortrait = WXGA_CUT_CONTENT_HEIGHT_PORT;

            mCutContentLeftLandscape = WXGA_CUT_CONTENTS_INIT_LEFT_LAND;
            mCutContentTopLandscape = WXGA_CUT_CONTENTS_INIT_TOP_LAND;
            mCutContentWidthLandscape = WXGA_CUT_CONTENT_WIDTH_LAND;
            mCutContentHeightLandscape = WXGA_CUT_CONTENT_HEIGHT_LAND;

            mContentWidthLandForPTE = WXGA_CONTENT_WIDTH_LAND_FOR_PTE;
            mContentHeightLandForPTE = WXGA_CONTENT_HEIGHT_LAND_FOR_PTE;
        } else if (cm.getContentInfo().isWQXGA()) {
            mDisplayWidthPortrait = WQXGA_DISPLAY_WIDTH_PORT;
            mDisplayHeightPortrait = WQXGA_DISPLAY_HEIGHT_PORT;
            mContentWidthPortrait = WQXGA_CONTENT_WIDTH_PORT;
            mContentHeightPortrait = WQXGA_CONTENT_HEIGHT_PORT;
            mContentLeftPortrait = WQXGA_CONTENTS_INIT_LEFT_PORT;
            mContentTopPortrait = WQXGA_CONTENTS_INIT_TOP_PORT;

            mDisplayWidthLandscape = WQXGA_DISPLAY_WIDTH_LAND;
            mDisplayHeightLandscape = WQXGA_DISPLAY_HEIGHT_LAND;
            mContentWidthLandscape = WQXGA_CONTENT_WIDTH_LAND;
            mContentHeightLandscape = WQXGA_CONTENT_HEIGHT_LAND;
            mContentLeftLandscape = WQXGA_CONTENTS_INIT_LEFT_LAND;
            mContentTopLandscape = WQXGA_CONTENTS_INIT_TOP_LAND;
            mDoubleSideGapHalf = WQXGA_DOUBLE_SIDE_GAP_HALF;

            mCutContentLeftPortrait = WQXGA_CUT_CONTENTS_INIT_LEFT_PORT;
            mCutContentTopPortrait = WQXGA_CUT_CONTENTS_INIT_TOP_PORT;
            mCutContentWidthPortrait = WQXGA_CUT_CONTENT_WIDTH_PORT;
            mCutContentHeightPortrait = WQXGA_CUT_CONTENT_HEIGHT_PORT;

            mCutContentLeftLandscape = WQXGA_CUT_CONTENTS_INIT_LEFT_LAND;
            mCutContentTopLandscape = WQXGA_CUT_CONTENTS_INIT_TOP_LAND;
            mCutContentWidthLandscape = WQXGA_CUT_CONTENT_WIDTH_LAND;
            mCutContentHeightLandscape = WQXGA_CUT_CONTENT_HEIGHT_LAND;

            mContentWidthLandForPTE = WQXGA_CONTENT_WIDTH_LAND_FOR_PTE;
            mContentHeightLandForPTE = WQXGA_CONTENT_HEIGHT_LAND_FOR_PTE;
        }
        else if (cm.getContentInfo().isWVGA()) {
            mDisplayWidthPortrait = WVGA_DISPLAY_WIDTH_PORT;
            mDisplayHeightPortrait = WVGA_DISPLAY_HEIGHT_PORT;
            mContentWidthPortrait = WVGA_CONTENT_WIDTH_PORT;
            mContentHeightPortrait = WVGA_CONTENT_HEIGHT_PORT;
            mContentLeftPortrait = WVGA_CONTENTS_INIT_LEFT_PORT;
            mContentTopPortrait = WVGA_CONTENTS_INIT_TOP_PORT;

            mDisplayWidthLandscape = WVGA_DISPLAY_WIDTH_LAND;
            mDisplayHeightLandscape = WVGA_DISPLAY_HEIGHT_LAND;
            mContentWidthLandscape = WVGA_CONTENT_WIDTH_LAND;
            mContentHeightLandscape = WVGA_CONTENT_HEIGHT_LAND;
            mContentLeftLandscape = WVGA_CONTENTS_INIT_LEFT_LAND;
            mContentTopLandscape = WVGA_CONTENTS_INIT_TOP_LAND;
            mDoubleSideGapHalf = WVGA_DOUBLE_SIDE_GAP_HALF;

            mCutContentLeftPortrait = WVGA_CUT_CONTENTS_INIT_LEFT_PORT;
            mCutContentTopPortrait = WVGA_CUT_CONTENTS_INIT_TOP_PORT;
            mCutContentWidthPortrait = WVGA_CUT_CONTENT_WIDTH_PORT;
            mCutContentHeightPortrait = WVGA_CUT_CONTENT_HEIGHT_PORT;

            mCutContentLeftLandscape = WVGA_CUT_CONTENTS_INIT_LEFT_LAND;
            mCutContentTopLandscape = WVGA_CUT_CONTENTS_INIT_TOP_LAND;
            mCutContentWidthLandscape = WVGA_CUT_CONTENT_WIDTH_LAND;
            mCutContentHeightLandscape = WVGA_CUT_CONTENT_HEIGHT_LAND;

            mContentWidthLandForPTE = WVGA_CONTENT_WIDTH_LAND_FOR_PTE;
            mContentHeightLandForPTE = WVGA_CONTENT_HEIGHT_LAND_FOR_PTE;

        }
        else if (cm.getContentInfo().isWSVGA()) {
            mDisplayWidthPortrait = WSVGA_DISPLAY_WIDTH_PORT;
            mDisplayHeightPortrait = WSVGA_DISPLAY_HEIGHT_PORT;
            mContentWidthPortrait = WSVGA_CONTENT_WIDTH_PORT;
            mContentHeightPortrait = WSVGA_CONTENT_HEIGHT_PORT;
            mContentLeftPortrait = WSVGA_CONTENTS_INIT_LEFT_PORT;
            mContentTopPortrait = WSVGA_CONTENTS_INIT_TOP_PORT;

            mDisplayWidthLandscape = WSVGA_DISPLAY_WIDTH_LAND;
            mDisplayHeightLandscape = WSVGA_DISPLAY_HEIGHT_LAND;
            mContentWidthLandscape = WSVGA_CONTENT_WIDTH_LAND;
            mContentHeightLandscape = WSVGA_CONTENT_HEIGHT_LAND;
            mContentLeftLandscape = WSVGA_CONTENTS_INIT_LEFT_LAND;
            mContentTopLandscape = WSVGA_CONTENTS_INIT_TOP_LAND;
            mDoubleSideGapHalf = WSVGA_DOUBLE_SIDE_GAP_HALF;

            mCutContentLeftPortrait = WSVGA_CUT_CONTENTS_INIT_LEFT_PORT;
            mCutContentTopPortrait = WSVGA_CUT_CONTENTS_INIT_TOP_PORT;
            mCutContentWidthPortrait = WSVGA_CUT_CONTENT_WIDTH_PORT;
            mCutContentHeightPortrait = WSVGA_CUT_CONTENT_HEIGHT_PORT;

            mCutContentLeftLandscape = WSVGA_CUT_CONTENTS_INIT_LEFT_LAND;
            mCutContentTopLandscape = WSVGA_CUT_CONTENTS_INIT_TOP_LAND;
            mCutContentWidthLandscape = WSVGA_CUT_CONTENT_WIDTH_LAND;
            mCutContentHeightLandscape = WSVGA_CUT_CONTENT_HEIGHT_LAND;

            mContentWidthLandForPTE = WXGA_CONTENT_WIDTH_LAND_FOR_PTE;
            mContentHeightLandForPTE = WXGA_CONTENT_HEIGHT_LAND_FOR_PTE;

        }

        // Covers the landscape content area as left, top, right, bottom. For example, left 10, top
        // 20, width 600 and height 800 give RectF(10, 20, 610, 820).
        if (Util.isLandscapeOrientation() ) {
            mLeftRect = new RectF( mContentLeftLandscape, mContentTopLandscape,
                    (mContentLeftLandscape + mContentWidthLandscape),
                    (mContentTopLandscape + mContentHeightLandscape) );
        }

        // New objects are made here rather than reset, so any Matrix a caller fetched before this
        // call no longer belongs to this initializer.
        mInitMatrix = new Matrix();
        mCurMatrix = new Matrix();
        mSavedMatrix = new Matrix();
        mSavedMatrix2 = new Matrix();
    }

    /**
     * 현재 환경에 맞춰 계산된 Matrix 값을 다시 리셋해 준다.
     */
    public void resetMatrix() {
        // Returns all four matrices to identity. Before the first initView they do not exist yet.
        mInitMatrix.reset();
        mCurMatrix.reset();
        mSavedMatrix.reset();
        mSavedMatrix2.reset();
    }

    /**
     * 현재 방향과 컨텐츠 크기에 맞춰 초기 Matrix 를 계산한다.
     */
    public void initMatrix ( ViewFlipper flipper ) {
        // Starting from identity stops the post-multiplications below from piling up over repeated
        // calls.
        resetMatrix();

        if (mIsLandscape) {
            mOriginLeft = mContentLeftLandscape;
            mOriginTop = mContentTopLandscape;

            // Float division avoids integer truncation; an image width of 0 yields Infinity rather
            // than an exception. For example, display width 1280 over image width 640 gives a
            // factor of 2.0.
            mZoomFactorWidth = (float) mDisplayWidthLandscape / (float) mOrgImageWidth;

            // Both axes use the width factor, so the page keeps its aspect ratio. postScale then
            // postTranslate maps a point (100, 50) at scale 2 with origin (10, 20) to (210, 120).
            mInitMatrix.postScale(mZoomFactorWidth, mZoomFactorWidth);
            mInitMatrix.postTranslate(mOriginLeft, mOriginTop);
        } else {
            mOriginLeft = mContentLeftPortrait;
            mOriginTop = mContentTopPortrait;

            // Portrait uses separate x and y factors, so the image is stretched to fill the
            // content rectangle exactly even when its aspect ratio differs.
            if(THUMBNAIL_AS_DEFAULT_IMAGE) {
                mZoomFactorWidth = (float) mContentWidthPortrait / THUMB_IMAGE_WIDTH;
                mZoomFactorHeight = (float) mContentHeightPortrait / THUMB_IMAGE_HEIGHT;
            }
            else {
                mZoomFactorWidth = (float) mContentWidthPortrait / (float) mOrgImageWidth;
                mZoomFactorHeight = (float) mContentHeightPortrait / (float) mOrgImageHeight;
            }

            // Full-quality decoding doubles the factors: content width 600 over image width 1200
            // gives 0.5, which becomes 1.0.
            if(!useLowQualityImage) {
                mZoomFactorWidth *= 2;
                mZoomFactorHeight *= 2;
            }

            mZoomFactor = 1.0f;

            mInitMatrix.postScale(mZoomFactorWidth, mZoomFactorHeight);
            mInitMatrix.postTranslate(mOriginLeft, mOriginTop);
        }

        // set copies the values, so later edits to mCurMatrix leave mInitMatrix unchanged.
        mCurMatrix.set(mInitMatrix);
    }

    public void setMatrixToAllImageViews( ViewFlipper flipper ) {
    }

    public Matrix getInitMatrix() {
        return mInitMatrix;
    }

    /**
     * The caller receives the shared instance, so changes made through it persist until the next
     * resetMatrix, initMatrix or initView.
     */
    public Matrix getCurMatrix() {
        return mCurMatrix;
    }

    public Matrix getSavedMatrix() {
        return mSavedMatrix;
    }

    public Matrix getSavedMatrix2() {
        return mSavedMatrix2;
    }

    /**
     * Stores the caller's object by reference. Later edits to it show up here, and resetMatrix
     * will reset that same object.
     */
    public void setSavedMatrix2(Matrix curMatrix) {
        mSavedMatrix2 = curMatrix;
    }

    /**
     * Each cut-content getter returns the value that initView chose from the current content's
     * resolution class.
     */
    public int getCutContentLeftPortrait() {
        return mCutContentLeftPortrait;
    }

    public int getCutContentTopPortrait() {
        return mCutContentTopPortrait;
    }

    public int getCutContentWidthPortrait() {
        return mCutContentWidthPortrait;
    }

    public int getCutContentHeightPortrait() {
        return mCutContentHeightPortrait;
    }

    public int getCutContentLeftLandscape() {
        return mCutContentLeftLandscape;
    }

    public int getCutContentTopLandscape() {
        return mCutContentTopLandscape;
    }

    public int getCutContentWidthLandscape() {
        return mCutContentWidthLandscape;
    }

    public int getCutContentHeightLandscape() {
        return mCutContentHeightLandscape;
    }

    /**
     * Chosen per resolution class in initView, like the other landscape sizes.
     */
    public int getContentWidthLandForPTE() {
        return mContentWidthLandForPTE;
    }

    public int getContentHeightLandForPTE() {
        return mContentHeightLandForPTE;
    }

    /**
     * Affects only later initMatrix calls. The existing matrices keep their old scale until
     * initMatrix runs again.
     */
    public void updateImageSize(int imageWidth, int imageHeight){
        mOrgImageWidth = imageWidth;
        mOrgImageHeight = imageHeight;
    }
}
