/*
 * Holds four boolean flags, all false at first, which are read and written through plain getters
 * and setters. Each setter logs its new value under the touchT tag and changes no other flag, so
 * nothing in this class keeps the flags consistent with each other.
 */
package com.samsung.surc.effects.pagechange.ppte.single;

import android.util.Log;

public class SwipePage {
    private boolean mIsSwipeBornLeft = false;
    private boolean mIs3fSwipeBorn = false;
    private boolean mIs2fSwipeBorn = false;
    private boolean mIsSwipeMode = false;

    public void setIs3fSwipeBorn(boolean b)
    {
        Log.i("touchT", "setIs3fSwipeBorn: " + b);
        mIs3fSwipeBorn = b;
    }
    
    public boolean getIs3fSwipeBorn()
    {
        return mIs3fSwipeBorn;
    }
    
    public void setIs2fSwipeBorn(boolean b)
    {
        Log.i("touchT", "setIs2fSwipeBorn: " + b);
        mIs2fSwipeBorn = b;
    }
    
    public boolean getIs2fSwipeBorn()
    {
        return mIs2fSwipeBorn;
    }
    
    public void setIsSwipeMode(boolean b)
    {
        Log.i("touchT", "setIsSwipeMode: " + b);
        mIsSwipeMode = b;
    }
    
    public boolean getIsSwipeMode()
    {
        return mIsSwipeMode;
    }

    public void setIsSwipeBornLeft(boolean b)
    {
        Log.i("touchT", "setIsSwipeBornLeft: " + b);
        mIsSwipeBornLeft = b;
    }
    
    public boolean getIsSwipeBornLeft()
    {
        return mIsSwipeBornLeft;
    }
}
