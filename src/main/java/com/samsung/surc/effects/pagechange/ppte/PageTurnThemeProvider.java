/*
 * Declares what a page-turn theme supplies: blank and cover bitmaps, cover margins, a colour,
 * screen size, and a recycle call.
 */
package com.samsung.surc.effects.pagechange.ppte;

import android.graphics.Bitmap;

public interface PageTurnThemeProvider {
    public Bitmap getBlank(double[] deformationValues);
    public Bitmap getCoverBitmap();
    public int getColor();
    public int getScreenWidth();
    public int getScreenHeight();
    public int[] getCoverMargins();
    public void recycle();
}
