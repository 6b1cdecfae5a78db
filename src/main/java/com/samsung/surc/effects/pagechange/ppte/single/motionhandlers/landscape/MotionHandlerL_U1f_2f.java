/*
 * Turns a one-finger landscape page into a two-finger page when a second finger lands on the same
 * half of the effect as the first. isCanHandle caches both motions in fields, and handle builds
 * the replacement page from them.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;

public class MotionHandlerL_U1f_2f extends MotionHandlerL {
	// private fields - calculated values
	private MotionState motion1, motion2;

	
	/** Constructor */
	public MotionHandlerL_U1f_2f(PageTurnModeSingle pte) {
		super(pte);
	}

	@Override
	public boolean isCanHandle() {
		MovablePage mp   = pteMode.getMovablePage();
		MotionsGetter mg = pteMode.getMotionsGetter();
		float w = pteMode.getEffectW();
		pteMode.getEffectH();

		boolean hasPage = mp != null;
		
		boolean isMidU      = hasPage && mp.isOneFinger();
		
		int motCount = mg.getMotionsCount();
		int fid1 = hasPage? mp.fingerMotion1 : -1;
		// The second finger is whichever motion the getter lists after the page's first finger.
		int fid2 = hasPage? mg.getNextMotionId(mp.fingerMotion1) : -1;
		
		motion1 = mg.getMotion(fid1);
		motion2 = mg.getMotion(fid2);
		
		boolean both = motion1 != null && motion2 != null;
		
		// Current X positions are compared, not start positions. A finger exactly at w/2 is on
		// neither side, and a missing motion counts as different sides, so the handler declines.
		boolean twoStartFromDiff = both? 
				(motion1.XCurrent < w/2 && motion2.XCurrent > w/2) ||
				(motion2.XCurrent < w/2 && motion1.XCurrent > w/2)
				: true;
				
		boolean isStatusOk= getPageRenderStatus(motion1, motion2, null, both, false, false) == PPageTurnWrapper.CalcStatus.CS_GOOD;
		
		return (isMidU && (motCount == 2) && both && !twoStartFromDiff && isStatusOk);
	}

	@Override
	public void handle() {
		MovablePage mp = createNewPage_2f(motion1, motion2, false);
		pteMode.setMovablePage(mp);
	}
	
	@Override
	public String toStr() {
		return Motion_Info.L_U1f_2f.name;
	}

}
