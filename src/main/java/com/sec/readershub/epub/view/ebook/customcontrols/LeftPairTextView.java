/*
 * Draws the left text at x 0 and the right text right-aligned on one baseline; when the right text
 * does not fit, it starts just after the left text and the mask bitmap covers the right edge.
 */
package com.sec.readershub.epub.view.ebook.customcontrols;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class LeftPairTextView extends PairTextView {
  public LeftPairTextView(Context context) {
    super(context);
  }

  public LeftPairTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LeftPairTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }  

  @Override
  public void onDraw(Canvas canvas) {
    paint.getTextBounds(leftText, 0, leftText.length(), rect);
    // Left text width plus twice its average per-character width as a gap: 60 px over 5 characters
    // gives 60 + 2*60/6 = 80.
    float leftW = rect.width() + 2.0f * rect.width() / (leftText.length() + 1);
    paint.getTextBounds(rightText, 0, rightText.length(), rect);
    float rightW = rect.width();
    float rightY = 3 * getHeight()/4.0f;
    float rightX;
    if (rightW > getWidth() - leftW) {
      rightX = leftW;
    }
    else {
      // Right-aligned with one pixel spare: view width 300 and right text width 150 give x 149.
      rightX = getWidth() - rect.width() - 1;
    }
    
    back.setColor(backgroundColor);
    canvas.drawColor(backgroundColor);
    canvas.drawText(leftText, 0,  rightY,  paint);
    canvas.drawText(rightText, rightX,  rightY,  paint);
    if ((rightW > getWidth() - leftW) && (mask != null)) {
      canvas.drawBitmap(mask, getWidth() - mask.getWidth(), 0, null);
    }
  }
}
