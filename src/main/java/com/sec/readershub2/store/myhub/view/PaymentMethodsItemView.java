/*
 * A LinearLayout row for one payment method, whose holder carries a single TextView. setData
 * stores the PayMethodsVO in vo and shows its item field in that text view.
 */
package com.sec.readershub2.store.myhub.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub2.store.myhub.model.PayMethodsVO;

public class PaymentMethodsItemView extends LinearLayout {

    public PayMethodsVO vo;

    public PaymethodsItem holder;

    public class PaymethodsItem {

        public TextView PaymethodsText;

        public PaymethodsItem(View view) {
        }

    }

    private Context context;
    private LayoutInflater inflater;

    public PaymentMethodsItemView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {

    }

    /**
     * Holder and its text view must already be assigned when this is called.
     */
    public void setData(PayMethodsVO vo) {
        this.vo = vo;

        holder.PaymethodsText.setText(vo.item);
    }

}
