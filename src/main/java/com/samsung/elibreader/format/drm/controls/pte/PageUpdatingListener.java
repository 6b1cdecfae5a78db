/*
 * Callback run once page numbers have been updated; it carries no arguments.
 */
package com.samsung.elibreader.format.drm.controls.pte;

public interface PageUpdatingListener {
    public void onPageNumbersUpdated();
}
