/*
 * Shows a wish list inside the shared detail-view frame. initLayout keeps the ListView it is
 * handed, and initData builds a WishListAdapter over the data and attaches it to that list.
 * initLayout must therefore run before initData, or setAdapter is called on a null list.
 */
package com.sec.readershub2.store.wishlist.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.component.CommonDetailView;
import com.sec.readershub2.store.main.model.SMEventVO;
import com.sec.readershub2.store.wishlist.engine.WishListAdapter;

import java.util.ArrayList;

public class WishListDetailView extends CommonDetailView {

    private ListView wishListView;
    WishListAdapter adapter;

    public WishListDetailView(Context context, CommonDataListVO dataVO, int type) {
        super(context, dataVO, type);
    }

    @Override
    public void initVariable() {

    }

    @Override
    public void initLayout(LayoutInflater inflater, ListView listView, ArrayList<SMEventVO.EventList> promotionEventList) {
        wishListView = listView;
    }

    @Override
    public void initData(CommonDataListVO dataList) {
        adapter = new WishListAdapter(mContext,dataList);
        wishListView.setAdapter(adapter);
    }

    /**
     * Returns null until initData has run.
     */
    public WishListAdapter getAdapter(){
        return adapter;
    }

    @Override
    public ListView getListView() {
         return wishListView;
    }

}
