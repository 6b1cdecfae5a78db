/*
 * List adapter over a subscription list. Each row shows the subscription name and a summary of its
 * stored keep-count, which is read from SettingsManager by CP code each time the row is bound. A
 * null list gives an empty list view.
 */
package com.sec.readershub.settings.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.common.model.dbmanager.DefaultSettingSubscriptonVO;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.util.ArrayList;

/**
 * One row per subscription: its name and how many news items are kept for its CP code, as stored
 * by SettingAutoDownloadNewsArchiveSizeActivity (0 means all items).
 */
public class SettingAutoDownloadNewsArchiveSizeAdapter extends BaseAdapter {

	private ArrayList<DefaultSettingSubscriptonVO> subscriptionList = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;

	public SettingAutoDownloadNewsArchiveSizeAdapter(ArrayList<DefaultSettingSubscriptonVO> list, Context context) {
		subscriptionList = list;
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list never asks getView or getItem for a
		// position.
		return (subscriptionList == null) ? 0 : subscriptionList.size();
	}

	@Override
	public Object getItem(int position) {
		return subscriptionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.setting_list_default_row_text_single_arrow, null);
		}
		DefaultSettingSubscriptonVO vo = subscriptionList.get(position);
		TextView upText = (TextView) view.findViewById(R.id.setting_default_ui_text1);
		TextView secondary = (TextView) view.findViewById(R.id.setting_default_ui_text2);
		upText.setText(vo.getName());

		// Read again on every bind, so once the stored count changes, notifyDataSetChanged is
		// enough to refresh the summary.
		int amount = SettingsManager.init(mContext).getNewsContainAmountFlag(vo.getCPcode());
		if (amount == 0) {
			secondary.setText(R.string.st_name_all_items);
		} else if (amount == 1) {
			secondary.setText(R.string.st_name_last1_item);
		} else {
			// Any other count is formatted into the st_name_last7_item string, for example 3 is
			// passed as its argument; a negative count would also take this branch.
			secondary.setText(String.format(mContext.getString(R.string.st_name_last7_item), amount));
		}
		return view;
	}
}
