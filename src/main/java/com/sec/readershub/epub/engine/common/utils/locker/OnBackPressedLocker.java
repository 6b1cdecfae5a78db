package com.sec.readershub.epub.engine.common.utils.locker;

import android.app.Activity;

import com.samsung.common.debug.Log;

/**
 * The class helps to create the {@link OnBackPressedLocker} and guarantee no sense of double click of back button
 */
public class OnBackPressedLocker extends ProcessLocker {

    static OnBackPressedLocker instance = null;

    protected OnBackPressedLocker() {
    }

    /**
     * Created on first call. Later calls return the same instance, so every caller shares one lock
     * state.
     */
    public static OnBackPressedLocker getInstance() {
        return OnBackPressedLocker.instance == null
                ? (OnBackPressedLocker.instance = new OnBackPressedLocker())
                : OnBackPressedLocker.instance;
    }

    /**
     * Close the activity
     *
     * @param input the input object
     */
    @Override
    protected void process(final Object input) {
        Log.i("ProcessLocker", "OnBackPressedLocker");
        // Input that is not an Activity is only logged.
        if (input instanceof Activity)
            ((Activity) input).finish();
    }
}
