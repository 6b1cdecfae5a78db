/*
 * Draws a text view's text itself, as lines broken to fit the width, and shrinks the font by
 * smallerSize when a nonzero smallerSize is set and the text needs more than one line. On measure,
 * text change or width change, checkTextInfo splits the text into mCutStr with the view's paint
 * and computes mWidth and mHeight. onMeasure reports those sizes, and onDraw paints the stored
 * lines, applying the reduced size when bSmaller was set. The paint, the line list and the flag
 * are shared between the measuring and drawing steps, so drawing reflects the last check.
 */
package com.sec.readershub2.store.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.sec.readershub2.store.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class is TextView.
 * 텍스트가 한 줄에 들어가지 않으면 TextView내부의 글자 크기를 smallerSize만큼 줄인다.
 *
 */
 
 public class FlexibleSizeSearchTextView extends TextView {

     private Paint mPaint;
     private int mHeight;
     private int mWidth;
     private List<String> mCutStr = new ArrayList<String>();
     /**
      * Number of pixels taken off the font size when the text wraps; 0 turns shrinking off. The
      * XML constructor reads it from the first attribute of the FlexibleSizeTextView styleable.
      */
     private int smallerSize = 0;
     private boolean bSmaller = false;
     private int fontIndent;
     private Context context;

     public FlexibleSizeSearchTextView(Context context) {
         super(context);
         this.context = context;
         
         initLayout();
     }

     
     public FlexibleSizeSearchTextView(Context context, AttributeSet attrs) {
         super(context, attrs);
         
         this.context = context;

         TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FlexibleSizeTextView );
         smallerSize = ta.getDimensionPixelSize(0, 0);
         ta.recycle();
       
         initLayout();
     }

     
     private void initLayout()
     {
         // 3dp converted to pixels and subtracted from the first baseline in onDraw, which lifts
         // the text up.
         fontIndent  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
     }
     
     /**
      * Greedily cuts the text into pieces that each fit AvailableWidth, measuring forward. The
      * loop ends when the rest is empty. It also stops if not even one character fits, and then
      * the rest is not stored.
      */
     private void prepareText(String text, int AvailableWidth)
     {
         mCutStr.clear();
         
         int end;

         do {
             end = mPaint.breakText(text, true, AvailableWidth, null);
             
             if (end > 0) {
                 mCutStr.add(text.substring(0, end));
                 text = text.substring(end);
             }
             
         } while (end > 0);
     }
     
     
     private int getTextHeight()
     {
         int height = 0;
         int line_height = getLineHeight();
         
         for (String string : mCutStr) {
             height += line_height;
         }
         
         // Number of lines times line height, plus vertical padding, plus a fifth of the text
         // size. For example, 2 lines of 40px with padding 5+5 at size 30 gives 80+10+6 = 96.
         return (int)(height + (getPaddingTop() + getPaddingBottom()) + getTextSize() * 0.2f);
     }
     
     
     private void checkTextInfo(String text, int textWidth, int textHeight)
     {
         mPaint = getPaint();
         bSmaller = false;
         
         float textsize = getTextSize();
         mPaint.setColor(getTextColors().getDefaultColor());
         mPaint.setTextSize(textsize);
         mHeight = 0;

         int AvailableWidth = textWidth - getPaddingLeft() - getPaddingRight();
         
         // With a width of 0 or less, as before layout, nothing is split: mHeight stays 0, while
         // mWidth and mCutStr keep their earlier values.
         if (textWidth > 0)
         {
             prepareText(text, AvailableWidth);
             
             // For one line, or with shrinking off, the width is the full available width when the
             // text wraps and the measured text width otherwise.
             if (smallerSize == 0 || mCutStr.size() == 1)
             {
                 mWidth = mCutStr.size() > 1 ? AvailableWidth : (int)mPaint.measureText(text);
                 mHeight = getTextHeight();
             }
             else
             {
                 // For example, at size 30 with smallerSize 4, two lines trigger a retry at 26. If
                 // the text now fits on one line, the width shrinks to that line's measured width.
                 bSmaller = true;
                 mPaint.setTextSize(textsize - smallerSize);
                 prepareText(text, AvailableWidth);
                 
                 if (mCutStr.size() == 1)
                     mWidth = (int)mPaint.measureText(text);
                 else
                     mWidth = AvailableWidth;
                 
                 mHeight = getTextHeight();
                 // The paint is the view's own, so the original size is put back here; onDraw
                 // applies the reduced size again based on bSmaller.
                 mPaint.setTextSize(textsize);
             }
         }
         
         return;
     }
     
     
     @Override
     protected void onDraw(Canvas canvas) {
         
         float textsize = getTextSize();
         
         if (smallerSize > 0 && bSmaller)
             mPaint.setTextSize(textsize - smallerSize);
         
         // The first baseline sits one line height below the top padding, raised by fontIndent,
         // and each later line moves down one line height. super.onDraw is not called, so only the
         // lines in mCutStr are painted.
         float height = getPaddingTop() + getLineHeight() - fontIndent;

         for (String text : mCutStr)
         {
             canvas.drawText(text, getPaddingLeft(), height, mPaint);
             height += getLineHeight();
         }
         
         if (smallerSize > 0 && bSmaller)
             mPaint.setTextSize(textsize);
     }

     @Override
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         
         // super runs first to complete measuring, then its result is replaced by the size
         // computed from the spec's width.
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         
         int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
         int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
         
         checkTextInfo( getText().toString(), viewWidth, viewHeight );
         
         setMeasuredDimension(mWidth, mHeight);
     }

     
     @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
     
         // getWidth is 0 before the first layout, so this only recomputes once the view has a
         // size.
         checkTextInfo( text.toString(), getWidth(), getHeight() );
     }


     @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
         
         // Only a change in width can alter the line breaks.
         if (w != oldw)
         {
             checkTextInfo( getText().toString(), w, h );
         }
     }
     
 }
