/*
 * Decides whether one finger in portrait mode should update the page it already holds or lift a
 * new page, and then does that. isCanHandle reads the movable page and tracked motions from
 * pteMode. It caches the first motion, the render status and the mode flags in fields. handle acts
 * only on those cached values, so it must run after isCanHandle on the same touch state. Creating
 * a page replaces pteMode's movable page and calls onPageLifted on the normal mode.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait;

import android.util.Log;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.PlayerPages;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;

public class MotionHandlerP_U1f extends MotionHandlerP
{
	/**
	 * Set when the existing page is one-finger, exactly one motion is tracked, the page's finger
	 * motion still exists, the status is good and a right-port page has not been dragged into the
	 * left half.
	 */
	private boolean mIsUpdate = false;
	private boolean mIsCreate = false;
	/**
	 * Set when a left-port page's finger is now past the screen midpoint; handle then switches the
	 * page's port turn ratio to the right area.
	 */
	private boolean mIsLeftBecomeRight = false;
	/**
	 * True only when the first motion is ripe and started right of the midpoint, so an unripe
	 * motion counts as left-started.
	 */
	private boolean isF1_right = false;
	
	/**
	 * Cached by isCanHandle for handle; it can be null when no motion is tracked.
	 */
	private MotionState motion1;
	private PPageTurnWrapper.CalcStatus calcStatus;
	
	public MotionHandlerP_U1f( PageTurnModeSingle pteMode )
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
		int cnt_motions = motionsGetter.getMotionsCount();

		boolean cond_is_one_finger = cond_is_page ? movablePage.isOneFinger() : false;

		boolean cond_motion1_exist_page = cond_is_page ? ( ( movablePage.fingerMotion1 != -1 ) && motionsGetter.isMotionExists( movablePage.fingerMotion1 ) ) : false;

		// Taken from the first tracked motion whether or not a page exists, so every later use is
		// guarded by the ripeness flag.
		this.motion1 = motionsGetter.getMotion( motionsGetter.getFirstMotionId() );
		boolean cond_is_motion1_ripe = false;
		if ( motion1 != null )
		{
			cond_is_motion1_ripe = isMotionRipe( motion1 );
		}

		boolean cond_right_port = false;
		boolean cond_left_port = false;
		if ( cond_is_one_finger )
		{
			// Port ratios are compared with a 1e-5 tolerance instead of exact float equality.
			cond_right_port = Math.abs( movablePage.portTurnRatio - MovablePage.PORT_TURN_RATIO_RIGHT ) < 1e-5f;
			cond_left_port = Math.abs( movablePage.portTurnRatio - MovablePage.PORT_TURN_RATIO_LEFT ) < 1e-5f;
		}

		/* curl in left half of screen */
		boolean cond_in_hdiv_r_page = false;
		// With effectW 1000, a right-port page whose finger is now at x 480 (below 500) blocks the
		// update.
		if ( cond_is_page && cond_right_port && cond_is_motion1_ripe )
		{
			if ( motion1.XCurrent < ( effectW / 2.0f ) )
			{
				cond_in_hdiv_r_page = true;
			}
		}

		/* The motion starts from right side of the screen */
		isF1_right = cond_is_motion1_ripe && ( motion1.XStart > ( effectW / 2.0f ) );
		boolean isF1_left = !isF1_right;

		// The no-page variant of the status check is requested only for a left-started motion with
		// no page.
		boolean call_no_page = isF1_left && !cond_is_page;
		this.calcStatus = getPageRenderStatus( this.motion1, null, movablePage, cond_is_motion1_ripe, true, false, call_no_page );

		boolean cond_status_is_good = ( this.calcStatus == PPageTurnWrapper.CalcStatus.CS_GOOD );
		if ( cond_status_is_good )
		{
			// The finger must have travelled at least 30 units inward before anything is handled:
			// a right start at 900 now at 880 has moved 20, so this returns false. The return
			// comes before mIsUpdate and mIsCreate are recomputed.
			if ( isF1_right && ( ( motion1.XStart - motion1.XCurrent ) < 30 ) )
			{
				return false;
			}
			// A left-started motion must likewise have moved at least 30 units to the right.
			if ( cond_is_motion1_ripe && isF1_left && ( ( motion1.XCurrent - motion1.XStart ) < 30 ) )
			{
				return false;
			}
		}

		this.mIsLeftBecomeRight = ( cond_is_page && cond_left_port && cond_is_motion1_ripe && ( motion1.XCurrent > ( effectW / 2.0f ) ) );
		this.mIsUpdate = cond_is_one_finger && ( cnt_motions == 1 ) && cond_motion1_exist_page && cond_status_is_good && !cond_in_hdiv_r_page;

		// Readiness of the next page is checked for the area matching the side where the motion
		// started.
		boolean cond_isNextPageReady_F1 = isNextPageReady_1F( PlayerPages.areaFromDirection( isF1_left ) );
		boolean cond_is_motion_ready_for_bookmark = isMotionReadyBookmark( cond_is_motion1_ripe, motion1, effectW, effectH );

		// Defaults to true so right-started motions pass this check unchanged.
		boolean isF1InRightSide = true;
		if ( isF1_left )
		{
			if ( cond_is_motion1_ripe )
			{
				// A left-started finger counts only once it is past getMinXForLeftPort and moving
				// rightward.
				float minXToMoveLeftPort = getMinXForLeftPort( effectW );
				isF1InRightSide = ( motion1.XCurrent > minXToMoveLeftPort );
				isF1InRightSide = isF1InRightSide && ( motion1.XStart < motion1.XCurrent );
			}
		}

		boolean canTurnLeftFromUI = false;
		boolean canTurnRightFromUI = false;
		// Only the permission for the start side is queried; the other stays false, and the
		// ternary below selects the queried one.
		if ( cond_is_motion1_ripe )
		{
			if ( isF1_right )
			{
				canTurnRightFromUI = pteMode.getNormalMode().isCanTurnFromRight();
			}
			else
			{
				canTurnLeftFromUI = pteMode.getNormalMode().isCanTurnFromLeft();
			}
		}

		boolean is3fSwipeBorn = pteMode.getSwipePage().getIs3fSwipeBorn();
		// Creation needs no current page, no three-finger swipe in progress and exactly one
		// motion, on top of every readiness check above.
		this.mIsCreate = !cond_is_page && !is3fSwipeBorn && cond_is_motion1_ripe && ( cnt_motions == 1 ) && isF1InRightSide && cond_status_is_good
				&& cond_isNextPageReady_F1 && cond_is_motion_ready_for_bookmark && ( isF1_right ? canTurnRightFromUI : canTurnLeftFromUI );
		return this.mIsUpdate || this.mIsCreate;
	}

	@Override
	public void handle()
	{
		MotionsGetter motionsGetter = pteMode.getMotionsGetter();

		if ( mIsUpdate )
		{
			MovablePage movablePage = pteMode.getMovablePage();

			movablePage.UpdateCoordsAndTime( motionsGetter );
			if ( mIsLeftBecomeRight )
			{
				movablePage.SetPortTurnRation( PPageTurnWrapper.Area.Right );
				Log.i( "touchT", "U1f update, left becomes right" );
			}

			Log.i( "touchT", "P_U1.handle, update: calcStatus = " + this.calcStatus + " page = " );
			movablePage.print( "touchT" );
		}
		else if ( mIsCreate )
		{
			// The new page is built from this object and not from motion1, because
			// setMotionStartCoords below rewrites the stored start of the same pointer.
			MotionState motion1Original = new MotionState( motion1 );
			if ( !isF1_right )
			{
				float minXToMoveLeftPort = getStartXForLeftPort( pteMode.getEffectW(), pteMode.getEffectH() );
				// For a left-started motion, the tracked start is moved to the x from
				// getStartXForLeftPort, keeping the current y.
				motionsGetter.setMotionStartCoords( motion1.pId, motionsGetter.new Point2D( minXToMoveLeftPort, motion1.YCurrent ) );
			}

			MovablePage movablePageNew = createNewPage_1f( motion1Original, false, null );

			pteMode.setMovablePage( movablePageNew );
			// The normal mode is told about the lift only after the new page is installed.
			pteMode.getNormalMode().onPageLifted();

			Log.i( "touchT", "P_U1.handle, create: calcStatus = " + this.calcStatus + "page = " );
			movablePageNew.print( "touchT" );
		}
	}

	@Override
	public String toStr()
	{
		return Motion_Info.P_U1f.name;
	}
}
