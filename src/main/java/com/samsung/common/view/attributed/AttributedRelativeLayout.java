/*
 * A RelativeLayout whose constructors all end in the three-argument one, which runs
 * ViewAttributeResolver on the same attributes and style after the framework setup. The shorter
 * constructors pass defStyle 0 and null attributes.
 */
package com.samsung.common.view.attributed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.common.android.view.ViewAttributeResolver;

public class AttributedRelativeLayout extends RelativeLayout {

    public AttributedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewAttributeResolver.resolve(this, attrs, defStyle);
    }

    public AttributedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttributedRelativeLayout(Context context) {
        this(context, null);
    }

    /**
     * Does nothing here. It is a hook for subclasses, and below API 23 the three-argument addView
     * calls it itself.
     */
    @Override
    public void onViewAdded(View child) {
    }

    /**
     * This overload and the other plain delegating ones reach the three-argument addView in the
     * framework, so the hook call made there covers them too.
     */
    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // From API 23 on, the framework itself calls onViewAdded for the child.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onViewAdded(child);
        }
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }
}
