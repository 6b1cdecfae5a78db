/*
 * Static list adapter with one text row for each string resource in mListItemText; the row count
 * and the labels come only from that array.
 */
package com.sec.readershub.settings.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.readershub.R;

/**
 * Rows of the auto-download settings screen. The order must match the positions that
 * SettingAutoDownloadActivity handles: 0 opens the news auto-update screen, 1 the news archive
 * size screen.
 */
public class SettingAutoDownloadAdapter extends BaseAdapter {

	/**
	 * Adding an entry adds a row through getCount, but the handling screen decides what each
	 * position opens, so a new row also needs a matching case there.
	 */
	final int[] mListItemText = {
			R.string.st_name_auto_update_upper,
			R.string.st_name_news_contain_amount_upper
			};

	private LayoutInflater mInflater = null;

	public SettingAutoDownloadAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mListItemText.length;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no data object or id, so callers work from the position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates only when no recycled row is given; a recycled row gets relabelled below.
		if (view == null) {
			view = mInflater.inflate(R.layout.setting_list_default_row_text_single_arrow, null);
		}
		TextView upText = (TextView) view.findViewById(R.id.setting_default_ui_text1);
		TextView secondary = (TextView) view.findViewById(R.id.setting_default_ui_text2);
		upText.setText(mListItemText[position]);
		// The layout's second line is hidden because these rows have no value text.
		secondary.setVisibility(View.GONE);
		return view;
	}
}
