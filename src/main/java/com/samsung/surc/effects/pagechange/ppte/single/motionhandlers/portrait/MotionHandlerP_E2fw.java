/*
 * Ends a two-finger warp drag in portrait mode. isCanHandle accepts a warp page once either
 * finger's motion is gone, or once the native check of the page, refreshed from the current
 * motions, no longer returns CS_GOOD. handle then drops the page back onto the current page with
 * the drop animation of its start area, whatever the status.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.PageTurnEffect;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;

public class MotionHandlerP_E2fw extends MotionHandlerP {

	public MotionHandlerP_E2fw(PageTurnModeSingle pteMode) {
		super(pteMode);
	}

	public boolean isCanHandle()
	{
		MovablePage mPage = pteMode.getMovablePage();
		MotionsGetter mg = pteMode.getMotionsGetter();
		float w = pteMode.getEffectW();
		float h = pteMode.getEffectH();

		boolean hasPage = mPage != null;
		MotionState f1 = hasPage ? mg.getMotion(mPage.fingerMotion1) : null;
		MotionState f2 = hasPage ? mg.getMotion(mPage.fingerMotion2) : null;
		boolean hasF1F2 = f1 != null && f2 != null;

		// With a page the check uses that page, so the wrap flag matters only when there is none;
		// then hasF1F2 is false and the status is CS_UNDEFINED.
		PPageTurnWrapper.CalcStatus calcResult = getPageRenderStatus(f1, f2, mPage, hasF1F2, false, true, false);
		boolean isNormal = calcResult == PPageTurnWrapper.CalcStatus.CS_GOOD;

		boolean is2fPage = hasPage && mPage.isTwoFingerWrap();
		boolean f1Removed = hasPage && mPage.fingerMotion1 != -1 && mg.isMotionExists(mPage.fingerMotion1) == false;
		boolean f2Removed = hasPage && mPage.fingerMotion2 != -1 && mg.isMotionExists(mPage.fingerMotion2) == false;

        // Unlike the plain two-finger end, the lifting of either finger counts here.
        boolean res = is2fPage && !(!f1Removed && !f2Removed && isNormal);

        return res;
	}

	public void handle()
	{
		MovablePage mPage = pteMode.getMovablePage();
		PPageTurnWrapper.AnimationMode mAniModeNoTurn = pteMode.getNormalMode().getBookmarkAnimationDrop(mPage.startArea);
		PageTurnEffect.ViewPage bPage = pteMode.getResultListener().getCurrentPage();

		// A warp drag is never turned here, only dropped.
		pteMode.finishTouch(mAniModeNoTurn, bPage);
	}

	public String toStr () { return Motion_Info.P_E2fw.name; }
}
