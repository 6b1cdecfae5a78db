/*
 * Edit text that draws a dotted rule under each visible text line, like lined notepaper. onDraw
 * finds the first line boundary at or after the current scroll offset and steps down one line
 * height at a time. For each line, drawDot walks across the screen width drawing short dashes, and
 * the text is drawn on top afterward.
 */
package com.sec.readershub.common.view.actionbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.sec.readershub.common.view.CustomFontEditText;

public class VoiceMemoEditText extends CustomFontEditText {

	private Paint mPaint;
	/*
	 * baseLine is the y position of the line currently being drawn,
	 * x is the current x position of the dot being drawn on it.
	 */
	private int paddingTop;
	private int x;
	private int baseLine;
	Context mContext;
	boolean checkString;
	
	public VoiceMemoEditText(Context context) {
		super(context);
		mContext = context;
		checkString = false;
		init();
		// Only this constructor sets TYPE_NULL, which turns off the soft keyboard for the text.
		setInputType(InputType.TYPE_NULL);
		
	}
	
	public VoiceMemoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		checkString = false;
		init();
	}
	
	public VoiceMemoEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		checkString = false;
		init();
	}
	
	private void init() {
		// Adds 16 px of extra spacing per line, which widens the line height the rules are spaced
		// by.
		setLineSpacing(16, 1);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setStrokeWidth(1);
		//get the padding.top of the edittext.
		paddingTop = getPaddingTop();
		
		int paddingBottom = getPaddingBottom();
		int rect_top = getScrollY();
		int displayLeftPadding = getScrollX();
		int displayMaxX = screenWidth + displayLeftPadding;
		int displayMaxY = (rect_top + getHeight() - paddingTop - paddingBottom);
		int lineHeight = getLineHeight();
		// Next multiple of lineHeight below the scroll position. Example: scrollY 100 and
		// lineHeight 40 give 100 + 40 - 20 = 120. The loop stops once baseLine reaches the visible
		// height minus padding.
		baseLine = (rect_top + lineHeight - rect_top % lineHeight);
		x = 0;
		// draw a dotted line under every visible text line
		while(baseLine < displayMaxY)
		{
			drawDot(canvas, displayMaxX);
			baseLine += lineHeight;
		}
		super.onDraw(canvas);
	}
	
	private void drawDot(Canvas canvas, int displayMaxX)
	{
		x = 0;
		while(x <= displayMaxX)
		{
			// Each dash spans x+1 to x+5, and x then advances by 7, giving 4 px dashes with 3 px
			// gaps. The rule sits paddingTop below baseLine.
			canvas.drawLine(x + 5, (baseLine + paddingTop), x + 1, (baseLine + paddingTop), mPaint);
			x += 6;
			x += 1;
		}
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		
		// Back hides the cursor before the event goes on to normal handling.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setCursorVisible(false);
		}
		
		return super.onKeyPreIme(keyCode, event);
	}
	
	
}
