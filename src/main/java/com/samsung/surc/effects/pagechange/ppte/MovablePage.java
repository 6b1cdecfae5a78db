/*
 * Extends MovablePageFast with the ids of up to two tracked pointers, the first pointer's times,
 * and a portrait turn ratio chosen from the start area. Coordinates come either from a
 * MotionsGetter, looked up by finger id, or directly from two MotionState objects. A coordinate of
 * -1 marks a value not yet known.
 */
package com.samsung.surc.effects.pagechange.ppte;

import android.util.Log;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;

public class MovablePage extends MovablePageFast{
	public long timeStart1 = 0;
	public long timeCur1 = 0;
	/**
	 * -1 means no pointer is assigned, and the update methods then skip that finger.
	 */
	public int fingerMotion1 = -1;
	public int fingerMotion2 = -1;
	public float portTurnRatio;
	// portrait turn ratio, chosen by the side of the start area
	static public float PORT_TURN_RATIO_LEFT = 0.2f;
	static public float PORT_TURN_RATIO_RIGHT = 0.5f;

	/**
	 * Ids are stored before any coordinates are read, because UpdateCoordsAndTime and
	 * UpdateStartCoords look the fingers up by these ids. With refS1 null the MotionsGetter is
	 * used. Otherwise refS1 supplies the start and the first finger, and refS2, which may be null,
	 * supplies the second finger.
	 */
	public MovablePage(PPageTurnWrapper.Area startArea, int fingerMotion1, int fingerMotion2, PPageTurnWrapper.DeformationMode defMode, PPageTurnWrapper.AnimationMode animMode, PageTurnEffect.ViewPage leftPage,PageTurnEffect.ViewPage rightPage,  MotionsGetter motionsSrc, MotionState refS1, MotionState refS2) {
		super(startArea, defMode, animMode, 0, 0, 0, 0, leftPage,rightPage, 0, false);
		this.startArea = startArea;
		
		SetPortTurnRation(startArea);
		SetFingersIds(fingerMotion1, fingerMotion2);
		
		if (refS1 == null) {
			UpdateCoordsAndTime(motionsSrc);
			UpdateStartCoords(motionsSrc);
		} else {
			UpdateAllCoordsManually(refS1, refS2);
		}
		this.defMode = defMode;
		this.animMode = animMode;
		this.leftPage = leftPage;
		this.rightPage = rightPage;

	}
	
	public MovablePage(MovablePage copyFrom)
	{
		Set( copyFrom);
	}
	
	public void Set(MovablePage copyFrom)
	{
		startArea = copyFrom.startArea;
		T = copyFrom.T;
		SetFingersIds( copyFrom.fingerMotion1, copyFrom.fingerMotion2);
		SetCoordsAndTime(copyFrom);
		SetStartCoords(copyFrom);
		this.defMode = copyFrom.defMode;
		this.animMode = copyFrom.animMode;
		this.leftPage = copyFrom.leftPage;
		this.rightPage = copyFrom.rightPage;
	}

	// DO NOT FORGET TO CALL THIS WHEN STARTAREA CHANGED! WE USE IT!
	public void SetPortTurnRation(PPageTurnWrapper.Area newStartArea){
		// Areas that PlayerPages.isAreaLeft reports as left get PORT_TURN_RATIO_LEFT (0.2 by
		// default), and all others get PORT_TURN_RATIO_RIGHT (0.5). The statics are public and not
		// final, so changing them affects only ratios set afterwards.
		if (PlayerPages.isAreaLeft(newStartArea))
			portTurnRatio = PORT_TURN_RATIO_LEFT;
		else
			portTurnRatio = PORT_TURN_RATIO_RIGHT;
	}
	
	
	public boolean isUndefinedFinger() {
		return (defMode == PPageTurnWrapper.DeformationMode.D_NONE);
	}

	public boolean isOneFinger() {
		return (defMode == PPageTurnWrapper.DeformationMode.D_DRAG1FINGER);
	}

	public boolean isTwoFinger() {
		return (defMode == PPageTurnWrapper.DeformationMode.D_DRAG2FINGERS);
	}
	
	public boolean isTwoFingerWrap() {
		return (defMode == PPageTurnWrapper.DeformationMode.D_DRAG2FINGERS_WARP);
	}

	public void	SetFingersIds( int id1, int id2 ){
		fingerMotion1 = id1;
		fingerMotion2 = id2;
	}

	public void UpdateCoordsAndTime( MotionsGetter src ) {
		if( -1 != fingerMotion1 ) {
			MotionsGetter.Point2D p = src.getMotionCurCoords( fingerMotion1 );
			// A new position is taken only if both coordinates are positive; for example, (0, 120)
			// is ignored and the previous position is kept. Times are tracked for the first finger
			// only, and only when getMotion returns a state.
			if(( p.x > 0 )&&( p.y > 0 )) {
				xFinger1 = p.x;
				yFinger1 = p.y;
			}

			MotionState s = src.getMotion( fingerMotion1 );
			if( null != s ) {
				timeStart1 = s.TimeStart;
				timeCur1 = s.TimeCur;
			}
		}

		if( -1 != fingerMotion2 ) {
			MotionsGetter.Point2D p = src.getMotionCurCoords( fingerMotion2 );
			if(( p.x >0 )&&( p.y >0 )) {
				xFinger2 = p.x;
				yFinger2 = p.y;
			}
		}
	}

	public void SetCoordsAndTime( MovablePage src ) {
		xFinger1 = src.xFinger1;
		yFinger1 = src.yFinger1;
		timeStart1 = src.timeStart1;
		timeCur1 = src.timeCur1;
		xFinger2 = src.xFinger2;
		yFinger2 = src.yFinger2;
	}
	
	public void UpdateStartCoords( MotionsGetter src )
	{
		if( -1 != fingerMotion1 ) {
			MotionsGetter.Point2D p = src.getMotionStartCoords( fingerMotion1 );
			if(( p.x > 0 )&&( p.y > 0 )) {
				xStart = p.x;
				yStart = p.y;
			}
		}		
	}
	
	public void SetStartCoords( MovablePage src )
	{
		xStart = src.xStart;
		yStart = src.yStart;
	}

	/**
	 * After this, isCoordsValid returns false until a positive first-finger position is stored
	 * again.
	 */
	public void InvalidateCoords(){
    	xFinger1 = yFinger1 = xFinger2 = yFinger2 = -1;
	}

	public boolean isCoordsValid(){
		return ((xFinger1 > 0)&&( yFinger1 > 0));
	}

	@Override
	public void print( String TAG ){
		Log.i( TAG, "MovablePage.print: ");
		super.print( TAG );
		Log.i(TAG, "timeStart1 = "+timeStart1+" timeCur1 = "+timeCur1+ " fingerMotion1 = "+fingerMotion1+" fingerMotion2 = "+fingerMotion2+" portTurnRatio = "+portTurnRatio);
	}

}
