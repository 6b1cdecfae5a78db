/*
 * Shows a single-choice dialog for picking the sort order of all notes and reports the chosen
 * index back to AllNoteActivity through resultSortPopup. The dialog is built and shown as soon as
 * the two-argument constructor runs. Tapping an item only records the choice, and the activity is
 * called only when OK is pressed. The no-argument constructor shows nothing.
 */
package com.sec.readershub.common.engine.allnote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import com.sec.readershub.R;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.view.allnote.activity.AllNoteActivity;

public class SortPopup{

	private AllNoteActivity mActivity;
	private Context mContext;
	private int selectMenu;
	/**
	 * Starts at the passed selection, so pressing OK without tapping an item returns the original
	 * index.
	 */
	private int mSelect;
	
	public SortPopup(){
	}
	
	public SortPopup(AllNoteActivity activity, int selectMenu){
		mActivity = activity;
		mContext = activity;
		this.selectMenu = selectMenu;
		init();
	}

	private void init(){
		mSelect = selectMenu;
		Resources res = mActivity.getResources();
		String strLastes = res.getString(R.string.st_note_sort_latest);
		String strTitle  = res.getString(R.string.st_note_sort_title);
		String strType   = res.getString(R.string.st_note_sort_note_type);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext ,ThemeSettingUtil.getDialogTheme()));
		DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() 
	    {
	    	@Override
	    	public void onClick(DialogInterface dialog, int which) 
	    	{
	    		mSelect = which;
	    	}
	    };
	    // The array order sets the indexes reported back: 0 is title, 1 is latest and 2 is note
	    // type.
	    CharSequence[] attribute = {strTitle, strLastes, strType};
	    builder.setSingleChoiceItems(attribute, selectMenu, mClickListener);
		builder.setTitle(R.string.st_name_alignment)
		.setPositiveButton(R.string.st_name_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				setResultType(mSelect);
			}
		})
		.setNegativeButton(R.string.st_name_cancel, null).show();
	}
	
	private void setResultType(int type){
		mActivity.resultSortPopup(type);
	}
}
