/*
 * Draws a compact page indicator: the current and maximum page joined by a slash string, with an
 * optional chapter line above it. Each line is cut to the view's width and ended with a dots
 * string when it is too long. setText stores the strings and invalidates; onDraw then picks the
 * text color, lays out one or two lines and passes each one through breakText. Colors come from
 * the theme in the constructor, but each draw overwrites them with black or white unless
 * setTextColor was called after the last setBlackTheme.
 */
package com.sec.readershub.common.view.toolbar.bottomtoolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;

/**
 * integrated page number and chapter text
 *
 */
public class PageIndicationView extends View {
	
	private Paint currentPagePaint; // Text for current page number
	private Paint maxPagePaint; // Text for maximum page number
	private Paint slashPaint; // Just slash
	private Paint chapterPaint;
	/**
	 * Shader that breakText applies to a line it had to truncate; it is cleared again for lines
	 * that fit.
	 */
	LinearGradient chapterFadingOutGradient;

	private String currentTextPage = "0";
	private String maxTextPage = "0";
	private String textChapter = getResources().getString(R.string.st_name_empty_string);	
	private boolean isBlackTheme = false;
	private boolean hasCustomTextColor = false;
	TypedArray ta = null;
	int textColorWhite;
	int textColorBlack;
	
	public PageIndicationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ta = context.getTheme().obtainStyledAttributes(R.styleable.Themes);
		textColorWhite = ta.getColor(5, Color.WHITE);
		textColorBlack = ta.getColor(5, Color.BLACK);
		ta.recycle();
		// Runs after the colors are read, since every Paint starts with textColorWhite.
		setTextPaint();
	}

	/**
	 * Initialization of Paint attributes
	 */
	private void setTextPaint() {
		currentPagePaint = new Paint();
		maxPagePaint = new Paint();
		slashPaint = new Paint();

		configurePaint(this.currentPagePaint, this.textColorWhite, Paint.Align.RIGHT, true);
		configurePaint(this.maxPagePaint, this.textColorWhite, Paint.Align.LEFT, true);
		configurePaint(this.slashPaint, this.textColorWhite, Paint.Align.CENTER, false);
		
		chapterPaint = new Paint();
		chapterPaint.setDither(true);
		chapterPaint.setColor(this.textColorWhite);
		chapterPaint.setStyle(Paint.Style.FILL);
		// The size comes from the application context's resources rather than this view's, and is
		// cut to whole pixels.
		chapterPaint.setTextSize((int) CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.com_sec_readershub_epub_views_PageView_chapter_text_size));
		chapterPaint.setTextAlign(Paint.Align.CENTER);
		chapterPaint.setAntiAlias(true);
	}
	
	private void configurePaint(Paint paint, int textColor, Paint.Align align, boolean bold) {

        paint.setDither(true);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize((int) CommonApplication.getApplicaitonContext().getResources().getDimension(R.dimen.com_sec_readershub_epub_views_PageView_slash_text_size));
        paint.setTextAlign(align);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(bold);

	}
	
	/**
	 * Refresh state of Page indications
	 * @param  page: Pair of String with current and max pages, chapter:  string with chapter text
	 */
	public void setText(Pair<String, String> page, String chapter) {
		// page must be non-null; a null or empty chapter makes onDraw draw only the page line,
		// centred vertically.
		this.currentTextPage = page.first;
		this.maxTextPage = page.second;
		this.textChapter = chapter;
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Colors are reapplied from isBlackTheme on every draw unless a color was set through
		// setTextColor after the last theme change; this overrides the constructor colors.
		if (hasCustomTextColor) {
			// keep the color from setTextColor
		} else if (isBlackTheme) {
			currentPagePaint.setColor(Color.BLACK);
			slashPaint.setColor(Color.BLACK);
			maxPagePaint.setColor(Color.BLACK);
			chapterPaint.setColor(Color.BLACK);
		} else {
			currentPagePaint.setColor(Color.WHITE);
			slashPaint.setColor(Color.WHITE);
			maxPagePaint.setColor(Color.WHITE);
			chapterPaint.setColor(Color.WHITE);
		}
		// With a chapter, the page line sits on the bottom edge and the chapter baseline is one
		// text size below the top; for example, a 20 px size puts it at y = 20.
		if(textChapter!=null && !textChapter.equalsIgnoreCase("")){
			drawPageText(canvas, false);
			canvas.drawText(breakText(textChapter, chapterPaint), getWidth()/2.0f, chapterPaint.getTextSize(), chapterPaint);
		}else{
			drawPageText(canvas, true);
		}
	}
	
	private void drawPageText(Canvas canvas, boolean isTextChapterEmpty){
        StringBuffer textPage = new StringBuffer(this.currentTextPage);
        textPage.append(getResources().getString(R.string.st_name_slash)).append(this.maxTextPage);
        // Without a chapter, height/2 + textSize/2 roughly centres the glyphs; for example, height
        // 60 and size 20 give a baseline of 40. With a chapter, height − 1 keeps the line just
        // inside the bottom edge.
        float f = isTextChapterEmpty ?  getHeight()/2.0f + slashPaint.getTextSize()/2.0f : getHeight() - 1;
        canvas.drawText(breakText(textPage.toString(), slashPaint), getWidth()/2.0f, f, slashPaint);
	}
	private String breakText(String text, Paint curPaint) {
		String textOut = text;
        String textDots = getResources().getString(R.string.st_name_dots);
        
        // Counts how many characters, measured from the start, fit in the current width.
        int symbolsInRange = curPaint.breakText(textOut, true, getWidth(), null);
        
        if(symbolsInRange < textOut.length()){
            // Leaves room for the dots string: if 20 characters fit and the dots string has length
            // d, the first 20 − d are kept. Math.max stops a negative index when fewer than d fit.
            textOut = textOut.substring(0, Math.max(0, symbolsInRange - textDots.length())) + textDots;
            curPaint.setShader(chapterFadingOutGradient);
        }else{
        	curPaint.setShader(null);
        }
        
        // When nothing fits, such as before the view has a width, the whole text becomes the
        // empty-string resource, replacing the truncated result.
        if(symbolsInRange == 0){
        	textOut = getResources().getString(R.string.st_name_empty_string);
        }
        
        return textOut;
	}

	/**
	 * set color from resources
	 * @param resId resource ID
	 */
	public void setTextColor(int resId){
		int color = getResources().getColor(resId);
		this.maxPagePaint.setColor(color);
		this.currentPagePaint.setColor(color);
		this.slashPaint.setColor(color);
		this.chapterPaint.setColor(color);
		// Makes onDraw keep this color until setBlackTheme is next called.
		this.hasCustomTextColor = true;
		invalidate();
	}
	
	/**
	 * set right text color when change theme
	 * @param isBlack  theme color black/white
	 */
    public void setBlackTheme(boolean isBlack) {
		this.isBlackTheme  = isBlack;
		// There is no invalidate here, so the theme colors take effect on the next redraw.
		this.hasCustomTextColor = false;
	}
}
