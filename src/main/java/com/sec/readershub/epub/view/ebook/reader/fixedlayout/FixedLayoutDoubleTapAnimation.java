/*
 * Builds a 100 ms animation that scales and shifts a view, framed by equal margins on both sides,
 * until it fills the display, or runs the same motion in reverse. The constructor stores the
 * display size and the margins, then createAnimations derives one scale factor and one x/y offset
 * from them. It adds a translate and a scale animation into this set, which shares one
 * interpolator, and zoomIn decides the direction.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.samsung.common.debug.Log;

public class FixedLayoutDoubleTapAnimation extends AnimationSet
{
    private static final String TAG = "CustomAnimation";
    private boolean zoomIn;
    private float vertShifting;
    private float horShifting;
    private float displayHeight;
    private float displayWidth;

    public FixedLayoutDoubleTapAnimation(boolean zoomIn, float displayWidth, float displayHeight, float horShifting, float vertShifting)
    {
        super(true);
        this.zoomIn = zoomIn;

        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.horShifting = horShifting;
        this.vertShifting = vertShifting;
        createAnimations();
    }

    private void createAnimations()
    {
        float scale, x, y;
        // The original view size is the display size minus the margin on each side. For example, a
        // 1000x800 display with horShifting 100 gives a view width of 800.
        float origWebViewWidth = displayWidth  - 2 * horShifting;
        float origWebViewHeight = displayHeight - 2 * vertShifting;

        // A positive horizontal margin scales by width. Continuing the example, scale is 1000/800
        // = 1.25, x = -100 and y = (800 - 1000)/2/1.25 = -80. Otherwise the vertical margin sets
        // the scale, and a zero vertShifting gives a scale of 1.
        if (horShifting > 0)
        {
            scale = displayWidth/origWebViewWidth;
            x = - horShifting;
            y = (displayHeight - displayHeight * scale)/2/scale;
        }
        else
        {
            scale = displayHeight/origWebViewHeight;
            x = (displayWidth - displayWidth * scale)/2/scale;
            y = - vertShifting;
        }

        Log.e(TAG, "scale " + scale + " x " + x + " y " + y + " vertShift " + vertShifting+", height " + displayHeight);

        Animation animScale = null;
        Animation animTranslate = null;

        // Zooming in runs from identity to the computed scale and offset. Zooming out runs the
        // same values in reverse back to identity.
        if (zoomIn)
        {
            animScale = new ScaleAnimation(1.0f, scale, 1.0f, scale);
            animTranslate = new TranslateAnimation(0.0f, x, 0.0f, y);
        }
        else
        {
            animScale = new ScaleAnimation(scale, 1.0f, scale, 1.0f);
            animTranslate = new TranslateAnimation(x, 0.0f, y, 0.0f);
        }
        addAnimation(animTranslate);

        addAnimation(animScale);
        // The set's duration applies to both child animations.
        setDuration(100);
    }
}
