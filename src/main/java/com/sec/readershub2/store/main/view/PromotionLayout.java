/*
 * RelativeLayout that draws a red outline just inside its clip bounds and takes every touch for
 * itself. Because onInterceptTouchEvent always returns true, children never receive touches. Each
 * event reaches the layout's own touch listener instead, which shows a toast with the layout's
 * on-screen rectangle and posts a redraw. onDraw also shows a toast each time it runs.
 */
package com.sec.readershub2.store.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class PromotionLayout extends RelativeLayout {

	private Rect mTouchedRect;
	private Paint mPaint;

	public PromotionLayout(Context context) {
		super(context);
		init();

	}

	public PromotionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PromotionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchedRect = new Rect();
		mPaint = new Paint();
		// ViewGroups skip onDraw by default, and this makes the outline in onDraw get drawn.
		setWillNotDraw(false);
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Fills the reused rect with the view's visible area in screen coordinates.
				v.getGlobalVisibleRect(mTouchedRect);
				Toast.makeText(getContext(), mTouchedRect.toString(), Toast.LENGTH_SHORT).show();

				// Posting defers the redraw until after event handling. Down, each move and up all
				// trigger a toast and a redraw.
				post(new Runnable() {

					@Override
					public void run() {
						invalidate();
					}
				});
				return true;
			}
		});

	}

	@Override
	protected void onDraw(Canvas canvas) {
		Toast.makeText(getContext(), "onDraw", Toast.LENGTH_SHORT).show();

		Paint paint = new Paint();

		paint.setARGB(255, 255, 0, 0);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2.0f);
		Rect r = canvas.getClipBounds();
		// Insets by one pixel on each side. For example, clip bounds of 0,0,100,50 give 1,1,99,49,
		// so the 2-pixel stroke is not cut off at the edges.
		Rect rectToDraw = new Rect(1, 1, r.right - 1, r.bottom - 1);
		canvas.drawRect(rectToDraw, paint);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Always claims the gesture, so child views never see touch events.
		return true;
	}
}
