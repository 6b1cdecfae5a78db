/*
 * Single-line TextView that applies its own styled attributes for text, colour, size and
 * alignment, each only when the layout supplies it.
 */
package com.samsung.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.sec.android.msc.mediabridge.R;

/**
 * A single-line label. Layouts set it through the attributes text, textColor, textSize and
 * textAlign (0 left, 1 center, 2 right).
 */
public class LabelView extends TextView {
    private static final int[] ALIGN = {
            Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT
    };

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
            CharSequence text = a.getText(R.styleable.LabelView_text);
            if (text != null) {
                setText(text);
            }
            if (a.hasValue(R.styleable.LabelView_textColor)) {
                setTextColor(a.getColor(R.styleable.LabelView_textColor, 0));
            }
            if (a.hasValue(R.styleable.LabelView_textSize)) {
                // getDimension already converts dp or sp to pixels, so the size is set in px to
                // avoid scaling it twice.
                setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                        a.getDimension(R.styleable.LabelView_textSize, getTextSize()));
            }
            if (a.hasValue(R.styleable.LabelView_textAlign)) {
                // The stored int picks an entry of ALIGN after % 3; for example, 2 gives right and
                // 4 wraps to center. Vertical centring is always added.
                setGravity(ALIGN[a.getInt(R.styleable.LabelView_textAlign, 0) % 3]
                        | Gravity.CENTER_VERTICAL);
            }
            // Returns the TypedArray to the shared pool; it must not be read after this.
            a.recycle();
        }
    }

    /**
     * @param forceRedraw redraw even when the text is unchanged
     */
    public void setText(CharSequence text, boolean forceRedraw) {
        // Compares string forms, so setText("abc", false) on a label already showing "abc" neither
        // resets the text nor redraws.
        if (forceRedraw || !String.valueOf(text).equals(String.valueOf(getText()))) {
            setText(text);
            invalidate();
        }
    }
}
