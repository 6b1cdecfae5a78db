/*
 * A ListView that watches a marker view placed just before a tab row and, on every scroll, asks a
 * listener to attach the tab when the marker is off screen or detach it when the marker is shown.
 * setBeforeIndexOfTabView stores the marker and, once it is laid out, works out the tab's adapter
 * position, which setScrollTabViewOnTop later jumps to. Touch handling shows an optional shadow
 * view during move gestures while the marker is hidden. The scroll listener methods record the
 * scroll state and how far the first visible item jumped between callbacks.
 */
package com.sec.readershub2.store.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.main.engine.ITabAttachListener;

public class TabAttachListView extends ListView implements AbsListView.OnScrollListener {
    private View mBeforeTabView = null;
    /**
     * Stays -1 until the runnable posted by setBeforeIndexOfTabView has run, so a jump requested
     * before then passes -1 to setSelectionFromTop.
     */
    private int mIndexTabView = -1;
    private View mShadowView = null;
    public int mScrollState = 0;
    private int mFirstVisibleItem = 0;
    /**
     * Absolute change of the first visible position between two onScroll calls; moving from item 3
     * to item 7 gives 4, and moving back gives 4 as well.
     */
    public int mItemInterval = 0;
    private ITabAttachListener mTabAttachListener;

    public TabAttachListView(Context context) {
        super(context);
    }

    public TabAttachListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabAttachListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setBeforeIndexOfTabView(View view) {
        this.mBeforeTabView = view;
        // Posted so the position lookup runs after the marker has been attached and laid out; if
        // the marker is not a child of this list, getPositionForView gives -1 and the index
        // becomes 0, and any exception leaves the previous index unchanged.
        this.mBeforeTabView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TabAttachListView.this.mIndexTabView = TabAttachListView.this.getPositionForView(TabAttachListView.this.mBeforeTabView) + 1;
                } catch (Exception e) {
                }
            }
        });
    }

    public void setScrollTabViewOnTop() {
        // A top offset of -1 puts the tab row one pixel above the list's top edge.
        setSelectionFromTop(this.mIndexTabView, -1);
    }

    public void setTabAttachListener(ITabAttachListener tabAttachListener) {
        this.mTabAttachListener = tabAttachListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener is called without a null check, so setTabAttachListener must be called
        // before a marker is set if the list can scroll.
        if (this.mBeforeTabView != null) {
            if (this.mBeforeTabView.isShown()) {
                this.mTabAttachListener.detachView();
            } else {
                this.mTabAttachListener.attachView();
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setShadowView(View view) {
        this.mShadowView = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The marker is missing or off screen: a move shows the shadow, and every other action,
        // including down, up and cancel, hides it.
        if (this.mBeforeTabView == null || !this.mBeforeTabView.isShown()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (this.mShadowView != null) {
                        this.mShadowView.setVisibility(View.VISIBLE);
                        break;
                    }
                    break;
                default:
                    if (this.mShadowView != null) {
                        this.mShadowView.setVisibility(View.INVISIBLE);
                        break;
                    }
                    break;
            }
            return super.onTouchEvent(ev);
        }
        // While the marker is visible, the shadow is hidden for every action.
        if (this.mShadowView != null) {
            this.mShadowView.setVisibility(View.INVISIBLE);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The change is computed before mFirstVisibleItem is overwritten; on the first callback it
        // is measured from 0.
        this.mItemInterval = Math.abs(this.mFirstVisibleItem - firstVisibleItem);
        this.mFirstVisibleItem = firstVisibleItem;
        Log.v("SamsungStore", "mItemInterval : " + this.mItemInterval);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Holds the last AbsListView scroll state (idle, touch scroll or fling); these callbacks
        // arrive only while this view is registered as the scroll listener.
        this.mScrollState = scrollState;
    }
}
