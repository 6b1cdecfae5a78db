/*
 * Ends a three-finger swipe once the first finger has crossed to the other half from where the
 * swipe was born. isCanHandle reads the three-finger born flag and born side from the swipe page.
 * It then requires the first three motions to exist and be ripe, and tests only the first motion's
 * x against the midline. handle clears swipe mode and the three-finger born flag, then triggers
 * the mode's three-finger swipe action.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.swipe;

import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.MotionHandlerL;

public class MotionHandlerL_E3f_Swipe extends MotionHandlerL {

	public MotionHandlerL_E3f_Swipe(PageTurnModeSingle pteMode) {
		super(pteMode);
	}

	// ------------------------------------------------------------------------------------------------------
	@Override
	public boolean isCanHandle() {
		float effectW = pteMode.getEffectW();
		MotionsGetter motionsGetter = pteMode.getMotionsGetter();

		boolean is3fSwipeBorn = pteMode.getSwipePage().getIs3fSwipeBorn();
		boolean isSwipeBornLeft = pteMode.getSwipePage().getIsSwipeBornLeft();

		// ------------------------------
		// Motion locations check
		// ------------------------------
		int firstMotionId = motionsGetter.getFirstMotionId();
		int secondMotionId = motionsGetter.getNextMotionId(firstMotionId);
		int thirdMotionId = motionsGetter.getNextMotionId(secondMotionId);

		MotionState firstMotion = motionsGetter.getMotion(firstMotionId);
		MotionState secondMotion = motionsGetter.getMotion(secondMotionId);
		MotionState thirdMotion = motionsGetter.getMotion(thirdMotionId);

		// ---------------------
		// #1 condition
		// ---------------------
		boolean isMotionsNotNull = false;
		boolean isBothMotionRipe = false;
		boolean isFirstLocationCheckPassed = false;

		// A missing third motion, for example after a finger is lifted, stops the check here, so
		// the swipe cannot end with fewer than three motions found.
		if (firstMotion != null && secondMotion != null && thirdMotion != null) {
			isMotionsNotNull = true;
		}

		if (isMotionsNotNull) {
			isBothMotionRipe = isMotionRipe(firstMotion) && isMotionRipe(secondMotion) && isMotionRipe(thirdMotion);
		}

		// The first motion has crossed to the other half
		if (isBothMotionRipe) {
			// Only the first motion decides the crossing. With effectW 900 and a swipe born on the
			// right, an x of 300 passes while 450, exactly the midline, fails.
			isFirstLocationCheckPassed = isSwipeBornLeft && firstMotion.XCurrent > effectW / 2 || !isSwipeBornLeft && firstMotion.XCurrent < effectW / 2;
		}

		// --------------------------------------------------------------------------
		return is3fSwipeBorn && isFirstLocationCheckPassed;
	}

	// ------------------------------------------------------------------------------------------------------
	@Override
	public void handle() {
		// The born and mode flags are reset before swiped3f runs.
		pteMode.getSwipePage().setIsSwipeMode(false);
		pteMode.getSwipePage().setIs3fSwipeBorn(false);
		pteMode.swiped3f();
	}
	// -------------------------------------------------------------------------------------------------------
	@Override
	public String toStr() {
		return Motion_Info.L_E3f_Swipe.name;
	}
}
