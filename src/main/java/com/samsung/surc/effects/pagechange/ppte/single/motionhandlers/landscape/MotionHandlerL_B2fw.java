/*
 * Detects a landscape two-finger gesture that lifts a page in warped two-finger mode when no page
 * is yet lifted. isCanHandle reads the first two motions, orders them by Y into motionStart and
 * motionf2, and accepts only when exactly two ripe motions are present. The two must not lie on
 * opposite sides of the middle, both must sit in the same outer tenth of the width, one must be in
 * the bottom third and the other in the top third, the native check must return CS_GOOD, bookmark
 * and turn rules must allow it, and no three-finger swipe may have begun. handle() builds the page
 * from the fields isCanHandle left, so it needs a true isCanHandle just before it.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.landscape;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;

public class MotionHandlerL_B2fw extends MotionHandlerL
{	
	/**
	 * Reloaded on every isCanHandle call and may be null.
	 */
	private MotionState motion1;
	private MotionState motion2;
	
	/**
	 * Set only when both motions are present, so after a failed check these can still hold motions
	 * from an earlier call.
	 */
	private MotionState motionStart;
	private MotionState motionf2;
	
	
	public MotionHandlerL_B2fw(PageTurnModeSingle pteModeSingle) {
		super(pteModeSingle);
	}


	@Override
	public boolean isCanHandle() 
	{
 		final MovablePage movablePage     = pteMode.getMovablePage();    	
		final MotionsGetter motionsGetter = pteMode.getMotionsGetter();
		
		float effectW = pteMode.getEffectW();
		float effectH = pteMode.getEffectH();
  	 	
    	boolean isPage = movablePage != null;
    	
    	int motionsCount = motionsGetter.getMotionsCount();
    	int firstMId     = motionsGetter.getFirstMotionId();
    	int secondMId    = motionsGetter.getNextMotionId(firstMId);
    	motion1 = motionsGetter.getMotion(firstMId);
		motion2 = motionsGetter.getMotion(secondMId);
		
		boolean isMotionsPresent  = motion1 != null && motion2 != null;
				isMotionsPresent  = isMotionsPresent && isMotionRipe(motion1) && isMotionRipe(motion2);     	
		// When motions are missing, the left operand is true and the rest is skipped, so no null
		// motion is read; when present, the term is true if the fingers are on opposite sides of
		// the middle.
		boolean garbageBothMotOnOneHalfScr  = !isMotionsPresent || (motion1.XCurrent <  effectW/2 && motion2.XCurrent >  effectW/2) ||
		                                                           (motion2.XCurrent <  effectW/2 && motion1.XCurrent >  effectW/2);    			    
	    boolean garbageMotXCoordNearScrEdge = false;
	    boolean garbageMotYCoordBadSplit    = false;
	    if (isMotionsPresent)
	    {
	    	// With a width of 1280, both X values must be above 1152 or both below 128.
	    	garbageMotXCoordNearScrEdge = motion1.XCurrent >  (effectW - effectW/10f) && motion2.XCurrent >   (effectW - effectW/10f) ||
	    			                      motion1.XCurrent <   effectW/10f           && motion2.XCurrent <   effectW/10f;	    			    		
	    
	    	// With a height of 720, one Y must be above 480 and the other below 240.
	    	float thirdOfScr   = effectH * 0.33333334f;
	    	float twoThirdsOfScr =  effectH * (1f - 0.33333334f);
	    	garbageMotYCoordBadSplit    = motion1.YCurrent > twoThirdsOfScr && motion2.YCurrent < thirdOfScr ||
	    			                      motion2.YCurrent > twoThirdsOfScr && motion1.YCurrent < thirdOfScr;
	    }

	    if (isMotionsPresent)  
	        arrangeMotionsForModel();
	   
	    // Passes isOpenBook as true so a new page is checked in the warp mode that handle() will
	    // use.
	    boolean canStretchPage = getPageRenderStatus(motionStart, motionf2, movablePage, isMotionsPresent, false, true) == PPageTurnWrapper.CalcStatus.CS_GOOD;
	    // The side is taken from motionStart, the finger with the greater Y, while the bookmark
	    // check below uses motion1.
	    boolean isStartRight   = isMotionsPresent && motionStart.XStart > effectW/2f;

    	boolean safeBookmarkCond     = isMotionReadyBookmark(isMotionsPresent, motion1, effectW, effectH);
	    boolean canTurn = isMotionsPresent && 
	    				                          ( isStartRight ? 
						    				    		pteMode.getNormalMode().isCanTurnFromRight() :
						    				    		pteMode.getNormalMode().isCanTurnFromLeft() 
	    				   ); 
		
		boolean is3fSwipeBorn = pteMode.getSwipePage().getIs3fSwipeBorn();
			
		// Requires that no page is already lifted.
		boolean canHandleExtremeToZero = !isPage && !is3fSwipeBorn && motionsCount == 2 &&
										  isMotionsPresent && !garbageBothMotOnOneHalfScr && 
										  garbageMotXCoordNearScrEdge && garbageMotYCoordBadSplit &&
			    				          canStretchPage && safeBookmarkCond && 
					                      canTurn;

		return  canHandleExtremeToZero;
	}

	
	@Override
	public void handle() 
	{
		// The page is set on the mode before onPageLifted is called, so the mode holds the new
		// page when it is notified.
		MovablePage testPage = createNewPage_2f(motionStart, motionf2, true);
		pteMode.setMovablePage(testPage);
		pteMode.getNormalMode().onPageLifted();
	}

	
	@Override
	public String toStr() {
		return Motion_Info.L_B2fw.name; 
	}
	
	
	// The motion with the greater Y becomes the starting motion, the other one the second finger.
	private void arrangeMotionsForModel()
	{
		MotionsGetter motionsGetter = pteMode.getMotionsGetter();
		// On equal Y values the comparison is false, so motion2 becomes the starting finger.
		int pageFingerId1 = motion1.YCurrent > motion2.YCurrent ? motion1.pId : motion2.pId;
		int pageFingerId2 = motion1.YCurrent > motion2.YCurrent ? motion2.pId : motion1.pId;
		motionStart = motionsGetter.getMotion(pageFingerId1);
		motionf2    = motionsGetter.getMotion(pageFingerId2);
	}

}
