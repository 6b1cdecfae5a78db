/*
 * Abstract base for the touch-gesture handlers of the single page-turn mode: a caller asks
 * isCanHandle() and, when it returns true, calls handle(), and both work on the PageTurnModeSingle
 * passed to the constructor. The protected helpers read the current page, the movable page, the
 * effect size, the settings and the motion states from that mode and turn them into yes/no tests.
 * They answer whether a turn in a direction is allowed, whether a one-finger motion was quick,
 * whether a bookmark lets a motion start, whether a motion is ripe, and whether two or three
 * fingers are close enough to count as a swipe.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.PageTurnEffect;
import com.samsung.surc.effects.pagechange.ppte.PageTurnNormalMode;
import com.samsung.surc.effects.pagechange.ppte.PlayerPages;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class MotionHandler
{
    /**
     * Shared mode object; the helpers read page, size and motion state from it, and the shown
     * subclasses also set the movable page or finish the touch through it.
     */
    protected PageTurnModeSingle pteMode;
    
    
	/* MotionHandler constructor. */
    public MotionHandler(PageTurnModeSingle pteModeSingle) {
        pteMode = pteModeSingle;
    }
    
    
    /* 1. Check whether it is possible to handle current situation within this Handler object. */
    public abstract boolean isCanHandle();
    
    /* 2. Handle the current situation; called when isCanHandle() returned true. */
    public abstract void handle();
     
    /**
     * The shown subclasses return the label of their Motion_Info constant.
     */
    public abstract String toStr();


    /**
     * True only when the side the turn comes from allows a turn both in general and by bookmark
     * for the current page; for example, a Right turn with isCanTurnFromRight true but the right
     * bookmark check false gives false.
     */
    protected boolean isNextPageReady_1F(PPageTurnWrapper.Area turnDirection) {
    
    	PageTurnNormalMode normalMode = pteMode.getNormalMode();
        
    	PageTurnEffect.ViewPage curPage = normalMode.getCurrentPage();
        boolean isTurnLeft       = PlayerPages.isAreaLeft(turnDirection);
        boolean canTurnLeft      = normalMode.isCanTurnFromLeft();
        boolean canTurnRight     = normalMode.isCanTurnFromRight();
        boolean canTurnLeftBook  = normalMode.isCanTurnFromLeftBookmark  (curPage);
        boolean canTurnRightBook = normalMode.isCanTurnFromRightBookmark (curPage);
        
		boolean isCheckFromCurrentPos = 
		         ( (!isTurnLeft) && canTurnRight    &&  canTurnRightBook  ) 
			||   (  isTurnLeft   && canTurnLeft     &&  canTurnLeftBook   );
		
		return  isCheckFromCurrentPos;
    }

    
    /**
     * When a movable page exists and is in D_DRAG2FINGERS_WARP mode, this returns true without any
     * direction check; in every other case it falls back to the one-finger test.
     */
    protected boolean isNextPageReady_2F(PPageTurnWrapper.Area turnDirection) {
        MovablePage movablePage = pteMode.getMovablePage();
        boolean isTwoFingerTurn = movablePage != null; 
        if (isTwoFingerTurn) {
			if (movablePage.defMode == PPageTurnWrapper.DeformationMode.D_DRAG2FINGERS_WARP) 
				return  true;
			else
				return  isNextPageReady_1F(turnDirection);
		}
		else
			return  isNextPageReady_1F(turnDirection); 
   
	}
    
    
    /**
     * The result depends only on the first finger's elapsed time (timeCur1 - timeStart1) being
     * below a limit: 550 on a landscape device of type 1, otherwise 150. With an elapsed time of
     * 400, a landscape tablet gives true and a phone gives false. Without a movable page the
     * result is false.
     */
    protected boolean isQuickMotion() 
    {
    	final int quicknessUpperLimit_1f       = 150;
    	final int quicknessUpperLimit_1fTablet = 550;
    	
    	MovablePage page = pteMode.getMovablePage();
    	boolean isPage   = page != null; 
    	
    	float effectW = pteMode.getEffectW();
    	float effectH = pteMode.getEffectH();
    	boolean isLandscape = effectW > effectH;
    	
    	boolean isTablet = pteMode.getSettings().getDeviceType() == 1;
    
	    float leftBorder, rightBorder, halfW;
	    float leftBorderWidth = isLandscape ? (effectW/3.0f) : (effectW/2.0f);
		      
	    rightBorder = effectW - leftBorderWidth;
	    leftBorder  = leftBorderWidth;
	    
	    halfW       = effectW/2.0f;

	    boolean isRightHalf1f = isPage && page.xStart > halfW;
	    		  isRightHalf1f = isRightHalf1f && page.xStart <= effectW && page.xFinger1 > rightBorder;
	    		  
	    boolean  isLeftHalf1f = !(isPage && page.xStart > halfW) && isPage && page.xStart >= 0 && page.xFinger1 < leftBorder;
	    
	    boolean  garbageQuickness = isPage && (page.timeCur1 - page.timeStart1) <  (isLandscape && isTablet ?  quicknessUpperLimit_1fTablet : quicknessUpperLimit_1f);
	    
	    return  garbageQuickness;
	}
    
    
    /**
     * When existPseudoExternalMotion is false there is nothing to test and the result is true.
     * Otherwise m1 must pass the bookmark check for the side it started on, and also pass
     * isTouchReadyBookmark.
     */
    protected boolean isMotionReadyBookmark(boolean existPseudoExternalMotion, MotionState m1, float viewW, float viewH)
    {
    	if (!existPseudoExternalMotion)
    		return  true;

		PageTurnEffect.ViewPage curPage = pteMode.getNormalMode().getCurrentPage();
    	PageTurnNormalMode nm = pteMode.getNormalMode();
		
		// The start side of the motion decides which bookmark check applies.
		boolean handMode = m1.XStart > viewW/2.0f; 
		
		boolean canTurnBookmark = (handMode) ? nm.isCanTurnFromRightBookmark(curPage) : nm.isCanTurnFromLeftBookmark (curPage);
		boolean isTouchReady    = nm.isTouchReadyBookmark(m1);
		
		return  canTurnBookmark && isTouchReady;
	}
    
    
    /**
     * Delegates to the mode's profile.
     */
    protected boolean isMotionRipe(MotionState motion) 
    {
    	return  pteMode.getProfile().isMotionRipe(motion);
    }
    
    
    /**
     * Delegates to the mode's profile.
     */
    protected boolean isMotionHalfRipe(MotionState motion) 
    {
    	return  pteMode.getProfile().isMotionHalfRipe(motion);
    }
       
    
    /**
     * Compares current positions, not start positions, and both limits are strict: fingers at
     * (100,300) and (140,450) give dx 40 and dy 150, so the result is true; a dx of exactly 60
     * gives false.
     */
    protected boolean isSwipe2fMotions(MotionState motionUp, MotionState motionDown)
	{
		float dx = Math.abs(motionDown.XCurrent - motionUp.XCurrent);
		float dy = Math.abs(motionDown.YCurrent - motionUp.YCurrent);

		return    dx < 60 && dy < 200;
	}
    
    
    /**
     * Orders motions by ascending YCurrent and treats Y values closer than 1e-05 as equal.
     */
    private class MotionState_YComparator implements Comparator<MotionState> {
        @Override
        public int compare(MotionState a, MotionState b) {
            if (Math.abs(a.YCurrent - b.YCurrent) < 1e-05f) return 0;
            return a.YCurrent > b.YCurrent ? 1 : -1; 
        }
    }

    /**
     * The three motions are sorted in a local list, so the arguments' order does not matter; the
     * outer two fingers may be up to almost 400 apart in Y as long as each is within the swipe
     * limits of the middle one.
     */
    protected boolean isSwipe3fMotions(MotionState motion_1, MotionState motion_2, MotionState motion_3)
	{
    	ArrayList<MotionState> m = new ArrayList<MotionState>();
    	m.add(motion_1);
    	m.add(motion_2);
    	m.add(motion_3);
    	Collections.sort(m, new MotionState_YComparator());

	    // 1. Are the first and the middle motion (sorted by Y) close enough for a swipe?
		boolean res = isSwipe2fMotions(m.get(0), m.get(1));
		
		// 2. Are the last and the middle motion close enough for a swipe?
		res &= isSwipe2fMotions(m.get(2), m.get(1));
		return  res;
	}
    
}
