/*
 * LinearLayout row tied to one AccountVO: the single constructor passes the context up and then
 * calls initLayout, and setData receives the account to show, while vo and holder stay public for
 * outside code.
 */
package com.sec.readershub2.store.myhub.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sec.readershub2.store.myhub.model.AccountVO;

public class MyPageAccountItemView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;

    public AccountVO vo;

    public MypageAccountItem holder;

    public class MypageAccountItem {
    }

    public MyPageAccountItemView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {

    }

    public void setData(AccountVO vo) {

    }
}
