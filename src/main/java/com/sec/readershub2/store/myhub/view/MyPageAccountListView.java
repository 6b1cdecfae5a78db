package com.sec.readershub2.store.myhub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the view that looks it up under lv_account_item_listview.
 */
public class MyPageAccountListView extends ListView {

    public MyPageAccountListView(Context context) {
        super(context);
    }

    public MyPageAccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPageAccountListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
