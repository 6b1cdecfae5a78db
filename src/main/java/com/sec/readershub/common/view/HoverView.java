/*
 * View that turns hover-move events carrying the secondary button into one press callback and one
 * release callback for a registered listener. The listener is optional, and hover events still
 * pass on to the base View.
 */
package com.sec.readershub.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public class HoverView extends View {

	private ViewHoverListener viewHoverListener;

	/**
	 * Marks a press in progress. Because of getAndSet, onHoverButtonDown fires once per press
	 * however many hover moves arrive.
	 */
	AtomicBoolean hoverClick = new AtomicBoolean(false);

	public interface ViewHoverListener {
		void onHoverButtonDown(View view, MotionEvent event);

		void onHoverButtonUp(View view, MotionEvent event);
	}

	public HoverView(Context context) {
		super(context);
	}

	public HoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewHoverListener(ViewHoverListener viewHoverListener) {
		this.viewHoverListener = viewHoverListener;
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		// Example: hover moves with button states SECONDARY, SECONDARY, 0 give one down on the
		// first, nothing on the second and one up on the third. A state that combines SECONDARY
		// with another button matches neither branch. The flag is set even when no listener is
		// registered, and every event is still handed to super.
		if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE && event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {

			if (!hoverClick.getAndSet(true) && viewHoverListener != null) {
				viewHoverListener.onHoverButtonDown(this, event);
			}

		} else if (hoverClick.get() && event.getAction() == MotionEvent.ACTION_HOVER_MOVE && event.getButtonState() == 0) {
			hoverClick.set(false);
			if (viewHoverListener != null) {
				viewHoverListener.onHoverButtonUp(this, event);
			}
		}
		return super.onHoverEvent(event);
	}
}
