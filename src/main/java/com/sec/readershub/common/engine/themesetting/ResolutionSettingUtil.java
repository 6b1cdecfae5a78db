/*
 * Converts between pixels, dp and sp using the density captured by init, so init must run before
 * any conversion. Integer math truncates: at 240 dpi, DpToPixel(5) gives 1200 / 160 = 7.
 */
package com.sec.readershub.common.engine.themesetting;

import android.content.Context;

public class ResolutionSettingUtil {
	private static final int DEFAULT_SCALE = -1;
	private static final int DEFAULT_DENSITY_SCALE = 160;
	private static int scale = DEFAULT_SCALE;
	private static float scaledDensity;
	
	public static void init(Context context) {
		// Density is captured only on the first call, while scaledDensity is refreshed on every
		// call.
		if(scale == DEFAULT_SCALE) {
			scale = context.getResources().getDisplayMetrics().densityDpi;
		}

		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	}
	
	public static int PixelToDp(int pixel) {
		return pixel * DEFAULT_DENSITY_SCALE / scale;
	}

	public static int DpToPixel(int dp) {
		return scale * dp / DEFAULT_DENSITY_SCALE;
	}

	public static float getScale() {

		return scale;
	}
	
	public static float SpToPixel(int sp) {
		return sp * scaledDensity;
	}

}
