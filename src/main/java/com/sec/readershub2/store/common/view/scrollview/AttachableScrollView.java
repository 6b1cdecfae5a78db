/*
 * Watches the vertical scroll position and tells a listener when it crosses an anchor view's Y
 * position, with one callback pair per crossing rather than one per scroll step. Callers register
 * an anchor and listener with setAttachableStateListener and, for category mode, with
 * setAttachableStateListenerCategory. setShowTab chooses which pair onScrollChanged consults. Both
 * modes share one attached/detached state. Fake views passed at registration forward hover-move
 * events into this scroll view.
 */
package com.sec.readershub2.store.common.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class AttachableScrollView extends ScrollView {
	/**
	 * Consulted only while isShowTab is true, and must be registered before the first scroll in
	 * that mode.
	 */
	private OnAttachableStateListener mListener;
	private OnAttachableStateListener mListenerCategory;
	private View mAttachablewView;
	private View mAttachablewViewCategory;
	private View mFakeAttachableViewCategory;
	// Check Tab select for style
	private boolean isShowTab = true;

	// Defines event
	public interface OnAttachableStateListener {
		public void onAttachableState(View view, boolean attached);

		public void onAttachableStateCategory(View view, boolean attached);
	}

	private enum AttachingState {
		ATTACHED, DETACHED;
	}

	/**
	 * Starts DETACHED, so the first scroll past the anchor reports attached=true. The state flips
	 * only when a callback pair fires, which keeps repeated scrolls on one side silent.
	 */
	private AttachingState currentState = AttachingState.DETACHED;

	public AttachableScrollView(Context context) {
		super(context);
	}

	public AttachableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AttachableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAttachableStateListener(OnAttachableStateListener listener, View view, View fakeView) {

		mListener = listener;
		mAttachablewView = view;
		// Unlike the category variant, the fake view is not stored here, so setShowTab cannot
		// later remove this hover listener.
		makeViewByPassHoverEvent(fakeView);
	}

	public void setAttachableStateListenerCategory(OnAttachableStateListener listener, View view, View fakeView) {
		mListenerCategory = listener;
		mAttachablewViewCategory = view;
		mFakeAttachableViewCategory = fakeView;
		makeViewByPassHoverEvent(fakeView);
	}

	/**
	 * Hover-move events over the given view are replayed into this scroll view's hover dispatch.
	 * Other actions return false, so the fake view does not consume them. A null view is ignored.
	 */
	private void makeViewByPassHoverEvent(View view) {
		if (view != null) {
			view.setOnHoverListener(new OnHoverListener() {
				@Override
				public boolean onHover(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
						return dispatchHoverEvent(event);
					}
					// Do nothing
					return false;
				}
			});
		}

	}

	@Override
	protected boolean dispatchHoverEvent(MotionEvent ev) {
		return super.dispatchHoverEvent(ev);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);

		if (isShowTab) {
			// The test is strictly greater: with the anchor's getY() at 300, y=301 attaches and
			// y=300 detaches.
			if (y > mAttachablewView.getY()) {
				if (currentState == AttachingState.DETACHED) {
					mListener.onAttachableState(mAttachablewView, true);
					// Both callbacks go to mListener. The category callback receives
					// mAttachablewViewCategory, which stays null unless the category registration
					// ran.
					mListener.onAttachableStateCategory(mAttachablewViewCategory, true);
					currentState = AttachingState.ATTACHED;
				}
			} else {
				if (currentState == AttachingState.ATTACHED) {
					mListener.onAttachableState(mAttachablewView, false);
					mListener.onAttachableStateCategory(mAttachablewViewCategory, false);
					currentState = AttachingState.DETACHED;
				}
			}
		} else {
			// Category mode keys off the category anchor's Y and notifies mListenerCategory, still
			// passing both anchors.
			if (y > mAttachablewViewCategory.getY()) {
				if (currentState == AttachingState.DETACHED) {
					mListenerCategory.onAttachableState(mAttachablewView, true);
					mListenerCategory.onAttachableStateCategory(mAttachablewViewCategory, true);
					currentState = AttachingState.ATTACHED;
				}
			} else {
				if (currentState == AttachingState.ATTACHED) {
					mListenerCategory.onAttachableState(mAttachablewView, false);
					mListenerCategory.onAttachableStateCategory(mAttachablewViewCategory, false);
					currentState = AttachingState.DETACHED;
				}
			}
		}
	}

	public boolean isShowTab() {
		return isShowTab;
	}

	public void setShowTab(boolean isShowCategory) {
		// Switching mode leaves currentState unchanged, so the next crossing in the new mode is
		// judged against the old mode's state.
		this.isShowTab = isShowCategory;

		// Check Show Category
		if (isShowCategory) {
			// Only turning tab mode on clears the category fake view's hover forwarding; passing
			// false leaves it in place.
			if (mFakeAttachableViewCategory != null) {
				// Make Category can react to touch event
				mFakeAttachableViewCategory.setOnHoverListener(null);
			}
		}
	}
}
