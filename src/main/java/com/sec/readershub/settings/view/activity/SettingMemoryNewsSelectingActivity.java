/*
 * Shows the news list that sits between the memory-management screen (position 2) and the
 * per-provider news delete screen. SettingMemoryNewsSelectingAdapter supplies the rows and handles
 * row taps. Each onResume reloads the adapter's data, so the list is current after returning from
 * a delete screen. openDefaultImage replaces the list with a no-subscription message.
 */
package com.sec.readershub.settings.view.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.view.CustomActionLayout;
import com.sec.readershub.settings.view.SettingMemoryNewsSelectingAdapter;

import java.util.Locale;

public class SettingMemoryNewsSelectingActivity extends BaseActivity {

	// News deleting flag constant
	public static final int NEWSCONTENTSDELETE = 1000;

	private SettingMemoryNewsSelectingAdapter mAdapter = null;
	private String mLanguage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_memory_news_selecting_activity_layout);
		// Display language at creation time. onConfigurationChanged updates it when the locale
		// changes.
		mLanguage = Locale.getDefault().getDisplayLanguage();
		String actionBarStr = getString(R.string.content_newspaper_upper);

		CustomActionLayout mCustomActionBar = new CustomActionLayout(this);
		mCustomActionBar.setActionTitle(actionBarStr);
		mCustomActionBar.setBackgroundColor(getResources().getColor(
				R.color.COLOR_common_background));

		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(mCustomActionBar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		InitData();
	}

	/**
	 * On first entry this builds the adapter and loads its data. On later resumes it reloads the
	 * same adapter and redraws.
	 */
	private void InitData() {
		ListView mainList = (ListView) findViewById(R.id.main_setting_list);
		if (mAdapter == null) {
			mAdapter = new SettingMemoryNewsSelectingAdapter(this);
			mAdapter.initData();
			mainList.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mainList.setAdapter(mAdapter);
			mainList.setOnItemClickListener(mAdapter);
		} else {
			mAdapter.initData();
			mAdapter.notifyDataSetChanged();
		}
		// The 53 dp top margin is applied again on every resume. Each pass copies the current
		// params and overwrites all four margins, so repeating it gives the same layout.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				mainList.getLayoutParams());

		margin.setMargins(0, ResolutionSettingUtil.DpToPixel(53), 0, 0);
		mainList.setLayoutParams(new LinearLayout.LayoutParams(margin));
	}


	/**
	 * Hides the list and shows the empty layout, but only if the layout contains
	 * no_contents_layout.
	 */
	public void openDefaultImage() {
		LinearLayout defaultImage = (LinearLayout) findViewById(R.id.no_contents_layout);
		if (defaultImage != null) {
			ListView mainList = (ListView) findViewById(R.id.main_setting_list);
			mainList.setVisibility(View.GONE);
			defaultImage.setVisibility(View.VISIBLE);
			TextView noDataText = (TextView) defaultImage
					.findViewById(R.id.no_contents_text);

			if (noDataText != null) {
				noDataText
						.setText(getString(R.string.st_exception_news_no_subscription_info));
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// A locale change only updates the stored language. The list is not reloaded here.
		Locale locale = newConfig.locale;
		if (!mLanguage.equalsIgnoreCase(locale.getDisplayLanguage())) {
			mLanguage = locale.getDisplayLanguage();
		}

	}
}
