/*
 * Draws a seek bar from bitmaps: a scaled background strip, a row of evenly spaced dots across it,
 * and a thumb placed in proportion to progress. Sizes come from resources at construction, with
 * the strip width chosen by the orientation at that moment. Bitmaps are prepared before drawing,
 * so onDraw only blits them. setThumb and setBackgroundResource swap bitmaps and redraw, and both
 * are synchronized with onDraw.
 */
package com.sec.readershub.epub.view.ebook.reader.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.samsung.common.bitmap.BitmapUtils;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;

public class CustomSeekBar extends SeekBar {

	/**
	 * Left edge of the thumb from the most recent draw.
	 */
	int currX = 0;
	private Bitmap background;
	private Bitmap backgroundDot;
	private Bitmap thumb;
	private int backgroundWidth = 0;
	private int backgroundHeight = 0;
	private int backgroundDotEdge = 0; // edge of square
	private int leftDotsMargin = 0;
	private int distanceBetweenDots = 0;
	Paint paint = new Paint();

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		backgroundHeight = (int) getResources().getDimension(R.dimen.com_samsung_ebook_reader_views__CustomSeekBar__backgroundHeigh);
		backgroundDotEdge = (int) getResources().getDimension(R.dimen.com_samsung_ebook_reader_views__CustomSeekBar__backgroundDotEdge);
		leftDotsMargin = (int) getResources().getDimension(R.dimen.com_samsung_ebook_reader_views__CustomSeekBar__leftDotsMargin);
		distanceBetweenDots = (int) getResources().getDimension(R.dimen.com_samsung_ebook_reader_views__CustomSeekBar__distanceBetweenDots);
		// Decided once per instance, so later orientation changes do not rescale the strip.
		backgroundWidth = OrientationManager.isLandscape(mContext) 
						  ? (int) getResources().getDimension(R.dimen.reader_control__fast_navigation_panel_seek_bar__landscape_layout_width)
						  : (int) getResources().getDimension(R.dimen.reader_control__fast_navigation_panel_seek_bar__portrait_layout_width);
		
		prepareBackgroundResource(R.drawable.ebook_viewer_scrollbox);

		Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.ebook_viewer_scrollbox_point);
		
		// Scaled to a square with sides of backgroundDotEdge; only the scaled copy is kept.
		backgroundDot = Bitmap.createScaledBitmap(temp, backgroundDotEdge, backgroundDotEdge, true);
		BitmapUtils.recycle(temp);

		// Unlike the dots, the thumb keeps the resource's own size.
		thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ebook_viewer_scrollbox_point);
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {

		// Centred vertically: top is half the view height minus half the bitmap height.
		canvas.drawBitmap(background, 0, getHeight() / 2 - background.getHeight() / 2, paint);

		// Dots start at leftDotsMargin and step by gap plus dot width, e.g. margin 10, dot 6, gap
		// 20 gives x = 10, 36, 62 until the strip width.
		for (int i = leftDotsMargin; i < background.getWidth(); i += distanceBetweenDots + backgroundDot.getWidth()) {
			canvas.drawBitmap(backgroundDot, i, getHeight() / 2 - backgroundDot.getHeight() / 2, paint);
		}

		if (thumb != null) {
			// Spreads progress over the width minus the thumb, e.g. width 300, thumb 20, progress
			// 50 of 100 gives (280*50)/100 = 140, so at max the thumb's right edge meets the
			// view's edge.
			currX = (int) ((float) ((getWidth() - thumb.getWidth()) * getProgress()) / getMax());
			canvas.drawBitmap(thumb, currX, getHeight() / 2 - thumb.getHeight() / 2, paint);
		}
	}

	public synchronized void setThumb(int resid) {
		thumb = BitmapFactory.decodeResource(getResources(), resid);
		this.invalidate();
	}

	@Override
	public synchronized void setBackgroundResource(int resid) {
		prepareBackgroundResource(resid);

		this.invalidate();
	}
	
	private void prepareBackgroundResource(int resid) {
		Bitmap temp = BitmapFactory.decodeResource(getResources(), resid);
		// Always stretched to the fixed strip size, whatever the resource's own size.
		background = Bitmap.createScaledBitmap(temp, backgroundWidth, backgroundHeight, true);
		BitmapUtils.recycle(temp);
	}
}
