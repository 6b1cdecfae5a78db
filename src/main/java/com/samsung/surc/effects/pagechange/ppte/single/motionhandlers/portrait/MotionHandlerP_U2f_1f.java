/*
 * Turns a two-finger page back into a one-finger page when its second finger lifts and its first
 * remains. isCanHandle checks this against the page's own finger ids and the render status. handle
 * then replaces the movable page with a one-finger page built from the remaining motion, keeping
 * the original startArea.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait;

import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.MovablePage;
import com.samsung.surc.effects.pagechange.ppte.single.MotionsGetter;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;

public class MotionHandlerP_U2f_1f extends MotionHandlerP
{
    private MotionState motion1;
    private MotionState motion2;
    
	public MotionHandlerP_U2f_1f( PageTurnModeSingle pteMode )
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
		// Only plain two-finger pages qualify here; the two-finger-wrap pages accepted by
		// MotionHandlerP_U2f do not.
		boolean cond_is_two_finger = cond_is_page ? movablePage.isTwoFinger() : false;
		int cnt_motions = motionsGetter.getMotionsCount();

        // Both ids come from the page itself, so the check follows the page's fingers rather than
        // tracking order.
        int motion1Id = cond_is_page ? movablePage.fingerMotion1 : -1;
        int motion2Id = cond_is_page ? movablePage.fingerMotion2 : -1;
        motion1 = motionsGetter.getMotion( motion1Id );
        motion2 = motionsGetter.getMotion( motion2Id );
        // True only if the page's second finger is gone while its first remains; if the first
        // finger lifted instead, this is false.
        boolean cond_is_motion_idx2_null = ( motion2 == null ) && ( motion1 != null );
        boolean cond_is_motion_ripe = ( motion1 != null );

        // The status is computed with motion2 null and no page, for the one remaining finger.
        PPageTurnWrapper.CalcStatus calcStatus = getPageRenderStatus( motion1, motion2, null, cond_is_motion_ripe, true, false, false );
        boolean cond_status_is_good = ( calcStatus == PPageTurnWrapper.CalcStatus.CS_GOOD);

		boolean result = true;
		result = result && cond_is_two_finger;
		result = result && ( cnt_motions == 1 );
		result = result && cond_is_motion_idx2_null;
		result = result && cond_status_is_good;

		return result;
	}

	@Override
	public void handle()
	{
		MovablePage movablePage = pteMode.getMovablePage();
        // motion1 is the one cached by isCanHandle, and startArea is carried over from the
        // two-finger page.
        MovablePage movablePageNew = createNewPage_1f( motion1, false, movablePage.startArea);
        
		pteMode.setMovablePage( movablePageNew );
	}

	@Override
	public String toStr()
	{
		return Motion_Info.P_U2f_1f.name;
	}
}
