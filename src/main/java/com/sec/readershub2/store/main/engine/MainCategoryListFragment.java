/*
 * Shows the category tree as a list: once the activity exists it attaches an empty
 * MainCategoryAdapter, then asks NetworkEngine for /categories and, on the reply, hands the
 * category list to that adapter.
 */
package com.sec.readershub2.store.main.engine;

import android.app.ListFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sec.readershub2.store.category.engine.CategoryMenuListVOEngine;
import com.sec.readershub2.store.category.model.CategoryMenuListVO;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.main.view.MainCategoryAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Category tree of MainCategoryActivity: loads /categories and lists them with MainCategoryAdapter.
 */
public class MainCategoryListFragment extends ListFragment {
    private MainCategoryAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MainCategoryAdapter(getActivity());
        // Seller id and partner code stay empty both here and in the request, so the adapter and
        // the query carry the same values.
        adapter.setsellerId("");
        adapter.setpartnerCode("");
        setListAdapter(adapter);
        requestCategories();
    }

    private void requestCategories() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", RHBaseDataContainer.getInstance().getDeviceInfo().deviceId);
        params.put("sellerId", "");
        params.put("partnerCode", "");
        // The Handler is created on the thread running onActivityCreated, so handleMessage runs on
        // that thread too.
        NetworkEngine.request((byte) 0, "/categories", params, new CategoryMenuListVOEngine.ContentsList(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only a reply with arg1 of 0 and a result object is used; any other reply leaves
                // the list empty.
                if (msg.arg1 == 0 && msg.obj != null && adapter != null) {
                    adapter.getCategoryList(((CategoryMenuListVO) msg.obj).categoryList);
                }
            }
        });
    }
}
