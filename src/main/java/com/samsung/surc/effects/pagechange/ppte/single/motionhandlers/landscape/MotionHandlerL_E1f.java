/*
 * Ends a one-finger landscape page drag. isCanHandle refreshes the movable page against its first
 * finger's motion and stores the native status and two end flags. A normal end happens when the
 * finger is lifted or the page can no longer be drawn as CS_GOOD. A quick end happens when the
 * finger is lifted, the page is still CS_GOOD and the motion was quick. handle() reads these
 * fields, so it depends on isCanHandle having just run. It finishes the touch with a turn or drop
 * animation and a target page chosen from the flags, the start side and the stored status.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape;

import android.util.Log;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.PageTurnEffect;
import com.samsung.surc.effects.pagechange.ppte.PlayerPages;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;

public class MotionHandlerL_E1f extends MotionHandlerL 
{
	/**
	 * Native check result from the last isCanHandle, used by handle().
	 */
	private PPageTurnWrapper.CalcStatus calcStatus;
	
	private boolean isF1Up = false;
	private boolean mIsQuickEnd = false;
	private boolean mIsNormalEnd = false;

	
	public MotionHandlerL_E1f(PageTurnModeSingle pteModeSingle) {
		super(pteModeSingle);
	}
	
	
	@Override
	public boolean isCanHandle() 
    {
		final MovablePage movablePage     = pteMode.getMovablePage();
		final MotionsGetter motionsGetter = pteMode.getMotionsGetter(); 
		
        boolean isPage = movablePage != null;                
    	
    	MotionState navMotion = null;
		if (isPage)
		{
			// If this finger's motion is gone, navMotion is null, but the existing page is still
			// rechecked because pPage is non-null.
			int motId = movablePage.fingerMotion1;
			navMotion = motionsGetter.getMotion(motId);
		}
		MotionState navMotion1        = navMotion;
		MotionState navMotion2        = null;

		calcStatus = getPageRenderStatus(navMotion1, navMotion2, movablePage, navMotion1 != null, true, false);
		boolean canStretchPage  = calcStatus == PPageTurnWrapper.CalcStatus.CS_GOOD;
		boolean isOneFingerPage = isPage && movablePage.isOneFinger();

		// The finger counts as lifted when the page has a real finger id (not -1) whose motion no
		// longer exists.
		isF1Up = (isPage && movablePage.fingerMotion1 != -1 && !motionsGetter.isMotionExists(movablePage.fingerMotion1));
		mIsNormalEnd = isOneFingerPage && (isF1Up || !canStretchPage);

		boolean isQuickMotion = isQuickMotion();
		// A quick end also satisfies the normal-end condition, since isF1Up alone makes
		// mIsNormalEnd true.
		mIsQuickEnd = isOneFingerPage && isF1Up && canStretchPage && isQuickMotion;

		return mIsNormalEnd || mIsQuickEnd;
	}

	
    @Override
    public void     handle() 
    {
    	MovablePage movablePage = pteMode.getMovablePage();
		// Drop animations go back to this current page, and turn animations go to its next or
		// previous page.
		PageTurnEffect.ViewPage nextPage     =  pteMode.getResultListener().getCurrentPage();
		PageTurnEffect.ViewPage tempNextPage = pteMode.getNormalMode().getNextPage (nextPage);
		PageTurnEffect.ViewPage tempPrevPage = pteMode.getNormalMode().getPrevPage (nextPage);
		PPageTurnWrapper.AnimationMode ANIMdrop = pteMode.getNormalMode().getBookmarkAnimationDrop(movablePage.startArea);
		PPageTurnWrapper.AnimationMode ANIMturn = pteMode.getNormalMode().getBookmarkAnimationTurn(movablePage.startArea);
		// Checked first because every quick end is also a normal end, so this order gives the
		// quick path priority.
		if (mIsQuickEnd){
			Log.i("touchT", "L_E1f, quick handle.");
			// Quick ends always turn: a start from the right goes to the next page, and a start
			// from the left goes to the previous page.
			if (!PlayerPages.isAreaLeft(movablePage.startArea))
			{
				pteMode.finishTouch(ANIMturn, tempNextPage);
			}
			else   
			{
				pteMode.finishTouch(ANIMturn, tempPrevPage);
			}
		}
		else if (mIsNormalEnd){
			Log.i("touchT", "L_E1f, normal handle.");
			if (!PlayerPages.isAreaLeft(movablePage.startArea))
			{
				// Only CS_OVERCONTRACT turns the page; CS_STRETCH and any other status drop back
				// to the current page. For example, a lift after a right-side start with
				// CS_OVERCONTRACT turns to the next page.
				if (calcStatus == PPageTurnWrapper.CalcStatus.CS_STRETCH){
					pteMode.finishTouch(ANIMdrop, nextPage);
				}
				else if (calcStatus == PPageTurnWrapper.CalcStatus.CS_OVERCONTRACT){
					pteMode.finishTouch(ANIMturn, tempNextPage);
				}
				else{
					pteMode.finishTouch(ANIMdrop, nextPage);
				}
			}
			else
			{
				// Same rule for a left-side start, except that CS_OVERCONTRACT turns to the
				// previous page.
				if (calcStatus == PPageTurnWrapper.CalcStatus.CS_STRETCH){
					pteMode.finishTouch(ANIMdrop, nextPage);
				}
				else if (calcStatus == PPageTurnWrapper.CalcStatus.CS_OVERCONTRACT){
					pteMode.finishTouch(ANIMturn, tempPrevPage);
				}
				else{
					pteMode.finishTouch(ANIMdrop, nextPage);
				}
			}
		}
	}

    
	@Override
	public String toStr() {
		return Motion_Info.L_E1f.name;
	}

}
