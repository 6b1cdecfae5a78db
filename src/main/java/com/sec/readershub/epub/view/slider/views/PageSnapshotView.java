/*
 * Draws a page's static snapshot: the whole area is filled with the current theme's background
 * color, then the stored bitmap is drawn over it at the top-left corner without scaling. Setting a
 * bitmap or a loading state stores it and invalidates the view, so the next draw uses it.
 */
package com.sec.readershub.epub.view.slider.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.slider.LoadingState;

public class PageSnapshotView extends View {

	private Bitmap mBitmap;	
	private LoadingState state = LoadingState.BLANK;
	public PageSnapshotView(Context context) {
		super(context);
	}

	public PageSnapshotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageSnapshotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	/**
	 * A new Paint is built for each draw, so a theme change shows up on the next redraw.
	 */
	private Paint getColorPaint() {
		Paint p = new Paint();
		p.setColor(EPUBViewerTheme.getCurrentTheme(SettingsManager.getInstance()).getBackgroundColor());
		return p;
	}
	
	public void setState(LoadingState state) {
		this.state = state;
		invalidate();
	}

	public void setBitmap(Bitmap bmp) {
		mBitmap = bmp;
		invalidate();
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), getColorPaint());
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}
}
