/*
 * List adapter and click handler for per-subscription auto-update checkboxes. Each row's state is
 * read from SettingsManager by CP code on every bind, and a click flips that stored flag and
 * rebinds. The master automatic-update flag is read once at construction and can be changed
 * through setAutoUpdate; it enables or greys out every row.
 */
package com.sec.readershub.settings.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.common.model.dbmanager.DefaultSettingSubscriptonVO;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.util.ArrayList;

/**
 * One checkbox row per subscription: whether its news are updated automatically (the per CP code
 * flag that SubscriptionDownManager reads). The rows take effect only while automatic news update
 * is on, so they are disabled while it is off.
 */
public class SettingAutoDownloadNewsAutoUpdateAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private ArrayList<DefaultSettingSubscriptonVO> subscriptionList = null;
	private LayoutInflater mInflater = null;
	private SettingsManager mSettingsManager = null;
	/**
	 * Copy of the master flag; it is not read from settings again after construction, so the owner
	 * has to call setAutoUpdate when the master switch changes.
	 */
	private boolean isAutoUpdate = false;

	public SettingAutoDownloadNewsAutoUpdateAdapter(ArrayList<DefaultSettingSubscriptonVO> list, Context context) {
		subscriptionList = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSettingsManager = SettingsManager.init(context);
		isAutoUpdate = mSettingsManager.getAutomaticNewsUpdateFlag();
	}

	/**
	 * Does not refresh the list by itself; call notifyDataSetChanged afterwards so that isEnabled
	 * and the greyed views follow.
	 */
	public void setAutoUpdate(boolean isAutoUpdate) {
		this.isAutoUpdate = isAutoUpdate;
	}

	@Override
	public int getCount() {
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
	public boolean isEnabled(int position) {
		// Gives the same answer for every position, so while auto update is off the list does not
		// deliver clicks to onItemClick.
		return isAutoUpdate;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.setting_main_list_adapter_layout_checkbox, null);
		}
		DefaultSettingSubscriptonVO vo = subscriptionList.get(position);
		TextView textView = (TextView) view.findViewById(R.id.setting_main_list_body_text);
		AnimatedCheckBox checkBox = (AnimatedCheckBox) view.findViewById(R.id.setting_default_selectall_checkbox);
		textView.setText(vo.getName());
		textView.setEnabled(isAutoUpdate);
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setEnabled(isAutoUpdate);
		// The checkbox mirrors the stored flag rather than any local state, so a recycled row
		// cannot show a stale check.
		checkBox.setChecked(mSettingsManager.getAutomaticUpdateListFlag(vo.getCPcode()));
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String cpCode = subscriptionList.get(position).getCPcode();
		// Toggles by reading the current stored value, so true becomes false, then rebinds all
		// rows so the checkbox shows the new value.
		mSettingsManager.setAutomaticUpdateListFlag(cpCode, !mSettingsManager.getAutomaticUpdateListFlag(cpCode));
		notifyDataSetChanged();
	}
}
