/*
 * Ends a two-finger drag of the movable page in portrait mode when its first finger has been
 * lifted or the native check no longer rates the page CS_GOOD. isCanHandle stores that check's
 * status. handle must follow it and reads the status together with the page's start area and
 * deformation mode. From these it picks a turn or drop animation and the page passed to
 * finishTouch.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait;

import android.util.Log;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.PageTurnEffect;
import com.samsung.surc.effects.pagechange.ppte.PlayerPages;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;

public class MotionHandlerP_E2f extends MotionHandlerP
{
	public MotionHandlerP_E2f(PageTurnModeSingle pteMode) {
		super(pteMode);
	}

    /**
     * Status from the last isCanHandle; without a movable page it is CS_UNDEFINED.
     */
    private PPageTurnWrapper.CalcStatus calcStatus;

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

		// The finger flags have no effect here: with a page the check uses the existing page, and
		// without one hasF1F2 is false, so nothing is built.
		calcStatus = getPageRenderStatus(f1, f2, mPage, hasF1F2, false, false, false);
		boolean isNormal = calcStatus == PPageTurnWrapper.CalcStatus.CS_GOOD;

		boolean is2fPage = hasPage && mPage.isTwoFinger();
		boolean f1Removed = hasPage && mPage.fingerMotion1 != -1 && mg.isMotionExists(mPage.fingerMotion1) == false;

        // This means a two-finger page whose first finger is gone or whose status is not CS_GOOD;
        // a lifted second finger alone ends the drag only through the status.
        boolean res = is2fPage && !(!f1Removed && isNormal);

        return res;
	}

	public void handle()
	{
		MovablePage mPage = pteMode.getMovablePage();
		PageTurnEffect.ViewPage bPage = pteMode.getResultListener().getCurrentPage();
		PageTurnEffect.ViewPage bPageNext = pteMode.getNormalMode().getNextPage(bPage);
		PageTurnEffect.ViewPage bPagePrev = pteMode.getNormalMode().getPrevPage(bPage);
		float w = pteMode.getEffectW();
		float h = pteMode.getEffectH();

		PPageTurnWrapper.AnimationMode mAniModeNoTurn = pteMode.getNormalMode().getBookmarkAnimationDrop(mPage.startArea);
		PPageTurnWrapper.AnimationMode mAniModeTurn = pteMode.getNormalMode().getBookmarkAnimationTurn(mPage.startArea);

		if (!PlayerPages.isAreaLeft(mPage.startArea))	//right panel page
		{
			// Only over-contraction of a non-warp page turns onto the next page; a warp page,
			// stretch or any other status drops back to the current page.
			if (calcStatus == PPageTurnWrapper.CalcStatus.CS_STRETCH)
				pteMode.finishTouch(mAniModeNoTurn, bPage);
			else if (calcStatus == PPageTurnWrapper.CalcStatus.CS_OVERCONTRACT)
			{
				if (mPage.defMode == PPageTurnWrapper.DeformationMode.D_DRAG2FINGERS_WARP)
					pteMode.finishTouch(mAniModeNoTurn, bPage);
				else
					pteMode.finishTouch(mAniModeTurn, bPageNext);
			}
			else
				pteMode.finishTouch(mAniModeNoTurn, bPage);
		}
		else	//left panel page
		{
			// The same choice one page earlier: the turn uses the current page and each drop uses
			// the previous page.
			if (calcStatus == PPageTurnWrapper.CalcStatus.CS_STRETCH)
				pteMode.finishTouch(mAniModeNoTurn, bPagePrev);
			else if (calcStatus == PPageTurnWrapper.CalcStatus.CS_OVERCONTRACT)
			{
				if (mPage.defMode == PPageTurnWrapper.DeformationMode.D_DRAG2FINGERS_WARP)
					pteMode.finishTouch(mAniModeNoTurn, bPagePrev);
				else
					pteMode.finishTouch(mAniModeTurn, bPage);
			}
			else
				pteMode.finishTouch(mAniModeNoTurn, bPagePrev);
		}

        Log.i("touchT", "P_E2f.handle: calcStatus = " + calcStatus + "movablePage = " );
        mPage.print("touchT");
	}

	public String toStr () { return Motion_Info.P_E2f.name; }
}
