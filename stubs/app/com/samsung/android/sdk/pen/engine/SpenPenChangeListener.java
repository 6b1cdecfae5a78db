// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.engine.SpenPenChangeListener):
// told the pen settings each time the view's pen changes.
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;

public interface SpenPenChangeListener {
    void onChanged(SpenSettingPenInfo info);
}
