/*
 * Section header assembled in code rather than inflated: a title text, an info text and an
 * ImageView used as the action button are added in that order, so they line up along
 * LinearLayout's default horizontal orientation.
 */
package com.sec.readershub2.store.myhub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SectionHeaderView extends LinearLayout {
    public View vSection;
    public TextView tvTitle;
    public TextView tvInfo;
    public View vActionBtn;

    public SectionHeaderView(Context context) {
        super(context);
        initLayout();
    }

    public SectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        Context context = getContext();
        // vSection is the header view itself, not a separate child.
        vSection = this;
        tvTitle = new TextView(context);
        tvInfo = new TextView(context);
        vActionBtn = new ImageView(context);
        addView(tvTitle);
        addView(tvInfo);
        addView(vActionBtn);
    }
}
