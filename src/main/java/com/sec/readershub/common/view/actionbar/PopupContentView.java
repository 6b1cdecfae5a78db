/*
 * Draws a cursor bitmap at a point set by its owner, kept within left and right margins.
 * setCursorDrawable decodes the bitmap and setCoordinates stores the point and margins. Neither
 * call asks for a redraw, so a change appears on the next draw pass, and nothing is drawn until a
 * bitmap has been set.
 */
package com.sec.readershub.common.view.actionbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class PopupContentView extends View {

	private Bitmap cursor;

	private int x=0, y=0;
	private int leftMargin=0, rightMargin=0;

	LayoutInflater inflater;

	private Paint paint = new Paint();

	public PopupContentView(Context context, AttributeSet set) {
		super(context, set);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
	}

	public void setCoordinates(int cursorX, int cursorY, int left, int right) {
		x = cursorX;
		y = cursorY;
		leftMargin = left;
		rightMargin = right;
	}

	public void setCursorDrawable(int id) {
            cursor = BitmapFactory.decodeResource(this.getResources(), id);
    }

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cursor != null) {
			// Keeps the cursor bitmap within the left and right margins
			int cursorX;
			// With a 20 px bitmap and 10 px margins, x 15 draws at 10, x 295 in a 300 px view
			// draws at 270, and x 100 draws at 90, which centres the bitmap on x.
			if (x < (cursor.getWidth()/2) + leftMargin) {
				cursorX = leftMargin;
			} else if (getWidth() - x < rightMargin + (cursor.getWidth()/2)) {
				cursorX = getWidth() - (cursor.getWidth() + rightMargin);
			} else {
				cursorX = x - (cursor.getWidth()/2);
			}

			canvas.drawBitmap(cursor, cursorX, y, paint);
		}
	}

}
