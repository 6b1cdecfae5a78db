/*
 * Lists event items using CommonListAdapter's behavior, keeping its own references to the context
 * and data.
 */
package com.sec.readershub2.store.detail.view;

import android.content.Context;

import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.component.CommonListAdapter;
import com.sec.readershub2.store.component.CommonListItemView;

public class EventListAdapter extends CommonListAdapter {
	Context mContext = null;
	CommonDataListVO listData = null;

    public EventListAdapter(Context context, CommonDataListVO listData) {
        super(context, listData);
        mContext = context;
        this.listData = listData;
    }

    @Override
	public CommonListItemView implementGetView(CommonListItemView view, int pos) {
        return view;
    }

}
