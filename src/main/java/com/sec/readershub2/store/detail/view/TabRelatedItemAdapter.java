/*
 * Adapter that shows related-product thumbnails from a SmartChoice list. Each row reuses
 * convertView when given one, otherwise inflates a layout, then loads the item's thumbnail URL
 * into a WebImageView with a default drawable and adds a border. setList only swaps the list
 * reference, so the owning AdapterView learns of the change only when the data set change is
 * notified.
 */
package com.sec.readershub2.store.detail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.detail.model.SmartChoiceDataVO.SmartChoice;
import com.sec.widget.WebImageView.WebImageView;

import java.util.ArrayList;

public class TabRelatedItemAdapter extends BaseAdapter {

	private Context mCon;
	private LayoutInflater mInflater;
	private ArrayList<SmartChoice> mList;

	public TabRelatedItemAdapter(Context mCon, ArrayList<SmartChoice> mList) {
		super();

		this.mCon = mCon;
		this.mList = mList;

		mInflater = (LayoutInflater) mCon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setList(ArrayList<SmartChoice> list) {
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// Every position reports the same id, 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows skip inflation; their image is set again below.
		if (convertView == null) {
			// attachToRoot is false because the AdapterView adds the row itself.
			convertView = mInflater.inflate(R.layout.tab_related_package_list_item_view, parent, false);
		}

		SmartChoice smartChoice = mList.get(position);
		WebImageView webImageView = (WebImageView) convertView.findViewById(R.id.related_view_item_book_img);

		webImageView.setWebImage(smartChoice.thumbnailImageUrl, R.drawable.list_default_books_04, 300 + position);
		webImageView.addBorder();

		return convertView;
	}

}
