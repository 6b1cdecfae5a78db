/*
 * Recognises the start of a three-finger swipe while swipe mode is on, and marks it on the shared
 * swipe page state. isCanHandle walks the motion ids from the first one to get three motions. It
 * requires all three to be ripe, none on the opposite half from another, accepted by the inherited
 * three-finger swipe check, with exactly three motions and no 2f or 3f swipe already born. handle
 * stores the half of the first motion and sets the three-finger born flag, which the three-finger
 * end handler and the 3f-to-2f switch later rely on.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.swipe;

import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.MotionHandlerL;

public class MotionHandlerL_B3f_Swipe extends MotionHandlerL {
	/**
	 * Carries the side of the first motion from isCanHandle to handle. It is only refreshed when
	 * all three motions are ripe, so handle should follow a passing isCanHandle.
	 */
	private boolean isLeft = false;

	public MotionHandlerL_B3f_Swipe(PageTurnModeSingle pteMode) {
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
		boolean is1fAnd2fInDifferentRects = false;
		boolean isSwipe3fMotionsFlag = false;

		// ----------------------------------
		// entry condition : swipe mode
		// - no swipe born yet
		// ----------------------------------
		boolean isSwipeMode = pteMode.getSwipePage().getIsSwipeMode();

		boolean is3fSwipeBorn = pteMode.getSwipePage().getIs3fSwipeBorn();
		boolean is2fSwipeBorn = pteMode.getSwipePage().getIs2fSwipeBorn();

		// ----------------------------
		// Some Base values
		// ----------------------------
		int motionCount = motionsGetter.getMotionsCount();

		int firstMotionId = motionsGetter.getFirstMotionId();
		int secondMotionId = motionsGetter.getNextMotionId(firstMotionId);
		// Each id is derived from the previous one, so the third lookup depends on the second. A
		// null motion at any step makes the ripeness condition fail.
		int thirdMotionId = motionsGetter.getNextMotionId(secondMotionId);

		MotionState firstMotion = motionsGetter.getMotion(firstMotionId);
		MotionState secondMotion = motionsGetter.getMotion(secondMotionId);
		MotionState thirdMotion = motionsGetter.getMotion(thirdMotionId);

		// =====================================
		// #1 entry condition: ripe motions
		// =====================================
		if (firstMotion != null
			&& secondMotion != null
			&& thirdMotion != null
			&& isMotionRipe(firstMotion)
			&& isMotionRipe(secondMotion)
			&& isMotionRipe(thirdMotion)) isMotionsRipe = true;

		// =====================================
		// #2 entry condition: all motions are on the same side
		// =====================================
		if (isMotionsRipe) {
			// With effectW 800 and midline 400, touches at 100, 200 and 500 make both this flag
			// and isRightMotion true, so the combined flag rejects the gesture. Touches at 100,
			// 200 and 300 leave isRightMotion false, so they pass.
			boolean isLeftMotion = (firstMotion.XCurrent < effectW / 2) || (secondMotion.XCurrent < effectW / 2) || (thirdMotion.XCurrent < effectW / 2);

			boolean isRightMotion = (firstMotion.XCurrent > effectW / 2) || (secondMotion.XCurrent > effectW / 2) || (thirdMotion.XCurrent > effectW / 2);

			is1fAnd2fInDifferentRects = isLeftMotion && isRightMotion;

			isSwipe3fMotionsFlag = isSwipe3fMotions(firstMotion, secondMotion, thirdMotion);

			// Only the first motion decides the side; the other two were already required to be on
			// the same half, or exactly on the midline.
			isLeft = (firstMotion.XCurrent < effectW / 2) ? true : false;
		}

		// motionCount must be exactly 3, so a fourth finger blocks the start even if the first
		// three qualify.
		return isSwipeMode &&
				   !is2fSwipeBorn &&
				   !is3fSwipeBorn &&
				   isMotionsRipe &&
				   !is1fAnd2fInDifferentRects &&
				   motionCount == 3 &&
				   isSwipe3fMotionsFlag;
	}

	// ------------------------------------------------------------------------------------------------------
	@Override
	public void handle() {
		pteMode.getSwipePage().setIsSwipeBornLeft(isLeft);
		pteMode.getSwipePage().setIs3fSwipeBorn(true);
	}

	@Override
	public String toStr() {
		return Motion_Info.L_B3f_Swipe.name;
	}
}
