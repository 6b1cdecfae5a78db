// Stand-in for the device maker's pen SDK (com.samsung.android.sdk.pen.engine.SpenColorPickerListener):
// told the colour picked from the view at (x, y).
package com.samsung.android.sdk.pen.engine;

public interface SpenColorPickerListener {
    void onChanged(int color, int x, int y);
}
