// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.Spen): the SDK entry point.
// This replacement is plain Java and runs anywhere, so initialize only needs a context.
package com.samsung.android.sdk.pen;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spen {

    private boolean mInitialized;

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mInitialized = true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }
}
