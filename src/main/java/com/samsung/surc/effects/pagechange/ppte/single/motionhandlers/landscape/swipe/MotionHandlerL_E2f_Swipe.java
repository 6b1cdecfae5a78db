/*
 * Ends a two-finger swipe once the first finger has crossed to the other half from where the swipe
 * was born. isCanHandle reads the born flag and born side from the swipe page. It then checks that
 * the first two motions exist and are ripe, and compares the current x of the first motion with
 * the midline. handle clears swipe mode and the two-finger born flag, then asks the mode object to
 * perform the two-finger swipe action.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.swipe;

import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.MotionHandlerL;

public class MotionHandlerL_E2f_Swipe extends MotionHandlerL {

	public MotionHandlerL_E2f_Swipe(PageTurnModeSingle pteMode) {
		super(pteMode);
	}

	// ------------------------------------------------------------------------------------------------------
	@Override
	public boolean isCanHandle() {
		float effectW = pteMode.getEffectW();
		MotionsGetter motionsGetter = pteMode.getMotionsGetter();

		// This handler does not check swipe mode or the motion count; only the born flag and the
		// location of the first motion gate it.
		boolean is2fSwipeBorn = pteMode.getSwipePage().getIs2fSwipeBorn();
		boolean isSwipeBornLeft = pteMode.getSwipePage().getIsSwipeBornLeft();

		// ------------------------------
		// Motion locations check
		// ------------------------------
		int firstMotionId = motionsGetter.getFirstMotionId();
		int secondMotionId = motionsGetter.getNextMotionId(firstMotionId);

		MotionState firstMotion = motionsGetter.getMotion(firstMotionId);
		MotionState secondMotion = motionsGetter.getMotion(secondMotionId);

		// ---------------------
		// #1 condition
		// ---------------------
		boolean isMotionsNotNull = false;
		boolean isBothMotionRipe = false;
		boolean isFirstLocationCheckPassed = false;

		if (firstMotion != null && secondMotion != null) isMotionsNotNull = true;

		if (isMotionsNotNull) isBothMotionRipe = isMotionRipe(firstMotion) && isMotionRipe(secondMotion);

		// The first motion has crossed to the other half
		if (isBothMotionRipe) {
			// The && operators bind tighter than ||. With effectW 1000 and a swipe born on the
			// left, the first motion at 620 passes and at 480 fails. A swipe born on the right
			// needs the first motion below 500. A value of exactly 500 passes neither way.
			isFirstLocationCheckPassed = isSwipeBornLeft && firstMotion.XCurrent > effectW / 2 || !isSwipeBornLeft && firstMotion.XCurrent < effectW / 2;
		}

		return is2fSwipeBorn && isFirstLocationCheckPassed;
	}

	// ------------------------------------------------------------------------------------------------------
	@Override
	public void handle() {
		// The flags are cleared before swiped2f is called, so a later round of motion checks
		// cannot end the same swipe twice.
		pteMode.getSwipePage().setIsSwipeMode(false);
		pteMode.getSwipePage().setIs2fSwipeBorn(false);
		pteMode.swiped2f();
	}
	// -------------------------------------------------------------------------------------------------------
	@Override
	public String toStr() {
		return Motion_Info.L_E2f_Swipe.name;
	}
}
