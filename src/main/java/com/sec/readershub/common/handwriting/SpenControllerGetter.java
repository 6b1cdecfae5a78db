/*
 * Supplies handwriting code with a support fragment manager and a bitmap selected by a Boolean
 * flag.
 */
package com.sec.readershub.common.handwriting;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;

public interface SpenControllerGetter {

	FragmentManager getSupportFragmentManager();
	Bitmap getBitmap(Boolean drawingRowPdf);
}
