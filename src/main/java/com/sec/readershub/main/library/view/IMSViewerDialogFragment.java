/*
 * Asks the user whether to download a viewer, in an OK/Cancel dialog that uses the theme from
 * ThemeSettingUtil. The caller's OK handler is kept only in a field, so the fragment depends on
 * setPositiveClickListener being called before it is shown.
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

public class IMSViewerDialogFragment extends DialogFragment {
	private DialogInterface.OnClickListener mPositiveClickListener;
	
	/**
	 * The empty public constructor lets the framework re-create the fragment, and such an instance
	 * starts with no listener.
	 */
	public IMSViewerDialogFragment() {}
	
	public static IMSViewerDialogFragment  newInstance(){
		return new IMSViewerDialogFragment();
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
			// Wrapping the activity in a ContextThemeWrapper applies
			// ThemeSettingUtil.getDialogTheme() to this dialog alone.
			dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), ThemeSettingUtil.getDialogTheme()))
			.setTitle(R.string.st_download_viewer)
			.setMessage(R.string.st_ims_viewer_download)
			.setPositiveButton(R.string.st_name_ok, mPositiveClickListener)
			.setNegativeButton(R.string.st_name_cancel, null)
			.create();
		}else{
			// With showsDialog off, DialogFragment does not try to show the null dialog returned
			// below.
			setShowsDialog(false);
			dismiss();
		}
		return dialog;
	}
	
}
