/*
 * Wraps the paymethods_item_list_view layout in a LinearLayout and exposes its list as
 * lvPageAccountView, a PaymentMethodsListView found under the id lv_account_item_listview. All
 * three constructors call initLayout, so code and XML creation end up the same.
 */
package com.sec.readershub2.store.myhub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sec.readershub2.store.R;

public class PaymentMethodsView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;

    public PaymentMethodsListView lvPageAccountView;

    public PaymentMethodsView(Context context) {
        super(context);
        initLayout();
    }

    public PaymentMethodsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public PaymentMethodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        context = getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching to this makes the inflated views children of this layout, which findViewById
        // needs.
        inflater.inflate(R.layout.paymethods_item_list_view, this);

        // The cast fails if that id names a view of another type, and a missing id gives null.
        lvPageAccountView = (PaymentMethodsListView) findViewById(R.id.lv_account_item_listview);
    }

}
