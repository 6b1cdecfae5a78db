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
 * Class which draws the page text and bitmap of the page
 */

public class LandscapePageMagazineIndicationView extends View {

 // Original Sizes

    private static final int WIDTH = 179;
    /**
     * Fixed pixel size of the page box. setBitmap invalidates only this box, and setText the whole
     * view.
     */
    private static final int HEIGHT = 135;

 // Paint

    private Paint mTitlePaint = null;
    private Paint mTextPaint = null;
    private Paint mRectPaint = null;

    private String currentTextPage = "0";
    private String maxTextPage = "0";
    private String mTitle = "Title";
    private Bitmap mCurPage = null;
    private boolean drawText = true;

    LinearGradient chapterFadingOutGradient;

    public LandscapePageMagazineIndicationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(R.styleable.Themes);
        // Index into R.styleable.Themes; white is used when the theme leaves it unset.
        int textColor = a.getColor(5, Color.WHITE);
        a.recycle();

        mTextPaint = new Paint();
        mTitlePaint = new Paint();
        mRectPaint = new Paint();

        configurePaint(mTitlePaint, textColor, 22, Paint.Align.LEFT, false);
        // drawText still holds its initial true here, so the left-aligned branch always runs. A
        // later IsTextDrawing call updates the alignment.
        if (drawText) {
            configurePaint(mTextPaint, textColor, 18, Paint.Align.LEFT, false);
            configurePaint(mRectPaint, Color.WHITE, 18, Paint.Align.LEFT, false);
        } else {
            configurePaint(mTextPaint, textColor, 18, Paint.Align.CENTER, false);
            configurePaint(mRectPaint, Color.WHITE, 18, Paint.Align.CENTER, false);
        }
        updateFadingGradientForChapterText(textColor);
    }

    private void configurePaint(Paint paint, int textColor, int textSize, Paint.Align align, boolean fakeBold) {
        paint.setDither(true);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(align);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(fakeBold);
    }

    /**
     * Update LinearGradient for drawing gradient to chapter text
     */
    private void updateFadingGradientForChapterText(int textColor) {
        int mColors[] = {
                textColor,
                Color.argb(100, Color.red(textColor), Color.green(textColor), Color.blue(textColor))
        };
        // Horizontal gradient from x 200 to 229, fading from the text colour to alpha 100. CLAMP
        // keeps the end colours beyond that span.
        chapterFadingOutGradient = new LinearGradient(200, 20, 229, 20, mColors, null,
                Shader.TileMode.CLAMP);

    }

    /**
     * Set current and maximum page text and bitmap of the page
     * 
     * @param page
     * @param chapter
     * @param bitmap
     */
    public void setTextAndBitmap(Pair<String, String> page, String chapter, Bitmap bitmap) {

        // first is the current page and second the maximum, drawn as "current / max".
        currentTextPage = page.first;
        maxTextPage = page.second;
        mCurPage = bitmap;
        invalidate();
    }

    /**
     * Set bitmap of the current page
     * 
     * @param bitmap
     */
    public void setBitmap(Bitmap bitmap) {

        mCurPage = bitmap;
        invalidate(0, 0, WIDTH, HEIGHT);
    }

    /**
     * Update text of current page
     * 
     * @param page
     * @param chapter
     */
    public void setText(String page, String chapter) {

        currentTextPage = page;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {

        // mRectPaint is a white fill, which gives the page box a white background behind the
        // bitmap.
        canvas.drawRect(new Rect(0, 0, WIDTH, HEIGHT), mRectPaint);

        if (mCurPage != null) {
            // The bitmap is not scaled, so any part beyond WIDTH x HEIGHT is drawn outside the
            // white box.
            canvas.drawBitmap(mCurPage, 0, 0, mTextPaint);
        }
        drawPageText(canvas);

    }

    /**
     * Sets whether title, author and description are drawn besides the page numbers
     * 
     * @param drawtext
     */
    public void IsTextDrawing(boolean drawtext) {
        // This does not invalidate; it only takes effect on the next draw.
        drawText = drawtext;
        Paint.Align align = drawtext ? Paint.Align.LEFT : Paint.Align.CENTER;
        mTextPaint.setTextAlign(align);
        mRectPaint.setTextAlign(align);
    }

    private void drawPageText(Canvas canvas) {
        if (drawText) {
            canvas.drawText(mTitle, 147, 30, mTitlePaint);
            canvas.drawText("Author", 147, 66, mTextPaint);
            canvas.drawText("Description", 147, 86, mTextPaint);
            canvas.drawText(currentTextPage + " / " + maxTextPage, 147, 106, mTextPaint);
        } else {
            canvas.drawText(currentTextPage + " / " + maxTextPage, 120, 155, mTextPaint);
        }
    }

}
