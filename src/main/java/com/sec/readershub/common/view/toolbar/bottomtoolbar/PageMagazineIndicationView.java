package com.sec.readershub.common.view.toolbar.bottomtoolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.sec.readershub.R;

/**
 * integrated page number and chapter text
 *
 */
public class PageMagazineIndicationView extends View {
	LinearGradient chapterFadingOutGradient;
	/**
	 * The thumbnail box is WIDTH x HEIGHT pixels at the top left; in text mode the text starts at
	 * WIDTH + 12.
	 */
	private static final int WIDTH = 135;
	private static final int HEIGHT = 179;

	private Paint mTitlePaint = null; 		// Text for title
	private Paint mTextPaint = null; 		// Text for chapter and page numbers
	private Paint mRectPaint = null; 		// Background of the page thumbnail
	
	private String currentTextPage = "0";
	private String maxTextPage = "0";
	private String mTitle = "Title";
	private String textChapter = "";	
	private Bitmap mCurPage = null;
	private boolean drawText = true;
	
	private int color = Color.BLACK;
	
	public PageMagazineIndicationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray ta = context.getTheme().obtainStyledAttributes(R.styleable.Themes);
        int textColor 	= ta.getColor(5,	Color.WHITE);
        ta.recycle();    
        
        mTextPaint = new Paint();
        mTitlePaint = new Paint();
        mRectPaint = new Paint();
        
		configurePaint(mTitlePaint, textColor, 22, Paint.Align.LEFT, false);
        
        // drawText still holds its initializer true here, so the LEFT branch is taken. A later
        // IsTextDrawing call updates the alignment.
        if(drawText){
        	configurePaint(mTextPaint, textColor, 18, Paint.Align.LEFT, false);
        	configurePaint(mRectPaint, color, 18, Paint.Align.LEFT, false);
        }else{
        	configurePaint(mTextPaint, textColor, 18, Paint.Align.CENTER, false);
        	configurePaint(mRectPaint, color, 18, Paint.Align.CENTER, false);
        }
        
		updateFadingGradientForChapterText(textColor);
		
	}

	public void setBkgColor(int bkgColor){
		mRectPaint.setColor(bkgColor);
	}
	
	private void configurePaint(Paint paint, int textColor, int textSize, Paint.Align align, boolean isBold) {

        paint.setDither(true);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(align);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(isBold);

	}
	
	/**
	 * Creates linear gradient for chapter text 
	 * @param textColor color of the text that fades out
	 */
	private void updateFadingGradientForChapterText(int textColor){
		int colorStart = textColor;
		// The end color keeps the RGB and drops alpha to 100 of 255. The gradient runs from x 200
		// to 229 and is clamped to full color before that span and to the faded color after it.
		int colorEnd = Color.argb(100, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
		
		this.chapterFadingOutGradient = new LinearGradient(200, 20, 229, 20, new int[] {colorStart, colorEnd}, null, Shader.TileMode.CLAMP);
	}
	/**
	 * Refresh state of Page indications
	 * @param  page: Pair of String with current and max pages, chapter:  string with chapter text
	 */
	public void setTextAndBitmap(Pair<String, String> page, String chapter, Bitmap bitmap) {
		this.currentTextPage = page.first;
		this.maxTextPage = page.second;
		this.textChapter = chapter;
		this.mCurPage = bitmap;
		invalidate();
	}
	/**
	 * Refresh bitmap 
	 * @param  bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		this.mCurPage = bitmap;
		// Repaints only the thumbnail box.
		invalidate(0, 0, WIDTH, HEIGHT);
	}
	
	/**
	 * Refresh page text
	 * @param  page: String with current page, chapter:  string with chapter text
	 */
	public void setText(String page,String chapter) {
		this.currentTextPage = page;
		this.textChapter = chapter;
		invalidate();
	}

	/**
	 * Does not invalidate; the title appears on the next draw.
	 */
	public void setTitle(String title){
		mTitle = title;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		// The background is drawn first so the bitmap covers it. The bitmap is drawn with
		// mRectPaint too, so a translucent color from setBkgColor also fades the bitmap.
		canvas.drawRect(new Rect(0,0,WIDTH, HEIGHT), mRectPaint);
		
		if(mCurPage!=null){
			// Centered with integer division, e.g. a 100x150 bitmap lands at (17, 14). A bitmap
			// larger than the box gets a negative offset.
			canvas.drawBitmap(mCurPage, (WIDTH - mCurPage.getWidth())/2, (HEIGHT- mCurPage.getHeight())/2, mRectPaint);		
		}

		drawPageText(canvas);
	}
	
	public void IsTextDrawing(boolean isTextDrawing){
		drawText = isTextDrawing;
		Paint.Align align = isTextDrawing ? Paint.Align.LEFT : Paint.Align.CENTER;
		mTextPaint.setTextAlign(align);
		mRectPaint.setTextAlign(align);
	}
	
	private void drawPageText(Canvas canvas){
		if(drawText == true){
			canvas.drawText(mTitle, (float)(WIDTH+12), (float)30.0, mTitlePaint);	
			canvas.drawText(textChapter,(float)(WIDTH+12), (float)86.0, mTextPaint);
			canvas.drawText(currentTextPage + " / " + maxTextPage, (float)(WIDTH+12), (float)106.0, mTextPaint);
		}
		else{
			canvas.drawText(currentTextPage + " / " + maxTextPage, (float)50.0, (float)200.0, mTextPaint);
		}
	}
	
}
