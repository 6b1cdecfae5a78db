/*
 * Builds the bitmaps and views that show comic pages in a ViewFlipper. A portrait background
 * bitmap is painted once, in the constructor. The portrait and landscape cut-view bitmaps are made
 * on first use, and drawPageImage draws each page into the matching shared canvas. The loaders
 * fetch a page from ContentManager, using the HQ page or the normal page depending on the
 * cut-content flag. They reset and initialise ComicViewInitializer's matrix, then add an
 * ImageView, or an ImageView in a ComicLandScrollView. The bitmaps kept in fields, such as the
 * merged two-page image and the scaled landscape capture, persist between calls until
 * clearLandscapeHQImage or clearAll releases them.
 */
package com.sec.readershub.comics.imagecut.view;

import com.samsung.common.reflect.ReflectHelper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.exceptionutil.EbookException;

import java.io.IOException;

public class ComicImageView {
    private static final String mLogTag = ComicImageView.class
            .getSimpleName();
    /**
     * When set, each landscape capture scroll view has its hover scroll mode turned off.
     */
    private boolean HOVER_SUPPORT = false;

    private ContentManager mContentManager;
    private ComicViewInitializer mComicInit;
    private Resources mResources;

    private Bitmap mBitmapPortrait;
    private Bitmap mBitmapLandscape;

    private Bitmap mBitmapCutPortrait;
    private Bitmap mBitmapCutLandscape;

    private Bitmap mBackBitmapPortHDLeft;
    private Bitmap mBackBitmapPortHDRight;

    private Canvas mCanvasPort;
    private Canvas mCanvasCutPort;
    private Canvas mCanvasCutLand;

    /**
     * Chooses how pages are loaded: true uses ContentManager's HQ page and adds top and bottom
     * padding to the landscape capture, while false uses the normal page.
     */
    private boolean mIsCutContent = true;

    private static final int LAND_IMG_TOP_BOTTOM_PADDING = 20;

    /**
     * The portrait background bitmap is sized to the portrait display and painted once here. Later
     * portrait pages are drawn on top of it rather than into a new bitmap.
     */
    public ComicImageView(ContentManager mContentManager, Resources res,
            ComicViewInitializer comicInit, boolean isVG) {
        this.mContentManager = mContentManager;
        this.mResources = res;
        this.mComicInit = comicInit;

        int portImg = R.drawable.ebook_bg_white_v_01;
        Drawable backDrawablePort = res.getDrawable(portImg);
        backDrawablePort.setBounds(0, 0, comicInit.getDisplayWidthPortrait(),
                comicInit.getDisplayHeightPortrait());
        mBitmapPortrait = Bitmap.createBitmap(
                comicInit.getDisplayWidthPortrait(),
                comicInit.getDisplayHeightPortrait(), Bitmap.Config.ARGB_8888);
        mCanvasPort = new Canvas(mBitmapPortrait);
        backDrawablePort.draw(mCanvasPort);
    }

    /**
     * Created only while the field is null, so every cut page after the first is drawn into the
     * same bitmap and canvas, on top of the transparent cut-view frame.
     */
    private void createCutDrawablePort() {
        if (mBitmapCutPortrait == null) {
            mBitmapCutPortrait = Bitmap.createBitmap(
                    mComicInit.getDisplayWidthPortrait(),
                    mComicInit.getDisplayHeightPortrait(), Bitmap.Config.ARGB_8888);
            mCanvasCutPort = new Canvas(mBitmapCutPortrait);
            Drawable cutDrawablePort = mResources.
                    getDrawable(R.drawable.comics_viewer_transparent_cutview_portrate);
            cutDrawablePort.setBounds(0, 0, mComicInit.getDisplayWidthPortrait(),
                    mComicInit.getDisplayHeightPortrait());
            cutDrawablePort.draw(mCanvasCutPort);
        }
    }

