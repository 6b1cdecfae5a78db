/*
 * Base view for a one-line bar with text on the left and right; subclasses do all the drawing in
 * onDraw. It holds the shared paint, scratch rect, texts, theme bitmaps and click listeners, and
 * init sets a density-scaled text size and color and gives both texts a value before any draw or
 * touch reads them. setBackgroundColor also reloads the mask and template bitmaps from the current
 * theme, while SetOnlyBackgroundColor changes the color alone.
 */
package com.sec.readershub.epub.view.ebook.customcontrols;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public abstract class PairTextView extends View {

  public static final String DEFAULT_TEXT = "";

  /**
   * Scratch rectangle reused for text measurements; each getTextBounds call overwrites it.
   */
  protected final Rect rect = new Rect();
  protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  protected final Paint back = new Paint();

  protected String leftText;
  protected String rightText;
  protected int backgroundColor;
  protected Bitmap mask;
  protected OnClickListener mLeftTextOnClickListener;
  protected OnClickListener mRightTextOnClickListener;
  protected String loadingText;
  protected String centerText;
  protected Bitmap template;

  public PairTextView(Context context) {
    super(context);
    init(context);
  }

  public final Paint getPaint() {
    return paint;
  }

  public PairTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public PairTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
    // Base size before density scaling: low gives 10.5, high 21, extra-high 28; any density not
    // listed, medium included, keeps 14.
    float def_size = 14;

    switch (metrics.densityDpi) {
    case DisplayMetrics.DENSITY_LOW:
      def_size *= 0.75;
      break;
    case DisplayMetrics.DENSITY_MEDIUM:
      def_size *= 1.0;
      break;
    case DisplayMetrics.DENSITY_HIGH:
      def_size *= 1.5;
      break;
    case DisplayMetrics.DENSITY_XHIGH:
      def_size *= 2.0;
      break;
    }
    
    // TV density replaces the scaled size with a fixed 20 plus fake bold.
    if (ModelUtil.isTvDpi()) {
      getPaint().setTextSize(20);
      getPaint().setFakeBoldText(true);
    }
    else {
      getPaint().setTextSize(def_size);
    }
    
    getPaint().setColor(0xff000000);
    // Both texts get a value here so onDraw and onTouchEvent can call length() on them without a
    // null check.
    setLeftText(DEFAULT_TEXT);
    setRightText(DEFAULT_TEXT);
    loadingText = context.getString(R.string.st_name_loading_dot);
  }

  @Override
  public final void setBackgroundColor(int color) {
    backgroundColor = color;
    // Each call decodes new mask and template bitmaps for the current theme, so every call pays
    // for two decodes.
    Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), 
        EPUBViewerTheme.getCurrentTheme(SettingsManager.init(getContext().getApplicationContext())).getPairTextViewMaskId());

    setMask(maskBitmap);
    Bitmap templateBitmap = BitmapFactory.decodeResource(getResources(), 
        EPUBViewerTheme.getCurrentTheme(SettingsManager.init(getContext().getApplicationContext())).getTemplateId());

    setTemplate(templateBitmap);
  }
  
  public void SetOnlyBackgroundColor (int color)
  {
     backgroundColor = color;
  }

  public final void setLeftText(final String text) {
    leftText = text;
  }

  public final void setCenterText(final String text) {
    centerText = text;
  }

  public void setLeftTextOnClickListener(OnClickListener onClickListener) {
    mLeftTextOnClickListener = onClickListener;
  }

  public final void setMask(Bitmap newMask) {
    // A null mask is accepted and only logged; LeftPairTextView then skips drawing it.
    if (newMask == null) {
      Log.e(PairTextView.class.getSimpleName(), "Mask deleted!");
    }
    mask = newMask;
  }

  public final void setRightText(final String text) {
    rightText = text;
  }

  public void setRightTextOnClickListener(OnClickListener onClickListener) {
    mRightTextOnClickListener = onClickListener;
  }

  public final void setTemplate(Bitmap template) {
    if (template == null) {
      Log.e(PairTextView.class.getSimpleName(), "Template deleted!");
    }
    this.template = template;
  }

  public final void setTextColor(final int color) {
    getPaint().setColor(color);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float touchX = event.getX();
    Rect leftTextBounds = new Rect();
    // Bounds are measured from the text origin, so leftTextBounds.right is the left text's extent
    // from x 0, where that text is drawn.
    paint.getTextBounds(leftText, 0, leftText.length(), leftTextBounds);
    Rect rightTextBounds = new Rect();
    paint.getTextBounds(rightText, 0, rightText.length(), rightTextBounds);
    
    // A zone consumes every event only when its listener is set, so this view keeps the gesture
    // and the click fires on the release; without a listener the event goes to View.
    if (touchX < leftTextBounds.right) {
      if (mLeftTextOnClickListener != null) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          mLeftTextOnClickListener.onClick(this);
        }
        return true;
      }
    }
    else if (touchX > rightTextBounds.left) {
      if (mRightTextOnClickListener != null) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          mRightTextOnClickListener.onClick(this);
        }
        return true;
      }
    }
    return super.onTouchEvent(event);
  }
  
  @Override
  public abstract void onDraw(Canvas canvas);
}
