/*
 * Extends the platform Gallery so that a listener of the MSAdapterView type receives selections,
 * with the option to hold back selection callbacks while the user is dragging. onScroll raises a
 * scrolling flag, onTouchEvent clears it on finger up or cancel, and the wrapped listener reads
 * that flag before forwarding. Two helpers tell whether children lie past the left or right
 * padding edge. The centering flag and the start x are only stored and read back here.
 */
package com.sec.readershub.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * Gallery with an MSAdapterView selection listener, an unselected alpha given as 0..255, the
 * choice of calling back during scrolls, and tells whether items lie hidden beyond either edge.
 */
@SuppressWarnings("deprecation")
public class MSGallery extends Gallery implements MSAdapterView<SpinnerAdapter> {

	/**
	 * When false, a selection that arrives while mScrolling is set is dropped instead of
	 * forwarded.
	 */
	private boolean mCallbackDuringScroll = true;
	/**
	 * Set by onScroll and cleared when the touch ends; the selection wrapper is the only reader.
	 */
	private boolean mScrolling = false;
	private boolean mNeedToMoveChildToCenter = true;
	private int mStartXFromLeftInNoCenterAlign = 0;

	public MSGallery(Context context) {
		this(context, null);
	}

	public MSGallery(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.galleryStyle);
	}

	public MSGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Wraps the listener in a platform listener that reports this gallery as the parent; passing
	 * null removes any listener.
	 */
	public void setOnItemSelectedListener(final MSAdapterView.OnItemSelectedListener listener) {
		if (listener == null) {
			super.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) null);
			return;
		}
		super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Forwards unless callbacks during scroll are switched off and a drag is in
				// progress; onNothingSelected is forwarded in every case.
				if (mCallbackDuringScroll || !mScrolling) {
					listener.onItemSelected(MSGallery.this, view, position, id);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				listener.onNothingSelected(MSGallery.this);
			}
		});
	}

	/**
	 * alpha of unselected items, 0 (transparent) to 255 (opaque).
	 */
	public void setUnselectedAlpha(int alpha) {
		// Gallery expects a float from 0 to 1, so for example 128 becomes 128 / 255, about 0.50.
		super.setUnselectedAlpha(alpha / 255f);
	}

	public void setCallbackDuringScroll(boolean shouldCallback) {
		mCallbackDuringScroll = shouldCallback;
	}

	public void setNeedToMoveChildToCenter(boolean needToMoveChildToCenter) {
		mNeedToMoveChildToCenter = needToMoveChildToCenter;
	}

	public boolean isNeedToMoveChildToCenter() {
		return mNeedToMoveChildToCenter;
	}

	public void setStartXFromLeftInNoCenterAlign(int startX) {
		mStartXFromLeftInNoCenterAlign = startX;
	}

	public int getStartXFromLeftInNoCenterAlign() {
		return mStartXFromLeftInNoCenterAlign;
	}

	@Override
	public boolean onScroll(android.view.MotionEvent e1, android.view.MotionEvent e2, float distanceX, float distanceY) {
		mScrolling = true;
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		int action = event.getAction();
		// Only the end of a gesture clears the flag, so a selection that arrives mid-drag still
		// sees mScrolling as true.
		if (action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL) {
			mScrolling = false;
		}
		return handled;
	}

	/**
	 * True when an item lies (partly) left of the visible area.
	 */
	public boolean haveLeftHideView() {
		if (getChildCount() == 0) {
			return false;
		}
		// Counts as hidden on the left when the first shown child is not adapter item 0, or when
		// child 0 starts left of the left padding, for example left -20 with padding 0.
		return getFirstVisiblePosition() > 0 || getChildAt(0).getLeft() < getPaddingLeft();
	}

	/**
	 * True when an item lies (partly) right of the visible area.
	 */
	public boolean haveRightHideView() {
		int count = getChildCount();
		if (count == 0) {
			return false;
		}
		// Counts as hidden on the right when the last shown position comes before the last adapter
		// item, or when the last child's right edge passes the width minus the right padding.
		return getLastVisiblePosition() < getCount() - 1
				|| getChildAt(count - 1).getRight() > getWidth() - getPaddingRight();
	}
}
