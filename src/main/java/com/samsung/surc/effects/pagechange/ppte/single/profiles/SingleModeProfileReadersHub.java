/*
 * ReadersHub profile that requires both distance and duration. A motion is half ripe once it has
 * moved at least 10 from its start. It is ripe only if it is also half ripe and the span between
 * the two times that the mode's motions getter returns for its pointer id exceeds 100. A null
 * state is not ripe.
 */
package com.samsung.surc.effects.pagechange.ppte.single.profiles;

import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;

public class SingleModeProfileReadersHub extends SingleModeProfile
{
    public SingleModeProfileReadersHub(PageTurnModeSingle mode)
    {
        super(mode);
    }

    @Override
    public boolean isMotionRipe(MotionState motionState)
    {
        boolean isRipe = false;
        if(motionState != null)
        {
            long[] moveDur = pteMode.getMotionsGetter().getMotionTimes(motionState.pId);
            // The span is index 1 minus index 0, and the test is strictly greater: a span of
            // exactly 100 is not yet ripe, while 101 is.
            boolean isTimeRipe = (moveDur[1] - moveDur[0]) > 100;
            isRipe = isMotionHalfRipe(motionState) && isTimeRipe;
        }
        return isRipe;

    }

    @Override
    public boolean isMotionHalfRipe(MotionState motionState)
    {
        //Motion is half ripe once it has moved at least 10 pixels from its start point
        double distMoveSqr = (Math.pow((motionState.XStart - motionState.XCurrent), 2) + Math.pow((motionState.YStart - motionState.YCurrent), 2));
        // The boundary is inclusive, so a move of 10 in x and 0 in y gives exactly 100 and already
        // counts.
        return distMoveSqr >= 100;
    }

    @Override
    public int getId()
    {
        return SingleModeProfileId.RH_PROFILE_ID.Value();
    }
}
