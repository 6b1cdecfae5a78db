/*
 * Builds a horizontally scrolling strip of tabs from (title, id) pairs and tracks which tab is
 * selected. addTabList creates one TabLayout per pair inside a single horizontal LinearLayout,
 * sizing each tab from the screen width and tab count, then restores or sets the selection. Any
 * selection, by selectTabAt or by a tap, hides the old underline, shows the new one and recolors
 * both titles before storing the new index in mPreviousTabIndex, since the helpers read it to find
 * the old tab. A tap also scrolls a partly clipped tab into view and reports the strip id, tab
 * index and tab id to the listener.
 */
package com.sec.readershub2.store.common.view.scrollview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.R;

import java.util.ArrayList;

public class HorizontalScrollableTab extends HorizontalScrollView {
    /**
     * Index of the currently selected tab; -1 until the first selection. The helpers read it
     * before it is overwritten so they can restyle the old tab.
     */
    private int mPreviousTabIndex = -1;
    /**
     * Window width in pixels from the Activity's display metrics. Every new TabLayout refreshes
     * it, so tab widths follow the current rotation.
     */
    private int mScreenWidth = -1;
    /**
     * Each tab's width and text size depend on this count.
     */
    private int mTabCount;
    private int mScrollableTabId;
    private Context mContext;

    /**
     * In dp; converted with ResolutionSettingUtil.DpToPixel when a tab's layout params are built.
     */
    private final int TAB_HEIGHT = 48;
    private final int UNDERLINE_HEIGHT = 6;

    private OnHorizontalScrollTabClickListener mListener;
    private ArrayList<FrameLayout> mTabList;

