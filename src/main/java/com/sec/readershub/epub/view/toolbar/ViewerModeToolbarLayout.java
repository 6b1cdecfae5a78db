/*
 * Builds a theme-aware row of reader toolbar buttons and forwards their clicks to a
 * ViewerModeController. initialize must run first: it looks up the buttons by the ids in a
 * ViewerModeToolbarResources, registers itself with the controller and the MessageBus, and paints
 * the icons. onClick routes each button to a handler, and most handlers toggle a popup. The first
 * click asks the controller to open the popup and records the button in pressedButtonID, and a
 * click on an already selected button sends a popup destroy message. Icons follow the dark theme
 * flag, the controller's rotation lock and its bookmark state.
 */
package com.sec.readershub.epub.view.toolbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.readershub.R;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class ViewerModeToolbarLayout extends LinearLayout implements View.OnClickListener {

	private ImageButton mBookmarkButton;
	private ImageButton mLockRotationButton;
	private ImageButton mSearchButton;
	private ImageButton mBrightnessSettingsButton;
	private ImageButton mFontSettingsButton;
	private ImageButton mMenuListButton;

	private ViewerModeController mController;

	private boolean mIsDarkTheme;

	private ViewerModeToolbarResources mResources;

	/**
	 * Id of the button whose popup is open, or -1 for none; -1 equals View.NO_ID, so no real
	 * button id can match it in clearSelectedButtons.
	 */
	public int pressedButtonID = -1;

	public ViewerModeToolbarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called after the layout's children exist, because every lookup uses findViewById on
	 * this view; until then the button fields are null and the other methods would throw.
	 */
	public void initialize(ViewerModeController controller, ViewerModeToolbarResources resources) {
		this.mController = controller;
		mResources = resources;

		mBookmarkButton = (ImageButton) findViewById(mResources.id.ebook_btn_bookmark);
		mFontSettingsButton = (ImageButton) findViewById(mResources.id.ebook_btn_text);
		mBrightnessSettingsButton = (ImageButton) findViewById(mResources.id.ebook_btn_brightness);
		mSearchButton = (ImageButton) findViewById(mResources.id.ebook_btn_search);
		mLockRotationButton = (ImageButton) findViewById(mResources.id.ebook_btn_rotation);

		mBookmarkButton.setOnClickListener(this);
		mFontSettingsButton.setOnClickListener(this);
		mBrightnessSettingsButton.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);
		mLockRotationButton.setOnClickListener(this);

		// The menu button is only wired on devices without a hardware menu key; otherwise
		// mMenuListButton stays null, which is why later uses of it check for null.
		final ViewConfiguration config = ViewConfiguration.get(mContext);
		final boolean hasPermanentMenuKey = config.hasPermanentMenuKey();
		if (!hasPermanentMenuKey) {
			mMenuListButton = (ImageButton) findViewById(mResources.id.ebook_btn_menu);
			if (mMenuListButton != null) {
				mMenuListButton.setVisibility(View.VISIBLE);
				mMenuListButton.setOnClickListener(this);
			}
		}

		mController.setToolbarView(this);

		// Sets mIsDarkTheme before refresh redraws the rotation icon, so that icon is taken from
		// the right theme set.
		updateButtonResources();

		// Registers this object so the MessageBus can call updateRotationButtonIcon when the
		// UPDATE_ROTATION_BUTTON message arrives.
		MessageBus.attach(this);
		refresh();
	}

	@Override
	public void onClick(View v) {
		// The button's visible rectangle in screen coordinates is passed to the controller's
		// search, font and brightness calls.
		Rect outRec = new Rect();
		v.getGlobalVisibleRect(outRec);

		// While the controller reports work in progress, only the menu button is handled and
		// clicks on the other buttons are dropped.
		if (!mController.isInProgress() || v.getId() == mResources.id.ebook_btn_menu) {
			if (v.getId() == mResources.id.ebook_btn_bookmark) {
				mController.bookmarkPage();
				// Hides the button right after bookmarking; refresh shows it again only when the
				// controller asks for a switch and the page is not bookmarked.
				mBookmarkButton.setVisibility(View.INVISIBLE);

			} else if (v.getId() == mResources.id.ebook_btn_text) {
				// Stop TTS.
				mController.stopTts();
				onBtnTextClick(outRec);
			} else if (v.getId() == mResources.id.ebook_btn_brightness) {
				// Stop TTS.
				mController.stopTts();
				onBrightButtonClick(outRec);
			} else if (v.getId() == mResources.id.ebook_btn_search) {
				// Stop TTS.
				mController.stopTts();
				onSearchBtnClick(outRec);
			} else if (v.getId() == mResources.id.ebook_btn_rotation) {
				// Rotation cannot be toggled during TTS; otherwise refresh redraws the lock icon
				// from the new lock state.
				if (!mController.isTTS()) {
					mController.lockRotation();
					refresh();
				} else {
					// Do nothing except showing toast popup,
					// when click Rotation button in TTS mode.
					Toast.makeText(getContext(), R.string.st_name_tts_rotation_lock, Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == mResources.id.ebook_btn_menu) {
				// Stop TTS.
				mController.stopTts();
				onMenuButtonClick();
			}
		}
	}

	/**
	 * Marks each popup button selected only if its id equals pressedButtonID, so the pressed one
	 * stays highlighted and the others clear; the menu button is always cleared.
	 */
	public void clearSelectedButtons() {
		mSearchButton.setSelected(mSearchButton.getId() == pressedButtonID);
		mFontSettingsButton.setSelected(mFontSettingsButton.getId() == pressedButtonID);
		mBrightnessSettingsButton.setSelected(mBrightnessSettingsButton.getId() == pressedButtonID);

		if (mMenuListButton != null) {
			mMenuListButton.setSelected(false);
		}
	}

	/**
	 * Unlike clearSelectedButtons, this ignores pressedButtonID: it resets it to -1 and deselects
	 * every popup button.
	 */
	public void clearAllSelectedButtons() {
		setPressedButtonID(-1);
		mSearchButton.setSelected(false);
		mFontSettingsButton.setSelected(false);
		mBrightnessSettingsButton.setSelected(false);

		if (mMenuListButton != null) {
			mMenuListButton.setSelected(false);
		}
	}

	public void refresh() {
		// Bookmark visibility is recomputed only when the controller flags it; otherwise it stays
		// as is, for example hidden after a bookmark click.
		if (mController.isNeedToSwitchBookmark()) {
			switchBookmark();
		}

		updateRotationButtonIcon();
	}

	private void switchBookmark() {
		if (mController.isCurrentPageBookmarked()) {
			mBookmarkButton.setVisibility(View.INVISIBLE);
		} else {
			mBookmarkButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Picks light or dark icons and backgrounds for every button from the current theme index; the
	 * icons change only when this method runs.
	 */
	public void updateButtonResources() {
		SettingsManager settingsManager = SettingsManager.getInstance();
		// Theme indexes 1 and 3 are the dark themes
		mIsDarkTheme = ((settingsManager.getCurrentThemeIndex() == 1) || 
				(settingsManager.getCurrentThemeIndex() == 3));

		updateRotationButtonIcon();
		mFontSettingsButton
		.setImageResource(mIsDarkTheme ? mResources.drawableDark.ebook_btn_text : mResources.drawable.ebook_btn_text);
		mBrightnessSettingsButton
		.setImageResource(mIsDarkTheme ? mResources.drawableDark.ebook_btn_brightness : mResources.drawable.ebook_btn_brightness);
		mSearchButton.setImageResource(mIsDarkTheme ? mResources.drawableDark.ebook_btn_search : mResources.drawable.ebook_btn_search);
		mBookmarkButton
		.setImageResource(mIsDarkTheme ? mResources.drawableDark.ebook_menu_bookmark : mResources.drawable.ebook_menu_bookmark);

		mLockRotationButton
		.setBackgroundResource(mIsDarkTheme ? mResources.backgroundDark.ebook_btn_background : mResources.background.ebook_btn_background);
		mFontSettingsButton
		.setBackgroundResource(mIsDarkTheme ? mResources.backgroundDark.ebook_btn_background : mResources.background.ebook_btn_background);
		mBrightnessSettingsButton
		.setBackgroundResource(mIsDarkTheme ? mResources.backgroundDark.ebook_btn_background : mResources.background.ebook_btn_background);
		mSearchButton
		.setBackgroundResource(mIsDarkTheme ? mResources.backgroundDark.ebook_btn_background : mResources.background.ebook_btn_background);
		mBookmarkButton
		.setBackgroundResource(mIsDarkTheme ? mResources.backgroundDark.ebook_btn_background : mResources.background.ebook_btn_background);

		if (mMenuListButton != null) {
			mMenuListButton
			.setImageResource(mIsDarkTheme ? mResources.drawableDark.ebook_menu_list : mResources.drawable.ebook_menu_list);

			mMenuListButton
			.setBackgroundResource(mIsDarkTheme ? mResources.backgroundDark.ebook_btn_background : mResources.background.ebook_btn_background);
		}
	}

	@MessageBusCallback("ReadersHubMessages.UPDATE_ROTATION_BUTTON")
	public void updateRotationButtonIcon() {
		if (mIsDarkTheme) {
			mLockRotationButton.setImageResource(mController.isRotationLocked() ? mResources.drawableDark.ebook_menu_unlock_rotation
					: mResources.drawableDark.ebook_menu_rotation);
		} else {
			mLockRotationButton.setImageResource(mController.isRotationLocked() ? mResources.drawable.ebook_menu_unlock_rotation
					: mResources.drawable.ebook_menu_rotation);
		}
	}

	/**
	 * Search button clicked event
	 */
	public void onSearchBtnClick(final Rect outRec) {
		// A click on a selected button closes the popup through the MessageBus and clears
		// pressedButtonID; the selected flag itself is not changed here.
		if (mSearchButton.isSelected()) {
			MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);
			setPressedButtonID(-1);
		} else {
			mController.search(outRec);
			setPressedButtonID(mSearchButton.getId());
			mSearchButton.setSelected(true);
		}
	}

	/**
	 * Brightness button clicked event
	 */
	private void onBrightButtonClick(final Rect outRec) {
		if (mBrightnessSettingsButton.isSelected()) {
			MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);
			setPressedButtonID(-1);
		} else {
			mController.brightnessSettings(outRec);
			setPressedButtonID(mBrightnessSettingsButton.getId());
			// Example: with search and brightness both selected, pressedButtonID now holds the
			// brightness id, so this call deselects search and font and keeps brightness selected.
			clearSelectedButtons();
			mBrightnessSettingsButton.setSelected(true);
		}
	}

	/**
	 * Menu button clicked event
	 */
	private void onMenuButtonClick() {
		// Reached only when mMenuListButton is non-null, because its click listener is set only in
		// that case.
		if (mMenuListButton.isSelected()) {
			MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);
			setPressedButtonID(-1);
		} else {
			mController.showMenu();
			setPressedButtonID(mMenuListButton.getId());
			mMenuListButton.setSelected(true);
		}
	}

	public void setPressedButtonID(int id) {
		pressedButtonID = id;
	}

	/**
	 * Text button clicked event
	 */
	private void onBtnTextClick(final Rect outRec) {
		// Same toggle as search, with no clearSelectedButtons call, so the other buttons keep
		// their selection.
		if(mFontSettingsButton.isSelected()){
			MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);
			setPressedButtonID(-1);
		}
		else{
			mController.fontSettings(outRec);
			setPressedButtonID(mFontSettingsButton.getId());
			mFontSettingsButton.setSelected(true);
		}
	}

	/**
	 * Package-private accessor that returns the bookmark button typed as an ImageView.
	 */
	ImageView getBookmarkButton() {
		return mBookmarkButton;
	}
}
