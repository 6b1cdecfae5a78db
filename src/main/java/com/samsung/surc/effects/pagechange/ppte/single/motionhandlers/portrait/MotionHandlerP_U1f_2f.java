/*
 * Turns a one-finger page into a two-finger page when a second finger lands. isCanHandle pairs the
 * page's finger motion with the next tracked motion and checks the render status for the pair.
 * handle rebuilds the page from the motions cached by isCanHandle, so the two calls must come in
 * that order.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait;

import android.util.Log;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;

public class MotionHandlerP_U1f_2f extends MotionHandlerP
{
	private PPageTurnWrapper.CalcStatus calcStatus;
    private MotionState motion1;
    private MotionState motion2;
    
	public MotionHandlerP_U1f_2f( PageTurnModeSingle pteMode )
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
		boolean cond_is_one_finger = cond_is_page ? movablePage.isOneFinger() : false;
		int cnt_motions = motionsGetter.getMotionsCount();

        // With no page the ids fall back to -1, and the null checks below decide ripeness.
        int motion1Id = cond_is_page ? movablePage.fingerMotion1 : -1;
        // The second finger is whichever motion follows the page's finger in motionsGetter's
        // order.
        int motion2Id = cond_is_page ? motionsGetter.getNextMotionId( movablePage.fingerMotion1 ) : -1;
        motion1 = motionsGetter.getMotion( motion1Id );
        motion2 = motionsGetter.getMotion( motion2Id );
        boolean cond_is_motion_idx_ripe = ( motion1 != null ) && ( motion2 != null );

        // The status is computed for the two motions alone; the current page is not passed in.
        calcStatus = getPageRenderStatus( motion1, motion2, null, cond_is_motion_idx_ripe, false, false, false );
        boolean cond_status_is_good = ( calcStatus == PPageTurnWrapper.CalcStatus.CS_GOOD );

		// All four must hold: a one-finger page, exactly two tracked motions, both motions found
		// and a good status.
		boolean result = true;
		result = result && cond_is_one_finger;
		result = result && ( cnt_motions == 2 );
		result = result && cond_is_motion_idx_ripe;
		result = result && cond_status_is_good;

		return result;
	}

	@Override
	public void handle()
	{
		MovablePage movablePage = pteMode.getMovablePage();
		// The old page's startArea is passed on so the two-finger page keeps the side the turn
		// began from.
		MovablePage movablePageNew = createNewPage_2f( motion1, motion2, false, movablePage.startArea );

		pteMode.setMovablePage( movablePageNew );

		Log.i( "touchT", "P_U1_2f.handle: calcStatus = "  + this.calcStatus +
		                 "movablePageNew = " );
		movablePageNew.print( "touchT" );
	}

	@Override
	public String toStr()
	{
		return Motion_Info.P_U1f_2f.name;
	}
}
