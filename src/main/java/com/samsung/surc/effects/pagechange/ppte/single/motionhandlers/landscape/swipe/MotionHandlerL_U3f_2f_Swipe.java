/*
 * Downgrades a born three-finger swipe to a two-finger swipe when one finger lifts during swipe
 * mode. isCanHandle takes the first two motions, requires them to exist, not straddle the midline,
 * pass the inherited two-finger check, and be exactly two. handle moves the born state from 3f to
 * 2f and keeps the stored born side, so the two-finger end handler uses the half recorded when the
 * swipe was first born.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.swipe;

import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.MotionHandlerL;

public class MotionHandlerL_U3f_2f_Swipe extends MotionHandlerL {

	public MotionHandlerL_U3f_2f_Swipe(PageTurnModeSingle pteMode) {
		super(pteMode);
	}

	// -------------------------------------------------------------------------------------------------------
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
		// #1 entry condition: both motions present
		// =====================================
		if (firstMotion != null
			&& secondMotion != null) isMotionsRipe = true;

		// =====================================
		// #2 entry condition: both motions are on the same side
		// =====================================
		if (isMotionsRipe) {
			// True when one touch is strictly left of effectW / 2 and the other strictly right.
			// For example, with effectW 1000, touches at 200 and 800 make it true and block the
			// downgrade.
			isSideAreCorrect = (firstMotion.XCurrent < effectW / 2 && secondMotion.XCurrent > effectW / 2)
							|| (secondMotion.XCurrent < effectW / 2 && firstMotion.XCurrent > effectW / 2);

			isSwipe2fMotionsFlag = isSwipe2fMotions(firstMotion, secondMotion);
		}

		// ----------------------------------------
		// entry condition#3: There is Swipe mode.
		// ----------------------------------------
		boolean isSwipeMode = pteMode.getSwipePage().getIsSwipeMode();
		boolean is3fSwipeBorn = pteMode.getSwipePage().getIs3fSwipeBorn();

		// The motion count must be exactly 2 here. The same count with no 3f born instead suits
		// the two-finger born handler, which requires that neither flag is set.
		return isSwipeMode &&
				   is3fSwipeBorn &&
				   isMotionsRipe &&
				   !isSideAreCorrect &&
				   motionCount == 2 &&
				   isSwipe2fMotionsFlag;
	}

	// ------------------------------------------------------------------------------------------------------
	@Override
	public void handle() {
		// Swapping the flags keeps at most one of the 2f and 3f born states set at a time.
		pteMode.getSwipePage().setIs3fSwipeBorn(false);
		pteMode.getSwipePage().setIs2fSwipeBorn(true);
	}
	// -------------------------------------------------------------------------------------------------------
	@Override
	public String toStr() {
		return Motion_Info.L_U3f_2f_Swipe.name;
	}
}
