/*
 * A ScrollView with over-scroll turned off. While a shadow listener is set, it shows a replacement
 * view for each registered view once the scroll position passes it, then reports the scroll to
 * that listener. Over-scroll callbacks go to an optional listener after the superclass handles
 * them. setAddViews must supply the paired lists before any scroll with the shadow listener set.
 * settextLineNum switches the offsets to detail mode.
 */
package com.sec.readershub2.store.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.samsung.common.debug.Log;

import java.util.ArrayList;

public class CustomScrollView extends ScrollView {

	private ArrayList<View> hideViews;
	private ArrayList<View> replaceViews;
	private boolean detailflag = false;
	private int textLineNum = 0;
	/**
	 * Extra offset added for each text line beyond the first, applied to views after the first in
	 * detail mode.
	 */
	final int textheight = 85;

	private OnOverScrolledListener mOverScrolledListener;
	private OnScrollListenerForShadow mScrollListener;

	public interface OnOverScrolledListener {
		void onOverScrolled(int scrollY, boolean clampedY);
	}
	
	public interface OnScrollListenerForShadow {
	    public void onScrollChange(int x, int y);
	  }

	public CustomScrollView(Context context) {
		this(context, null);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		// Each view's threshold is its top minus the heights of the views before it. With a first
		// view at y 200 and height 60 and a second at y 400, t = 250 shows only the first
		// replacement, and the second appears once t passes 340.
		if (mScrollListener != null) {
			float heightMargin = 0;

			for (int index = 0; index < hideViews.size(); index++) {
				View hideView = hideViews.get(index);
				View replaceView = replaceViews.get(index);
				// A null entry returns at once, so the shadow listener and super.onScrollChanged
				// are not called for that scroll.
				if (hideView == null || replaceView == null) {
					return;
				}
				if (detailflag) {
					int addSpace = 0;
					if (index != 0) {
						// In detail mode with 3 lines, views after the first move both their
						// threshold and the running margin by (3 - 1) * 85 = 170.
						addSpace = (textLineNum - 1) * textheight;
					}

					if ((t + heightMargin) > (hideView.getY() + addSpace)) {
						replaceView.setVisibility(View.VISIBLE);
					} else if ((t + heightMargin) <= (hideView.getY() + addSpace)) {
						replaceView.setVisibility(View.GONE);
					}
					heightMargin += hideView.getHeight() + addSpace;
				} else {
					if ((t + heightMargin) > (hideView.getY())) {
						replaceView.setVisibility(View.VISIBLE);
					} else if ((t + heightMargin) <= (hideView.getY())) {
						replaceView.setVisibility(View.GONE);
					}
					heightMargin += hideView.getHeight();
				}
			}
			if (mScrollListener != null) {
				mScrollListener.onScrollChange(l, t);
			}
		} 

		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		if (mOverScrolledListener != null) {
			mOverScrolledListener.onOverScrolled(scrollY, clampedY);
		}
	}

	// 가리게 되는 뷰와 대신 보여줄 뷰를 등록한다.
	public void setAddViews(ArrayList<View> hideViews, ArrayList<View> replaceViews) {
		Log.e("", "setAddViews view.size =" + hideViews.size());
		Log.e("", "setAddViews view.size =" + replaceViews.size());
		// Lists are kept by reference and indexed in parallel; replaceViews needs at least as many
		// items as hideViews.
		this.hideViews = hideViews;
		this.replaceViews = replaceViews;
	}
	
	public void settextLineNum(int textLineNum) {
		this.textLineNum = textLineNum;
		detailflag = true;
	}

	public void setOnOverScrolledListener(OnOverScrolledListener l) {
		mOverScrolledListener = l;
	}
	
    public void setOnScrollListenerForShadow(OnScrollListenerForShadow l) {
        mScrollListener = l;
      }
}
