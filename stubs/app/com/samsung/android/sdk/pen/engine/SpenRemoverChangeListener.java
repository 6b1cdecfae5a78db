// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.engine.SpenRemoverChangeListener):
// told the eraser settings each time the view's eraser changes.
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;

public interface SpenRemoverChangeListener {
    void onChanged(SpenSettingRemoverInfo info);
}
