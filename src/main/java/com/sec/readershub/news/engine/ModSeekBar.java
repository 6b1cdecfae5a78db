/*
 * Seek bar that starts dragging only when the touch lands near the thumb. On press, it compares
 * the progress under the finger with the current progress, and if they differ by more than about a
 * twentieth of the range, it ignores the whole gesture. Otherwise, it passes the press and the
 * later events to the standard SeekBar handling.
 */
package com.sec.readershub.news.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.samsung.common.debug.Log;

public class ModSeekBar extends SeekBar {

	/**
	 * Carries the decision made on ACTION_DOWN to the move, up and cancel events of the same
	 * gesture.
	 */
	private boolean seekStarted = true;

	private int previousProgress = 0;

	public ModSeekBar(Context context) {
		super(context, null);
	}

	public ModSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ModSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		previousProgress = this.getProgress();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if (Log.V_ENABLED) Log.e("SEEKBAR", "Previous : " + previousProgress);
			if (Log.V_ENABLED) Log.e("SEEKBAR", "Current : " + getMovedProgress(event));

			int offset = Math.abs(previousProgress - getMovedProgress(event));
			// With a max of 100, the threshold is 6; if the thumb is at 50 and the touch maps to
			// 58, the offset of 8 exceeds it and the gesture is ignored.
			int thresHold = getMax() / 20 + 1;
			
			// Ignore touches that land too far from the current thumb position
			if (offset > thresHold) {
				seekStarted = false;
			} else {
				seekStarted = true;
				super.onTouchEvent(event);
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (seekStarted)
				super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			if (seekStarted)
				super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
			if (seekStarted)
				super.onTouchEvent(event);

			break;
		}

		// Returns true even for ignored gestures, so this view keeps receiving the rest of the
		// gesture.
		return true;
	}

	/**
	 * Maps the touch x to progress by clamping it to the range 0 to width and scaling by the max;
	 * with a width of 400, x of 100 and a max of 100, the result is 25. Padding is not taken into
	 * account.
	 */
	private int getMovedProgress(MotionEvent event) {
		int width = getWidth() ;
		int x = (int) event.getX();

		float scale;
		
		if (x < 0) {
			scale = 0;
		} else if (x > width) {
			scale = 1;
		} else {
			scale = (float) x / width;
		}

		float progress = 0;

		return (int) (progress + getMax() * scale);
	}
}
