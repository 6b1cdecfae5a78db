/*
 * Shows a settings screen whose single button, once the user confirms in a themed dialog, asks a
 * NoteSyncEngine to sync notes. The layout is built in intializeView, both in onCreate and again
 * on each configuration change, so the button reference and its listener are rebound whenever the
 * content view is replaced.
 */
package com.sec.readershub.settings.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;

import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.view.CustomActionLayout;
import com.sec.readershub.settings.engine.NoteSyncEngine;

public class SettingSaveAndRetrieveActivity extends BaseActivity implements
		View.OnClickListener {

	private Button mSyncButton = null;
	/**
	 * Created once in onCreate and kept across configuration changes, which rebuild only the view.
	 */
	private NoteSyncEngine engine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intializeView();
		String actionBarStr = getString(R.string.st_name_sync_study_history_upper);
		CustomActionLayout mCustomActionBar = new CustomActionLayout(this);
		mCustomActionBar.setActionTitle(actionBarStr);
		// The default title is turned off so only the custom layout's title text shows.
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(mCustomActionBar);
		engine = new NoteSyncEngine(this);
	}

	@Override
	public void onClick(View v) {
		// Only the sync button is handled, and clicks from any other view are ignored.
		if (v.getId() == R.id.setting_save_and_retrieve_save_button) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(this,
							ThemeSettingUtil.getDialogTheme()));
			builder.setTitle(R.string.st_name_save_and_retrieve_sync_btn)
					.setMessage(R.string.st_name_save_and_retrieve_sync)
					.setPositiveButton(R.string.st_name_save_and_retrieve_sync_btn,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									engine.syncNote();

								}
							})
					.setNegativeButton(R.string.st_name_cancel,
							new DialogInterface.OnClickListener() {
								// Cancel adds nothing beyond the dialog's standard dismissal.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		intializeView();
	}

	private void intializeView() {
		// Replacing the content view discards the old button, so the lookup and listener below
		// must be redone each time.
		setContentView(R.layout.setting_save_and_retrieve_activity_layout);
		mSyncButton = (Button) findViewById(R.id.setting_save_and_retrieve_save_button);
		mSyncButton.setOnClickListener(this);
	}

}
