/*
 * Receives page events from the page-change adapter and ignores them: every callback has an empty
 * body, except that a broken page, with its bitmap, is passed on to the rendered-page callback.
 */
package com.samsung.elibreader.format.drm.controls;

import android.graphics.Bitmap;

import com.samsung.surc.effects.pagechange.ControlsDataAdapter;

public class ControlsDataAdapterPageHandler implements ControlsDataAdapter.ControlsDataAdapterListener{
    @Override
    public void onPageObtained(com.samsung.surc.effects.pagechange.ControlsDataAdapter.Page page) {
        // NOP
    }

    @Override
    public void onPageRendered(com.samsung.surc.effects.pagechange.ControlsDataAdapter.Page page, Bitmap bitmap) {

    }

    @Override
    public void onPageRefreshed(com.samsung.surc.effects.pagechange.ControlsDataAdapter.Page page, Bitmap bitmap) {
        // NOP
    }

    @Override
    public void onPageBroken(com.samsung.surc.effects.pagechange.ControlsDataAdapter.Page page, Bitmap bitmap) {
        // Broken pages go through the same path as rendered ones, so a subclass that overrides
        // onPageRendered also handles broken pages.
        onPageRendered(page, bitmap);
    }

}
