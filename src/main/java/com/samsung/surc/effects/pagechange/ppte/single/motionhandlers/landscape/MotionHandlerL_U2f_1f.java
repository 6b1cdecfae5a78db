/*
 * Turns a two-finger landscape page into a one-finger page when its second finger is lifted and
 * its first remains. isCanHandle caches the page's two finger motions, and handle builds the
 * one-finger page from the first.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;

public class MotionHandlerL_U2f_1f extends MotionHandlerL {
	// private fields - calculated values
	private MotionState motion1, motion2;	

	/** Constructor */
	public MotionHandlerL_U2f_1f(PageTurnModeSingle pte) {
		super(pte);
	}
	
	@Override
	public boolean isCanHandle() {
		MovablePage mp   = pteMode.getMovablePage();
		MotionsGetter mg = pteMode.getMotionsGetter();
		pteMode.getEffectW();
		pteMode.getEffectH();

		boolean hasPage = mp != null;
		// Only plain two-finger pages qualify; wrap pages are not matched here.
		boolean isMidU      = hasPage && mp.isTwoFinger();
		
		int motCount    = mg.getMotionsCount();
		int fid1 = hasPage? mp.fingerMotion1 : -1;
		int fid2 = hasPage? mp.fingerMotion2 : -1;
		
		motion1 = mg.getMotion(fid1);
		motion2 = mg.getMotion(fid2);
		
		// A lost first finger does not match; MotionHandlerL_E2f ends a two-finger page in that
		// case.
		boolean isLostMot2 = motion2 == null && motion1 != null;
		boolean hasOneMot = motion1 != null;
		boolean isCachedMode = true;
		// The status is checked with only the remaining motion present and isCachedMode set.
		boolean isStatusOk= getPageRenderStatus(motion1, motion2, null, hasOneMot, isCachedMode, false) == PPageTurnWrapper.CalcStatus.CS_GOOD;
		
		return (isMidU && (motCount == 1) && isLostMot2 && isStatusOk);
	}
	
	@Override
	public void handle() {
		MovablePage mp_new = createNewPage_1f(motion1);
		pteMode.setMovablePage(mp_new);
	}
	
	@Override
	public String toStr() {
		return Motion_Info.L_U2f_1f.name;
	}
}
