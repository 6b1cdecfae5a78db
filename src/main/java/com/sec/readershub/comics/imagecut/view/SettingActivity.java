/*
 * Settings screen for the cut viewer's masking color and cut-effect transition, backed by the
 * default shared preferences. onCreate loads the stored values into fields, onResume writes their
 * display names into the two labels, and onPause writes the fields back, so a change made while
 * the screen is open is stored when it leaves the foreground. Tapping a row opens a single-choice
 * dialog through showDialog. Picking an item updates the field and the label at once, and
 * removeDialog makes onCreateDialog rebuild the dialog next time so its checked item matches the
 * current value.
 */
package com.sec.readershub.comics.imagecut.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub.BaseActivity;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;

public class SettingActivity extends BaseActivity {

	private LinearLayout frameCutMaskColor;
	private LinearLayout frameCutEffect;

	private TextView tvMaskingColor;
	private TextView tvCutEffect;

	private SharedPreferences mSettingInfo;

	/**
	 * Stored as an int. The code treats -16777216 as black and any other value as white.
	 */
	private int maskingColor;
	/**
	 * Holds one of the ViewerConstant cut-effect strings. It is null only until loadData runs.
	 */
	private String mCutEffect = null;

	/**
	 * Dialog ids passed to showDialog and matched in the switch of onCreateDialog.
	 */
	final int DIALOG_MASKING_COLOR = 0;
	final int DIALOG_CUT_EFFECT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set full screen mode
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// set layout of setting
		setContentView(R.layout.comics_setting_new);
		tvMaskingColor = (TextView) findViewById(R.id.maskingColor);
		tvCutEffect = (TextView) findViewById(R.id.cutEffect);

		frameCutMaskColor = (LinearLayout) findViewById(R.id.frameCutMaskColor);
		frameCutEffect = (LinearLayout) findViewById(R.id.frameCutEffect);

		// The rows stay visible when the extra is absent. Passing false hides both rows, but the
		// values are still loaded here and saved on pause.
		boolean enableMaskSetting = getIntent().getBooleanExtra("CUTVIEW_SUPPORT", true);
		if(!enableMaskSetting) {
			frameCutMaskColor.setVisibility(View.GONE);
			frameCutEffect.setVisibility(View.GONE);
		}

		// This must be set before loadData, which reads from it.
		mSettingInfo = PreferenceManager.getDefaultSharedPreferences(this);
		loadData();

