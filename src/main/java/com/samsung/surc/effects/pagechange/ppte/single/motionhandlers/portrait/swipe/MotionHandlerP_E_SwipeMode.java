/*
 * Portrait handler built on MotionHandlerP for a PageTurnModeSingle. It never accepts a motion
 * because isCanHandle always returns false, and handle has an empty body. toStr returns the
 * P_E_SwipeMode name from Motion_Info as its identity.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait.swipe;

import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait.MotionHandlerP;

public class MotionHandlerP_E_SwipeMode extends MotionHandlerP
{
    public MotionHandlerP_E_SwipeMode(PageTurnModeSingle pteMode)
    {
        super(pteMode);
    }

    /**
     * The result never depends on the mode's state; it is always false.
     */
    @Override
    public boolean isCanHandle()
    {
        return false;
    }

    @Override
    public void handle()
    {

    }

    @Override
    public String toStr()
    {
        return Motion_Info.P_E_SwipeMode.name;
    }
}
