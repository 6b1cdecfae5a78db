/*
 * Ends a one-finger drag of the movable page in portrait mode. isCanHandle checks whether the
 * page's finger was lifted, how the native check rates the page now, and whether a right-ratio
 * page was dragged past the turn line. It stores these results in fields. handle reads those
 * fields, so it must run right after a true isCanHandle; it picks a turn or drop animation and the
 * page handed to finishTouch from the start area and the stored status.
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

/**
 * MotionHandler of one finger end touch
 */
public class MotionHandlerP_E1f extends MotionHandlerP {

    // true if the finger of a right-ratio page moved left of the PORT_TURN_RATIO_RIGHT line
    private boolean mIsRightCrosses = false;

	public MotionHandlerP_E1f(PageTurnModeSingle pteMode) {
		super(pteMode);
	}

    /**
     * Native check result from the last isCanHandle, used by handle to choose the ending.
     */
    private PPageTurnWrapper.CalcStatus calcStatus;

    /**
     * True when the page had a finger id and that motion no longer exists.
     */
    private boolean isF1Up = false;

    /**
     * Requires a lifted finger, a good status and a quick motion; handle tests this before
     * mIsNormalEnd, which is also true whenever the finger is up.
     */
    private boolean mIsQuickEnd = false;

    private boolean mIsNormalEnd = false;

	public boolean isCanHandle() {
		MovablePage mPage = pteMode.getMovablePage();
		MotionsGetter mg = pteMode.getMotionsGetter();
        float w = pteMode.getEffectW();
        float h = pteMode.getEffectH();


		boolean hasPage = mPage != null;
		boolean is1fPage = hasPage && mPage.isOneFinger();

		isF1Up = hasPage && mPage.fingerMotion1 != -1 && mg.isMotionExists(mPage.fingerMotion1) == false;	//true if the finger motion was removed

		// Without a page the motion is looked up with id -1.
		MotionState f1 = mg.getMotion(!hasPage ? -1 : mPage.fingerMotion1);
		boolean isF1Ripe = f1 != null;

		// With a page, the check uses a page built from the movable page with refreshed
		// coordinates, not a new page built from f1.
		calcStatus = getPageRenderStatus(f1, null, mPage, isF1Ripe, true, false, false);
		boolean isNormal = calcStatus == PPageTurnWrapper.CalcStatus.CS_GOOD;
		// Tolerance for comparing the float ratio with the right-ratio constant.
		final float checkValue = (float) 0.00001;
		
		boolean mIsRight = is1fPage && Math.abs(mPage.portTurnRatio-MovablePage.PORT_TURN_RATIO_RIGHT) < checkValue;
        // Counts only while the finger is still down: crossing means the current X is below width
        // times PORT_TURN_RATIO_RIGHT.
        mIsRightCrosses = is1fPage && !isF1Up && mIsRight && ((f1.XCurrent < w * MovablePage.PORT_TURN_RATIO_RIGHT));
		mIsNormalEnd = is1fPage && (isF1Up || !isNormal || mIsRightCrosses);
		boolean isQuickMotion = isQuickMotion();
		mIsQuickEnd = is1fPage && isF1Up && isNormal && isQuickMotion;
        return mIsNormalEnd||mIsQuickEnd;
	}

	public void handle()
	{
		float w = pteMode.getEffectW();
		float h = pteMode.getEffectH();
		MovablePage mPage = pteMode.getMovablePage();

        PageTurnEffect.ViewPage bPage = pteMode.getResultListener().getCurrentPage();
        PageTurnEffect.ViewPage bPageNext = pteMode.getNormalMode().getNextPage(bPage);
        PageTurnEffect.ViewPage bPagePrev = pteMode.getNormalMode().getPrevPage(bPage);
        PPageTurnWrapper.AnimationMode mAniModeNoTurn = pteMode.getNormalMode().getBookmarkAnimationDrop(mPage.startArea);
        PPageTurnWrapper.AnimationMode mAniModeTurn = pteMode.getNormalMode().getBookmarkAnimationTurn(mPage.startArea);

		if (mIsQuickEnd)
		{
            Log.i("touchT", "P_E1f, quick handle.");
			// Quick end: a right-area page turns onto the next page, and a left-area page drops
			// with the previous page.
			if (!PlayerPages.isAreaLeft(mPage.startArea))
				pteMode.finishTouch(mAniModeTurn, bPageNext);
			else
				pteMode.finishTouch(mAniModeNoTurn, bPagePrev);
		}
		else if (mIsNormalEnd)
		{
            Log.i("touchT", "P_E1f, normal handle. mIsRightCrosses = " + mIsRightCrosses + " calcStatus = " + calcStatus);
			// Right area: crossing or over-contraction turns onto the next page; stretch and every
			// other status drop back to the current page.
			if (!PlayerPages.isAreaLeft(mPage.startArea))
			{
				if (mIsRightCrosses)
					pteMode.finishTouch(mAniModeTurn, bPageNext);
				else if (calcStatus == PPageTurnWrapper.CalcStatus.CS_STRETCH)
					pteMode.finishTouch(mAniModeNoTurn, bPage);
				else if (calcStatus == PPageTurnWrapper.CalcStatus.CS_OVERCONTRACT)
					pteMode.finishTouch(mAniModeTurn, bPageNext);
				else
					pteMode.finishTouch(mAniModeNoTurn, bPage);
			}
			else
			{
                // Left area mirrors this one page earlier: crossing or over-contraction turns with
                // the current page, and every drop uses the previous page.
                if (mIsRightCrosses) {
                    Log.i("touchT", "P_E1f, right crosses case");
                    pteMode.finishTouch(mAniModeTurn, bPage);
                } else if (calcStatus == PPageTurnWrapper.CalcStatus.CS_STRETCH)
					pteMode.finishTouch(mAniModeNoTurn, bPagePrev);
				else if (calcStatus == PPageTurnWrapper.CalcStatus.CS_OVERCONTRACT)
					pteMode.finishTouch(mAniModeTurn, bPage);
				else
					pteMode.finishTouch(mAniModeNoTurn, bPagePrev);
			}

            Log.i("touchT", "P_E1.handle: calcStatus = " + calcStatus + "page = " );
            mPage.print("touchT");
		}
	}

	public String toStr () { return Motion_Info.P_E1f.name; }
}
