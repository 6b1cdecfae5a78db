/*
 * LinearLayout row tied to one CouponVO, with a static holder type for two text lines. The
 * constructor calls initLayout once, and setData receives the coupon to show; vo and holder are
 * public so list code can reach them.
 */
package com.sec.readershub2.store.myhub.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub2.store.myhub.model.CouponVO;

public class MyPageCouponItemView extends LinearLayout {

    public CouponVO vo;

    public MyPageCouponItemHolder holder;

    public static class MyPageCouponItemHolder {
        public TextView tvLine1;
        public TextView tvLine2;

        public MyPageCouponItemHolder(View view) {
        }
    }

    private Context context;
    private LayoutInflater inflater;

    public MyPageCouponItemView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {

    }

    public void setData(CouponVO vo) {

    }

}
