/*
 * Pager that hands touches to the EPUBController. While the controller reports an active
 * selection, dispatchTouchEvent sends each event only to the controller and consumes it. Otherwise
 * events dispatch normally, and onTouchEvent also feeds a GestureDetector whose down and
 * single-tap callbacks forward the event to the controller. setController must run before the
 * first touch, since it sets both the controller and the detector.
 */
package com.sec.readershub.epub.view.slider;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sec.readershub.epub.core.EPUBController;

public class EpubViewPager extends ViewPager implements GestureDetector.OnGestureListener {
	private final String TAG = "[" + EpubViewPager.class.getSimpleName() + "]";
	private GestureDetector mGestureDetector;
	private EPUBController mController;
	public EpubViewPager(Context context) {
		super(context);
	}

	public EpubViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setController(EPUBController controller) {
		this.mController = controller;
		
		
		this.mGestureDetector = new GestureDetector(getContext(), this);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// if we are doing something with highlight hijack touch events if not
		// - delegate to view pager
		if (mController.isSelectionActive()) {
			mController.onTouchEvent(ev);
			// Returning true marks the event handled, so children and the pager's paging logic
			// never see it.
			return true;
		}
		
		return super.dispatchTouchEvent(ev);

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result is ignored; paging still comes from the ViewPager's own handling.
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		Log.i(TAG, "Pager onDown");
		mController.onTouchEvent(e);
		// The false return has no effect on paging, since onTouchEvent ignores the detector's
		// result.
		return false;
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i(TAG, "Pager onSingleTapUp");
		mController.onTouchEvent(e);
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		Log.i(TAG, "Pager onShowPress");
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Log.i(TAG, "Pager onScroll");
		
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		Log.i(TAG, "Pager onLongPress");
		
		
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Log.i(TAG, "Pager onFling");
		
		return false;
	}
	
}
