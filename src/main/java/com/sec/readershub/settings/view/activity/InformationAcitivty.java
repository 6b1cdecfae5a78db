/*
 * Shows an about screen: the installed app's version name from the package manager, a value kept
 * by SettingsManager shown as the latest version, fixed link labels, and a button that opens a
 * store app for this package. onCreate binds the views first, then fills both version fields, then
 * wires the button, and only then sets text. Each setText call needs both the bound views and the
 * filled fields.
 */
package com.sec.readershub.settings.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class InformationAcitivty extends BaseActivity {
	
	private ImageView coverImage;
	
	private TextView currentText;
	private TextView lastText;
	private TextView termsText;
	private TextView licenseText;
	private TextView storeText;
	
	private ImageButton storeButton;
	
	private String currentVersion;
	private String latestVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_information);
		
		initLayout();
		initCurrentVersion();
		initLatestVersion();
		initEvent();
		
		coverImage.setImageResource(R.drawable.ic_information_icon);
		
		currentText.setText("Version " + currentVersion);
		lastText.setText("(Latest version " + latestVersion + ")");
		
		storeText.setTextColor(Color.WHITE);
		storeText.setText("Go to Store");
		
		termsText.setText("Terms & conditions");
		licenseText.setText("Open source license");
	}
	
	/**
	 * Binds every view field. It must run before initEvent and before the setText calls in
	 * onCreate, or those would hit null fields. It also sets the action bar title to the
	 * upper-cased about string and shows the up arrow.
	 */
	private void initLayout()
	{
		coverImage = (ImageView) findViewById(R.id.layout_information_thumbnail);
		
		currentText = (TextView) findViewById(R.id.layout_information_current_version);
		lastText = (TextView) findViewById(R.id.layout_information_last_version);
		
		termsText = (TextView) findViewById(R.id.layout_information_terms_conditions);
		licenseText = (TextView) findViewById(R.id.layout_information_license);
		
		storeButton = (ImageButton) findViewById(R.id.layout_information_store_button);
		storeText = (TextView) findViewById(R.id.layout_information_store_text);
		
		String actionBarStr = getString(R.string.st_name_settings_about).toUpperCase();
		getActionBar().setTitle(actionBarStr);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	private void initCurrentVersion()
	{
		try
		{
			// Looks up this app's own package with flags 0, so only basic info such as versionName
			// is needed from the result.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
			this.currentVersion = packageInfo.versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			// If the lookup fails, the user sees a short toast and currentVersion keeps its prior
			// value, which is null on first create.
			Toast.makeText(this, "receiving version failed", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	private void initLatestVersion()
	{
		SettingsManager mSettingsManager = SettingsManager.init(this); 
		// Reads the stored last-update value through SettingsManager; onCreate displays it as the
		// latest version.
		this.latestVersion = mSettingsManager.getLastUpdateDate();
	}
	
	private void initEvent()
	{
		storeButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// Builds an explicit intent to the store app's Main activity, with a
					// directcall flag and a GUID extra carrying this app's package name. NEW_TASK
					// lets it start in its own task, and CLEAR_TOP clears activities above an
					// existing instance.
					Intent intent = new Intent();
					intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
					intent.putExtra("directcall", true);
					intent.putExtra("GUID", getApplicationContext().getPackageName());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
	}
		
}
