/*
 * LinearLayout that builds its only child in code: a ListView exposed as lvList for callers to
 * attach an adapter to.
 */
package com.sec.readershub2.store.myhub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

public class MyPagePaymentMethodsView extends LinearLayout {

    public ListView lvList;

    public MyPagePaymentMethodsView(Context context) {
        super(context);
        initLayout();
    }

    public MyPagePaymentMethodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        lvList = new ListView(getContext());
        // MATCH_PARENT in both directions lets the list take all of the space this view is given.
        addView(lvList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
