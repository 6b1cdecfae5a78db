/*
 * Ends a landscape two-finger wrap gesture. isCanHandle checks the current movable page against
 * the live motions. When it reports true, handle drops the page back onto the current page with
 * the bookmark drop animation, so this path never turns a page.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.PageTurnEffect;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;

public class MotionHandlerL_E2fw extends MotionHandlerL {

	public MotionHandlerL_E2fw(PageTurnModeSingle pte) {
		super(pte);
	}

	@Override
	public boolean isCanHandle() {
		MovablePage mp   = pteMode.getMovablePage();
		MotionsGetter mg = pteMode.getMotionsGetter();
		
		boolean hasPage = mp != null;
		MotionState ms1 = hasPage? mg.getMotion(mp.fingerMotion1) : null;
		MotionState ms2 = hasPage? mg.getMotion(mp.fingerMotion2) : null;

		boolean isBadStatus = getPageRenderStatus(ms1, ms2, mp, ms1 != null && ms2 != null, false, true)
				!= PPageTurnWrapper.CalcStatus.CS_GOOD;
		
		boolean isTwowrap  = hasPage && mp.isTwoFingerWrap();
		// A finger id of -1 means no finger is assigned, so it never counts as lost; a finger is
		// lost when its id is assigned but the motions getter no longer holds it.
		boolean isLostMot1 = hasPage && (mp.fingerMotion1 != -1) && !mg.isMotionExists(mp.fingerMotion1);
		boolean isLostMot2 = hasPage && (mp.fingerMotion2 != -1) && !mg.isMotionExists(mp.fingerMotion2);
		
		// a wrap page ends when any finger is lost or the render status is bad
		if (!isTwowrap || !(isLostMot1 || isLostMot2 || isBadStatus))
			return false;
		
		return true;
	}

	@Override
	public void handle() {
		// The page is used without a null check; a true result from isCanHandle requires a
		// non-null movable page.
		MovablePage mp   = pteMode.getMovablePage();
		
		PPageTurnWrapper.AnimationMode dropAM = pteMode.getNormalMode().getBookmarkAnimationDrop(mp.startArea);
		PageTurnEffect.ViewPage curP = pteMode.getResultListener().getCurrentPage();
		
		pteMode.finishTouch(dropAM, curP);
	}
	
	@Override
	public String toStr() {
		return Motion_Info.L_E2fw.name;
	}

}
