/*
 * Asks the user to confirm a news update in a themed dialog, passing OK and Cancel to two handlers
 * set by the caller. Both listeners are kept only in fields, so both setters must be called before
 * the fragment is shown; if either is missing, no dialog is built.
 */
package com.sec.readershub.main.library.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;

public class NewsUpateDialogFragment extends DialogFragment {
	private DialogInterface.OnClickListener mPositiveClickListener;
	private DialogInterface.OnClickListener mNegativeClickListener;

	/**
	 * The framework uses this constructor when re-creating the fragment, and such an instance has
	 * neither listener set.
	 */
	public NewsUpateDialogFragment() {
	}

	public static NewsUpateDialogFragment newInstance() {
		return new NewsUpateDialogFragment();
	}

	public void setPositiveClickListener(DialogInterface.OnClickListener positiveClickListener) {
		mPositiveClickListener = positiveClickListener;
	}

	public void setNegativeClickListener(DialogInterface.OnClickListener negativeClickListener) {
		mNegativeClickListener = negativeClickListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = null;

		// Both handlers are required, because the Cancel button here runs caller code instead of
		// only closing the dialog.
		if (mPositiveClickListener != null && mNegativeClickListener != null) {
			dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), ThemeSettingUtil.getDialogTheme()))
			.setTitle(R.string.st_name_update)
			.setMessage(R.string.st_name_news_update_message)
			.setPositiveButton(R.string.st_name_ok, mPositiveClickListener)
			.setNegativeButton(R.string.st_name_cancel, mNegativeClickListener)
			.create();
		} else {
			// Restored by the framework without its listeners: it dismisses itself.
			setShowsDialog(false);
			// showsDialog is turned off before dismissing, so the null dialog returned below is
			// never shown.
			dismiss();
		}
		return dialog;
	}
}
