/*
 * A plain ListView subclass with no behaviour of its own; its three constructors pass straight to
 * ListView, so it can be built in code or inflated from layout XML, with or without a default
 * style.
 */
package com.sec.readershub2.store.myhub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the view that looks it up under lv_account_item_listview.
 */
public class PaymentMethodsListView extends ListView {

    public PaymentMethodsListView(Context context) {
        super(context);
    }

    public PaymentMethodsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaymentMethodsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
