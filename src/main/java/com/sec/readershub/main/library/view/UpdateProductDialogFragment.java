/*
 * Asks the user to confirm a product update, passing OK and Cancel straight to listeners supplied
 * by the caller. Both listeners live only in fields, so both setters must be called before
 * showing. A re-created instance missing either one dismisses itself and builds no dialog.
 */
package com.sec.readershub.main.library.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;

public class UpdateProductDialogFragment extends DialogFragment {
	private OnClickListener mPositiveClickListener;
	private OnClickListener mNegativeClickListener;

	public UpdateProductDialogFragment() {

	}

	/**
	 * No arguments are needed, so a bare instance is returned.
	 */
	public static UpdateProductDialogFragment newInstance() {
		return new UpdateProductDialogFragment();
	}

	public void setPositiveClickListener(OnClickListener mPositiveClickListener) {
		this.mPositiveClickListener = mPositiveClickListener;
	}

	public void setNegativeClickListener(OnClickListener mNegativeClickListener) {
		this.mNegativeClickListener = mNegativeClickListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (null == mPositiveClickListener || null == mNegativeClickListener) {
			// Restored by the framework without its listeners: it dismisses itself.
			setShowsDialog(false);
			dismiss();
			return null;
		}

		// Each button's listener runs on click, and then AlertDialog dismisses the dialog as it
		// does for any button.
		Dialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
				ThemeSettingUtil.getDialogTheme())).setTitle(R.string.st_name_update)
				.setMessage(R.string.st_name_update_popup_message)
				.setPositiveButton(R.string.st_name_ok, mPositiveClickListener)
				.setNegativeButton(R.string.st_name_cancel, mNegativeClickListener).create();

		return dialog;
	}
}
