/*
 * Auto-download settings screen: a list whose first two rows open sub-screens, plus one toggle row
 * for the 3G news update flag. The toggle's state lives in SettingsManager. Both the initial
 * display and every row tap go through checkButton, which writes the flag and mirrors it on the
 * animated checkbox. mSettingsManager and mCheckBox must be assigned before checkButton first
 * runs.
 */
package com.sec.readershub.settings.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.common.view.CustomActionLayout;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.settings.view.SettingAutoDownloadAdapter;

public class SettingAutoDownloadActivity extends BaseActivity {
	
	/**
	 * Instance for SettingsManager  
	 */
	SettingsManager mSettingsManager = null;
	
	/**
	 * Adapter for ListView
	 */
	private SettingAutoDownloadAdapter mAdapter = null;
	
	/**
	 * ListView for Auto download Activity
	 */
	private ListView mSettingListView = null;
	
	AnimatedCheckBox mCheckBox = null;
	
	// Basic methods for Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_auto_download_list_activity_layout);
		
		// SettingsManager initialization
		mSettingsManager = SettingsManager.init(getApplicationContext());
		
		// ListView & Adapter setting
		mAdapter = new SettingAutoDownloadAdapter(this);
				
		mSettingListView = (ListView) findViewById(R.id.setting_main_list);
		mSettingListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mSettingListView.setAdapter(mAdapter);
		
		mSettingListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 opens the news auto-update screen and 1 opens the archive-size
				// screen; any other position does nothing.
				switch(position){
				case 0:
					Intent autoUpdateIntent = new Intent(getApplicationContext(), SettingAutoDownloadNewsAutoUpdateActivity.class);
					startActivity(autoUpdateIntent);
					break;
				case 1:
					Intent numOfNewsIntent = new Intent(getApplicationContext(), SettingAutoDownloadNewsArchiveSizeActivity.class);
					startActivity(numOfNewsIntent);
					break;
				}
			}
			
		});
		
				
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.layout_root);
		layout1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// A tap anywhere on the row flips the stored flag rather than the checkbox state,
				// so the saved value decides the next state.
				if(mSettingsManager.get3GNewsUpdateFlag() == true)
					checkButton(false);
				else
					checkButton(true);
			}
		});
		
		
		TextView textView1 = (TextView) findViewById(R.id.setting_default_ui_text1_1);
		TextView textView2 = (TextView) findViewById(R.id.setting_default_ui_text2_1);
		
		textView1.setText(R.string.st_name_3g_newspaper_update);
		textView2.setText(R.string.st_name_3g_newspaper_update_explain);
		
		mCheckBox = (AnimatedCheckBox) findViewById(R.id.setting_default_ui_checkbox_1);	
		
		// Syncs the checkbox to the saved flag on open; this also writes the same value back,
		// which leaves it unchanged.
		checkButton(mSettingsManager.get3GNewsUpdateFlag());
		
		// Copies the row's current margins, replaces them with a 53dp top offset converted to
		// pixels, and reapplies them as LinearLayout params. This assumes the row's parent is a
		// LinearLayout.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(layout1.getLayoutParams());
		margin.setMargins(0, ResolutionSettingUtil.DpToPixel(53), 0, 0);
		layout1.setLayoutParams(new LinearLayout.LayoutParams(margin));
		
		String actionBarStr = getString(R.string.st_name_setting_auto_download_upper); 
		CustomActionLayout mCustomActionBar = new CustomActionLayout(this);
		mCustomActionBar.setActionTitle(actionBarStr);
		
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(mCustomActionBar);		
	}
	
	/**
	 * Persists the flag first, then updates the checkbox, so the view shows the value just saved.
	 */
	public void checkButton(boolean isChecked)
	{	
		mSettingsManager.set3GNewsUpdateFlag(isChecked);		 				
		mCheckBox.setChecked(isChecked);
	}
}
