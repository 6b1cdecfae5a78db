/*
 * Wraps the inflated mypage_account_list_view layout in a LinearLayout and exposes its list child
 * as lvPageAccountView. All three constructors hand off to initLayout, so the view ends up the
 * same whether it is built in code or from XML.
 */
package com.sec.readershub2.store.myhub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sec.readershub2.store.R;

public class MyPageAccountView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;

    public MyPageAccountListView lvPageAccountView;

    public MyPageAccountView(Context context) {
        super(context);
        initLayout();
    }

    public MyPageAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public MyPageAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        context = getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the inflated children directly under this
        // LinearLayout, which the findViewById call below depends on.
        inflater.inflate(R.layout.mypage_account_list_view, this);

        // Null if the layout has no lv_account_item_listview, and the cast fails if that id names
        // a view that is not a MyPageAccountListView.
        lvPageAccountView = (MyPageAccountListView) findViewById(R.id.lv_account_item_listview);
    }

}
