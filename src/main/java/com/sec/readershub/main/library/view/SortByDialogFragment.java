/*
 * Lets the user pick a library sort order for a tab. newInstance stores the tab index, and
 * onCreateDialog shows a single-choice list preset to the option stored in LibraryConst. OK hands
 * the chosen row to the caller's listener. That listener lives only in a field, so
 * setPositiveClickListener must be called before showing; a re-created instance without it
 * dismisses itself and builds no dialog.
 */
package com.sec.readershub.main.library.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.sec.readershub.R;
import com.sec.readershub.bookshelf.model.library.LibraryConst;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;

public class SortByDialogFragment extends DialogFragment {
	private static final String CURRENT_TAB = "currentTab";
	private OnClickListener mPositiveClickListener;
	/**
	 * Holds the checked row. The list listener updates it, and the OK button reports it.
	 */
	private int mSelect = 0;

	public SortByDialogFragment() {

	}

	public static SortByDialogFragment newInstance(int tabIndex) {
		SortByDialogFragment fragment = new SortByDialogFragment();
		Bundle args = new Bundle();
		args.putInt(CURRENT_TAB, tabIndex);
		fragment.setArguments(args);
		return fragment;
	}

	public void setPositiveClickListener(OnClickListener mPositiveClickListener) {
		this.mPositiveClickListener = mPositiveClickListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (null == mPositiveClickListener) {
			// Restored by the framework without its listener: it dismisses itself.
			setShowsDialog(false);
			dismiss();
			return null;
		}

		Bundle args = getArguments();
		int currentTabIndex = args.getInt(CURRENT_TAB);
		Resources res = getActivity().getResources();
		String strViewed = res.getString(R.string.st_name_recently_viewed);
		String strPurchased = res.getString(R.string.st_name_recently_purchased);
		String strTitle = res.getString(R.string.st_name_title);
		String strAuthor = res.getString(R.string.st_name_writer);

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
				ThemeSettingUtil.getDialogTheme()));
		OnClickListener listSelectListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSelect = which;
			}
		};

		// Preset so that pressing OK without touching the list reports the stored option
		// unchanged.
		mSelect = LibraryConst.getSortOption(currentTabIndex);
		// Tabs 1 and 2 additionally offer sorting by author
		if (currentTabIndex == 1 || currentTabIndex == 2) {
			builder.setSingleChoiceItems(new CharSequence[] { strViewed, strPurchased, strTitle, strAuthor },
					LibraryConst.getSortOption(currentTabIndex), listSelectListener);
		} else {
			// Tabs other than 1 and 2 have no author row, so a stored option of 3 checks row 0
			// instead.
			builder.setSingleChoiceItems(new CharSequence[] { strViewed, strPurchased, strTitle },
					(LibraryConst.getSortOption(currentTabIndex) == 3 ? 0 : LibraryConst
							.getSortOption(currentTabIndex)), listSelectListener);
		}

		AlertDialog dialog = builder.setTitle(R.string.st_name_alignment)
				.setPositiveButton(R.string.st_name_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The caller receives the selected row index as which, not the identifier
						// of the button pressed.
						mPositiveClickListener.onClick(dialog, mSelect);
					}
				}).setNegativeButton(R.string.st_name_cancel, null).create();

		return dialog;
	}
}
