/*
 * Carries out viewer-mode toolbar actions for the ViewerModeToolbarLayout. Bookmarking, rotation
 * lock and text-to-speech go straight to the EPUBController, while font, brightness, search and
 * menu each start a popup activity for result. mInProgress becomes true when font, brightness or
 * search opens, and false again when the toolbar is refreshed or unlocked or a popup closes.
 * setToolbarView must be called before any method that uses the layout, since only onClosePopup
 * checks it for null.
 */
package com.sec.readershub.epub.view.toolbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.epub.core.EPUBController;

public class ViewerModeController {

	private ViewerModeToolbarLayout mToolbarLayout;
	private final EPUBController mEpubController;
	private final Activity mActivity;
	/**
	 * Set true when a font, brightness or search popup is launched. refreshToolbarView,
	 * onClosePopup and both unlock methods reset it.
	 */
	private boolean mInProgress;
	/**
	 * Extras sent to the menu popup: the category value goes under CATEGRYNAME, and the book id
	 * goes under the BOOK_ID key.
	 */
	public static final String INTENT_CATEGORY_NAME = "BOOK";
	public static final String INTENT_BOOK_ID = "BOOK_ID";
	
	public ViewerModeController(EPUBController epubController, Activity activity) {
		mEpubController = epubController;
		mActivity = activity;
	}

	public void bookmarkPage() {
			mEpubController.setBookmark();
	}

	public void fontSettings(Rect pos) {
		mInProgress = true;
		mEpubController.setOtherActivityEnt(false);
		Intent intent = new Intent(mActivity, mEpubController.getPopupViewFactory()
				.getFontSettingsViewClass());
		intent.putExtra("SharedPreferencesType",
				"EpubSharedPreferences");
		intent.putExtra("preview", mEpubController.getPreviewString());
		intent.putExtra("ButtonPosition", pos);
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the popup activity in the task
		// and delivers this intent to it, instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 102 lets the activity's onActivityResult tell this result apart from the
		// others: brightness uses 101, search 106 and menu 108.
		mActivity.startActivityForResult(intent, 102);
		
	}

	public void brightnessSettings(Rect pos) {
		mInProgress = true;
		mEpubController.setOtherActivityEnt(false);
		Intent intent = new Intent(mActivity, mEpubController.getPopupViewFactory().getScreenSettingsViewClass());
		intent.putExtra("SharedPreferencesType",
				"EpubSharedPreferences");
		intent.putExtra("ButtonPosition", pos);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivityForResult(intent, 101);
	}

	public void search(Rect pos) {
		mInProgress = true;
		Intent intent = new Intent(mActivity,
				mEpubController.getPopupViewFactory()
						.getSearchViewClass());
		intent.putExtra("SharedPreferencesType",
				"EpubSharedPreferences");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// On tablets the popup gets the button rectangle and setOtherActivityEnt(false), as font
		// and brightness do. On other devices it gets no position and setOtherActivityEnt(true).
		if (CommonApplication.isDeviceTablet()) {
			intent.putExtra("ButtonPosition", pos);
			mEpubController.setOtherActivityEnt(false);
		}
		else
			mEpubController.setOtherActivityEnt(true);
		
		mActivity.startActivityForResult(intent, 106);
		
	}

	

	public void setToolbarView(ViewerModeToolbarLayout toolbar) {
		mToolbarLayout = toolbar;
	}

	/**
	 * Derived from whether the bookmark indicator view is currently visible.
	 */
	public boolean isCurrentPageBookmarked() {
		return mEpubController.getFakeBookmarkController().isFakeBookmarkVisible();
	}

	public void refreshToolbarView() {
		mToolbarLayout.refresh();
		mInProgress = false;
	}
	
	public void updateButtonResources() {
		mToolbarLayout.updateButtonResources();
	}

	public void lockRotation() {
		// Acts only while TTS is stopped and system auto-rotate is on; a missing
		// ACCELEROMETER_ROTATION setting reads as 1, meaning on. Each call flips the current lock
		// and then refreshes the toolbar.
		if (!mEpubController.isTtsRunning() && Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) != 0) {
			if (isRotationLocked())
				mEpubController.unlockRotation();
			else
				mEpubController.lockRotation();
			
			mToolbarLayout.refresh();
		}
	}

	public void onClosePopup() {
		if (mToolbarLayout != null)
			mToolbarLayout.clearSelectedButtons();
		mInProgress = false;
	}
	
	public boolean isInProgress() { return mInProgress; }

	public boolean isRotationLocked() {
		return mEpubController.isRotationLocked();
	}
	
	public void unlockToolbar() {
		mToolbarLayout.clearSelectedButtons();
		mInProgress = false;
	}
	
	public void unlockToolbarAllButtons() {
		mToolbarLayout.clearAllSelectedButtons();
		mInProgress = false;
	}
	
	public ViewerModeToolbarLayout getViewerModeToolbarLayout() {
		return mToolbarLayout;
	}

	public boolean isNeedToSwitchBookmark() {
		return mEpubController.isNeedToSwitchBookmark();
	}
	
	public void changeBookmarkButtonState(boolean enabled) {
		// Calls setEnabled only when the state actually changes.
		if (mToolbarLayout.getBookmarkButton().isEnabled() != enabled)
			mToolbarLayout.getBookmarkButton().setEnabled(enabled);
	}

	public void showMenu() {
		// Clears the toolbar selection and mInProgress first, so unlike the other popups, opening
		// the menu leaves mInProgress false.
		unlockToolbar();
		Intent intent = new Intent(mActivity, mEpubController.getPopupViewFactory().getMenuPopupClass());
		intent.putExtra(INTENT_BOOK_ID,  mEpubController.getCurrentBook().getBookID());
		intent.putExtra("SharedPreferencesType", "EpubSharedPreferences");
		intent.putExtra("CATEGRYNAME", INTENT_CATEGORY_NAME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivityForResult(intent, 108);
	}

	public void stopTts() {
		mEpubController.stopTts();
	}

	public boolean isTTS() {
		return mEpubController.isTtsRunning();
	}
}
