package com.samsung.surc.effects.pagechange.ppte.single.profiles;

/**
 * Fixed integer ids for the two single-mode profiles: 0 for the ebook profile and 1 for the
 * ReadersHub profile. Each profile's getId returns its id through Value().
 */
public enum SingleModeProfileId
{
    EBOOK_PROFILE_ID(0),
    RH_PROFILE_ID(1);

    private int mValue;

    SingleModeProfileId(int value)
    {
        this.mValue = value;
    }

    public int Value()
    {
        return this.mValue;
    }
}
