/*
 * Holds the viewer's page seek bar, the preview background and centre thumbnail views, and an
 * array of dot image views. The bar's progress is stored in the default SharedPreferences under
 * one key, so it outlives this object. setScrollBarLayout must run before initScrollBarManager and
 * the visibility methods, because they dereference the views it stores. initScrollBarManager sets
 * the Context that the preference methods read. releaseScrollBarLayout clears the views and the
 * context together.
 */
package com.sec.readershub.comics.imagecut.view;

import com.samsung.common.reflect.ReflectHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.util.Util;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.CustomSeekBar;

public class ScrollbarManager {
    private Context mContext;
    private int mTotalPage;
    /**
     * The array is sized by the landscape dot count. Indexes passed to setImgDot and getImgDot
     * must stay below ViewerConstant.SCROLLBAR_DOT_COUNT_LAND.
     */
    private ImageView mImgDot[] = new ImageView[ViewerConstant.SCROLLBAR_DOT_COUNT_LAND];
    private CustomSeekBar mScrollBar;
    private LinearLayout mImgPreviewBack;
    private ImageView mImgPreviewThumbCenter;

    /**
     * With isLeftTurn the stored progress is read and written back, so a missing value becomes an
     * explicit 0. Otherwise the progress is reset to 0.
     */
    public void initProgressValue(boolean isLeftTurn) {
        SharedPreferences progressInfo = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = progressInfo.edit();
        if (isLeftTurn) {
            editor.putInt(ViewerConstant.EXTRA_SCROLLBAR_PROGRESS, getProgressValue());
            editor.commit();
        } else {
            editor.putInt(ViewerConstant.EXTRA_SCROLLBAR_PROGRESS, 0);
            editor.commit();
        }
    }

    public int getProgressValue() {
        SharedPreferences progressInfo = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Returns 0 when nothing has been stored under the key yet.
        return progressInfo.getInt(ViewerConstant.EXTRA_SCROLLBAR_PROGRESS, 0);
    }

    public void setProgressValue(int npProgress) {
        SharedPreferences progressInfo = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = progressInfo.edit();
        editor.putInt(ViewerConstant.EXTRA_SCROLLBAR_PROGRESS, npProgress);
        // commit writes synchronously, so a following getProgressValue sees the new value.
        editor.commit();
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int pageCnt) {
        mTotalPage = pageCnt;
    }

    public CustomSeekBar getScrollBar() {
        return mScrollBar;
    }

    /**
     * Keeps references to the seek bar, preview background and centre thumbnail. Later calls use
     * these references to set images, hover and visibility.
     */
    public void setScrollBarLayout(CustomSeekBar ScrollBar, LinearLayout imgPreviewBack, ImageView imgPreviewThumbCenter, ImageView imgPreviewThumbLeft, ImageView imgPreviewThumbRight, FrameLayout frame) {
        mScrollBar = ScrollBar;
        mImgPreviewBack = imgPreviewBack;
        mImgPreviewThumbCenter = imgPreviewThumbCenter;
    }

    public void releaseScrollBarLayout() {
        mScrollBar = null;
        mImgPreviewBack = null;
        mImgPreviewThumbCenter = null;
        mContext = null;
    }

    /**
     * Any exception, such as an index outside the array, is printed and swallowed, and that slot
     * keeps its previous view.
     */
    public void setImgDot(ImageView img, int num, Context context) {
        try {
            mImgDot[num] = new ImageView(context);
            mImgDot[num] = img;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageView getImgDot(int num) {
        return mImgDot[num];
    }

    public void initScrollBarManager(Context context, ContentManager contentManager, boolean isFirstActivityLaunch) {
        if (isFirstActivityLaunch) {
            // The centre thumbnail is set from preview 1 of the content manager, but only on the
            // first launch.
            mImgPreviewThumbCenter.setImageBitmap(contentManager.getPreview(1));
        }
        // The hover popup type is set only when the device reports the hovering feature and the
        // application flag is true. ReflectHelper invokes the method by its string name.
        if (context.getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui") && CommonApplication.isHoverPopupWindowClass) {
            ReflectHelper.invokeIfPresent(mScrollBar, "setHoverPopupType", 3);
        }
        mScrollBar.setHover(R.drawable.focus_publishing);

        // The context is stored last. The preference methods read it, so they need this call to
        // have run first.
        mContext = context;
    }

    public void setPreviewVisible(boolean bPreviewVisible) {
        if (bPreviewVisible) {
            mImgPreviewBack.setVisibility(View.VISIBLE);
            mImgPreviewThumbCenter.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the views' layout space while they are hidden.
            mImgPreviewBack.setVisibility(View.INVISIBLE);
            mImgPreviewThumbCenter.setVisibility(View.INVISIBLE);
        }
    }

    public void setScrollBarVisible(boolean bScrollBarVisible) {
    	int visible_state;
    	
    	// Hiding uses INVISIBLE, so the bar keeps its space in the layout.
    	visible_state = bScrollBarVisible ? View.VISIBLE : View.INVISIBLE;
		getScrollBar().setVisibility(visible_state);
    }

    /**
     * Reads the default display's metrics and returns the width in pixels, widened to float.
     */
    public float getDeviceWidth(WindowManager wnd) {	//for getting screen size
		Display display = wnd.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Same as getDeviceWidth, but returns the height in pixels.
     */
    public float getDeviceHeight(WindowManager wnd) {	//for getting screen size
		Display display = wnd.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    public int getScreenOrientation() {
        return Util.getScreenOrientation();
    }
}
