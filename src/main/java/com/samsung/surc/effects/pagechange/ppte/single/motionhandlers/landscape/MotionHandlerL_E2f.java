package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.PageTurnEffect;
import com.samsung.surc.effects.pagechange.ppte.PlayerPages;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;

/**
 * MotionHandlerL_E2f class. <p>
 * Ends a two-finger page motion.
 * On motions end, we decide whatever page
 * to turn to or to drop at current page,
 * depending on the start area and the render status.
 */
public class MotionHandlerL_E2f extends MotionHandlerL {
	// private fields
	private PPageTurnWrapper.CalcStatus calcStatus;
	
	/** Constructor */
	public MotionHandlerL_E2f(PageTurnModeSingle pte) {
		super(pte);
	}
	
	/**
	 * Caches the render status in calcStatus for handle(), so handle() must run right after this
	 * call on the same motions.
	 */
	@Override
	public boolean isCanHandle() {
		MovablePage mp   = pteMode.getMovablePage();
		MotionsGetter mg = pteMode.getMotionsGetter();
		boolean hasPage = mp != null;
		// Without a page both motions stay null, and the status is computed with the both-present
		// flag false.
		MotionState ms1 = hasPage? mg.getMotion(mp.fingerMotion1) : null;
		MotionState ms2 = hasPage? mg.getMotion(mp.fingerMotion2) : null;
		
		calcStatus = getPageRenderStatus(ms1, ms2, mp, ms1 != null && ms2 != null, false, false);
		boolean isBadStatus = calcStatus != PPageTurnWrapper.CalcStatus.CS_GOOD;
		
		boolean is2f       = hasPage && mp.isTwoFinger();
		// An id of -1 means no finger was assigned; lost means an assigned id whose motion no
		// longer exists.
		boolean isLostMot1 = hasPage && (mp.fingerMotion1 != -1) && !mg.isMotionExists(mp.fingerMotion1);
		
		// a two-finger page ends when f1 is lost or the render status is bad
		if (!is2f || !(isLostMot1 || isBadStatus))
			return false;
		
		return true;
	}
	
	@Override
	public void handle() {
		MovablePage mp   = pteMode.getMovablePage();

		PageTurnEffect.ViewPage curP  = pteMode.getResultListener().getCurrentPage();
		PageTurnEffect.ViewPage nextP = pteMode.getNormalMode().getNextPage(curP);
		PageTurnEffect.ViewPage prevP = pteMode.getNormalMode().getPrevPage(curP);
		
		PPageTurnWrapper.AnimationMode dropAM = pteMode.getNormalMode().getBookmarkAnimationDrop(mp.startArea);
		PPageTurnWrapper.AnimationMode turnAM = pteMode.getNormalMode().getBookmarkAnimationTurn(mp.startArea);

		
		// A right start area turns forward to nextP and a left one back to prevP. Only
		// CS_OVERCONTRACT outside drag-warp mode turns; every other status, including CS_GOOD
		// after a lost finger, drops at curP.
		if ( PlayerPages.isAreaLeft(mp.startArea) == false) {
			if (calcStatus == PPageTurnWrapper.CalcStatus.CS_STRETCH) {
				pteMode.finishTouch(dropAM, curP);
			} else if (calcStatus == PPageTurnWrapper.CalcStatus.CS_OVERCONTRACT) {
				// If it was a drag mode, then just drop the page
				if(mp.defMode == PPageTurnWrapper.DeformationMode.D_DRAG2FINGERS_WARP){
					pteMode.finishTouch(dropAM, curP);
				}else{
					pteMode.finishTouch(turnAM, nextP);
				}
			} else {
				pteMode.finishTouch(dropAM, curP);
			}
		} else {
			if (calcStatus == PPageTurnWrapper.CalcStatus.CS_STRETCH) {
				pteMode.finishTouch(dropAM, curP);
			} else if (calcStatus == PPageTurnWrapper.CalcStatus.CS_OVERCONTRACT) {
				// If it was a drag mode, then just drop the page
				if(mp.defMode == PPageTurnWrapper.DeformationMode.D_DRAG2FINGERS_WARP){
					pteMode.finishTouch(dropAM, curP);
				}else{
					pteMode.finishTouch(turnAM, prevP);
				}
			} else {
				pteMode.finishTouch(dropAM, curP);
			}
		}
	}

	@Override
	public String toStr() {
		return Motion_Info.L_E2f.name;
	}

}
