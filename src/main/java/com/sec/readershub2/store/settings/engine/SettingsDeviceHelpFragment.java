/*
 * Fragment that shows a fixed help view for device settings: onCreate builds the view once, and
 * onCreateView hands it back, or null when no container is given.
 */
package com.sec.readershub2.store.settings.engine;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.settings.view.SettingsDeviceHelpView;

public class SettingsDeviceHelpFragment extends Fragment implements ISettingsConstantsManager {

	/** 필수 변수 */
	private SettingsDeviceHelpView mainView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = new SettingsDeviceHelpView(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = null;

		// Returning null here leaves the fragment with no visible view.
		if (container == null) {
			Log.d(LOG_TAG, "SettingsDeviceHelpFragment container is null");
		} else contentView = mainView;

		return contentView;
	}

}