    private void createCutDrawableLand() {
        if (mBitmapCutLandscape == null) {
            Drawable cutDrawableLand = mResources.
                    getDrawable(R.drawable.comics_viewer_transparent_cutview_landscape);
            cutDrawableLand.setBounds(0, 0, mComicInit.getDisplayWidthLandscape(),
                    mComicInit.getDisplayHeightLandscape());
            mBitmapCutLandscape = Bitmap.createBitmap(
                    mComicInit.getDisplayWidthLandscape(),
                    mComicInit.getDisplayHeightLandscape(),
                    Bitmap.Config.ARGB_8888);
            mCanvasCutLand = new Canvas(mBitmapCutLandscape);
            cutDrawableLand.draw(mCanvasCutLand);
        }
    }

    public Bitmap getCutBitmapPort() {
        return mBitmapCutPortrait;
    }

    public Bitmap getCutBitmapLand() {
        return mBitmapCutLandscape;
    }

    public void setHoverSupport(boolean hoverSupport) {
        HOVER_SUPPORT = hoverSupport;
    }

    public void removeAllImageViews(ViewFlipper flipperShot) {
        if (flipperShot != null) {
            flipperShot.removeAllViews();
        }
    }

    Bitmap merge_image = null;
    private boolean isFirstTime = true;

    /**
     * Scales both pages to the landscape content height and places them side by side. For example,
     * with a content height of 720 and a 1000x1440 page, the zoom is 0.5 and each scaled page is
     * 500 wide. With a content left of 10, the merged width is 500*2+20 = 1020 and dx is 500+20-4
     * = 516. The page size comes from whichever page is non-null, falling back to the content info
     * when both are null.
     */
    public Bitmap createDoubleSideImages(Bitmap left_image, Bitmap right_image) {

        float dy = 0;
        int realImageWidth = mContentManager.getContentInfo().getImageWidth();
        int realImageHeight = mContentManager.getContentInfo().getImageHeight();

        if (left_image != null) {
            realImageWidth = left_image.getWidth();
            realImageHeight = left_image.getHeight();
        } else if (right_image != null) {
            realImageWidth = right_image.getWidth();
            realImageHeight = right_image.getHeight();
        }

        float zoom_factor = (float) mComicInit.getContentHeightLandscape()
                / (float) realImageHeight;
        int scale_image_width = (int) ((float) realImageWidth * zoom_factor);

        int merge_width = scale_image_width * 2
                + (mComicInit.getContentLeftLandscape() * 2);
        int merge_height = mComicInit.getContentHeightLandscape();
        float dx = scale_image_width + (mComicInit.getContentLeftLandscape() * 2)
                - 4;

        // The merge bitmap is allocated on the first call, and again whenever the dimensions
        // change; otherwise it is reused.
        if (isFirstTime || merge_image == null || merge_image.getWidth() != merge_width
                || merge_image.getHeight() != merge_height) {
            if (Log.V_ENABLED) {
                Log.v(mLogTag, "[createDoubleSideImages: 3M was generated]");
            }
            merge_image = Bitmap.createBitmap(merge_width, merge_height,
                    Bitmap.Config.ARGB_8888);
            isFirstTime = false;
        }

        Matrix matrix = new Matrix();
        Canvas canvas = new Canvas(merge_image);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);

        // draw both page images side by side, a white area for a missing page
        if (left_image != null) {
            // The left page is only scaled; it sits at the origin.
            matrix.postScale(zoom_factor, zoom_factor);
            canvas.drawBitmap(left_image, matrix, paint);
        } else {
            canvas.drawRect(0, 0, mComicInit.getContentWidthLandForPTE(),
                    mComicInit.getContentHeightLandForPTE(), paint);
        }

        if (right_image != null) {
            // The reset drops the left page's scale so the right page is not scaled twice before
            // being shifted by dx.
            matrix.reset();
            matrix.postScale(zoom_factor, zoom_factor);
            matrix.postTranslate(dx, dy);
            canvas.drawBitmap(right_image, matrix, paint);
        } else {
            canvas.drawRect(dx, 0, dx + mComicInit.getContentWidthLandscape(),
                    mComicInit.getContentHeightLandscape(), paint);
        }

