/*
 * A LinearLayout that fills itself from settings_device_help_view when constructed, so it can be
 * created in code or from XML with no further setup.
 */
package com.sec.readershub2.store.settings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sec.readershub2.store.R;

/**
 * Help page of the registered devices screen: inflates its text into itself.
 */
public class SettingsDeviceHelpView extends LinearLayout {

	public SettingsDeviceHelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public SettingsDeviceHelpView(Context context) {
		super(context);
		initLayout();
	}

	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated content as children of this view.
		inflater.inflate(R.layout.settings_device_help_view, this);
	}
}
