/*
 * Draws a dotted line one pixel from the top as dark-gray 4-pixel dashes every 7 pixels, across
 * the display width plus the horizontal scroll offset.
 */
package com.sec.readershub.common.view.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

public class DotLine extends View {
	private Context mContext = null;
	private int x = 0;
	private Paint paint = null;

	public DotLine(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public DotLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public DotLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {

	}

	protected void onDraw(Canvas canvas) {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		
		@SuppressWarnings("deprecation")
		int windowWidth = wm.getDefaultDisplay().getWidth();

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(1);

		// Adding the scroll offset keeps the dashes under the visible area after scrolling.
		int scrollX = getScrollX() + windowWidth;

		drawDot(canvas, scrollX);
		super.onDraw(canvas);
	}

	private void drawDot(Canvas canvas, int scrollX) {
		// Each step draws from x+1 to x+5, which leaves 3-pixel gaps: x=0 draws 1–5, then x=7
		// draws 8–12.
		for (x = 0; x <= scrollX; x += 7) {
			canvas.drawLine(x + 5, 1, x + 1, 1, paint);
		}
	}

}
