/*
 * Builds two copies of the same category tab strip from one layout. One copy is a header of the
 * expandable list and scrolls with it; the other sits in a fixed container above the list. Clicks
 * on either copy go through onClick, which restyles both copies together through setTabIndex and
 * reports the index to OnClickTabListener. The list's scroll listener shows the fixed copy once
 * the header scrolls off the top and hides it on return, copying the horizontal scroll position
 * between the two strips. The constructor runs init before showCategoryTab decides whether the
 * header is attached and which tabs show; after recycle the tab fields are null.
 */
package com.sec.readershub.main.library.engine;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.bookshelf.engine.library.LibraryMemoryRecycle;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.main.library.view.LibraryExpandableListView;

import java.util.HashSet;

public class DoubleTabEngine implements View.OnClickListener {

    private static final String TAG = DoubleTabEngine.class.getSimpleName();

    public static final String CATEGORY_INDEX = "category_index";
    public static final int ALL_TAB = 0;
    public static final int BOOK_TAB = 1;
    public static final int COMIC_TAB = 2;
    public static final int MAGAZINE_TAB = 3;
    public static final int NEWS_TAB = 4;

    private Context mContext;
    private LibraryExpandableListView mListView;
    private LinearLayout mFixedTabView;
    private OnClickTabListener mListener;

    private FrameLayout mFixed_tab_all = null;
    private FrameLayout mFixed_tab_books = null;
    private FrameLayout mFixed_tab_comics = null;
    private FrameLayout mFixed_tab_magazines = null;
    private FrameLayout mFixed_tab_newspapers = null;

    private FrameLayout tab_all = null;
    private FrameLayout tab_books = null;
    private FrameLayout tab_comics = null;
    private FrameLayout tab_magazines = null;
    private FrameLayout tab_newspapers = null;

    /**
     * Number of categories last passed to showCategoryTab while tabs were laid out; it stays 0
     * until then and is not reset when the header is removed.
     */
    private int mTabCount = 0;
    /**
     * Index of the selected tab, starting at ALL_TAB; the selected look of both strips and the
     * focus redirection follow this value.
     */
    private int mCurrentTab = ALL_TAB;

    /**
     * Header copy of the strip; its parent is non-null only while it is attached to the list,
     * which showCategoryTab checks before removing it.
     */
    private View mListTabView = null;

    /**
     * First visible list position seen by the previous onScroll while the header was shown, so the
     * fixed strip is toggled only when crossing between position 0 and position 1 or more.
     */
    private int oldNum = 0;
    /**
     * Set when the header is added and cleared when it is removed; onScroll ignores scrolling
     * while it is false.
     */
    private boolean isVisibleTab = false;

    /**
     * Receives the index of the tab that became selected, matching the tags 0 to 4 set in init.
     */
    public interface OnClickTabListener {
        public void OnTabClick(int tab_id);
    }

