/*
 * Shows a titled single-choice list dialog whose title and items travel in the fragment arguments,
 * while the preselected index sits in a static field. Callers build it with newInstance, then must
 * call setListClickListener, and optionally isShowCancelButton, before the dialog is created. Each
 * item tap is forwarded to that listener with the tapped position, and without a listener no
 * dialog is built.
 */
package com.sec.readershub.settings.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;

public class SettingAutoUpdateDialogFragment extends DialogFragment {

	private static final String MENU_ARRAY = "menuArray";
	private static final String AUTO_UPDATE_TITLE = "AutoupdateTitle";
	private boolean isCancelButtonShow = true;
	public SettingAutoUpdateDialogFragment() {
	}

	private DialogInterface.OnClickListener mListClickListener;
	/**
	 * Static, so every instance shows the index passed to the most recent newInstance call; -1
	 * leaves no item preselected.
	 */
	private static int checkedItem = -1;

	public static SettingAutoUpdateDialogFragment newInstance(String title, CharSequence[] choice, int type) {
		SettingAutoUpdateDialogFragment frag = new SettingAutoUpdateDialogFragment();
		Bundle args = new Bundle();
		args.putString(AUTO_UPDATE_TITLE, title);
		args.putCharSequenceArray(MENU_ARRAY, choice);
		frag.setArguments(args);

		checkedItem = type;
		return frag;
	}

	public void setListClickListener(final DialogInterface.OnClickListener listener) {
		mListClickListener = listener;
	}

	public void isShowCancelButton(boolean show) {
		isCancelButtonShow = show;
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog alertDialog = null;

		if (null != mListClickListener) {
			Bundle arg = getArguments();
			String title = arg.getString(AUTO_UPDATE_TITLE);
			CharSequence[] itemsArray = arg.getCharSequenceArray(MENU_ARRAY);

			AlertDialog.Builder mBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
					ThemeSettingUtil.getDialogTheme()));
			if (isCancelButtonShow) {
				// A null listener still closes the dialog on tap, since AlertDialog buttons
				// dismiss it by default.
				mBuilder.setNegativeButton(R.string.st_name_cancel, null);
			}

			alertDialog = mBuilder.setTitle(title).setSingleChoiceItems(itemsArray, checkedItem, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int pos) {
					// Single-choice taps do not close an AlertDialog, so closing after a pick is
					// up to this listener.
					mListClickListener.onClick(dialog, pos);
				}

			}).create();

		} else {
			// Restored by the framework without its listener: it dismisses itself.
			setShowsDialog(false);
			dismiss();
		}
        return alertDialog;
    }
}
