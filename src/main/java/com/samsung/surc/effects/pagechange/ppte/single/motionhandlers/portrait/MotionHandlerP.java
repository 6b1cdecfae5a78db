/*
 * Shared helpers for the portrait single-page motion handlers, which decide whether a gesture
 * applies to them and then build or end a movable page. getPageRenderStatus builds a candidate
 * page and asks the native effect how that page would render. The candidate is either a
 * MovablePage built from the current one with coordinates refreshed from the motions getter, or a
 * new one-finger or two-finger page. Both factory methods pick the area and the pair of view pages
 * the same way: a start X above half the effect width selects the right area, otherwise the left,
 * unless an area is passed in.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.PageTurnEffect;
import com.samsung.surc.effects.pagechange.ppte.PlayerPages;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.MotionHandler;

public abstract class MotionHandlerP extends MotionHandler {
	public MotionHandlerP(PageTurnModeSingle pteMode) {
		super(pteMode);
	}

	protected PPageTurnWrapper.CalcStatus getPageRenderStatus(MotionState f1, MotionState f2, MovablePage mPage,
								   boolean hasF1, boolean mIsControlledMove1f, boolean is2fWrap, boolean isLeftPort)
	{
		// Stays null when there is no movable page and hasF1 is false; the method then returns
		// CS_UNDEFINED without calling native code.
		MovablePage page = null;
		if (mPage != null)
		{
			MotionsGetter mg = pteMode.getMotionsGetter();
			// The check runs on a new MovablePage built from the current one, not on the current
			// page object itself.
			page = new MovablePage(mPage);
			page.UpdateCoordsAndTime(mg);
		} else if (hasF1) //creating new page
		{
			// mIsControlledMove1f selects a one-finger candidate; otherwise both f1 and f2 drive a
			// two-finger candidate.
			if (mIsControlledMove1f)
			{
				if (isLeftPort)
				{
					// A new MotionState built from f1 gets its start X moved to
					// getStartXForLeftPort, which lands it in the right area: with width 720 the
					// start becomes 719, above 360. This moved start is also passed as the fixed
					// drag start.
					MotionState f = new MotionState(f1);
					f.XStart = getStartXForLeftPort(pteMode.getEffectW(), pteMode.getEffectH());
					page = createNewPage_1f(f, true, null);
				}
				else
					page = createNewPage_1f(f1, false, null);
			}
			else
			{
				page = createNewPage_2f(f1, f2, is2fWrap, null);
			}
		}

		PPageTurnWrapper.CalcStatus res = PPageTurnWrapper.CalcStatus.CS_UNDEFINED;
		if (page != null)
			res = pteMode.getEffect().mNative.checkPage(page.xFinger1, page.yFinger1, page.xFinger2, page.yFinger2, page.xStart, page.yStart, page.defMode.Value());
		return res;
	}

	protected MovablePage createNewPage_2f(MotionState f1, MotionState f2, boolean isWrap,
										   PPageTurnWrapper.Area defArea)
	{
		float w = pteMode.getEffectW();
		float h = pteMode.getEffectH();
		MotionsGetter mg = pteMode.getMotionsGetter();

		// isWrap selects the warp variant of the two-finger deformation; the end handlers later
		// compare against D_DRAG2FINGERS_WARP to choose how the drag finishes.
		PPageTurnWrapper.DeformationMode defMode = isWrap ? PPageTurnWrapper.DeformationMode.D_DRAG2FINGERS_WARP : PPageTurnWrapper.DeformationMode.D_DRAG2FINGERS;
		PPageTurnWrapper.AnimationMode animMode = PPageTurnWrapper.AnimationMode.A_USERMODE;
		// Example: with width 1080, a start X of 600 is above 540 and gives Right, while 540
		// itself gives Left because the test is strict.
		PPageTurnWrapper.Area area = defArea == null ?
				(f1.XStart > w/2 ? PPageTurnWrapper.Area.Right : PPageTurnWrapper.Area.Left) : defArea;

        PageTurnEffect.ViewPage[] bPages = new PageTurnEffect.ViewPage[2];
        bPages[0] = bPages[1] = null;
        // The right area asks for view pages with false and the left area with true, both from the
        // current page; elements 0 and 1 become the page's two view pages.
        if (!PlayerPages.isAreaLeft(area)) {
            bPages = pteMode.getNormalMode().getViewPages(false, pteMode.getNormalMode().getCurrentPage());
        } else {
            bPages = pteMode.getNormalMode().getViewPages(true, pteMode.getNormalMode().getCurrentPage());
        }

		MovablePage mPage = new MovablePage
		(
				area, f1.pId, f2.pId, defMode,  animMode, bPages[0], bPages[1],
				mg, null, null
		);

		return mPage;
	}

    protected MovablePage createNewPage_1f(MotionState f1, boolean fixedDragStart,
                                           PPageTurnWrapper.Area defArea)
	{
		float w = pteMode.getEffectW();
		float h = pteMode.getEffectH();
		MotionsGetter mg = pteMode.getMotionsGetter();

		PPageTurnWrapper.DeformationMode defMode = PPageTurnWrapper.DeformationMode.D_DRAG1FINGER;
		PPageTurnWrapper.AnimationMode animMode = PPageTurnWrapper.AnimationMode.A_USERMODE;
		int pid1 = f1.pId;
		// -1 stands for the absent second finger; the end handlers treat -1 as no motion id.
		int pid2 = -1;
		PPageTurnWrapper.Area area = defArea == null ? (f1.XStart > w/2 ? PPageTurnWrapper.Area.Right : PPageTurnWrapper.Area.Left) : defArea;

        PageTurnEffect.ViewPage[] bPages = new PageTurnEffect.ViewPage[2];
        bPages[0] = bPages[1] = null;
        if (!PlayerPages.isAreaLeft(area)) {
            bPages = pteMode.getNormalMode().getViewPages(false, pteMode.getNormalMode().getCurrentPage());
        } else {
            bPages = pteMode.getNormalMode().getViewPages(true, pteMode.getNormalMode().getCurrentPage());
        }

		// Only with fixedDragStart is f1 passed as the ninth constructor argument; otherwise that
		// argument is null.
		MovablePage mPage = fixedDragStart ?
				new MovablePage(area, pid1, pid2, defMode, animMode, bPages[0], bPages[1], mg, f1, null) :
                new MovablePage(area, pid1, pid2, defMode, animMode, bPages[0], bPages[1], mg, null, null);

		return mPage;
	}

	/**
	 * One pixel inside the right edge, so a start here falls in the right area for any width above
	 * 2.
	 */
	protected float getStartXForLeftPort(float w, float h) {
		return w-1;
	}

	/**
	 * One fifth of the width, e.g. 144 for width 720.
	 */
	protected float getMinXForLeftPort(float w) {
		return w/5.f;
	}
}
