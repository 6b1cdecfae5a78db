/*
 * Lifts or drags a page with one finger in landscape mode. isCanHandle works out one of two
 * outcomes: update an existing one-finger page, or create a new one. It stores that outcome and
 * the chosen motion in fields, and handle reads those fields, so handle acts on what the latest
 * isCanHandle call found.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape;

import android.util.Log;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;

public class MotionHandlerL_U1f extends MotionHandlerL {
	// private fields - calculated values
	private boolean mIsUpdate = false;
	private boolean mIsCreate = false;
	private MotionState motion1;
	// private fields
	private boolean isF1_right = false;
	
	
	public MotionHandlerL_U1f(PageTurnModeSingle pte) {
		super(pte);
	}
	
	@Override
	public boolean isCanHandle() {
		MovablePage mp   = pteMode.getMovablePage();
		MotionsGetter mg = pteMode.getMotionsGetter();
		float w = pteMode.getEffectW();
		float h = pteMode.getEffectH();

		boolean hasPage = mp != null;
		int motCount    = mg.getMotionsCount();
		
		boolean isOne     = hasPage && mp.isOneFinger();
		boolean isF1exist = hasPage && (mp.fingerMotion1 != -1) && mg.isMotionExists(mp.fingerMotion1);
		// The status check, side and bookmark tests use the getter's first motion, not the page's
		// recorded finger id.
		motion1 = mg.getMotion(mg.getFirstMotionId());
		boolean hasNewMot = motion1 != null && isMotionRipe(motion1);
		boolean isStatusOk= getPageRenderStatus(motion1, null, mp, hasNewMot, true, false) == PPageTurnWrapper.CalcStatus.CS_GOOD;
				
		// The side comes from where the touch started: with w = 800, an XStart of 500 is past 400,
		// so turning from the right must be allowed; a start exactly at 400 counts as left.
		isF1_right = hasNewMot ? motion1.XStart > (w/2) : false;

		boolean isNearBookmark = isMotionReadyBookmark(hasNewMot, motion1, w, h);
		
		boolean isCanTurnFlag = false;
		if (hasNewMot)
			isCanTurnFlag = isF1_right ?
				pteMode.getNormalMode().isCanTurnFromRight() : pteMode.getNormalMode().isCanTurnFromLeft();
				
		boolean isSwipeMode = pteMode.getSwipePage().getIsSwipeMode();
		
		// Update needs an existing page and create needs none, so at most one of the two flags is
		// true.
		mIsUpdate = isOne && (motCount == 1) && isF1exist && isStatusOk && isNearBookmark;
		mIsCreate = !hasPage && !isSwipeMode && hasNewMot && (motCount == 1) && isCanTurnFlag && isNearBookmark && isStatusOk;
		
		return mIsUpdate || mIsCreate;
	}
	
	@Override
	public void handle() {
		MovablePage mp   = pteMode.getMovablePage();
		MotionsGetter mg = pteMode.getMotionsGetter();
		
		float w = pteMode.getEffectW();
		float h = pteMode.getEffectH();

		if (mIsUpdate) {
			Log.i("touchT", "L_U1f update");
			mp.UpdateCoordsAndTime(mg);
		} else if (mIsCreate) {
			Log.i("touchT", "L_U1f create");
			// Creation installs a new page and tells the normal mode it was lifted, while an
			// update only refreshes the existing page's coordinates and time.
			MovablePage mp_new = createNewPage_1f(motion1);
			pteMode.setMovablePage(mp_new);
			pteMode.getNormalMode().onPageLifted();
		}
	}
	
	@Override
	public String toStr() {
		return Motion_Info.L_U1f.name;
	}

}