    public HorizontalScrollableTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        setScreenWidth(mContext);
    }

    public HorizontalScrollableTab(Context context) {
        super(context);
        mContext = context;

        setScreenWidth(mContext);
    }

    public HorizontalScrollableTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        setScreenWidth(mContext);
    }

    public void setHorizontalScrollableTabId(int scrollableTabId){
        mScrollableTabId = scrollableTabId;
    }

    /**
     * Each call adds a new LinearLayout, and HorizontalScrollView accepts only one direct child,
     * so a second call on the same instance throws. The first of each pair becomes the visible
     * title; the second is the id passed to the listener.
     */
    public void addTabList(ArrayList<Pair<String, String> > tabName) {
        FrameLayout tab;

        mTabList = new ArrayList<FrameLayout>();
        // Set before the loop because each TabLayout constructor reads mTabCount to size itself.
        mTabCount = tabName.size();
        boolean isLastTab = false;

        LinearLayout ll = new LinearLayout(mContext);
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        for(int i = 0; i < mTabCount; i++) {

            // Only the final iteration sets this, so every tab but the last gets a right-edge
            // divider in setIndex.
            if(i == (mTabCount - 1)) {
                isLastTab = true;
            }

            // set title of tab
            tab = new TabLayout(mContext);
            ((TabLayout)tab).setIndex(i, isLastTab);
            ((TabLayout)tab).setTitle(tabName.get(i).first);
            ((TabLayout)tab).setTabId(tabName.get(i).second);
            mTabList.add(tab);
            ll.addView(tab);
        }
        addView(ll);

        // Re-applies a selection from before the rebuild by index. mTabList.get throws
        // IndexOutOfBoundsException if the new list is shorter, and an empty tabName list fails
        // the same way at selectTabAt(0).
        if (mPreviousTabIndex != -1 && mTabList.get(mPreviousTabIndex) != null) {
            selectTabAt(mPreviousTabIndex);
        } else {
            // TODO : Set Default Category
            selectTabAt(0);
        }
        setHorizontalScrollBarEnabled(false);
    }

    private boolean isLandscape() {
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // ROTATION_90 and ROTATION_270 count as landscape; rotation is relative to the display's
        // natural orientation.
        int nRotation = display.getRotation();

        if(nRotation == Surface.ROTATION_90 || nRotation == Surface.ROTATION_270) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Underlines are found by the UNDERLINE tag set in addSelectedTabLine, and missing ones are
     * skipped. Re-selecting the same index hides and then re-shows one underline, leaving it
     * visible.
     */
    private void showTabUnderline(int index) {

        if (mPreviousTabIndex != -1 && mTabList.get(mPreviousTabIndex) != null
                && mTabList.get(mPreviousTabIndex).findViewWithTag("UNDERLINE") != null) {
            mTabList.get(mPreviousTabIndex).findViewWithTag("UNDERLINE").setVisibility(View.INVISIBLE);
        }

        if (mTabList.get(index) != null && mTabList.get(index).findViewWithTag("UNDERLINE") != null) {
            mTabList.get(index).findViewWithTag("UNDERLINE").setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates visuals only, without scrolling or notifying the listener. index must lie within
     * mTabList.
     */
    public void selectTabAt(int index) {

        // set index
        showTabUnderline(index);
        changeTitleColor(index);
        // Stored last because both helpers above use the old value to restyle the previously
        // selected tab.
        mPreviousTabIndex = index;
    }

    /**
     * The old title gets #FF6e6e6e with selected and pressed cleared, and the new title gets
     * #FF303030. Both fixed colors replace the color state list set in setTitle.
     */
    private void changeTitleColor(int index) {

        if (mPreviousTabIndex != -1 && mTabList.get(mPreviousTabIndex) != null &&
                 mTabList.get(mPreviousTabIndex).findViewWithTag("TITLEVIEW") != null) {
            CustomFontTextView preTitle = (CustomFontTextView) mTabList.get(mPreviousTabIndex)
                    .findViewWithTag("TITLEVIEW");

            preTitle.setTextColor(Color.parseColor("#FF6e6e6e"));
            preTitle.setSelected(false);
            preTitle.setPressed(false);
        }

        if (mTabList.get(index) != null && mTabList.get(index).findViewWithTag("TITLEVIEW") != null) {
            CustomFontTextView Title = (CustomFontTextView) mTabList.get(index)
                    .findViewWithTag("TITLEVIEW");

            Title.setTextColor(Color.parseColor("#FF303030"));
        }
    }

    public int getCurrentTabIndex() {
        return mPreviousTabIndex;
    }

    /**
     * The context is cast to Activity, so any other Context type makes the constructors throw
     * ClassCastException.
     */
    private void setScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)(context)).getWindowManager().getDefaultDisplay().
                getMetrics(dm);

        mScreenWidth = dm.widthPixels;
    }

    /**
     * Positive values reveal tabs further right and negative values tabs further left.
     * HorizontalScrollView clamps the result to its scroll range.
     */
    public void slideToShowButton(int scrollDeltaX)
    {
        scrollBy(scrollDeltaX , 0);
    }

    public void setOnHorizontalScrollTabClickListener(OnHorizontalScrollTabClickListener listener) {
        mListener = listener;
    }

    public interface OnHorizontalScrollTabClickListener {
        /**
         * Receives the id from setHorizontalScrollableTabId, the tapped tab's position and the id
         * string given to addTabList.
         */
        void OnHorizontalScrollTabClicked(int ScrollableTabId, int index, String TabId);
    }

    /**
     * An inner, non-static class that reads and writes the outer strip's context, tab count,
     * screen width, tab list and selection index. Children stack in insertion order: baseline,
     * hidden underline, divider (not on the last tab), then the title on top.
     */
    class TabLayout extends FrameLayout implements OnClickListener {
        private String mTitle;
        private String mId;
        private int mIndex;
        private boolean mIsLastTab;
        private int mWidth = 0;

        public TabLayout(Context context) {
            super(context);
            initLayout();
        }

        public TabLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            initLayout();
        }

        public TabLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initLayout();
        }

        private void initLayout() {

            // Re-reads the width so each new tab uses the current orientation.
            setScreenWidth(mContext);
            // Widths are in pixels. A single tab is 160 in landscape or 104 in portrait, with no
            // dp conversion. Two or more tabs split the screen by integer division, e.g. 1080 / 4
            // = 270 each, and any remainder is dropped.
            if(isLandscape()) {

                if(mTabCount == 1) {
                    mWidth = 160;
                }
                else if(mTabCount == 2) {
                    mWidth = mScreenWidth / mTabCount;
                }
                else if(mTabCount == 3) {
                    mWidth = mScreenWidth / mTabCount;
                }
                else if(mTabCount >=4) {
                    mWidth = mScreenWidth / mTabCount;
                }
            }
            else {
                if(mTabCount == 1) {
                    mWidth = 104;
                }
                else if(mTabCount == 2) {
                    mWidth = mScreenWidth / mTabCount;
                }
                else if(mTabCount == 3) {
                    mWidth = mScreenWidth / mTabCount;
                }
                else if(mTabCount >= 4) {
                    mWidth = mScreenWidth / mTabCount;
                }
            }

            setLayoutParams(new LinearLayout.LayoutParams(mWidth,
                    ResolutionSettingUtil.DpToPixel(TAB_HEIGHT)));

            setOnClickListener(this);
            addBaseLine();
            addSelectedTabLine();
            addShadowLine();
            setFocusable(true);
            setBackgroundResource(R.drawable.detail_tab_selector);
        }

        /**
         * Covers the whole tab and starts INVISIBLE; showTabUnderline toggles it by its tag.
         */
        private void addSelectedTabLine() {
            ImageView tabUnderLine = new ImageView(mContext);
            android.widget.FrameLayout.LayoutParams params =
                    new android.widget.FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            tabUnderLine.setBackgroundResource(R.drawable.tab_select_publishing);
            tabUnderLine.setTag("UNDERLINE");
            tabUnderLine.setVisibility(View.INVISIBLE);
            addView(tabUnderLine, params);
        }

        private void addBaseLine() {

            ImageView baseline = new ImageView(mContext);
            baseline.setBackgroundColor(getResources().getColor(R.color.COLOR_8e8e8e));
            android.widget.FrameLayout.LayoutParams params =
                    new android.widget.FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // A full-width strip pinned to the tab bottom; its height of 2 is in pixels, not dp.
            params.height = 2;
            params.gravity = Gravity.BOTTOM;
            addView(baseline, params);
        }

        private void addShadowLine() {
        }

        private void addDivider() {
            // A 2 px wide, 18 dp tall image, centered vertically on the tab's right edge.
            ImageView tabDivider = new ImageView(mContext);
            android.widget.FrameLayout.LayoutParams params =
                    new android.widget.FrameLayout.LayoutParams(2,
                            ResolutionSettingUtil.DpToPixel(18));
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            tabDivider.setBackgroundResource(R.drawable.tab_bar_publishing);
            addView(tabDivider, params);
        }

        /**
         * Called once per tab from addTabList, before setTitle, so the divider is drawn under the
         * title.
         */
        private void setIndex(int index, boolean isLastTab) {
            mIndex = index;
            mIsLastTab = isLastTab;

            if (!mIsLastTab) {
                addDivider();
            }
        }

        private void setTabId(String id) {
            mId = id;
        }

        private void setTitle(String title) {
            mTitle = title;
            TextView titleView = new CustomFontTextView(mContext);
            titleView.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(mContext.getResources().getColor(
                    R.color.store_color_library_list_row_text_selector));

            // Text shrinks from 15 to 14 dp once there are four or more tabs. changeTitleColor
            // locates this view by its TITLEVIEW tag.
            if(mTabCount >=4) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            titleView.setText(mTitle);
            titleView.setTag("TITLEVIEW");
            addView(titleView);
        }

        /**
         * Same recoloring as the outer method, but it leaves selected and pressed untouched.
         * onClick resolves to this version because the inner class's method shadows the outer one.
         */
        private void changeTitleColor(int index) {

            if (mPreviousTabIndex != -1 && mTabList.get(mPreviousTabIndex) != null &&
                    mTabList.get(mPreviousTabIndex).findViewWithTag("TITLEVIEW") != null) {
                CustomFontTextView preTitle = (CustomFontTextView) mTabList.get(mPreviousTabIndex)
                        .findViewWithTag("TITLEVIEW");

                preTitle.setTextColor(Color.parseColor("#FF6e6e6e"));
            }

            if (mTabList.get(index) != null && mTabList.get(index).findViewWithTag("TITLEVIEW") != null) {
                CustomFontTextView Title = (CustomFontTextView) mTabList.get(index)
                        .findViewWithTag("TITLEVIEW");

                Title.setTextColor(Color.parseColor("#FF303030"));
            }
        }

        @Override
        public void onClick(View v) {
            // Styling and scrolling happen before the listener check, so with no listener the tab
            // already looks selected when the exception is thrown.
            showTabUnderline(mIndex);
            changeTitleColor(mIndex);
            checkButtonPosition();
            mPreviousTabIndex = mIndex;

            if(mListener == null) {
                throw new IllegalStateException(
                        "HorizontalScrollTab Listener should be set in advance");
            }

            mListener.OnHorizontalScrollTabClicked(mScrollableTabId, mIndex, mId);
        }

        // Scrolls the strip so a partly hidden tab becomes fully visible
        private void checkButtonPosition() {
            // getGlobalVisibleRect gives the tab's clipped on-screen bounds. A visible width
            // smaller than getWidth() means part of the tab is hidden.
            Rect rect = new Rect();
            this.getGlobalVisibleRect(rect);

            if(rect.left <= 0 && rect.width() < this.getWidth()) {

                // Clipped on the left: a 270 px tab whose visible right edge is at 100 scrolls by
                // 100 - 270 = -170.
                slideToShowButton(rect.right - getWidth());
            }
            else if(mScreenWidth != -1 && rect.right >= mScreenWidth &&
                        rect.width() < this.getWidth()) {

                // Clipped at the right screen edge: a 270 px tab with 100 px visible scrolls by
                // 270 - 100 = 170.
                slideToShowButton(this.getWidth() - (rect.right - rect.left));
            }
        }

    }
}
