/*
 * Plain holder for the state of one moving page: its start area, deformation and animation modes,
 * start and finger positions, and the pair of ViewPages shown. Positions start at -1 to mark them
 * as unset, and animate turns elapsed time into the progress value T.
 */
package com.samsung.surc.effects.pagechange.ppte;

import android.util.Log;

import com.samsung.surc.effects.PPageTurnWrapper;

import java.util.ArrayList;

public class MovablePageFast {
	public PPageTurnWrapper.Area startArea;
	public PPageTurnWrapper.DeformationMode defMode;
	public PPageTurnWrapper.AnimationMode animMode;

	public float T = 0f;

	public float xStart = -1;
	public float yStart = -1;

	public float xFinger1 = -1;
	public float yFinger1 = -1;

	public float xFinger2 = -1;
	public float yFinger2 = -1;
	
	public PageTurnEffect.ViewPage leftPage;
	public PageTurnEffect.ViewPage rightPage;
	
	long startTime = 0;
	long animTime = 0;
	boolean isQuick = false;
	
	
	
	public MovablePageFast(){}

	public MovablePageFast(PPageTurnWrapper.Area startArea,
			PPageTurnWrapper.DeformationMode defMode,
			PPageTurnWrapper.AnimationMode animMode, float xStart,
			float yStart, float xFinger1, float yFinger1,
			PageTurnEffect.ViewPage leftPage, PageTurnEffect.ViewPage rightPage, long startTime, boolean isQuick) {
		this.startArea = startArea;
		this.defMode = defMode;
		this.animMode = animMode;
		this.xStart = xStart;
		this.yStart = yStart;
		this.xFinger1 = xFinger1;
		this.yFinger1 = yFinger1;
		this.leftPage = leftPage;
		this.rightPage = rightPage;
		
		this.startTime = startTime;
		this.isQuick = isQuick;
	}
	
	/**
	 * Progress is elapsed time divided by animTime and is not clamped. With startTime 1000,
	 * currentTime 1250 and animTime 500, T is 0.5, halved to 0.25 for a slow one-finger drag that
	 * is not quick. Because this is float division, an animTime of 0 yields Infinity, or NaN when
	 * no time has elapsed, instead of throwing.
	 */
	public float animate(long currentTime, boolean isOneFingerPanSlow) {
		T = ((float)(currentTime - startTime))/(float)animTime;
		if( isOneFingerPanSlow && defMode ==  PPageTurnWrapper.DeformationMode.D_DRAG1FINGER && !this.isQuick) {
			T = T * 0.5f;
		}
		return T;
	}
	
	public void setPages(PageTurnEffect.ViewPage left, PageTurnEffect.ViewPage right) {
		leftPage = left;
		rightPage = right;
	}
	
	protected void UpdateAllCoordsManually( MotionState start, MotionState current ){
		if( null != start ) {
			xStart = start.XStart;
			yStart = start.YStart;

			xFinger1 = start.XCurrent;
			yFinger1 = start.YCurrent;
		}

		if( null != current ) {
			xFinger2 = current.XCurrent;
			yFinger2 = current.YCurrent;
		}
	}
	
	public void print( String TAG ){
	}
	
	// TODO: remove this test
	public static void testRealPages(ArrayList<MovablePageFast> pages) {
		Log.i( "touchT", "testRealPages begin" );
		for (int i=0;i<pages.size();++i)
		{
			Log.i( "touchT", "left page: " + tellViewPage(pages.get(i).leftPage) );
			Log.i( "touchT", "right page: " + tellViewPage(pages.get(i).rightPage) );
		}
		Log.i( "touchT", "testRealPages end" );
	}
	
	// TODO: remove this test
	public static String tellViewPage( PageTurnEffect.ViewPage vp ) {
		// Casts to PageTurnController.ViewPageImpl, so any other ViewPage implementation throws
		// ClassCastException.
		return String.format( "pageNum = %d", ((PageTurnController.ViewPageImpl)vp).page().intValue() );
	}

}
