/*
 * Adapts a list of CommonTitleVO to a list view, binding each row into a CommonTitleItemView
 * through setData.
 */
package com.sec.readershub2.store.component.title;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Title list: one CommonTitleItemView per CommonTitleVO.
 */
public class CommonTitleAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CommonTitleVO> arSrc;

	public CommonTitleAdapter(Context context, ArrayList<CommonTitleVO> arSrc) {
		this.context = context;
		this.arSrc = arSrc;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index it directly, so they are reached
		// only when the count is above zero.
		return arSrc == null ? 0 : arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		return arSrc.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonTitleItemView view;
		// Only a recycled CommonTitleItemView is reused; a null or other convertView gets a new
		// one, and setData rebinds it every time.
		if (convertView instanceof CommonTitleItemView) {
			view = (CommonTitleItemView) convertView;
		} else {
			view = new CommonTitleItemView(context);
		}
		view.setData(arSrc.get(position));
		return view;
	}
}
