/*
 * Shows a themed list dialog titled with a book name; its items come from the menu array given to
 * newInstance, and each tap is passed on to a listener set by the caller. newInstance keeps the
 * title and items in the fragment arguments, so they survive re-creation. The listener and the
 * cancel-button choice live only in fields, so both must be set before onCreateDialog runs.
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

public class ContextualDialogFragment extends DialogFragment{
	private static final String BOOK_TITLE = "bookTitle";
	private static final String MENU_ARRAY = "menuArray";
	private DialogInterface.OnClickListener mListClickListener;
	/**
	 * Defaults to true, so a Cancel button appears unless isShowCancelButton(false) is called
	 * before the dialog is built.
	 */
	private boolean isCancelButtonShow=true;
	
	public static ContextualDialogFragment newInstance(String bookTitle,CharSequence[] menuList) {
		ContextualDialogFragment contextualDialogFragment = new ContextualDialogFragment();
		Bundle args = new Bundle();
		args.putString(BOOK_TITLE, bookTitle);
		args.putCharSequenceArray(MENU_ARRAY, menuList);
		contextualDialogFragment.setArguments(args);
		
		return contextualDialogFragment;
	}
	
	public void setListClickListener(DialogInterface.OnClickListener listClickListener) {
		mListClickListener = listClickListener;
	}
	
	/**
	 * Read only inside onCreateDialog, so a change made after the dialog exists does not add or
	 * remove the button.
	 */
	public void isShowCancelButton(boolean show){
		isCancelButtonShow=show;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = null;
		
		// With no listener set, no dialog is built and this returns null.
		if(mListClickListener != null){
			Bundle args = getArguments();
			String title = args.getString(BOOK_TITLE);
			CharSequence[] menuArray = args.getCharSequenceArray(MENU_ARRAY);
			AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), ThemeSettingUtil.getDialogTheme()));
			// The Cancel button gets a null listener, so tapping it only closes the dialog.
			if(isCancelButtonShow)
				ab.setNegativeButton(R.string.st_name_cancel, null);
			dialog = ab.setTitle(title).setItems(menuArray, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The field is read at tap time, so a listener set after creation still gets
					// the click; which is the index into menuArray.
					mListClickListener.onClick(dialog, which);
				}
			}).create();
		}
		return dialog;
	}
}
