/*
 * Shows the e-book reader settings screen and writes each change straight to the SettingsManager
 * obtained in onCreate. onCreate binds the views, reads the screen timeout values and their
 * labels, then calls loadData to copy stored settings into fields and checkboxes, and only after
 * that wires the click listeners and sets the row labels. Screen timeout and viewer font are
 * picked in single-choice dialogs built by onCreateDialog. The page sound and page turn effect
 * rows toggle each time they are tapped. On each resume the activity asks the observable view to
 * report its next draw, and that draw posts a message on the bus.
 */
package com.sec.readershub.common.view.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ActionObservingNotSupportedException;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservableAction;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservablePoint;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ViewObserver;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class EpubSettingsActivity extends BaseActivity implements View.OnClickListener, ViewObserver {

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog, so they must stay distinct.
	 */
	private final int DIALOG_VIEVER_FONT = 0;
	private final int DIALOG_SCREEN_TIMEOUT = 1;
	private SettingsManager mSettingsManager;
	private LinearLayout linearHome;
	private LinearLayout frameScreenTimeout;
	private LinearLayout frameViewerFont;
	private LinearLayout framePageChangeSound;
	private LinearLayout framePageEffects;
	private TextView tvScreenTimeout;
	private TextView tvViewerFont;
	/**
	 * Labels shown in the timeout dialog, parallel to screenOffTimeValues: label i describes value
	 * i, and the code assumes both arrays have the same length.
	 */
	private String[] screenOffTimeList;
	private int[] screenOffTimeValues;
	/**
	 * Position of the stored timeout in screenOffTimeValues. It stays 0 when no value matches, so
	 * the dialog then preselects the first entry.
	 */
	private int screenOffTimeNumber;
	private AnimatedCheckBox chPageChangeSound;
	private AnimatedCheckBox chPageChangeTurnEffect;
	/**
	 * Inverse of the override-CP-style setting: true means the publisher font is in use.
	 */
	private boolean isPublisherStyle;
	private SettingsManager.TurnEffect mPageTransitionEffect;
	/**
	 * The effect read at load time, which onDestroy compares against mPageTransitionEffect.
	 */
	private SettingsManager.TurnEffect mPageTransitionEffectInitial;
	private ObservablePoint observablePoint = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epub_settings);

		observablePoint = (ObservablePoint) findViewById(R.id.settings_observable);
		tvScreenTimeout = (TextView) findViewById(R.id.screenTimeout);
		chPageChangeSound = (AnimatedCheckBox) findViewById(R.id.pageChangeSound);

		chPageChangeTurnEffect = (AnimatedCheckBox) findViewById(R.id.pageChangeTurnEffect);
		tvViewerFont = (TextView) findViewById(R.id.viewerFont);
		linearHome = (LinearLayout) findViewById(R.id.linearHome);
		frameScreenTimeout = (LinearLayout) findViewById(R.id.frameScreenTimeout);
		frameViewerFont = (LinearLayout) findViewById(R.id.frameViewerFont);
		framePageChangeSound = (LinearLayout) findViewById(R.id.framePageChangeSound);
		framePageEffects = (LinearLayout) findViewById(R.id.framePageTurnEffect);
		// The manager must exist before the timeout arrays are read and before loadData runs.
		mSettingsManager = SettingsManager.init(this);
		screenOffTimeValues = mSettingsManager.getScreenTimeoutValues(this);
		screenOffTimeList = mSettingsManager.getScreenTimeoutEntries(this);
		// loadData must run before setDialogTitles, because the font label is chosen from
		// isPublisherStyle.
		loadData();
		initClickListener();
		setDialogTitles();
	}

	private void loadData() {
		// Linear search for the stored timeout. For example, with values {a, b, c} and a stored
		// value of b, the index becomes 1.
		for (int i = 0; i < screenOffTimeValues.length; i++) {
			if (mSettingsManager.getReadersHubScreenOffTime() == screenOffTimeValues[i]) {
				screenOffTimeNumber = i;
				break;
			}
		}

		mPageTransitionEffect = mSettingsManager.getPageTurningEffect();
		mPageTransitionEffectInitial = mPageTransitionEffect;
		
		chPageChangeSound.setChecked(mSettingsManager.getPageTurningSoundFlag());
		// The checkbox is checked only for the PTE effect; any other effect leaves it unchecked.
		chPageChangeTurnEffect.setChecked(mSettingsManager.getPageTurningEffect() == SettingsManager.TurnEffect.PTE);

		isPublisherStyle = mSettingsManager.getOverrideCpStyle() ? false : true;
	}

	private void setDialogTitles() {
		setFontTitle();
		setScreenOffTimeTitle();
	}

	private void setFontTitle() {
		if (isPublisherStyle){
			tvViewerFont.setText(R.string.st_name_publisher_font);
		}else{
			tvViewerFont.setText(R.string.st_name_basic_font);
		}
	}

	private void setScreenOffTimeTitle() {
		// If no value matches, the label keeps its layout text and the index is left unchanged.
		for (int i = 0; i < screenOffTimeValues.length; i++) {
			if (mSettingsManager.getReadersHubScreenOffTime() == screenOffTimeValues[i]) {
				screenOffTimeNumber = i;
				tvScreenTimeout.setText(screenOffTimeList[screenOffTimeNumber]);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The registration covers only the next draw, so it is renewed on every resume. If
		// observing is unsupported, the exception is only logged and no message is sent.
		try {
			observablePoint.registerForNextActionOccurence(this, ObservableAction.DRAW);
		} catch (ActionObservingNotSupportedException e) {
			e.printStackTrace();
		}
	}

	private void initClickListener() {
		frameScreenTimeout.setOnClickListener(this);
		framePageEffects.setOnClickListener(this);
		frameViewerFont.setOnClickListener(this);
		framePageChangeSound.setOnClickListener(this);
		linearHome.setOnClickListener(this);
	}

	/**
	 * The framework calls this the first time showDialog is used for an id. removeDialog in the
	 * item handlers drops the cached dialog, so the next show rebuilds it with the current
	 * preselection; Cancel only dismisses it.
	 */
	protected Dialog onCreateDialog(int id, Bundle args) {
		AlertDialog dialog = null;
		switch (id) {
		case DIALOG_VIEVER_FONT:
			String[] maskFontList = { getString(R.string.st_name_publisher_font), getString(R.string.st_name_basic_font) };

			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, ThemeSettingUtil.getDeviceDefaultDialogTheme()));
			// Preselected row: 0 means publisher font, 1 means basic font.
			builder.setTitle(R.string.st_name_viewer_font).setSingleChoiceItems(maskFontList, !isPublisherStyle ? 1 : 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int number) {
					switch (number) {
					case 0:
						// The setting is written only when the choice differs from the current
						// state, so picking the already selected row changes nothing.
						if (!isPublisherStyle) {
							mSettingsManager.setOverrideCpStyle(false);
							isPublisherStyle = true;
						}
						break;
					case 1:
						if (isPublisherStyle) {
							mSettingsManager.setOverrideCpStyle(true);
							isPublisherStyle = false;
						}
						break;
					}
					setFontTitle();
					removeDialog(DIALOG_VIEVER_FONT);
				}
			}).setNeutralButton(R.string.st_name_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int number) {
					dialog.dismiss();
				}
			});
			;
			dialog = builder.create();

			break;
		case DIALOG_SCREEN_TIMEOUT:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(new ContextThemeWrapper(this, ThemeSettingUtil.getDeviceDefaultDialogTheme()));

			builder2.setTitle(R.string.st_screen_timeout).setSingleChoiceItems(screenOffTimeList, screenOffTimeNumber, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int number) {
					// The picked row index maps directly into the parallel values array.
					// setScreenOffTimeTitle then re-reads the stored value to update both the
					// index and the label.
					mSettingsManager.setReadersHubScreenOffTime(screenOffTimeValues[number]);
					setScreenOffTimeTitle();
					removeDialog(DIALOG_SCREEN_TIMEOUT);
				}
			})
			.setNeutralButton(R.string.st_name_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int number) {
					dialog.dismiss();
				}
			});
			;
			dialog = builder2.create();

			break;
		}

		return dialog;
	}

	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.frameScreenTimeout) {
			showDialog(DIALOG_SCREEN_TIMEOUT);

		} else if (id == R.id.framePageTurnEffect) {
			// Toggle the page turning effect
			SettingsManager.TurnEffect curTurnEffect;
			// The new effect comes from the current checkbox state: checked (PTE) writes SIMPLE,
			// unchecked writes PTE. The checkbox is then flipped to match.
			if (chPageChangeTurnEffect.isChecked()) {
				curTurnEffect = SettingsManager.TurnEffect.SIMPLE;
			} else {
				curTurnEffect = SettingsManager.TurnEffect.PTE;
			}

			mSettingsManager.setPageTurningEffect(curTurnEffect);
			chPageChangeTurnEffect.setChecked(chPageChangeTurnEffect.isChecked() ? false : true);

		} else if (id == R.id.frameViewerFont) {
			showDialog(DIALOG_VIEVER_FONT);

		} else if (id == R.id.framePageChangeSound) {
			// Flips the stored sound flag, then sets the checkbox from the re-read stored value so
			// the two agree.
			mSettingsManager.setPageTurningSoundFlag(mSettingsManager.getPageTurningSoundFlag() ? false : true);
			chPageChangeSound.setChecked(mSettingsManager.getPageTurningSoundFlag());

		} else if (id == R.id.linearHome) {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The effect is written back only when it differs from the one loaded at start.
		if(mPageTransitionEffectInitial !=mPageTransitionEffect)
		{
			mSettingsManager.setPageTurningEffect(mPageTransitionEffect);	
		}
		
	}

	/**
	 * Runs once per registration, when the observed view draws.
	 */
	public void viewActionOccured(ObservableAction action) {
		MessageBus.send("ReadersHubMessages.TOC_ENTERED");
	}
}
