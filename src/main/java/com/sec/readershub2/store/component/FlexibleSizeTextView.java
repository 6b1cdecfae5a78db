/*
 * Works like the search variant: it splits the text into lines and shrinks the font. The
 * differences are that it keeps at most two lines and takes the paint colour from the current
 * drawable state on every draw. checkTextInfo splits the text into mCutStr and sets mWidth,
 * mHeight and bSmaller; onMeasure reports that size and onDraw paints the stored lines. While
 * splitting, on devices the app flags as hover-capable, it also sets the view's hover popup type
 * through reflection, depending on whether the text was cut.
 */
package com.sec.readershub2.store.component;

import com.samsung.common.reflect.ReflectHelper;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.sec.readershub.CommonApplication;
import com.sec.readershub2.store.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class is TextView.
 * 텍스트가 한 줄에 들어가지 않으면 TextView내부의 글자 크기를 smallerSize만큼 줄인다.
 *
 */
 
 public class FlexibleSizeTextView extends TextView {

     private Paint mPaint;
     private int mHeight;
     private int mWidth;
     private List<String> mCutStr = new ArrayList<String>();
     private int smallerSize = 0;
     private boolean bSmaller = false;
     private int fontIndent;

     public FlexibleSizeTextView(Context context) {
         super(context);
         initLayout();
     }

     
     public FlexibleSizeTextView(Context context, AttributeSet attrs) {
         super(context, attrs);
       
         TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FlexibleSizeTextView );
         smallerSize = ta.getDimensionPixelSize(0, 0);
         ta.recycle();
       
         initLayout();
     }

     
     private void initLayout()
     {
         fontIndent  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
     }
     
     
     /**
      * Collects at most two pieces. A third piece stops the loop before it is stored, so any text
      * past two lines is not drawn.
      */
     private void prepareText(String text, int AvailableWidth)
     {
         mCutStr.clear();
         
         int len = 0;
         int end;

         do {
             end = mPaint.breakText(text, true, AvailableWidth, null);
             
             if (end > 0) {
                 len++;
                 
                 //텍스트 길이를 2줄로 제한한다.
                 if(len==3){
                     if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass)
                         ReflectHelper.invokeIfPresent(this, "setHoverPopupType", 2);
                     break;
                 }

                 if(CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass)
                     ReflectHelper.invokeIfPresent(this, "setHoverPopupType", 0);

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
         
         // Height counts only the stored lines, so at most two. For example, 2 lines of 40px with
         // padding 4+4 at size 25 gives 80+8+5 = 93.
         return (int)(height + (getPaddingTop() + getPaddingBottom()) + getTextSize() * 0.2f);
     }
     
     
     private void checkTextInfo(String text, int textWidth, int textHeight)
     {
         mPaint = getPaint();
         bSmaller = false;
         
         float textsize = getTextSize();
         
         mPaint.setTextSize(textsize);
         mHeight = 0;

         int AvailableWidth = textWidth - getPaddingLeft() - getPaddingRight();
         
         // With a width of 0 or less, nothing is split: mHeight stays 0, while mWidth and mCutStr
         // keep their earlier values.
         if (textWidth > 0)
         {
             prepareText(text, AvailableWidth);
             
             // Because of the two-line cap, mCutStr holds at most 2 entries, so shrinking happens
             // only when smallerSize is set and the text needed two or more lines.
             if (smallerSize == 0 || mCutStr.size() == 1)
             {
                 if (mCutStr.size() > 1)
                     mWidth = AvailableWidth;
                 else
                     mWidth = (int)mPaint.measureText(text);
                 mHeight = getTextHeight();
             }
             else
             {
                 // Retries at the smaller size. Text that still needs two lines takes the full
                 // available width; a single line takes its measured width.
                 bSmaller = true;
                 mPaint.setTextSize(textsize - smallerSize);
                 prepareText(text, AvailableWidth);
                 
                 if (mCutStr.size() == 1)
                     mWidth = (int)mPaint.measureText(text);
                 else
                     mWidth = AvailableWidth;
                 
                 mHeight = getTextHeight();
                 // The original size is restored on the view's own paint; onDraw reapplies the
                 // reduced size from bSmaller.
                 mPaint.setTextSize(textsize);
             }
         }
         
         return;
     }
     
     
     @Override
     protected void onDraw(Canvas canvas) {
         
         float textsize = getTextSize();
         // The colour is looked up on each draw from the current drawable state, falling back to 0
         // when no colour matches, so states such as pressed change the text colour.
         mPaint.setColor(getTextColors().getColorForState(getDrawableState(), 0));
         if (smallerSize > 0 && bSmaller)
             mPaint.setTextSize(textsize - smallerSize);
         
         // The first baseline sits one line height below the top padding, raised by fontIndent.
         // super.onDraw is not called, so only the stored lines appear.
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
         
         // Only a change in width can alter the line breaks or the two-line cut.
         if (w != oldw)
         {
             checkTextInfo( getText().toString(), w, h );
         }
     }
     
 }