    // Constructor
    public DoubleTabEngine(Context context, LibraryExpandableListView listView,
            LinearLayout fixed_view, OnClickTabListener _listener) {
        // All four fields must be assigned before init, which reads the context, list and fixed
        // container.
        mContext = context;
        mListView = listView;
        mFixedTabView = fixed_view;
        mListener = _listener;

        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent; showCategoryTab attaches it to the list as a header.
        mListTabView = inflater.inflate(R.layout.layout_library_header_02, null);
        tab_all = (FrameLayout) mListTabView.findViewById(R.id.library_tab_all);
        tab_books = (FrameLayout) mListTabView.findViewById(R.id.library_tab_books);
        tab_comics = (FrameLayout) mListTabView.findViewById(R.id.library_tab_comics);
        tab_magazines = (FrameLayout) mListTabView.findViewById(R.id.library_tab_magazines);
        tab_newspapers = (FrameLayout) mListTabView.findViewById(R.id.library_tab_newspapers);

        // set up the fixed tab

        mFixedTabView.addView(inflater.inflate(R.layout.layout_library_header_02, null));

        mFixed_tab_all = (FrameLayout) mFixedTabView.findViewById(R.id.library_tab_all);
        mFixed_tab_books = (FrameLayout) mFixedTabView.findViewById(R.id.library_tab_books);
        mFixed_tab_comics = (FrameLayout) mFixedTabView.findViewById(R.id.library_tab_comics);
        mFixed_tab_magazines = (FrameLayout) mFixedTabView
                .findViewById(R.id.library_tab_magazines);
        mFixed_tab_newspapers = (FrameLayout) mFixedTabView
                .findViewById(R.id.library_tab_newspapers);

        // These tags are the tab indices that onClick reads back with an Integer cast, so they
        // must equal ALL_TAB through NEWS_TAB.
        tab_all.setTag(0);
        tab_books.setTag(1);
        tab_comics.setTag(2);
        tab_magazines.setTag(3);
        tab_newspapers.setTag(4);

        tab_all.setOnClickListener(this);
        tab_books.setOnClickListener(this);
        tab_comics.setOnClickListener(this);
        tab_magazines.setOnClickListener(this);
        tab_newspapers.setOnClickListener(this);

        // Key and focus listeners go only on the header copy; the fixed copy is made non-focusable
        // below, so D-pad focus moves only through the header strip.
        tab_all.setOnKeyListener(mOnTabKeyListener);
        tab_books.setOnKeyListener(mOnTabKeyListener);
        tab_comics.setOnKeyListener(mOnTabKeyListener);
        tab_magazines.setOnKeyListener(mOnTabKeyListener);
        tab_newspapers.setOnKeyListener(mOnTabKeyListener);

        tab_all.setOnFocusChangeListener(mOnFocusChangeListener);
        tab_books.setOnFocusChangeListener(mOnFocusChangeListener);
        tab_comics.setOnFocusChangeListener(mOnFocusChangeListener);
        tab_magazines.setOnFocusChangeListener(mOnFocusChangeListener);
        tab_newspapers.setOnFocusChangeListener(mOnFocusChangeListener);

        mFixed_tab_all.setTag(0);
        mFixed_tab_books.setTag(1);
        mFixed_tab_comics.setTag(2);
        mFixed_tab_magazines.setTag(3);
        mFixed_tab_newspapers.setTag(4);

        mFixed_tab_all.setFocusable(false);
        mFixed_tab_books.setFocusable(false);
        mFixed_tab_comics.setFocusable(false);
        mFixed_tab_magazines.setFocusable(false);
        mFixed_tab_newspapers.setFocusable(false);

        mFixed_tab_all.setOnClickListener(this);
        mFixed_tab_books.setOnClickListener(this);
        mFixed_tab_comics.setOnClickListener(this);
        mFixed_tab_magazines.setOnClickListener(this);
        mFixed_tab_newspapers.setOnClickListener(this);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // With no children on screen there is nothing to track, so the event is skipped.
                View v = view.getChildAt(0);

                if (v != null && isVisibleTab) {
                    // Example: oldNum is 0 and a fling makes firstVisibleItem 3, so the fixed
                    // strip is shown; a later move from 3 to 5 does nothing; returning to 0 hides
                    // it again.
                    if (oldNum == 0 && firstVisibleItem >= 1) {
                        setSycronizedScrollAction(true);
                    } else if (oldNum >= 1 && firstVisibleItem == 0) {
                        setSycronizedScrollAction(false);
                    }

                    oldNum = firstVisibleItem;
                }
            }
        });
    }

    /**
     * Unlike onClick, this restyles and notifies the listener even when id already equals the
     * current tab.
     */
    public void setTab(int id) {
        setTabIndex(id);
        mListener.OnTabClick(id);
    }

    public int getCurrentTabIndex() {
        return mCurrentTab;
    }

    public int getTabCount() {
        return mTabCount;
    }

    /**
     * The old tab is unstyled before the new one is styled, so passing the current index leaves
     * that tab selected. Any value other than 0 to 3 takes the newspapers branch for styling,
     * while mCurrentTab stores the value as passed.
     */
    public void setTabIndex(int newIndex) {
        if (mCurrentTab == ALL_TAB) {
            resetTabToUnSelected(tab_all, mFixed_tab_all);
        } else if (mCurrentTab == BOOK_TAB) {
            resetTabToUnSelected(tab_books, mFixed_tab_books);
        } else if (mCurrentTab == COMIC_TAB) {
            resetTabToUnSelected(tab_comics, mFixed_tab_comics);
        } else if (mCurrentTab == MAGAZINE_TAB) {
            resetTabToUnSelected(tab_magazines, mFixed_tab_magazines);
        } else {
            resetTabToUnSelected(tab_newspapers, mFixed_tab_newspapers);
        }

        if (newIndex == ALL_TAB) {
            resetTabToSelected(tab_all, mFixed_tab_all);
        } else if (newIndex == BOOK_TAB) {
            resetTabToSelected(tab_books, mFixed_tab_books);
        } else if (newIndex == COMIC_TAB) {
            resetTabToSelected(tab_comics, mFixed_tab_comics);
        } else if (newIndex == MAGAZINE_TAB) {
            resetTabToSelected(tab_magazines, mFixed_tab_magazines);
        } else {
            resetTabToSelected(tab_newspapers, mFixed_tab_newspapers);
        }

        mCurrentTab = newIndex;
    }

    private void resetTabToUnSelected(FrameLayout tabFrameLayout, FrameLayout mFixed_tabFrameLayout) {
        // The grey label color and a hidden child-2 view mark a tab as unselected.
        resetTabFontColor(tabFrameLayout, mFixed_tabFrameLayout, "#FF6e6e6e", View.INVISIBLE);
    }

    private void resetTabToSelected(FrameLayout tabFrameLayout, FrameLayout mFixed_tabFrameLayout) {
        // The darker label color and a visible child-2 view mark a tab as selected.
        resetTabFontColor(tabFrameLayout, mFixed_tabFrameLayout, "#FF303030", View.VISIBLE);
    }

    /**
     * Relies on the layout's child order, where child 0 is the label TextView and child 2 is the
     * selection marker. Both copies change in the same call so they always look alike. The
     * drawable argument is a View visibility constant, not a resource.
     */
    private void resetTabFontColor(FrameLayout tabFrameLayout,
            FrameLayout mFixed_tabFrameLayout, String colorval, int drawable) {
        tabFrameLayout.getChildAt(2).setVisibility(drawable);
        mFixed_tabFrameLayout.getChildAt(2).setVisibility(drawable);

        ((TextView)tabFrameLayout.getChildAt(0)).setTextColor(Color.parseColor(colorval));
        ((TextView)mFixed_tabFrameLayout.getChildAt(0)).setTextColor(Color.parseColor(colorval));
    }

    @Override
    public void onClick(View view) {

        // The view must be one of the tabs tagged in init, otherwise the cast fails.
        int viewIndex = (Integer) view.getTag();
        // Tapping the tab that is already selected does nothing and the listener is not called.
        if (mCurrentTab != viewIndex) {
            setTabIndex(viewIndex);
            mListener.OnTabClick(mCurrentTab);
        }
    }

    public void showCategoryTab(HashSet<String> categorySet, boolean isDeleteMode) {
        int width;

        // Zero or one category means no tab strip. The header is removed only while attached; if
        // it is not attached, the else branch still runs, adds nothing because the size check
        // below fails, and lays out the tabs.
        if (categorySet.size() <= 1 && mListTabView.getParent() != null) {
            mListView.removeHeaderView(mListTabView);
            mFixedTabView.setVisibility(View.GONE);
            isVisibleTab = false;
            Log.v(TAG, "---------------REMOVE HEADER VIEW");
        } else {
            // The header is added only when the list has exactly two headers in delete mode or
            // exactly one otherwise. A repeat call after adding sees one more header and does not
            // add it twice.
            if ((categorySet.size() > 1) && 
                    ((mListView.getHeaderViewsCount() == 2 && isDeleteMode) ||
                    (mListView.getHeaderViewsCount() == 1 && !isDeleteMode))) {
                mListView.addHeaderView(mListTabView);
                isVisibleTab = true;
                Log.v(TAG, "++++++++++++++++++ADD HEADER VIEW");
            }
            
            // Counts every string in the set, including any that match none of the four genres
            // checked below.
            mTabCount = categorySet.size();
            Log.d(TAG, "mTabCount : " + mTabCount);

            // Width per tab in dp: a default is used for four or more categories and wider values
            // for fewer. For example, portrait non-HD with two categories gives 120 dp, with four
            // gives the default 104, and landscape HD with one gives 426. Case 3 equals the
            // default.
            if (isLandscape()) {
                if (ModelUtil.isHd()) {
                    width = 213;
                } else {
                    width = 160;
                }
                switch (mTabCount) {
                    case 1:
                        width = ModelUtil.isHd() ? 426 : 320;
                        break;
                    case 2:
                        width = ModelUtil.isHd() ? 284 : 213;
                        break;
                    case 3:
                        width = ModelUtil.isHd() ? 213 : 160;
                        break;
                }
            } else {
                if (ModelUtil.isHd()) {
                    width = 139;
                } else {
                    width = 104;
                }
                switch (mTabCount) {
                    case 1:
                        width = ModelUtil.isHd() ? 240 : 180;
                        break;
                    case 2:
                        width = ModelUtil.isHd() ? 160 : 120;
                        break;
                    case 3:
                        width = ModelUtil.isHd() ? 139 : 104;
                        break;
                }
            }

            // The All tab is always sized here and is never hidden by this method.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab_all
                    .getLayoutParams();
            params.width = ResolutionSettingUtil.DpToPixel(width);
            tab_all.setLayoutParams(params);

            LinearLayout.LayoutParams mFixed_params = (LinearLayout.LayoutParams) mFixed_tab_all.getLayoutParams();
            mFixed_params.width = ResolutionSettingUtil.DpToPixel(width);
            mFixed_tab_all.setLayoutParams(mFixed_params);

            Log.d(TAG, "categorySet.contains() start!");
            // Categories are matched by the Genre enum's toString. A genre missing from the set
            // hides both copies of its tab; a present one is shown and given the same width as the
            // All tab.
            if (categorySet.contains(ContentsEnums.Genre.BOOK.toString())) {
                Log.d(TAG, "tab_books is visible");
                tab_books.setVisibility(View.VISIBLE);

                params = (LinearLayout.LayoutParams)tab_books.getLayoutParams();
                params.width = ResolutionSettingUtil.DpToPixel(width);
                tab_books.setLayoutParams(params);

                mFixed_tab_books.setVisibility(View.VISIBLE);

                mFixed_params = (LinearLayout.LayoutParams) mFixed_tab_books.getLayoutParams();
                mFixed_params.width = ResolutionSettingUtil.DpToPixel(width);
                mFixed_tab_books.setLayoutParams(mFixed_params);
            } else {
                Log.d(TAG, "tab_books is gone");
                tab_books.setVisibility(View.GONE);
                mFixed_tab_books.setVisibility(View.GONE);
            }

            if (categorySet.contains(ContentsEnums.Genre.COMIC.toString())) {
                Log.d(TAG, "tab_comics is visible");
                tab_comics.setVisibility(View.VISIBLE);

                params = (LinearLayout.LayoutParams)tab_comics.getLayoutParams();
                params.width = ResolutionSettingUtil.DpToPixel(width);
                tab_comics.setLayoutParams(params);

                mFixed_tab_comics.setVisibility(View.VISIBLE);

                mFixed_params = (LinearLayout.LayoutParams)mFixed_tab_comics.getLayoutParams();
                mFixed_params.width = ResolutionSettingUtil.DpToPixel(width);
                mFixed_tab_comics.setLayoutParams(mFixed_params);
            } else {
                Log.d(TAG, "tab_comics is gone");
                tab_comics.setVisibility(View.GONE);
                mFixed_tab_comics.setVisibility(View.GONE);
            }

            if (categorySet.contains(ContentsEnums.Genre.MAGAZINE.toString())) {
                Log.d(TAG, "tab_magazines is visible");
                tab_magazines.setVisibility(View.VISIBLE);
                params = (LinearLayout.LayoutParams) tab_magazines.getLayoutParams();
                params.width = ResolutionSettingUtil.DpToPixel(width);
                tab_magazines.setLayoutParams(params);

                mFixed_tab_magazines.setVisibility(View.VISIBLE);
                mFixed_params = (LinearLayout.LayoutParams) mFixed_tab_magazines.getLayoutParams();
                mFixed_params.width = ResolutionSettingUtil.DpToPixel(width);
                mFixed_tab_magazines.setLayoutParams(mFixed_params);
            } else {
                Log.d(TAG, "tab_magazines is gone");
                tab_magazines.setVisibility(View.GONE);
                mFixed_tab_magazines.setVisibility(View.GONE);
            }

            if (categorySet.contains(ContentsEnums.Genre.NEWS.toString())) {
                Log.d(TAG, "tab_newspapers is visible");
                tab_newspapers.setVisibility(View.VISIBLE);
                params = (LinearLayout.LayoutParams) tab_newspapers.getLayoutParams();
                params.width = ResolutionSettingUtil.DpToPixel(width);
                tab_newspapers.setLayoutParams(params);

                mFixed_tab_newspapers.setVisibility(View.VISIBLE);
                mFixed_params = (LinearLayout.LayoutParams) mFixed_tab_newspapers.getLayoutParams();
                mFixed_params.width = ResolutionSettingUtil.DpToPixel(width);
                mFixed_tab_newspapers.setLayoutParams(mFixed_params);
            } else {
                Log.d(TAG, "tab_newspapers is gone");
                tab_newspapers.setVisibility(View.GONE);
                mFixed_tab_newspapers.setVisibility(View.GONE);
            }
            Log.d(TAG, "categorySet.contains() end!");
        }
    }

    private boolean isLandscape() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        
        int nRotation = display.getRotation();

        // Either quarter turn from the display's natural rotation counts as landscape; rotations 0
        // and 180 fall through to portrait widths.
        if (nRotation == Surface.ROTATION_270 || nRotation == Surface.ROTATION_90) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Other methods must not be called afterwards, because they dereference the context or the tab
     * fields cleared here. mListView, mFixedTabView and mListTabView keep their references.
     */
    public void recycle() {
        mContext = null;

        LibraryMemoryRecycle.recursiveRecycle(mListTabView);
        LibraryMemoryRecycle.recursiveRecycle(mFixedTabView);

        mFixed_tab_all = null;
        mFixed_tab_books = null;
        mFixed_tab_comics = null;
        mFixed_tab_magazines = null;
        mFixed_tab_newspapers = null;

        tab_all = null;
        tab_books = null;
        tab_comics = null;
        tab_magazines = null;
        tab_newspapers = null;
    }

    /**
     * Both strips contain a tab_scrollView. The hover listener is set again on every call and
     * forwards hover enter and move events on the fixed strip to the list.
     */
    private void setSycronizedScrollAction(boolean what) {
        HorizontalScrollView view1 = (HorizontalScrollView) mListTabView
                .findViewById(R.id.tab_scrollView);
        HorizontalScrollView view2 = (HorizontalScrollView) mFixedTabView
                .findViewById(R.id.tab_scrollView);
        view2.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE
                        || event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    return mListView.dispatchHoverEvent(event);
                }
                return false;
            }
        });
        // On show, the fixed strip takes the header's scroll offset so it appears at the same
        // place. On hide, the header takes the fixed strip's offset so scrolling done there
        // carries over.
        if (what) {
            mFixedTabView.setVisibility(View.VISIBLE);
            view2.setScrollX(view1.getScrollX());
        } else {
            mFixedTabView.setVisibility(View.GONE);
            view1.setScrollX(view2.getScrollX());
        }
    }

    /**
     * Reloads the five labels from string resources into both copies, so they stay identical.
     */
    public void refreshTabText() {
        ((TextView) tab_all.getChildAt(0)).setText(R.string.for_dev_library_book_type_all);
        ((TextView) tab_books.getChildAt(0)).setText(R.string.st_name_books);
        ((TextView) tab_comics.getChildAt(0)).setText(R.string.st_name_comics);
        ((TextView) tab_magazines.getChildAt(0)).setText(R.string.st_name_magazine);
        ((TextView) tab_newspapers.getChildAt(0)).setText(R.string.content_newspaper);

        ((TextView) mFixed_tab_all.getChildAt(0)).setText(R.string.for_dev_library_book_type_all);
        ((TextView) mFixed_tab_books.getChildAt(0)).setText(R.string.st_name_books);
        ((TextView) mFixed_tab_comics.getChildAt(0)).setText(R.string.st_name_comics);
        ((TextView) mFixed_tab_magazines.getChildAt(0)).setText(R.string.st_name_magazine);
        ((TextView) mFixed_tab_newspapers.getChildAt(0)).setText(R.string.content_newspaper);
    }

    /**
     * Set by the key listener: true after any key other than left or right, false after left or
     * right.
     */
    private boolean isUpDownEvent = false;
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // When focus arrives at a non-selected tab from such a key, focus moves to the
            // selected tab instead. The flag is cleared so only that first focus change is
            // redirected. A current index outside 0 to 4 matches no case and focus is left
            // cleared.
            if (hasFocus && isUpDownEvent && (Integer) v.getTag() != mCurrentTab) {
                v.clearFocus();
                isUpDownEvent = false;

                switch (mCurrentTab) {
                    case ALL_TAB:
                        tab_all.requestFocus();
                        break;
                    case BOOK_TAB:
                        tab_books.requestFocus();
                        break;
                    case COMIC_TAB:
                        tab_comics.requestFocus();
                        break;
                    case MAGAZINE_TAB:
                        tab_magazines.requestFocus();
                        break;
                    case NEWS_TAB:
                        tab_newspapers.requestFocus();
                        break;
                }
            }
        }
    };

    /**
     * Always returns false, so the key still gets default handling. Left and right play a
     * navigation sound only on key release but reset the flag on both press and release.
     */
    private View.OnKeyListener mOnTabKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        v.playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
                    }
                    isUpDownEvent = false;
                    break;
                default:
                    isUpDownEvent = true;
                    break;
            }
            return false;
        }
    };
}
