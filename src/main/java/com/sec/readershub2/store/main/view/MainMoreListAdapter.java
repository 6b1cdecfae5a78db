/*
 * Subclass of CommonListAdapter whose per-row hook returns the item view unchanged, so each row
 * shows only what the base adapter sets up.
 */
package com.sec.readershub2.store.main.view;

import android.content.Context;

import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.component.CommonListAdapter;
import com.sec.readershub2.store.component.CommonListItemView;

public class MainMoreListAdapter extends CommonListAdapter{
	
	public MainMoreListAdapter(Context context, CommonDataListVO listData) {
		super(context, listData);
	}
	
	@Override
	public CommonListItemView implementGetView(CommonListItemView itemView, int pos) {
		
		return itemView;
	}

}
