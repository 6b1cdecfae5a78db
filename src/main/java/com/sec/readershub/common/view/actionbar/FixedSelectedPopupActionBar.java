/*
 * Text-selection action bar that calls the optional hide-flipper and TTS-stop callbacks each time
 * its action mode is prepared, and records in a static flag that a selection is active. The flag
 * is shared by every instance. Clicking an action item or destroying the mode clears it, so
 * isTextSelected reflects the latest change made by any instance.
 */
package com.sec.readershub.common.view.actionbar;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.sec.readershub.common.view.ICommonView;

public class FixedSelectedPopupActionBar extends SelectedPopupActionBar{

	private static boolean isTextSelected = false;
	private IHideFlipperListener mListener = null;
	private TTSStopper mTTSStopper = null;
	
	public static interface IHideFlipperListener {
		public void hideFlipper();
	}
	
	public static interface TTSStopper {
		public void stopTts();
	}
	
	public FixedSelectedPopupActionBar(ICommonView commonView, int layoutManager){
		// The three arguments passed to the parent are all null.
		super(commonView, null, null, null, layoutManager);
	}
	
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		if (mListener != null) {
			mListener.hideFlipper();
		}	
		
		if (mTTSStopper != null) {
			mTTSStopper.stopTts();
		}
		isTextSelected = true;
		return super.onPrepareActionMode(mode, menu);
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
		isTextSelected = false;
		return super.onActionItemClicked(mode, menuItem);
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		isTextSelected = false;
		super.onDestroyActionMode(mode);
	}

	public static boolean isTextSelected(){
		return isTextSelected;
	}
	
	/**
	 * register hideFlipperListener
	 * @param listener
	 */
	public void setHideFlipperListener(IHideFlipperListener listener) {
		mListener = listener;
	}
	
	public void setTTSStopper(TTSStopper stopper) {
		mTTSStopper = stopper;
	}
}
