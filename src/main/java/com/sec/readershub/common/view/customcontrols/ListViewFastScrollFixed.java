/*
 * A ListView subclass whose three constructors only pass through to ListView, so it behaves as a
 * plain list; the nested host interface declares two callbacks, one to switch fast scroll and one
 * for size changes, that an implementing class must provide.
 */
package com.sec.readershub.common.view.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView with fast scroll; the host gives the adapters their list owner.
 */
public class ListViewFastScrollFixed extends ListView {

    public interface ListViewFastScrollFixedHost {
        void setFastScrollEnabledManual(boolean enabled);

        void onSizeChangedManual();
    }

    public ListViewFastScrollFixed(Context context) {
        super(context);
    }

    public ListViewFastScrollFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewFastScrollFixed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
