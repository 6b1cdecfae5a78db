/*
 * Turns on swipe mode when a multi-finger gesture begins with no movable page in use. isCanHandle
 * takes the first two motions and only needs them to exist; it does not use the inherited ripeness
 * check. They must not straddle the midline. With more than two motions the inherited two-finger
 * check is not required; with exactly two it must pass. handle sets the swipe mode flag, after
 * which the born handlers for 2f and 3f swipes can match.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.swipe;

import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape.MotionHandlerL;

public class MotionHandlerL_B_SwipeMode extends MotionHandlerL {

	public MotionHandlerL_B_SwipeMode(PageTurnModeSingle pteMode) {
		super(pteMode);
	}

	@Override
	public boolean isCanHandle() {
		// A non-null movable page blocks swipe mode, so the swipe gesture cannot start while a
		// page is being dragged.
		MovablePage movablePage = pteMode.getMovablePage();
		MotionsGetter motionsGetter = pteMode.getMotionsGetter();

		float effectW = pteMode.getEffectW();
		pteMode.getEffectH();

		// --------------------------
		// Auxiliary Variables
		// --------------------------
		boolean isActiveMovablePage = false;
		boolean isMotionsRipe = false;
		boolean isSideAreCorrect = false;
		boolean isSwipe2fMotionsFlag = false;

		// ----------------------------
		// Some Base values
		// ----------------------------
		isActiveMovablePage = movablePage != null;

		// The final test is motionCount > 2 || isSwipe2fMotionsFlag. With three or more touches,
		// only the first two are tested for side and the two-finger check is bypassed. With fewer
		// than two touches, a null motion fails the presence check.
		int motionCount = motionsGetter.getMotionsCount();

		int firstMotionId = motionsGetter.getFirstMotionId();
		int secondMotionId = motionsGetter.getNextMotionId(firstMotionId);

		MotionState firstMotion = motionsGetter.getMotion(firstMotionId);
		MotionState secondMotion = motionsGetter.getMotion(secondMotionId);

		// =====================================
		// #1 entry condition: both motions present
		// =====================================
		if (firstMotion != null && secondMotion != null) {
			isMotionsRipe = true;
		}

		// =====================================
		// #2.1 entry condition: both motions are on the same side
		// =====================================
		if (isMotionsRipe) {
			// This flag is true when one touch is strictly left and the other strictly right of
			// effectW / 2, and the return rejects that case. Touches exactly on the midline never
			// set it.
			isSideAreCorrect = (firstMotion.XCurrent < effectW / 2 && secondMotion.XCurrent > effectW / 2)
					|| (secondMotion.XCurrent < effectW / 2 && firstMotion.XCurrent > effectW / 2);

			isSwipe2fMotionsFlag = isSwipe2fMotions(firstMotion, secondMotion);
		}

		// ------------------------------------------------------
		// entry condition#3: There is no Swipe mode yet.
		// ------------------------------------------------------
		boolean isSwipeMode = pteMode.getSwipePage().getIsSwipeMode();

		// ------------------------------------------------------
		// entry condition#4: There is no active movable page.
		// ------------------------------------------------------
		return !isSwipeMode &&
			   isMotionsRipe &&
			   !isActiveMovablePage &&
			   !isSideAreCorrect &&
			   (motionCount > 2 || isSwipe2fMotionsFlag);
	}

	@Override
	public void handle() {
		pteMode.getSwipePage().setIsSwipeMode(true);
	}

	@Override
	public String toStr() {
		return Motion_Info.L_B_SwipeMode.name;
	}
}