        return merge_image;
    }

    /**
     * In cut mode the page is drawn into the shared cut bitmap within the cut-content bounds
     * (left, top, left+width, top+height), and that shared bitmap is what the ImageView receives.
     * In portrait non-cut mode it is drawn into the portrait background bitmap within the content
     * bounds. For a landscape page in non-cut mode, nothing is drawn and the view is not changed.
     */
    public void drawPageImage(ImageView imageView, Bitmap bitmap,
            boolean orientation_horizontal, boolean isCutBitmap) {
        if (orientation_horizontal) {
            if (Log.V_ENABLED) {
                Log.v(mLogTag,
                        "bitmap size(w/h)=" + bitmap.getWidth() + "/"
                                + bitmap.getHeight());
            }
            Drawable mergeDrawable = new BitmapDrawable(bitmap);

            if (isCutBitmap) {
                createCutDrawableLand();
                mergeDrawable.setBounds(mComicInit.getCutContentLeftLandscape(),
                        mComicInit.getCutContentTopLandscape(),
                        mComicInit.getCutContentLeftLandscape()
                                + mComicInit.getCutContentWidthLandscape(),
                        mComicInit.getCutContentTopLandscape()
                                + mComicInit.getCutContentHeightLandscape());
                mergeDrawable.draw(mCanvasCutLand);
                imageView.setImageBitmap(mBitmapCutLandscape);
            }
        } else {
            Drawable centerDrawable = new BitmapDrawable(bitmap);
            if (isCutBitmap) {
                createCutDrawablePort();
                centerDrawable.setBounds(mComicInit.getCutContentLeftPortrait(),
                        mComicInit.getCutContentTopPortrait(),
                        mComicInit.getCutContentLeftPortrait()
                                + mComicInit.getCutContentWidthPortrait(),
                        mComicInit.getCutContentTopPortrait()
                                + mComicInit.getCutContentHeightPortrait());
                centerDrawable.draw(mCanvasCutPort);
                imageView.setImageBitmap(mBitmapCutPortrait);
            } else {
                centerDrawable.setBounds(mComicInit.getContentLeftPortrait(),
                        mComicInit.getContentTopPortrait(),
                        mComicInit.getContentWidthPortrait()
                                + mComicInit.getContentLeftPortrait(),
                        mComicInit.getContentHeightPortrait()
                                + mComicInit.getContentTopPortrait());
                centerDrawable.draw(mCanvasPort);
                imageView.setImageBitmap(mBitmapPortrait);
            }
        }
    }

    /**
     * BadDrmException from the page fetch reaches the caller before any views are removed.
     * Otherwise the flipper is emptied, and a page is added only when a bitmap came back. The
     * result is true whether or not a page was added. The layout size is the portrait display size
     * in either orientation.
     */
    public boolean loadImagesDrawableShot(int cutPpage, ViewFlipper flipperShot,
            boolean viewDirectionRL, ComicViewInitializer comicInit,
            boolean isCutBitmap) throws BadDrmException {
        Bitmap curBitmap;

        try {
            if (isCutContent())
                curBitmap = mContentManager.getHQPage(cutPpage).getPageImage();
            else
                curBitmap = mContentManager.getPage(cutPpage).getPageImage();
        } catch (BadDrmException e) {
            throw e;
        }

        removeAllImageViews(flipperShot);
        if (curBitmap != null) {
            ImageView curImageView = new ImageView(mContentManager.getContext());
            curImageView.setScaleType(ImageView.ScaleType.MATRIX);
            drawPageImage(curImageView, curBitmap, comicInit.isLandscape(),
                    isCutBitmap);

            flipperShot.addView(curImageView, new FrameLayout.LayoutParams(
                    mComicInit.getDisplayWidthPortrait(),
                    mComicInit.getDisplayHeightPortrait()));

        } else {
            if (Log.V_ENABLED) {
                Log.v(mLogTag, "[loadImagesPort:curBitmap] curBitmap is null !!!");
            }
        }
        return true;
    }

    Bitmap landscapeCapture = null;

    public int loadImagesLandCaptureforPhone(int start_page,
            ViewFlipper flipperPort, ComicViewInitializer comicInit) throws BadDrmException {

        if (Log.V_ENABLED) {
            Log.v("CHAOS", "loadImagesLandCaptureforPhone is called. page no = "
                    + start_page);
        }

        // The previous capture is dropped without being recycled, because a view added earlier may
        // still show it.
        clearLandscapeHQImage(false);

        comicInit.resetMatrix();
        comicInit.initMatrix(flipperPort);

        Bitmap usedBitmap = null;

        try {
            // A missing cache entry, or an IOException or EbookException while reading it, leaves
            // usedBitmap null, which leads to the error log below.
            if (mContentManager.mHQImageCache.getImagePage(start_page) != null) {
                usedBitmap = mContentManager.mHQImageCache.getImagePage(start_page).bitmap();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (EbookException e) {
            e.printStackTrace();
        }

        if (usedBitmap != null) {
            ComicLandScrollView scrollview = new ComicLandScrollView(
                    mContentManager.getContext());
            // ////////////////////////////////////////////////////////////////
            // create image to display
            // ////////////////////////////////////////////////////////////////
            mShotImageView = new ImageView(mContentManager.getContext());
            mShotImageView.setScaleType(ImageView.ScaleType.MATRIX);

            if (isCutContent()) {
                mShotImageView.setPadding(0,
                        LAND_IMG_TOP_BOTTOM_PADDING,
                        0, LAND_IMG_TOP_BOTTOM_PADDING);
            }
            mShotImageView.setBackgroundColor(Color.WHITE);
            // Scales the page to fill the device width and keeps its aspect ratio. For example, a
            // device width of 1080 and a 540x800 page give a scale of 2.0 and a 1080x1600 capture.
            float scale = (float) comicInit.getDeviceWidth()
                    / usedBitmap.getWidth();

            // If scaling throws, landscapeCapture is still null from the clear above, so the view
            // is given no image.
            try {
                landscapeCapture = Bitmap.createScaledBitmap(usedBitmap,
                        (int) (usedBitmap.getWidth() * scale),
                        (int) (usedBitmap.getHeight() * scale), true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mShotImageView.setImageBitmap(landscapeCapture);
            scrollview.addView(mShotImageView);
            if (HOVER_SUPPORT) {
                ReflectHelper.invokeIfPresent(scrollview, "setHoverScrollMode", false);
            }

            // The scroll view goes in at index 0, and index 0 is then shown, so the new capture is
            // displayed ahead of any views that were already in the flipper.
            flipperPort.addView(scrollview, 0);

        } else {
            Log.e(mLogTag, "[loadImagesPort:left_image load failed(page_no)]"
                    + start_page);
        }

        flipperPort.setDisplayedChild(0);

        return 0;
    }

    private ImageView mShotImageView;

    /**
     * Takes the HQ image from the image cache and shows it through ComicViewInitializer's current
     * matrix after the flipper has been emptied. Always returns 0.
     */
    public int loadImagesLandforPhone(int start_page, ViewFlipper flipperPort,
            ComicViewInitializer comicInit) throws BadDrmException {

        if (Log.V_ENABLED) {
            Log.v("CHAOS", "loadImagesLandforPhone is called. page no = "
                    + start_page);
        }

        if (landscapeHQBitmap != null) {
            landscapeHQBitmap.recycle();
            landscapeHQBitmap = null;
        }
        removeAllImageViews(flipperPort);

        comicInit.resetMatrix();
        comicInit.initMatrix(flipperPort);

        Bitmap bitmap = mContentManager.mImageCache.getHQImage(start_page);
        if (bitmap != null) {
            ImageView left_image_view = new ImageView(
                    mContentManager.getContext());
            left_image_view.setScaleType(ImageView.ScaleType.MATRIX);
            left_image_view.setImageBitmap(bitmap);
            left_image_view.setImageMatrix(mComicInit.getCurMatrix());
            // The view height follows the same width scale. For example, a device width of 1080
            // and a 720x1280 image give a scale of 1.5 and a height of 1920.
            float scale = (float) comicInit.getDeviceWidth()
                    / bitmap.getWidth();

            flipperPort
                    .addView(
                            left_image_view,
                            new FrameLayout.LayoutParams(
                                    comicInit.getDeviceWidth(),
                                    (int) (bitmap.getHeight() * scale)));

        } else {
            Log.e(mLogTag, "[loadImagesPort:left_image load failed(page_no)]"
                    + start_page);
        }

        return 0;
    }

    Bitmap landscapeHQBitmap = null;

    /**
     * Returns the last page number of the load window that begins at start_page. The window is
     * limited by IMAGE_LOAD_UNIT and by the total page count.
     */
    public int loadImagesPort(int start_page, ViewFlipper flipperPort,
            boolean viewDirectionRL, ComicViewInitializer comicInit) throws BadDrmException {
        if (landscapeHQBitmap != null) {
            landscapeHQBitmap.recycle();
            landscapeHQBitmap = null;
        }

        // Example: with 10 pages and start_page 3, the remaining count is 7. If the load unit is
        // 5, then 7 >= 5 gives 5+3-1 = 7. With start_page 8, the remaining count is 2 and the
        // result is 2+8 = 10.
        int remain_page = mContentManager.getContentInfo().getTotalPage()
                - start_page;
        if (remain_page >= ViewerConstant.IMAGE_LOAD_UNIT) {
            remain_page = ViewerConstant.IMAGE_LOAD_UNIT + start_page - 1;
        } else {
            remain_page += start_page;
        }

        removeAllImageViews(flipperPort);

        Bitmap bitmap;
        try {
            bitmap = mContentManager.getPage(start_page).getPageImage();
        } catch (BadDrmException e) {
            throw e;
        }

        comicInit.resetMatrix();
        // For non-cut content, the image size passed to the matrix setup is twice the bitmap's
        // dimensions. It is set between resetMatrix and initMatrix so that initMatrix uses it.
        if (!isCutContent() && bitmap != null) {
            comicInit.updateImageSize(bitmap.getWidth() * 2,
                    bitmap.getHeight() * 2);
        }
        comicInit.initMatrix(flipperPort);

        ImageView left_image_view = new ImageView(
                mContentManager.getContext());
        left_image_view.setImageBitmap(bitmap);
        left_image_view.setScaleType(ImageView.ScaleType.MATRIX);
        left_image_view.setImageMatrix(mComicInit.getCurMatrix());
        flipperPort.addView(left_image_view, new FrameLayout.LayoutParams(
                mComicInit.getDisplayWidthPortrait(),
                mComicInit.getDisplayHeightPortrait()));
        return remain_page;
    }

    /**
     * Always drops the reference, but recycles only when asked. A caller whose view may still show
     * the capture passes false.
     */
    public void clearLandscapeHQImage(boolean isRecycle) {
        if (landscapeCapture != null) {
            if (isRecycle) {
                landscapeCapture.recycle();
                Log.e(mLogTag, "clearLandscapeHQImage() recycle landscapeCapture");
            }
            landscapeCapture = null;
        }
    }

    /**
     * The merged image is recycled and cleared only if it is not already recycled. The cut bitmaps
     * become null here, so their create methods build them again on next use.
     */
    public void clearAll(boolean isCapture) {
        clearLandscapeHQImage(isCapture);
        if (merge_image != null) {

            if (!merge_image.isRecycled()) {
                BitmapUtils.recycle(merge_image);
                merge_image = null;
            }
        }
        if(mBitmapPortrait !=null){
            mBitmapPortrait.recycle();
            mBitmapPortrait = null;
        }
        if(mBitmapLandscape !=null){
            mBitmapLandscape.recycle();
            mBitmapLandscape = null;
        }
        if(mBitmapCutPortrait !=null){
            mBitmapCutPortrait.recycle();
            mBitmapCutPortrait = null;
        }
        if(mBitmapCutLandscape != null){
            mBitmapCutLandscape.recycle();
            mBitmapCutLandscape = null;
        }

        if(mBackBitmapPortHDLeft !=null){
            mBackBitmapPortHDLeft.recycle();
            mBackBitmapPortHDLeft = null;
        }

        if(mBackBitmapPortHDRight != null){
            mBackBitmapPortHDRight.recycle();
            mBackBitmapPortHDRight = null;
        }
    }

    public ImageView getCurImageView() {
        return mShotImageView;
    }

    private boolean isCutContent() {
        return mIsCutContent;
    }

    public void setIsCutContent(boolean isCutContent) {
        this.mIsCutContent = isCutContent;
    }
}
