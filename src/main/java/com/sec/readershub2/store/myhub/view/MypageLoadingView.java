/*
 * LinearLayout built only in code; the constructor keeps the given context in a field before
 * calling initLayout, which is public and can be called again from outside.
 */
package com.sec.readershub2.store.myhub.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class MypageLoadingView extends LinearLayout {

    private View mListFooter;
    private Context context;

    public MypageLoadingView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public void initLayout() {
    }

}
