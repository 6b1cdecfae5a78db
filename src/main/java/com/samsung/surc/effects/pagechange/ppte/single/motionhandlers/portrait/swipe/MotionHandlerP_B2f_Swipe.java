/*
 * Portrait motion handler tied to a PageTurnModeSingle that never claims a motion. isCanHandle
 * always returns false and handle does nothing. toStr reports the P_B2f_Swipe name from
 * Motion_Info, which is how this handler identifies itself.
 */
package com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait.swipe;

import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.Motion_Info;
import com.samsung.surc.effects.pagechange.ppte.single.motionhandlers.portrait.MotionHandlerP;

public class MotionHandlerP_B2f_Swipe extends MotionHandlerP
{
    public MotionHandlerP_B2f_Swipe(PageTurnModeSingle pteMode)
    {
        super(pteMode);
    }

    /**
     * The constant false means any code that asks this handler whether it can take the current
     * motion always gets a refusal.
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
        return Motion_Info.P_B2f_Swipe.name;
    }
}
