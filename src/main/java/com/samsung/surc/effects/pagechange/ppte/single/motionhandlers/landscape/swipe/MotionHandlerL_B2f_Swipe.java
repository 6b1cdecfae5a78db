/*
 * Recognises the start of a two-finger swipe while swipe mode is on, and records it on the shared
 * swipe page state. isCanHandle reads the first two motions from the motions getter. It requires
 * both to be ripe, not straddling the midline of the effect width, and accepted by the inherited
 * two-finger swipe check, with exactly two motions and no swipe already born. handle then stores
 * the half of the first motion and raises the two-finger born flag, which the end and upgrade
 * handlers later read.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.swipe;

import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.MotionHandlerL;

public class MotionHandlerL_B2f_Swipe extends MotionHandlerL {

	/**
	 * Holds the half of the first motion as found by the latest isCanHandle call that saw ripe
	 * motions. handle copies it to the swipe page, so it must run after isCanHandle; when the
	 * motions were not ripe, an older value survives.
	 */
	boolean isLeft = false;

	public MotionHandlerL_B2f_Swipe(PageTurnModeSingle pteMode) {
		super(pteMode);
	}


	// ------------------------------------------------------------------------------------------------------
	@Override
	public boolean isCanHandle() {
		MotionsGetter motionsGetter = pteMode.getMotionsGetter();

		float effectW = pteMode.getEffectW();
		pteMode.getEffectH();

		// --------------------------
		// Auxiliary Variables
		// --------------------------
		boolean isMotionsRipe = false;
		boolean isSideAreCorrect = false;
		boolean isSwipe2fMotionsFlag = false;

		// ----------------------------
		// Some Base values
		// ----------------------------
		int motionCount = motionsGetter.getMotionsCount();

		int firstMotionId = motionsGetter.getFirstMotionId();
		int secondMotionId = motionsGetter.getNextMotionId(firstMotionId);

		MotionState firstMotion = motionsGetter.getMotion(firstMotionId);
		MotionState secondMotion = motionsGetter.getMotion(secondMotionId);

		// =====================================
		// #1 entry condition: ripe motions
		// =====================================
		if (firstMotion != null
			&& secondMotion != null
			&& isMotionRipe(firstMotion)
			&& isMotionRipe(secondMotion)) isMotionsRipe = true;

		// =====================================
		// #2 entry condition: both motions are on the same side
		// =====================================
		if (isMotionsRipe) {
			// True when the two touches straddle the midline, one strictly left and one strictly
			// right, and the return rejects that case. With effectW 1000, touches at 300 and 700
			// give true and fail, while touches at 300 and 450 give false and pass. A touch
			// exactly at 500 is on neither side.
			isSideAreCorrect = (firstMotion.XCurrent < effectW / 2 && secondMotion.XCurrent > effectW / 2)
							|| (secondMotion.XCurrent < effectW / 2 && firstMotion.XCurrent > effectW / 2);

			isSwipe2fMotionsFlag = isSwipe2fMotions(firstMotion, secondMotion);

			// "isLeft" tells whether the first motion is in the left half
			isLeft = (firstMotion.XCurrent < effectW / 2) ? true : false;
		}

		// ----------------------------------------
		// entry condition#3: There is Swipe mode.
		// ----------------------------------------
		boolean isSwipeMode = pteMode.getSwipePage().getIsSwipeMode();
		boolean is3fSwipeBorn = pteMode.getSwipePage().getIs3fSwipeBorn();
		boolean is2fSwipeBorn = pteMode.getSwipePage().getIs2fSwipeBorn();

		// All conditions must hold together, so a third finger (motionCount 3) or an already born
		// 2f or 3f swipe blocks a new two-finger start.
		return isSwipeMode &&
				   !is2fSwipeBorn &&
				   !is3fSwipeBorn &&
				   isMotionsRipe &&
				   !isSideAreCorrect &&
				   motionCount == 2 &&
				   isSwipe2fMotionsFlag;
	}

	// ------------------------------------------------------------------------------------------------------
	@Override
	public void handle() {
		// The side is written before the born flag, and both are read by the two-finger end
		// handler to decide when the first finger has crossed over.
		pteMode.getSwipePage().setIsSwipeBornLeft(isLeft);
		pteMode.getSwipePage().setIs2fSwipeBorn(true);
	}
	// -------------------------------------------------------------------------------------------------------
	@Override
	public String toStr() {
		return Motion_Info.L_B2f_Swipe.name;
	}

}
