/*
 * Leaves swipe mode when at most one motion remains, resetting the swipe flags on the shared swipe
 * page.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.swipe;

import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.MotionHandlerL;

public class MotionHandlerL_E_SwipeMode extends MotionHandlerL {

	public MotionHandlerL_E_SwipeMode(PageTurnModeSingle pteMode) {
		super(pteMode);
	}


	// ------------------------------------------------------------------------------------------------------
	@Override
	public boolean isCanHandle() {
		pteMode.getEffectW();
		MotionsGetter motionsGetter = pteMode.getMotionsGetter();

		boolean isSwipeMode = pteMode.getSwipePage().getIsSwipeMode();

		// -----------------------------
		// Motion count check
		// -----------------------------
		int motionCount = motionsGetter.getMotionsCount();

		// A count of zero also matches, so lifting every finger ends swipe mode as well.
		return motionCount <= 1 && isSwipeMode;
	}

	// ------------------------------------------------------------------------------------------------------
	@Override
	public void handle() {
		// All three flags are cleared, but the born side is left as it is; the born handlers
		// overwrite it before it is read again.
		pteMode.getSwipePage().setIsSwipeMode(false);
		pteMode.getSwipePage().setIs3fSwipeBorn(false);
		pteMode.getSwipePage().setIs2fSwipeBorn(false);
	}
	// -------------------------------------------------------------------------------------------------------
	@Override
	public String toStr() {
		return Motion_Info.L_E_SwipeMode.name;
	}
}
