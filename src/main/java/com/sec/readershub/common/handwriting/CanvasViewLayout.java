package com.sec.readershub.common.handwriting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Container of the handwriting canvas and of the pen and eraser setting views; its visibility
 * shows or hides the drawing layer.
 */
public class CanvasViewLayout extends RelativeLayout {

    public CanvasViewLayout(Context context) {
        super(context);
    }

    public CanvasViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
