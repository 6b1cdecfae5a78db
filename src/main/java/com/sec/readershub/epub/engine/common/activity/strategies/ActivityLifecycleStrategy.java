package com.sec.readershub.epub.engine.common.activity.strategies;

import android.content.Intent;

/**
 * Strategy of action involved in changing activity due to rotate event or backward/forward navigation across activities.
 */
public interface ActivityLifecycleStrategy {
	/**
	 * Defines the action that shall be taken before calling the "onDestroy method" - to gather all required data from previous activity (e.g. EPUB intent). 
	 */
	void onDestroy();

	/**
	 * Defines the action that shall be taken when the onCreate/onStart method is called - to gather all required data from previous activity (e.g. EPUB intent). 
	 */
	void onPrepareIntent(Intent intent);
}