		initActionBar();
		initClickListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		setElement();
	}

	@Override
	public void onPause() {
		super.onPause();
		saveData();
	}

	/**
	 * load setting value from mSettingInfo
	 */
	private void loadData() {
		// When nothing is stored, the mask defaults to -16777216 (shown as black) and the effect
		// defaults to slide.
		maskingColor = mSettingInfo.getInt(ViewerConstant.EXTRA_SETTING_MASK_VALUE, -16777216);
		mCutEffect = mSettingInfo.getString(ViewerConstant.EXTRA_SETTING_CUT_EFFECT, ViewerConstant.CUT_EFFECT_SLIDE);
	}

	/**
	 * display setting value on TextView
	 */
	private void setElement() {
		setMaskingColor();
		setCutEffect();
	}

	/**
	 * set the name of the masking color
	 */
	private void setMaskingColor() {
		// Any value other than -16777216, including the -1 set by the dialog, is labelled white.
		if (-16777216 == maskingColor) {
			tvMaskingColor.setText(R.string.st_name_black);
		} else {
			tvMaskingColor.setText(R.string.st_name_white);
		}
	}

	/**
	 * set the name of the cut effect
	 */
	private void setCutEffect() {
		// A string that matches none of the five effects hits no branch, so the label keeps its
		// previous text.
		if (ViewerConstant.CUT_EFFECT_SLIDE.equals(mCutEffect)) {
			tvCutEffect.setText(R.string.st_name_cut_effect_slide);
		} else if (ViewerConstant.CUT_EFFECT_FADE.equals(mCutEffect)) {
			tvCutEffect.setText(R.string.st_name_cut_effect_fade);
		} else if (ViewerConstant.CUT_EFFECT_ZOOM.equals(mCutEffect)) {
			tvCutEffect.setText(R.string.st_name_cut_effect_zoom);
		} else if (ViewerConstant.CUT_EFFECT_OVERLAP.equals(mCutEffect)) {
			tvCutEffect.setText(R.string.st_name_cut_effect_overlap);
		} else if (ViewerConstant.CUT_EFFECT_NONE.equals(mCutEffect)) {
			tvCutEffect.setText(R.string.st_name_cut_effect_none);
		}
	}

	/**
	 * save setting value to mSettingInfo
	 */
	private void saveData() {
		SharedPreferences.Editor editor = mSettingInfo.edit();
		// The mask flag is written as true on every save, even when the intent extra hid the rows.
		editor.putBoolean(ViewerConstant.EXTRA_SETTING_IS_MASK, true);
		editor.putInt(ViewerConstant.EXTRA_SETTING_MASK_VALUE, maskingColor);
		editor.putString(ViewerConstant.EXTRA_SETTING_CUT_EFFECT, mCutEffect);
		// apply writes asynchronously, so onPause does not wait on storage.
		editor.apply();
	}

	/**
	 * init click listener
	 */
	private void initClickListener() {
		frameCutMaskColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDialog(DIALOG_MASKING_COLOR, null);
			}
		});

		frameCutEffect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDialog(DIALOG_CUT_EFFECT, null);
			}
		});
	}

	/**
	 * init Action Bar
	 */
	private void initActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		Drawable d = getResources().getDrawable(R.drawable.ebook_tools_bg);
		getActionBar().setBackgroundDrawable(d);
		setTitle(getString(R.string.settingActivityTitle));
	}

	/**
	 * Index of the checked item in the effect dialog. It is kept between builds, so a stored
	 * effect that matches none of the five reuses the last index, which is 0 on the first build.
	 */
	private int cutEffect;

	/**
	 * Dialog creator
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		// Item order must match the index switches in the listeners below: 0 is black and 1 is
		// white; for effects, 0 is slide through 4 for none.
		final CharSequence[] maskColorList = new CharSequence[] { getString(R.string.st_name_black), getString(R.string.st_name_white) };
		final CharSequence[] effectList = new CharSequence[] { getString(R.string.st_name_cut_effect_slide), getString(R.string.st_name_cut_effect_fade), getString(R.string.st_name_cut_effect_zoom), getString(R.string.st_name_cut_effect_overlap), getString(R.string.st_name_cut_effect_none) };
		switch (id) {
		case DIALOG_MASKING_COLOR:
			AlertDialog.Builder displayBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, ThemeSettingUtil.getDialogTheme()));
			// The checked item is 0 for the black value and 1 for anything else.
			displayBuilder.setTitle(R.string.cutViewSet).setSingleChoiceItems(maskColorList, maskingColor != -16777216 ? 1 : 0, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					switch (arg1) {
					case 0:
						maskingColor = -16777216;
						break;
					case 1:
						maskingColor = -1;
						break;
					}
					setMaskingColor();

					// Discards the managed dialog, so the next showDialog calls onCreateDialog
					// again with the new checked index.
					removeDialog(DIALOG_MASKING_COLOR);

				}
			}).setNeutralButton(R.string.st_name_cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Cancel only closes the dialog. The fields and labels stay as they were.
					arg0.dismiss();

				}
			});
			return displayBuilder.create();

		case DIALOG_CUT_EFFECT:
			AlertDialog.Builder displayBuilder2 = new AlertDialog.Builder(new ContextThemeWrapper(this, ThemeSettingUtil
					.getDialogTheme()));

			// Maps the stored string to its list position so the dialog opens with that item
			// checked; for example, fade gives 1.
			if (ViewerConstant.CUT_EFFECT_SLIDE.equals(mCutEffect)) {
				cutEffect = 0;
			} else if (ViewerConstant.CUT_EFFECT_FADE.equals(mCutEffect)) {
				cutEffect = 1;
			} else if (ViewerConstant.CUT_EFFECT_ZOOM.equals(mCutEffect)) {
				cutEffect = 2;
			} else if (ViewerConstant.CUT_EFFECT_OVERLAP.equals(mCutEffect)) {
				cutEffect = 3;
			} else if (ViewerConstant.CUT_EFFECT_NONE.equals(mCutEffect)) {
				cutEffect = 4;
			}

			displayBuilder2.setTitle(R.string.st_name_cut_effect).setSingleChoiceItems(effectList, cutEffect,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							switch (arg1) {
							case 0:
								mCutEffect = ViewerConstant.CUT_EFFECT_SLIDE;
								break;
							case 1:
								mCutEffect = ViewerConstant.CUT_EFFECT_FADE;
								break;
							case 2:
								mCutEffect = ViewerConstant.CUT_EFFECT_ZOOM;
								break;
							case 3:
								mCutEffect = ViewerConstant.CUT_EFFECT_OVERLAP;
								break;
							case 4:
								mCutEffect = ViewerConstant.CUT_EFFECT_NONE;
								break;
							}
							setCutEffect();
							removeDialog(DIALOG_CUT_EFFECT);
						}
					}).setNeutralButton(R.string.st_name_cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();

				}
			});


			return displayBuilder2.create();

		default:

			break;
		}

		// An unknown id gets no dialog.
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The Up button acts like Back, and the item is still passed on to super.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

}
