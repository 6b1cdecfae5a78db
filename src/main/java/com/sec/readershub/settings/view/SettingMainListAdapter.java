/*
 * Builds the rows of the main settings menu once, at construction, picking one of six index/text
 * array pairs from the EU-region SIM flag, the debug flag and whether DrmUtil.mLoginId is set, and
 * dropping the study-history row when isStore is true. getView inflates a new row on every call:
 * the auto-update and push-notification rows use a checkbox layout, and all others use a plain
 * layout with the arrow hidden. Those two special rows leave their comment TextView and checkbox
 * in fields, which setAutoUpdateType and setNotiCheckbox later change, so those setters depend on
 * getView having already drawn the rows.
 */
package com.sec.readershub.settings.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub2.store.common.engine.util.DebugUtil;

import java.util.ArrayList;

public class SettingMainListAdapter extends BaseAdapter {
	private ImageView arrowImage = null;
	/**
	 * Checkbox of the most recently inflated push-notification row; setNotiCheckbox writes to it
	 * directly.
	 */
	private AnimatedCheckBox arrowCheckbox = null;
	/**
	 * Comment line of the most recently inflated auto-update row, filled by setAutoUpdateType.
	 */
	private TextView textView_auto_update_comment = null;
	private boolean isStore = false;
	/**
	 * 1 shows the Wi-Fi/WLAN-only text, 2 shows the whenever-available text, and any other value
	 * shows the disabled text.
	 */
	private int autoUpdateType = 0;
	private boolean isNoti = true;
	/**
	 * While true, the push-notification row greys out its checkbox and shows a loading text
	 * instead of its comment.
	 */
	private boolean isNotiLoding = false;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ArrayList<SettingMainListAdapterItem> mListItem = null;

	/**
	 * Each index array lines up position by position with the text array of the same variant, so a
	 * given number always marks the same row: 2 auto download, 3 study history, 4 account, 5
	 * devices, 6 devices debug, 7 about, 8 push notification, 9 auto-update. These numbers become
	 * the row tags in getView.
	 */
	final int[] mListItemIndex = { 0, 1, 2, 3, 9, 8, 4, 5, 7 };
	final int[] mListItemIndexGlobal = { 0, 1, 3, 9, 8, 4, 5, 7 };
	final int[] mListItemIndexDebug = { 0, 1, 2, 3, 9, 8, 4, 5, 6, 7 };
	final int[] mListItemIndexGlobalDebug = { 0, 1, 3, 9, 8, 4, 5, 6, 7 };
	/**
	 * Not-signed-in variants have no study-history row, so the isStore filter removes nothing from
	 * them.
	 */
	final int[] mListItemIndexNotSignIn = { 0, 1, 2, 9, 7 };
	final int[] mListItemIndexGlobalNotSignIn = { 0, 1, 9, 7 };

	final int[] mListItemText = {
			R.string.st_name_memory_manage,
			R.string.st_name_reader,
			R.string.st_name_setting_auto_download,
			R.string.st_name_sync_study_history,
			R.string.st_auto_update_apps,
			R.string.st_name_push_notification,
			R.string.st_name_main_account_settings,
			R.string.st_name_devices,
			R.string.st_name_settings_about
			};
	final int[] mListItemTextGlobal = {
			R.string.st_name_memory_manage,
			R.string.st_name_reader,
			R.string.st_name_sync_study_history,
			R.string.st_auto_update_apps,
			R.string.st_name_push_notification,
			R.string.st_name_main_account_settings,
			R.string.st_name_devices,
			R.string.st_name_settings_about
			};
	
	final int[] mListItemTextDebug = {
			R.string.st_name_memory_manage,
			R.string.st_name_reader,
			R.string.st_name_setting_auto_download,
			R.string.st_name_sync_study_history,
			R.string.st_auto_update_apps,
			R.string.st_name_push_notification,
			R.string.st_name_main_account_settings,
			R.string.st_name_devices,
			R.string.st_name_devices_debug,
			R.string.st_name_settings_about
			};
	final int[] mListItemTextGlobalDebug = {
			R.string.st_name_memory_manage,
			R.string.st_name_reader,
			R.string.st_name_sync_study_history,
			R.string.st_auto_update_apps,
			R.string.st_name_push_notification,
			R.string.st_name_main_account_settings,
			R.string.st_name_devices,
			R.string.st_name_devices_debug,
			R.string.st_name_settings_about
			};
	final int[] mListItemTextNotSignIn = {
			R.string.st_name_memory_manage,
			R.string.st_name_reader,
			R.string.st_name_setting_auto_download,
			R.string.st_auto_update_apps,
			R.string.st_name_settings_about
			};
	final int[] mListItemTextGlobalNotSignIn = {
			R.string.st_name_memory_manage,
			R.string.st_name_reader,
			R.string.st_auto_update_apps,
			R.string.st_name_settings_about
			};

