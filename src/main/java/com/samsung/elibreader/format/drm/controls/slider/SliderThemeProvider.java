/*
 * Declares a single source for a background Bitmap.
 */
package com.samsung.elibreader.format.drm.controls.slider;

import android.graphics.Bitmap;

public interface SliderThemeProvider {
    Bitmap getBackground();
}
