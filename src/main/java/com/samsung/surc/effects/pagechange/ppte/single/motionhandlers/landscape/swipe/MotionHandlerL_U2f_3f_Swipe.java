/*
 * Upgrades a born two-finger swipe to a three-finger swipe when a third finger joins during swipe
 * mode. isCanHandle needs the first three motions to exist, not be spread across both halves, pass
 * the inherited three-finger check, and number exactly three. handle moves the born state from 2f
 * to 3f. The born side is not changed, so the three-finger end handler still measures the crossing
 * from the half stored when the two-finger swipe began.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.swipe;

import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.MotionHandlerL;

public class MotionHandlerL_U2f_3f_Swipe extends MotionHandlerL {

	public MotionHandlerL_U2f_3f_Swipe(PageTurnModeSingle pteMode) {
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
		boolean isSwipe3fMotionsFalg = false;

		// ------------------------------------
		// some important variables
		// ------------------------------------
		int motionCount = motionsGetter.getMotionsCount();

		int firstMotionId = motionsGetter.getFirstMotionId();
		int secondMotionId = motionsGetter.getNextMotionId(firstMotionId);
		int thirdMotionId = motionsGetter.getNextMotionId(secondMotionId);

		MotionState firstMotion = motionsGetter.getMotion(firstMotionId);
		MotionState secondMotion = motionsGetter.getMotion(secondMotionId);
		MotionState thirdMotion = motionsGetter.getMotion(thirdMotionId);

		// =====================================
		// #1 entry condition: all motions present
		// =====================================
		if (firstMotion != null
			&& secondMotion != null
			&& thirdMotion != null) isMotionsRipe = true;

		// =====================================
		// #2 entry condition: all motions are on the same side
		// =====================================
		if (isMotionsRipe) {
			// This flag is true when at least one touch is strictly left of the midline and at
			// least one is strictly right, and the return rejects that. With effectW 600, touches
			// at 100, 150 and 350 are rejected.
			isSideAreCorrect = ((firstMotion.XCurrent < effectW / 2) || (secondMotion.XCurrent < effectW / 2) || (thirdMotion.XCurrent < effectW / 2))
								   && ((firstMotion.XCurrent > effectW / 2) || (secondMotion.XCurrent > effectW / 2) || (thirdMotion.XCurrent > effectW / 2));

			isSwipe3fMotionsFalg = isSwipe3fMotions(firstMotion, secondMotion, thirdMotion);
		}

		// ----------------------------------------
		// entry condition#3: There is Swipe mode &
		// and there is Swipe 2f.
		// ----------------------------------------
		boolean isSwipeMode = pteMode.getSwipePage().getIsSwipeMode();
		boolean is2fSwipeBorn = pteMode.getSwipePage().getIs2fSwipeBorn();

		// Only the two-finger born flag is tested here. Motions need only exist, and no inherited
		// ripeness check is applied.
		return isSwipeMode && is2fSwipeBorn && isMotionsRipe && !isSideAreCorrect && motionCount == 3 && isSwipe3fMotionsFalg;
	}

	// ------------------------------------------------------------------------------------------------------
	@Override
	public void handle() {
		// Clearing the 2f flag stops the two-finger end handler from also firing on this gesture.
		pteMode.getSwipePage().setIs2fSwipeBorn(false);
		pteMode.getSwipePage().setIs3fSwipeBorn(true);
	}
	// -------------------------------------------------------------------------------------------------------
	@Override
	public String toStr() {
		return Motion_Info.L_U2f_3f_Swipe.name;
	}
}
