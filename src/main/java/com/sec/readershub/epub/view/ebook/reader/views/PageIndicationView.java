package com.sec.readershub.epub.view.ebook.reader.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.common.bitmap.BitmapUtils;
import com.sec.readershub.R;

public class PageIndicationView extends View {

	/**
	 * Vertical offsets from the box centre in pixels; a negative value moves the text up.
	 */
	private final static int chapterDeltaY = -15;
	private final static int pageDeltaY = 15;
	/**
	 * Added to the height before halving; at 0 the centre stays at height / 2.
	 */
	private static final int unusedDistance = 0;

	private int textWidth = 0;

	private String textPage = "0";
	/**
	 * Field initialisers run after the View constructor, so getResources is already usable here.
	 */
	private String textChapter = getResources().getString(R.string.st_name_empty_string);
	private Paint pagePaint = new Paint();
	private Paint chapterPaint;
	private Bitmap background;
	
	LinearGradient chapterFadingOutGradient;
	
	public PageIndicationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		pagePaint.setDither(true);
		pagePaint.setColor(Color.WHITE);
		pagePaint.setStyle(Paint.Style.FILL);
		// Text sizes are raw pixels, not scaled for screen density.
		pagePaint.setTextSize(23);
		pagePaint.setTextAlign(Paint.Align.CENTER);
		pagePaint.setAntiAlias(true);
		pagePaint.setFakeBoldText(true);

		chapterPaint = new Paint();
		chapterPaint.setDither(true);
		chapterPaint.setColor(Color.WHITE);
		chapterPaint.setStyle(Paint.Style.FILL);
		chapterPaint.setTextSize(18);
		chapterPaint.setTextAlign(Paint.Align.CENTER);
		chapterPaint.setAntiAlias(true);

		Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.ebook_viewer_infobox);
		background = Bitmap.createScaledBitmap(temp, (int) context.getResources().getDimension(R.dimen.reader_control__page_number_layout__layout_width),
				(int) context.getResources().getDimension(R.dimen.reader_control__page_number_layout__layout_height), true);
		BitmapUtils.recycle(temp);
		
		textWidth = (int) context.getResources().getDimension(R.dimen.com_samsung_ebook_reader_views_PageIndicationView__textWidth);
		
		int[] color = { context.getResources().getColor(R.color.clr_white), context.getResources().getColor(R.color.clr_page_indicator_chapter_text)};
		// A horizontal gradient from x=200 to x=229; CLAMP keeps white to the left and the chapter
		// colour to the right, so only the tail of a cut title fades.
		chapterFadingOutGradient = new LinearGradient(200, 20, 229, 20, color, null, Shader.TileMode.CLAMP);
	}
	
	public void setText(String pageStr, String chapterStr) {
		textPage = pageStr;
		textChapter = chapterStr;
		this.invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(background, 0, 0, pagePaint);
		
		// Baseline example: height 60, text size 23, descent 5 gives 30 + 18/2 + 15 = 54.
		canvas.drawText(textPage, (float) background.getWidth() / 2, (float) (unusedDistance + background.getHeight()) / 2
				+ (int) (pagePaint.getTextSize() - pagePaint.descent()) / 2.f + pageDeltaY, pagePaint);
		
		canvas.drawText(breakText(textChapter, chapterPaint), (float) background.getWidth() / 2, (float) (unusedDistance + background.getHeight()) / 2
				+ (int) (chapterPaint.getTextSize() - chapterPaint.descent()) / 2.f + chapterDeltaY, chapterPaint);
	}
	
	/**
	 * Sets or clears the shader on the given paint as a side effect, so it must run just before
	 * that paint draws, as it does in onDraw.
	 */
	private String breakText(String srcString, Paint textPaint) {
		String resultString = srcString;
		
		// cut the text to the available width and fade it out when truncated
		int breakedLength = textPaint.breakText(resultString, true, textWidth, null);
		if (breakedLength < resultString.length()) {
			resultString = resultString.substring(0, breakedLength);
			textPaint.setShader(chapterFadingOutGradient);
		} else {
			textPaint.setShader(null);
		}
		// An empty title, or one with no character that fits, falls back to the empty-string
		// resource.
		if (breakedLength == 0) {
			resultString = getResources().getString(R.string.st_name_empty_string);
		}
		
		return resultString;
	}
}
