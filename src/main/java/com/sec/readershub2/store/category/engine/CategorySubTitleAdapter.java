/*
 * List adapter that binds each sub category entry to a CategorySubTitleListView, passing its id
 * and its name together with its product count.
 */
package com.sec.readershub2.store.category.engine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sec.readershub2.store.category.model.CategoryMenuListVO;
import com.sec.readershub2.store.category.view.CategorySubTitleListView;

import java.util.ArrayList;

/**
 * Sub category rows: a CategorySubTitleListView per entry, in the order of the list.
 */
public class CategorySubTitleAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CategoryMenuListVO.SubCategoryList> subCategoryList;

	public CategorySubTitleAdapter(Context context, ArrayList<CategoryMenuListVO.SubCategoryList> subCategoryList) {
		this.mContext = context;
		this.subCategoryList = subCategoryList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list never asks getItem or getView for a position.
		return subCategoryList == null ? 0 : subCategoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return subCategoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategorySubTitleListView view;
		// Reuses the recycled view only when it is already a CategorySubTitleListView; anything
		// else is replaced by a new one.
		if (convertView instanceof CategorySubTitleListView) {
			view = (CategorySubTitleListView) convertView;
		} else {
			view = new CategorySubTitleListView(mContext);
		}
		CategoryMenuListVO.SubCategoryList item = subCategoryList.get(position);
		view.setIdData(item.categoryId);
		// A null product count is shown as 0; otherwise its int value is passed, for example 12.
		view.setNameData2(item.categoryName, item.categoryProductCnt == null ? 0 : item.categoryProductCnt.intValue());
		return view;
	}
}
