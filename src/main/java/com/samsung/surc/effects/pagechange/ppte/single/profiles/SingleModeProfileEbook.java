/*
 * Ebook profile that judges ripeness by distance alone. A motion is ripe once the squared distance
 * from its start to its current point reaches 100, that is, a move of at least 10. A null state is
 * never ripe, and half ripeness is granted for any state, including null.
 */
package com.samsung.surc.effects.pagechange.ppte.single.profiles;

import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;

public class SingleModeProfileEbook extends SingleModeProfile
{
    public SingleModeProfileEbook(PageTurnModeSingle mode)
    {
        super(mode);
    }

    @Override
    public boolean isMotionRipe(MotionState motionState)
    {
        boolean isRipe = false;
        if(motionState != null)
        {
            // Comparing the squared distance avoids a square root. For example, a move of 6 in x
            // and 8 in y gives 36 + 64 = 100, which is ripe, while 6 and 7 give 85, which is not.
            double distMoveSqr = (Math.pow((motionState.XStart - motionState.XCurrent), 2) + Math.pow((motionState.YStart - motionState.YCurrent), 2));
            isRipe = (distMoveSqr >= 100);
        }
        return isRipe;
    }

    @Override
    public boolean isMotionHalfRipe(MotionState motionState)
    {
        return true;
    }

    @Override
    public int getId()
    {
        return SingleModeProfileId.EBOOK_PROFILE_ID.Value();
    }
}
