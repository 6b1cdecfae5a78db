/*
 * Starts a two-finger warp drag. It applies when there is no movable page, exactly two ripe
 * fingers rest near the right edge, and one finger is in the bottom third while the other is in
 * the top third. isCanHandle stores the two motions and orders them so the lower finger is the
 * start. handle must follow a true isCanHandle, because it builds the warp page from those stored
 * motions, installs it as the movable page and tells the normal mode a page was lifted.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;

public class MotionHandlerP_B2fw extends MotionHandlerP
{
    /**
     * f1 and f2 are the first two motions; fStart and fF2 are the same fingers ordered by
     * arrangeMotionsForModel, refreshed only when both fingers are ripe.
     */
    private MotionState f1,f2,fStart,fF2;

	public MotionHandlerP_B2fw(PageTurnModeSingle pteMode) {
		super(pteMode);
	}

	public boolean isCanHandle()
	{
		MovablePage mPage = pteMode.getMovablePage();
		MotionsGetter mg = pteMode.getMotionsGetter();
		float w = pteMode.getEffectW();
		float h = pteMode.getEffectH();

        boolean res = true;
		boolean hasPage = mPage != null;
		int motionsCount = mg.getMotionsCount();
		int iF1 = mg.getFirstMotionId();
		int iF2 = mg.getNextMotionId(iF1);
		f1 = mg.getMotion(iF1);
		f2 = mg.getMotion(iF2);

        boolean hasF1F2 = f1 != null && f2 != null && isMotionRipe(f1) && isMotionRipe(f2);
        boolean isSideOil = false;
		boolean isStrVertical = false;
		if (hasF1F2)
		{
			// Both current X values must exceed nine tenths of the width, e.g. above 900 for width
			// 1000.
			isSideOil = f1.XCurrent > w - w / 10.f && f2.XCurrent > w - w / 10.f;
			float mVExceed = h * (1.f / 3.f);
			float mVPEnd = h * (1.f - 1.f / 3.f);

			// One finger below two thirds of the height and the other within the top third, in
			// either order: with height 1500, one Y above 1000 and the other below 500.
			isStrVertical = f1.YCurrent > mVPEnd && f2.YCurrent < mVExceed || f2.YCurrent > mVPEnd && f1.YCurrent < mVExceed;
		}

		if (hasF1F2)
			arrangeMotionsForModel();

		// With an existing page the check uses that page instead of a new warp page, but res is
		// false in that case anyway.
		PPageTurnWrapper.CalcStatus calcResult = getPageRenderStatus(fStart, fF2, mPage, hasF1F2, false, true, false);
		boolean isNormal = calcResult == PPageTurnWrapper.CalcStatus.CS_GOOD;

        res = !hasPage && !pteMode.getSwipePage().getIs3fSwipeBorn() && motionsCount == 2 && hasF1F2 && isSideOil && isStrVertical && isNormal;

        return res;
	}

	public void handle()
	{
		MovablePage mPage = createNewPage_2f(fStart, fF2, true, null);

		//this becomes the current movable page
		pteMode.setMovablePage(mPage);

		pteMode.getNormalMode().onPageLifted();
	}

	public String toStr () { return Motion_Info.P_B2fw.name; }

	private void arrangeMotionsForModel()
	{
		MotionsGetter mg = pteMode.getMotionsGetter();
		float mVYF1 = f1.YCurrent;
		float mVYF2 = f2.YCurrent;
		// the lower finger becomes the start motion
		int fT1, fT2;
		// Equal Y values make f2 the start motion.
		if (mVYF1 > mVYF2)
		{
			fT1 = f1.pId;
			fT2 = f2.pId;
		}
		else
		{
			fT1 = f2.pId;
			fT2 = f1.pId;
		}

		fStart = mg.getMotion(fT1);
		fF2 = mg.getMotion(fT2);
	}
}
