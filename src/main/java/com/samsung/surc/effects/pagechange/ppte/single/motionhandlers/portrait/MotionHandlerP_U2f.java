/*
 * Handles two fingers in portrait mode: it either updates an existing two-finger or
 * two-finger-wrap page, or lifts a new two-finger page when none exists. isCanHandle takes the
 * first two tracked motions and orders them with arrangeMotionsForModel into motionStart and
 * motionf2. It then computes the render status and caches the update and create flags. handle uses
 * that cached state, so it must follow isCanHandle.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait;

import android.util.Log;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;

public class MotionHandlerP_U2f extends MotionHandlerP
{
	private boolean mIsUpdate = false;
	private boolean mIsCreate = false;


	private PPageTurnWrapper.CalcStatus calcStatus;

	/**
	 * Set only by arrangeMotionsForModel, which runs only when the motions are ripe.
	 */
	private MotionState motionStart;
	private MotionState motionf2;

	private MotionState motion1;
	private MotionState motion2;

	public MotionHandlerP_U2f( PageTurnModeSingle pteMode )
	{
		super( pteMode );
	}

	@Override
	public boolean isCanHandle()
	{
		MovablePage movablePage = pteMode.getMovablePage();
		MotionsGetter motionsGetter = pteMode.getMotionsGetter();
		float effectW = pteMode.getEffectW();
		float effectH = pteMode.getEffectH();

		boolean cond_is_page = movablePage != null;
		boolean cond_is_two_finger = cond_is_page ? (movablePage.isTwoFinger() || movablePage.isTwoFingerWrap()) : false;
		int cnt_motions = motionsGetter.getMotionsCount();

		boolean cond_motion1_exist_page = cond_is_page ? ( ( movablePage.fingerMotion1 != -1 ) && motionsGetter.isMotionExists( movablePage.fingerMotion1 ) ) : false;
		boolean cond_motion2_exist_page = cond_is_page ? ( ( movablePage.fingerMotion2 != -1 ) && motionsGetter.isMotionExists( movablePage.fingerMotion2 ) ) : false;

		int motion1Id = motionsGetter.getFirstMotionId();
		int motion2Id = motionsGetter.getNextMotionId( ( motion1Id ) );
		motion1 = motionsGetter.getMotion( motion1Id );
		motion2 = motionsGetter.getMotion( motion2Id );

		// Ripeness needs both motions present, and then only the first one is tested with
		// isMotionRipe.
		boolean cond_is_motion_ripe = ( motion1 != null ) && ( motion2 != null );
        if ( cond_is_motion_ripe ) 
        {
            cond_is_motion_ripe = isMotionRipe( motion1 );
        }

        /* both fingers in the rightmost tenth of the screen */
        boolean cond_at_right_edge = true;
        if ( cond_is_motion_ripe )
        {
            cond_at_right_edge = motion1.XCurrent > (effectW - effectW / 10) && motion2.XCurrent > (effectW - effectW / 10); 
        }
        
        if ( cond_is_motion_ripe )
        {
            arrangeMotionsForModel();
        }

		calcStatus = getPageRenderStatus( this.motionStart, this.motionf2, movablePage, cond_is_motion_ripe, false, false, false );

		boolean cond_status_is_good = ( this.calcStatus == PPageTurnWrapper.CalcStatus.CS_GOOD );
		// The turn side comes from motionStart's start x, not from motion1's.
		boolean isStartPointRight = cond_is_motion_ripe && this.motionStart.XStart > ( effectW / 2.0f );

		// The bookmark check uses motion1 as fetched, not the ordered motionStart.
		boolean cond_is_motion1_ready_for_bookmark = isMotionReadyBookmark( cond_is_motion_ripe, motion1, effectW, effectH );

		boolean canTurnLeftFromUI = false;
		boolean canTurnRightFromUI = false;
		if ( cond_is_motion_ripe )
		{
			if ( isStartPointRight )
			{
				canTurnRightFromUI = pteMode.getNormalMode().isCanTurnFromRight();
			}
			else
			{
				canTurnLeftFromUI = pteMode.getNormalMode().isCanTurnFromLeft();
			}
		}

		boolean is3fSwipeBorn = pteMode.getSwipePage().getIs3fSwipeBorn();
		// An update needs both of the page's own finger motions still tracked, plus the same side
		// permission and bookmark checks that creation uses.
		this.mIsUpdate = cond_is_two_finger && ( cnt_motions == 2 ) && cond_motion1_exist_page && cond_motion2_exist_page && cond_is_motion_ripe
				&& cond_status_is_good && ( isStartPointRight ? canTurnRightFromUI : canTurnLeftFromUI ) && cond_is_motion1_ready_for_bookmark;
		// Creation also needs no current page, no three-finger swipe and fingers not both at the
		// right edge.
		this.mIsCreate = !cond_is_page && !is3fSwipeBorn && ( cnt_motions == 2 ) && cond_is_motion_ripe && !cond_at_right_edge && cond_status_is_good
				&& ( isStartPointRight ? canTurnRightFromUI : canTurnLeftFromUI ) && cond_is_motion1_ready_for_bookmark;

		return mIsUpdate || mIsCreate;
	}

	@Override
	public void handle()
	{
		if ( mIsUpdate )
		{
			MovablePage movablePage = pteMode.getMovablePage();

			movablePage.UpdateCoordsAndTime( pteMode.getMotionsGetter() );

			Log.i( "touchT", "P_U2f.handle, update: calcStatus = " + this.calcStatus + "movablePage = " );
			movablePage.print( "touchT" );
		}
		else if ( mIsCreate )
		{
			// The page is built from the ordered pair, with motionStart as the first finger.
			MovablePage movablePageNew = createNewPage_2f( motionStart, motionf2, false, null );
			pteMode.setMovablePage( movablePageNew );
			pteMode.getNormalMode().onPageLifted();

			Log.i( "touchT", "P_U2f.handle, create: calcStatus = " + this.calcStatus + "movablePageNew = " );
			movablePageNew.print( "touchT" );
		}
	}

	@Override
	public String toStr()
	{
		return Motion_Info.P_U2f.name;
	}

	/*
	 * motionStart becomes the finger nearer to the outer edge of the half
	 * of the screen where motion1 currently is, motionf2 the other one
	 */
	private void arrangeMotionsForModel()
	{
		// With effectW 1000, motion1 at 700 and motion2 at 800 lie on the right half, so
		// motionStart is motion2; with motion1 at 300 and motion2 at 200 on the left half,
		// motionStart is motion2 at 200.
		float effectW = pteMode.getEffectW();
		float effectH = pteMode.getEffectH();

		MotionsGetter motionsGetter = pteMode.getMotionsGetter();

		boolean isMotion1OnRightSideOfScreen = ( motion1.XCurrent > ( effectW / 2.0f ) );
		int motionStartId, motionF2Id;
		if ( isMotion1OnRightSideOfScreen )
		{
			if ( motion1.XCurrent < motion2.XCurrent )
			{
				motionF2Id = motion1.pId;
				motionStartId = motion2.pId;
			}
			else
			{
				motionF2Id = motion2.pId;
				motionStartId = motion1.pId;
			}
		}
		else
		{
			if ( motion1.XCurrent > motion2.XCurrent )
			{
				motionF2Id = motion1.pId;
				motionStartId = motion2.pId;
			}
			else
			{
				motionF2Id = motion2.pId;
				motionStartId = motion1.pId;
			}
		}

		// Both are fetched again by pointer id from motionsGetter, not taken from the local
		// motion1 and motion2.
		this.motionStart = motionsGetter.getMotion( motionStartId );
		this.motionf2 = motionsGetter.getMotion( motionF2Id );
	}
}
