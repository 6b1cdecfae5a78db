/*
 * Handles two fingers in landscape mode, either refreshing an existing two-finger or wrap page or
 * creating a two-finger page when none exists. isCanHandle takes the getter's first two motions
 * and orders them with arrangeMotionsForModel. It stores the update or create outcome and the
 * ordered motions in fields that handle reads afterwards. The outcomes are exclusive, since update
 * needs a page and create needs none.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape;

import android.util.Log;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;

public class MotionHandlerL_U2f extends MotionHandlerL {
	// private fields - calculated values, final render status etc
	private boolean mIsUpdate = false;
	private boolean mIsCreate = false;
	private MotionState motion1, motion2;
	private MotionState motionStart, motionf2;
	
	/** Constructor */
	public MotionHandlerL_U2f(PageTurnModeSingle pte) {
		super(pte);
	}
	
	@Override
	public boolean isCanHandle() {
		MovablePage mp   = pteMode.getMovablePage();
		MotionsGetter mg = pteMode.getMotionsGetter();
		float w = pteMode.getEffectW();
		float h = pteMode.getEffectH();

		boolean hasPage = mp != null;
		boolean isTwoMot= hasPage && (mp.isTwoFinger() || mp.isTwoFingerWrap());
		
		int motCount    = mg.getMotionsCount();
		boolean isF1exist = hasPage && (mp.fingerMotion1 != -1) && mg.isMotionExists(mp.fingerMotion1);
		boolean isF2exist = hasPage && (mp.fingerMotion2 != -1) && mg.isMotionExists(mp.fingerMotion2);
		
		int fid1 = mg.getFirstMotionId();
		int fid2 = mg.getNextMotionId(fid1);
		motion1 = mg.getMotion(fid1);
		motion2 = mg.getMotion(fid2);
		
		// Both motions must exist and be ripe. Otherwise the defaults below leave
		// twoStartFromDiff, isNearEdges and isSwipe2f true, which keeps creation off, and update
		// fails on both itself.
		boolean both = motion1 != null && motion2 != null
				&& isMotionRipe(motion1) && isMotionRipe(motion2);
		
		boolean twoStartFromDiff = true;
		boolean isNearEdges      = true;
		if (both) {
			twoStartFromDiff =
					((motion1.XCurrent < w/2 && motion2.XCurrent > w/2) ||
					 (motion2.XCurrent < w/2 && motion1.XCurrent > w/2));
			
			// True when both fingers sit in the same outer tenth: with w = 1000, both beyond 900
			// or both below 100; creation is refused in that case.
			isNearEdges = (motion1.XCurrent > (w-(w/10)) && motion2.XCurrent > (w-(w/10))) ||
						  (motion1.XCurrent < (  (w/10))  && motion2.XCurrent < (  (w/10))) ;
		}
		
		// Ordering only runs with two ripe motions because it reads both motions' positions.
		if (both)
			arrangeMotionsForModel();
		
		boolean isStatusOk= getPageRenderStatus(motionStart, motionf2, mp, both, false, false) == PPageTurnWrapper.CalcStatus.CS_GOOD;
		
		boolean isStartRight = false;
		if (both)
			isStartRight = motionStart.XStart > w/2;
		
		boolean isNearBookmark = isMotionReadyBookmark(both, motion1, w, h);
		
		boolean isCanTurnFlag = false;		
		if (both)
			isCanTurnFlag = isStartRight ?
			pteMode.getNormalMode().isCanTurnFromRight() : pteMode.getNormalMode().isCanTurnFromLeft();
		
		boolean isSwipe2f = true;
		if(both)
			isSwipe2f = isSwipe2fMotions(motion1, motion2);
				
		boolean isSwipeMode = pteMode.getSwipePage().getIsSwipeMode();
		
		
		mIsUpdate =
				 isTwoMot && (motCount == 2) && isF1exist && isF2exist &&
				 both && !twoStartFromDiff && isStatusOk && isNearBookmark;
		
		mIsCreate = !hasPage && !isSwipeMode && (motCount == 2) && both &&
				!isSwipe2f &&
				(!twoStartFromDiff && !isNearEdges && isStatusOk && isCanTurnFlag && isNearBookmark);

		
		return mIsUpdate || mIsCreate;
	}

	@Override
	public void handle() {
		if (mIsUpdate) {
			MovablePage mp   = pteMode.getMovablePage();
			MotionsGetter mg = pteMode.getMotionsGetter();

			mp.UpdateCoordsAndTime(mg);
			
			Log.i("touchT", "U2f handle, update");
		} else if (mIsCreate) {
			MovablePage mp_new = createNewPage_2f(motionStart, motionf2, false);
			pteMode.setMovablePage(mp_new);
			pteMode.getNormalMode().onPageLifted();
			Log.i("touchT", "U2f handle, create");
		}
	}

	@Override
	public String toStr() {
		return Motion_Info.L_U2f.name;
	}
	
	
	

	/** The motion farther from the center becomes motionStart, the closer one motionf2. */
	private void arrangeMotionsForModel() {
		float w = pteMode.getEffectW();
		pteMode.getEffectH();
		int mStart, mf2;
		MotionsGetter mg = pteMode.getMotionsGetter();
		
		
		// The side is chosen by motion1 alone. With w = 800, motion1 at 700 and motion2 at 600 lie
		// on the right side; 700 is not below 600, so the locals get mStart = motion2 and mf2 =
		// motion1.
		if (motion1.XCurrent > w/2) {
			// right side
			if (motion1.XCurrent < motion2.XCurrent) {
				// mot1 closer to center
				mStart = motion1.pId;
				mf2    = motion2.pId;
			} else {
				mStart = motion2.pId;
				mf2    = motion1.pId;
			}
		} else {
			// left side
			if (motion1.XCurrent > motion2.XCurrent) {
				// mot1 closer to center
				mStart = motion1.pId;
				mf2    = motion2.pId;
			} else {
				mStart = motion2.pId;
				mf2    = motion1.pId;				
			}
		}
		
		// The locals are crossed here, so motionStart gets mf2, the farther finger (motion1 at 700
		// in the example), and motionf2 gets the one nearer the center.
		motionStart = mg.getMotion(mf2);
		motionf2    = mg.getMotion(mStart);
	}

}