	/**
	 * Leaves isStore false, autoUpdateType 0 and isNoti true, so every row of the chosen variant
	 * is kept.
	 */
	public SettingMainListAdapter(Context context) {
		setListData(context);
	}
	
	public SettingMainListAdapter(Context context, boolean isStore, int autoUpDateType, boolean isNoti) {
		this.isStore = isStore;
		this.autoUpdateType = autoUpDateType;
		this.isNoti = isNoti;
		setListData(context);
	}
	
	/**
	 * The list is built only here, so later changes to isStore or the sign-in state show up only
	 * in a new adapter. Example: non-EU, no debug, not signed in gives tags 0,1,2,9,7 (memory,
	 * reader, auto download, auto-update, about).
	 */
	private void setListData(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListItem = new ArrayList<SettingMainListAdapterItem>();
		if(CommonApplication.isDeviceRegionSimEur == true){
			if(DebugUtil.isDebugEnable == true){
				if(DrmUtil.mLoginId != null){
					// Keeps every row except study history when isStore is set, so a signed-in EU
					// debug list shrinks from 9 rows to 8.
					for (int i = 0; i < mListItemTextGlobalDebug.length; i++) {
						if (!(isStore == true && mListItemTextGlobalDebug[i] == R.string.st_name_sync_study_history)) {
							SettingMainListAdapterItem mListContent = new SettingMainListAdapterItem(mListItemIndexGlobalDebug[i], mListItemTextGlobalDebug[i]);
							mListItem.add(mListContent);
						}
					}
				}else{
					// A debug build that is not signed in gets the same list as a non-debug one;
					// the devices-debug row appears only when signed in.
					for (int i = 0; i < mListItemIndexGlobalNotSignIn.length; i++) {
						if (!(isStore == true && mListItemTextGlobalNotSignIn[i] == R.string.st_name_sync_study_history)) {
							SettingMainListAdapterItem mListContent = new SettingMainListAdapterItem(mListItemIndexGlobalNotSignIn[i], mListItemTextGlobalNotSignIn[i]);
							mListItem.add(mListContent);
						}
					}
				}
			}else{
				if(DrmUtil.mLoginId != null){
					for (int i = 0; i < mListItemIndexGlobal.length; i++) {
						if (!(isStore == true && mListItemTextGlobal[i] == R.string.st_name_sync_study_history)) {
							SettingMainListAdapterItem mListContent = new SettingMainListAdapterItem(mListItemIndexGlobal[i], mListItemTextGlobal[i]);
							mListItem.add(mListContent);
						}
					}
				}else{
					for (int i = 0; i < mListItemIndexGlobalNotSignIn.length; i++) {
						if (!(isStore == true && mListItemTextGlobalNotSignIn[i] == R.string.st_name_sync_study_history)) {
							SettingMainListAdapterItem mListContent = new SettingMainListAdapterItem(mListItemIndexGlobalNotSignIn[i], mListItemTextGlobalNotSignIn[i]);
							mListItem.add(mListContent);
						}
					}
				}
			}
		}else{
			if(DebugUtil.isDebugEnable == true){
				if(DrmUtil.mLoginId != null){
					for (int i = 0; i < mListItemTextDebug.length; i++) {
						if (!(isStore == true && mListItemTextDebug[i] == R.string.st_name_sync_study_history)) {
							SettingMainListAdapterItem mListContent = new SettingMainListAdapterItem(mListItemIndexDebug[i], mListItemTextDebug[i]);
							mListItem.add(mListContent);
						}
					}
				}else{
					for (int i = 0; i < mListItemIndexNotSignIn.length; i++) {
						if (!(isStore == true && mListItemTextNotSignIn[i] == R.string.st_name_sync_study_history)) {
							SettingMainListAdapterItem mListContent = new SettingMainListAdapterItem(mListItemIndexNotSignIn[i], mListItemTextNotSignIn[i]);
							mListItem.add(mListContent);
						}
					}
				}
			}else{
				if(DrmUtil.mLoginId != null){
					for (int i = 0; i < mListItemIndex.length; i++) {
						if (!(isStore == true && mListItemText[i] == R.string.st_name_sync_study_history)) {
							SettingMainListAdapterItem mListContent = new SettingMainListAdapterItem(mListItemIndex[i], mListItemText[i]);
							mListItem.add(mListContent);
						}
					}
				}else{
					for (int i = 0; i < mListItemIndexNotSignIn.length; i++) {
						if (!(isStore == true && mListItemTextNotSignIn[i] == R.string.st_name_sync_study_history)) {
							SettingMainListAdapterItem mListContent = new SettingMainListAdapterItem(mListItemIndexNotSignIn[i], mListItemTextNotSignIn[i]);
							mListItem.add(mListContent);
						}
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mListItem.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; rows are identified through the tag set in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		TextView textView;
		// Rows are matched by string resource, not by position, so the layout choice stays correct
		// in every variant and when filtering shifts positions.
		if (R.string.st_auto_update_apps == mListItem.get(position).mText) {
			v = mInflater.inflate(R.layout.setting_main_list_adapter_layout_checkbox, null);
			AnimatedCheckBox arrCheckbox = (AnimatedCheckBox) v.findViewById(R.id.setting_default_selectall_checkbox);
			textView = (TextView) v.findViewById(R.id.setting_main_list_body_text);
			textView_auto_update_comment = (TextView) v.findViewById(R.id.setting_main_list_body_text_comment);
			// The auto-update row uses the checkbox layout only for its comment line; the checkbox
			// is hidden.
			arrCheckbox.setVisibility(View.GONE);
			textView.setText(R.string.st_auto_update_apps);
			textView_auto_update_comment.setVisibility(View.VISIBLE);
			// Writes the comment text for the stored type into the TextView just inflated.
			setAutoUpdateType(autoUpdateType);
		} else if (R.string.st_name_push_notification == mListItem.get(position).mText) {
			v = mInflater.inflate(R.layout.setting_main_list_adapter_layout_checkbox, null);
			arrowCheckbox = (AnimatedCheckBox) v.findViewById(R.id.setting_default_selectall_checkbox);
		    textView = (TextView) v.findViewById(R.id.setting_main_list_body_text);
		    final TextView textView_comment = (TextView) v.findViewById(R.id.setting_main_list_body_text_comment);
		    arrowCheckbox.setVisibility(View.VISIBLE);
		    arrowCheckbox.setChecked(isNoti);
		    textView.setText(R.string.st_name_push_notification);
		    textView_comment.setVisibility(View.VISIBLE);
		    // While loading, the checkbox is disabled and shows the loading text; getView redraws
		    // this state after setNotiCheckbox calls notifyDataSetChanged.
		    if(isNotiLoding == true){
		    	arrowCheckbox.setEnabled(false);
		    	arrowCheckbox.setFocusable(true);
		    	textView_comment.setText(R.string.st_name_loading_dot);
		    }else{
		    	arrowCheckbox.setEnabled(true);
		    	arrowCheckbox.setFocusable(false);
		    	textView_comment.setText(R.string.st_name_push_notification_comment);
		    }
		}
		else {
			v = mInflater.inflate(R.layout.setting_main_list_adapter_layout, null);
			arrowImage = (ImageView) v.findViewById(R.id.setting_default_ui_arrow);
			arrowImage.setVisibility(View.GONE);
			textView = (TextView) v.findViewById(R.id.setting_main_list_body_text);
		}

		// Runs for all three branches, so special rows set their title twice with the same value.
		textView.setText(mListItem.get(position).mText);
		// The tag is the stable row number from the index arrays, which does not depend on the
		// row's list position.
		v.setTag(mListItem.get(position).mIndex);
		return v;
	}

	/**
	 * Updates only the field; the rows already built are not filtered again.
	 */
	public void setIsStore(boolean isStore) {
		this.isStore = isStore;
	}

	/**
	 * Needs textView_auto_update_comment to be set, which happens only after getView has drawn the
	 * auto-update row. Example: type 1 on a device with isDeviceRegionSimChn shows
	 * st_over_wlan_only; type 0 shows st_disabled.
	 */
	public void setAutoUpdateType(int autoUpDateType) {
		autoUpdateType = autoUpDateType;
		if (autoUpdateType == 1) {
			int i_wifi_wlan = R.string.st_over_wifi_only;
			if (CommonApplication.isDeviceRegionSimChn == true) {
				i_wifi_wlan = R.string.st_over_wlan_only;
			}
			textView_auto_update_comment.setText(i_wifi_wlan);
		} else if (autoUpdateType == 2) {
			textView_auto_update_comment.setText(R.string.st_whenever_available);
		} else {
			textView_auto_update_comment.setText(R.string.st_disabled);
		}
	}

	/**
	 * Sets the last inflated checkbox at once, then asks the list to redraw so getView also
	 * applies the loading state.
	 */
	public void setNotiCheckbox(boolean isNoti, boolean isNotiLoding) {
		this.isNoti = isNoti;
		this.isNotiLoding = isNotiLoding;
		arrowCheckbox.setChecked(this.isNoti);
		this.notifyDataSetChanged();
	}

	/**
	 * Pairs a row tag number (mIndex) with the string resource shown as its title (mText).
	 */
	public static class SettingMainListAdapterItem {
		int mIndex;
		int mText;

		SettingMainListAdapterItem(int index, int text) {
			mIndex = index;
			mText = text;
		}
	}

}
