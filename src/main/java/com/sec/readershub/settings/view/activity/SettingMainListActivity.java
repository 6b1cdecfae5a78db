/*
 * Main settings screen: a list whose rows, identified by an Integer tag on each row view, open
 * other settings screens or send action requests. onCreate reads the auto-update mode and the
 * notification state from a content provider, then passes them with isStore to
 * SettingMainListAdapter. Two rows change state on this screen. Push notifications are sent as a
 * request for result and settled in onActivityResult. Auto-update opens a single-choice dialog
 * that writes the choice back through the provider. onConfigurationChanged refreshes the title and
 * rows and rebuilds a dialog that is showing.
 */
package com.sec.readershub.settings.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.samsung.common.debug.Log;
import com.sec.everglades.supportlibrary.AES;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.view.CustomActionLayout;
import com.sec.readershub.settings.view.SettingMainListAdapter;
import com.sec.readershub.view.dialog.PopupDialogAdapter;
import com.sec.readershub.view.dialog.PopupDialogVo;

import java.util.ArrayList;

public class SettingMainListActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult matches for the push notification request.
	 */
	private final int SETTING_PUSH_NOTIFICATIONS = 1001;
	private SettingMainListAdapter mAdapter = null;
	private ListView mSettingListView = null;
	/**
	 * Latest dialog from showAutoUpdateDialog, kept so a configuration change can rebuild it while
	 * it is showing.
	 */
	private AlertDialog mDialog; 
	/**
	 * From the isStore extra, false when absent; it is only passed to the adapter.
	 */
	private Boolean isStore = false;
	/**
	 * Stays true when reading from the provider fails.
	 */
	private Boolean isNoti = true;
	//1: over wifi only	2: whenever available
	private int auto_update_type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main_list_activity_layout);
		
		Intent intent = getIntent(); 
		isStore = intent.getBooleanExtra ("isStore", false);
		
		ContentResolver cr = getContentResolver();
		
		try {			
			// Insert is used as a read: the value comes back as path segment 1 of the returned
			// URI. A null URI or a short path throws into the catch. Because both reads share one
			// try, a failure in the first skips the second and leaves the defaults 0 and true.
			Uri uri = cr.insert(Uri.parse("content://samsunghub/getauto/"), new ContentValues());
			String uri_string = uri.getPathSegments().get(1);
			
			// Any other segment leaves the type at 0.
			if(uri_string.equals("autoupdate_wifionly")){
				auto_update_type = 1;
			} else if(uri_string.equals("autoupdate_always")){
				auto_update_type = 2;
			}
			
			uri = cr.insert(Uri.parse("content://samsunghub/getnotify/"), new ContentValues());
			uri_string = uri.getPathSegments().get(1);
			
			if(uri_string.equals("notify_enabled")){
				isNoti = true;
			} else {
				isNoti = false;
			}
			
			
		} catch (Exception e) {
			if(Log.V_ENABLED)
				e.printStackTrace();
		}

		/** Initialize a list view of settings */
		mAdapter = new SettingMainListAdapter(this, isStore, auto_update_type, isNoti);

		mSettingListView = (ListView) findViewById(R.id.setting_main_list);	
		mSettingListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mSettingListView.setAdapter(mAdapter);
		mSettingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item,
					int position, long id) {
				// Switches on the row view's tag rather than its position. The tag is unboxed as
				// an Integer, and values outside 0 to 9 do nothing.
				switch ((int) (Integer) item.getTag()) {
				case 0: // storage management
					Intent memoryIntent = new Intent(getApplicationContext(),
							SettingMemoryManagementActivity.class);
					startActivity(memoryIntent);
					break;

				case 1: // viewer settings
					Intent viewerIntent = new Intent(getApplicationContext(),
							SettingViewerActivity.class);
					viewerIntent.putExtra("Setting_Main", true);
					startActivity(viewerIntent);
					break;

				case 2: // auto download
					Intent autoDownloadIntent = new Intent(
							getApplicationContext(),
							SettingAutoDownloadActivity.class);
					startActivity(autoDownloadIntent);
					break;

				case 3: // backup and restore
					Intent saveAndRetrieveIntent = new Intent(
							getApplicationContext(),
							SettingSaveAndRetrieveActivity.class);
					startActivity(saveAndRetrieveIntent);
					break;

				case 4: // Samsung account
					Intent accountIntent = new Intent();
					accountIntent
							.setAction("com.msc.action.samsungaccount.accountsetting");
					startActivity(accountIntent);
					break;
				case 5: // device management
					try {
						// Without an active connected network the tap does nothing.
						if (isNetworkConnected()) {
							// The prepared index travels as intent_result_indexer.
							// onActivityResult handles only SETTING_PUSH_NOTIFICATIONS, so request
							// code 100 just reaches super.
							AES.setIndexValue();
							Intent intent = new Intent();
							intent.setAction("com.sec.everglades.main.devicemanagement.request");
							intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
							intent.putExtra("intent_result_indexer",
									AES.getIndexValue());
							startActivityForResult(intent, 100);
						}
					} catch (Exception e) {
						if(Log.V_ENABLED)
							e.printStackTrace();
					}
					break;
					
				case 6: // devices
					if (isNetworkConnected()) {
				    	Intent deviceIntent = new Intent();
				    	// The target is named by a class-name string, so it is resolved only at
				    	// run time.
				    	deviceIntent.setClassName(SettingMainListActivity.this, "com.sec.readershub2.store.settings.view.activity.SettingsDeviceActivity");
				    	startActivity(deviceIntent);
					}
					break;	
				case 7: // about
					try {
						AES.setIndexValue();
						Intent aboutIntent = new Intent();
						aboutIntent
								.setAction("com.sec.everglades.main.about.request");
						aboutIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						aboutIntent.putExtra(
								"intent_result_indexer",
								AES.getIndexValue());
						startActivityForResult(aboutIntent, 101);

					} catch (Exception e) {
						if(Log.V_ENABLED)
							e.printStackTrace();
					}
					break;				
				case 8: // push notifications
					try {
						Intent i = new Intent();
						i.setAction("com.sec.everglades.main.push.request");
						i.putExtra("from_where", 1116);
						// Asks for the opposite of the current state without changing isNoti here;
						// onActivityResult settles it.
						i.putExtra("intent_result_push", !isNoti);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(i, SETTING_PUSH_NOTIFICATIONS);
						// The second argument is true right after the request starts, and false
						// when the start throws or the result arrives.
						mAdapter.setNotiCheckbox(isNoti, true);
					} catch (Exception e) {
						mAdapter.setNotiCheckbox(isNoti, false);
						if(Log.V_ENABLED)
							e.printStackTrace();
					}
					break;
				case 9: // auto update
					showAutoUpdateDialog();
					break;
				}
			}
		});	
		
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(mSettingListView.getLayoutParams());
    	margin.setMargins(0, ResolutionSettingUtil.DpToPixel(53), 0, 0);
    	LinearLayout.LayoutParams autoDownParams = new LinearLayout.LayoutParams(margin); 
    	mSettingListView.setLayoutParams(autoDownParams);
    	
    	String actionBarStr = getString(R.string.st_name_setting_main).toUpperCase();
    	 CustomActionLayout mCustomActionBar = new CustomActionLayout(this);
 		mCustomActionBar.setActionTitle(actionBarStr);
 		//바탕색 지정
 		mCustomActionBar.setBackgroundColor(getResources().getColor(R.color.COLOR_common_background));
 		getActionBar().setDisplayShowTitleEnabled(false);
 		getActionBar().setDisplayShowCustomEnabled(true);
 		getActionBar().setCustomView(mCustomActionBar);
    	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to super after the switch.
		switch (requestCode) {
		case SETTING_PUSH_NOTIFICATIONS:
			if (resultCode == Activity.RESULT_CANCELED) {
				// Trace: isNoti true, so false was requested. RESULT_CANCELED makes isNoti false,
				// while any other result keeps it true. The checkbox then takes that value.
				isNoti = !isNoti;
			}
			mAdapter.setNotiCheckbox(isNoti, false);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	
		super.onConfigurationChanged(newConfig);
		// Lets the rows redraw under the new configuration before the title is re-read from
		// resources.
		mAdapter.notifyDataSetChanged();
		CustomActionLayout mCustomActionBar = (CustomActionLayout) getActionBar().getCustomView();
		mCustomActionBar.setActionTitle(getString(R.string.st_name_setting_main).toUpperCase());
		// A showing dialog is dismissed and rebuilt so its texts follow the new configuration; the
		// selection again starts from auto_update_type.
		if(mDialog != null){
			if(mDialog.isShowing()){
				mDialog.dismiss();
				showAutoUpdateDialog();
			}
		}
	}
	
	private void showAutoUpdateDialog(){
		ArrayList<PopupDialogVo> listAdapter = new ArrayList<PopupDialogVo>();
		listAdapter.add(new PopupDialogVo(getString(R.string.st_disabled) , null));
		// Only the second row's label varies with the region flag, so positions 0, 1 and 2 still
		// match auto_update_type.
		if(CommonApplication.isDeviceRegionSimChn){
			listAdapter.add(new PopupDialogVo(getString(R.string.st_over_wlan_only) , null));
		} else {
			listAdapter.add(new PopupDialogVo(getString(R.string.st_over_wifi_only) , null));
		}
		listAdapter.add(new PopupDialogVo(getString(R.string.st_whenever_available) , getString(R.string.st_data_charges_may_apply)));
		PopupDialogAdapter mDialogAdapter = new PopupDialogAdapter(SettingMainListActivity.this, auto_update_type, listAdapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper (this, ThemeSettingUtil.getDialogTheme()));
		// auto_update_type is the preselected row, so the current mode appears checked.
		mDialog = builder.setTitle(getString(R.string.st_auto_update_apps)).setSingleChoiceItems(mDialogAdapter, auto_update_type, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stored before the provider update. If the update throws it goes back to the
				// previous choice, and the adapter is not told.
				int previousType = auto_update_type;
				auto_update_type = which;
				String autoUpdateText =  "autoupdate_disable";
				// Maps the row to the path value the provider expects, for example row 1 to
				// autoupdate_wifionly.
				switch(auto_update_type){
				case 0:
					autoUpdateText = "autoupdate_disable";
					break;
				case 1:
					autoUpdateText = "autoupdate_wifionly";
					break;
				case 2:
					autoUpdateText = "autoupdate_always";
					break;
				}
				//update setting 
				try{
					ContentResolver cr = getContentResolver();
					// The choice travels as the last path segment; the ContentValues passed are
					// empty.
					Uri SetUpdateUri = Uri.parse("content://samsunghub/updateauto/"+autoUpdateText);
					cr.update(SetUpdateUri, new ContentValues(), null, null);
					// Reached only when update returns without throwing.
					mAdapter.setAutoUpdateType(auto_update_type);
				} catch(Exception e){
					auto_update_type = previousType;
					if(Log.V_ENABLED)
						e.printStackTrace();
				}
				// The dialog closes whether or not the update succeeded.
				dialog.dismiss();
			}
		})
		.setNeutralButton(R.string.st_name_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create();
		mDialog.show();
	}

	/**
	 * check if a network connection is available
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = con.getActiveNetworkInfo();

		// A null active network returns false, and a connection must also report the detailed
		// state CONNECTED.
		if (networkInfo != null && networkInfo.isConnected()) {
			NetworkInfo.DetailedState state = networkInfo.getDetailedState();

			if (state == NetworkInfo.DetailedState.CONNECTED) {
				return true;
			}
		}
		return false;
	}

}
