/*
 * Base for the rules that decide when a single-mode page-turn gesture is ripe or half ripe. Each
 * subclass judges a MotionState and reports a fixed int id. Subclasses may consult the
 * PageTurnModeSingle given to the constructor.
 */
package com.samsung.surc.effects.pagechange.ppte.single.profiles;

import com.samsung.surc.effects.pagechange.ppte.MotionState;
import com.samsung.surc.effects.pagechange.ppte.single.PageTurnModeSingle;

public abstract class SingleModeProfile
{
    protected String name;
    /**
     * Kept so subclasses can query the mode; the ReadersHub profile uses it to read motion times.
     */
    protected PageTurnModeSingle pteMode;

    public SingleModeProfile(PageTurnModeSingle mode)
    {
        pteMode = mode;
    }
    public abstract boolean isMotionRipe(MotionState motionState);
    public abstract boolean isMotionHalfRipe(MotionState motionState);
    public abstract int  getId();
}
