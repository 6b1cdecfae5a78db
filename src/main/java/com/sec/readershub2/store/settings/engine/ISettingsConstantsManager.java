/*
 * Log tag and settings view index constants used by the settings fragments.
 */
package com.sec.readershub2.store.settings.engine;

public interface ISettingsConstantsManager {
	String LOG_TAG = "Settings";

	int ACCOUNT_MANAGEMENT_VIEW = 0;
	int ACCOUNT_INFO_VIEW = 1;
}
