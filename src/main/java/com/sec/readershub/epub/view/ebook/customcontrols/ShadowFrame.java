/*
 * Draws a rounded-rectangle drop shadow behind its content; the shape is painted transparent so
 * only its black shadow shows.
 */
package com.sec.readershub.epub.view.ebook.customcontrols;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ShadowFrame extends View{
    
    public ShadowFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override 
    public void onDraw(Canvas canvas) {
        canvas.save();
    
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.TRANSPARENT);
        paint.setShadowLayer(5f, 5, 5, Color.BLACK);
        RectF rectF = new RectF();
        // Inset 5 at the top-left and 10 at the bottom-right so the shadow, offset 5 right and
        // down and blurred 5, still fits inside the view.
        rectF.set(5, 5, getWidth() - 10, getHeight() - 10);
        canvas.drawRoundRect(rectF, 8, 8, paint);
        super.onDraw(canvas);
        canvas.restore();
    }
}
