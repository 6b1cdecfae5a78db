/*
 * Draws a text view ruled like notepaper, with a dotted line under every text line from the scroll
 * position down to the content bottom. The lines are painted before the text itself.
 */
package com.sec.readershub.common.engine.note;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;

public class MemoTextView extends TextView {
    
    private int paddingTop;
    private int x;
    private int baseLine;
    Paint linePaint;
    private Paint paint;
    Context mContext;
    boolean checkString;
    
    public MemoTextView(Context context) {
        super(context);
        mContext = context;
        checkString = false;
    }

    public MemoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        checkString = false;
    }

    public MemoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        checkString = false;
        // Only this constructor calls init, so the 18 dp text size applies only to views built
        // with a style argument.
        init();
    }

    private void init() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.BLACK);
        setTextSize(dpToPixel(18));

    }

    private static int dpToPixel(final int dp) {
        return ResolutionSettingUtil.DpToPixel(dp);
    }

	@Override
    protected void onDraw(final Canvas canvas) {
        // The right edge comes from the window width plus horizontal scroll, not from the view's
        // own width.
        int windowWidth = OrientationManager.getWidth(mContext);
        int windowHeight = OrientationManager.getHeight(mContext);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1);
        paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int left = getScrollY();
        int right = getScrollX() + windowWidth;
        int bottom = left + getHeight() - paddingTop - paddingBottom;
        // Example for the baseline below: with left at 50 and a line height of 40, it is 50 + 40 -
        // 10 = 80, the next multiple of the line height.
        int lineHeight = getLineHeight();
        // first text baseline below the current scroll position
        baseLine = left + lineHeight - left % lineHeight;
        if (windowHeight == 800 || windowHeight == 480) {
            x = 0;
        } else {
            x = 0;
        }
        // Draws one dotted row per line height until bottom, which is the scroll offset plus the
        // height minus vertical padding.
        while (baseLine < bottom) {
            drawDot(canvas, right);
            baseLine += lineHeight;
        }
        // super.onDraw runs last, so the text is painted over the lines.
        super.onDraw(canvas);
    }

    // draws a dotted line under the current baseline
    private void drawDot(final Canvas canvas, final int right) {

        // Each pass draws a 3-pixel dash between x + 3 and x + 6 at the baseline plus top padding,
        // then advances 7 pixels, so dashes start at 3, 10, 17 and onward until x passes right.
        x = 0;
        while (x <= right) {
            canvas.drawLine(x + 6, baseLine + paddingTop, x + 3, baseLine
                    + paddingTop, paint);
            x = x + 6;
            x++;
        }
    }
}
