/*
 * Callback invoked when the reader reaches the last page, passing one boolean flag.
 */
package com.samsung.elibreader.format.drm.controls.pte;

public interface LastPageListener {
	
	public void onReachLastPage(boolean bTeuinhyeong);
	
}
