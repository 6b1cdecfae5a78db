/*
 * Prompts the user to sign in, in a themed dialog with a sign-in button and a Cancel button. The
 * sign-in button runs the listener passed to setPositiveClickListener, which is kept only in a
 * field. Cancel has no handler and just closes the dialog.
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

public class LeadSignInDialogFragment extends DialogFragment {
	private DialogInterface.OnClickListener mPositiveClickListener;
	
	/**
	 * Needed so the framework can re-create the fragment, and such an instance starts with a null
	 * listener.
	 */
	public LeadSignInDialogFragment() {}
	
	public static LeadSignInDialogFragment  newInstance(){
		return new LeadSignInDialogFragment();
	}
	
	public void setPositiveClickListener(DialogInterface.OnClickListener positiveClickListener) {
		mPositiveClickListener = positiveClickListener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = null;
		
		// setPositiveClickListener must be called before creation, otherwise no dialog is built
		// and null is returned. Restored by the system, it has lost its listener and dismisses
		// itself.
		if(mPositiveClickListener != null){
			// The sign-in string serves as both the title and the positive button label.
			dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), ThemeSettingUtil.getDialogTheme()))
			.setTitle(R.string.st_name_main_sign_in)
			.setMessage(R.string.st_name_lead_to_sign_in)
			.setPositiveButton(R.string.st_name_main_sign_in, mPositiveClickListener)
			.setNegativeButton(R.string.st_name_cancel, null)
			.create();
		}else{
			// Turning showsDialog off first keeps DialogFragment from trying to show the null
			// dialog this method returns.
			setShowsDialog(false);
			dismiss();
		}
		return dialog;
	}
	
}
