package com.sec.readershub.core;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

/**
 * This class implements all methods of EPUBControllerListener as non-operation methods.
 * The purpose is to provide a base implementation that's useful for subclasses that do not
 * need/support all listener functions.
 *
 */
public class NoEPUBControllerListener implements EPUBControllerListener {
    @Override
    public void requestAudioFocus() {
        // no-op
    }

    @Override
    public void abandonAudioFocus() {
        // no-op
    }
    
    @Override
    public void reachedLastPage() {
        // no-op
    }

    /**
     * Failures are silently ignored unless a subclass overrides this.
     */
    @Override
    public void failure() {
        // no-op
    }

    @Override
    public void openWebPage(String url) {
        // no-op
    }

    @Override
    public void onTocNavButtonClicked() {
        // no-op
    }

    @Override
    public void onProgressAnimationStart() {
        // no-op
    }

    @Override
    public void onProgressAnimationStop() {
        // no-op
    }
    
    @Override
    public void addHandwritingSettingView(FrameLayout parent, FrameLayout.LayoutParams params) {
        // no-op
    }

	@Override
	public void hideFastNavigationPanelPageNumberLayout() {
		// noop
	}

	@Override
	public void createScrapBitmap(Bitmap bitmap, String path) {
		//noop
	}
	
	@Override
	public void deleteScrapFile(int type, int id) {
		// noop
	}

    /**
     * No footnote popup appears unless a subclass overrides this.
     */
    @Override
    public void showFootnotePopupMenu(String baseUrl, String content, int width,
            int height, int x, int y) {
        // no-op
    }

    @Override
    public void onRedraw() {
        // no-op
    }

    /**
     * Rotation is left as it is.
     */
    @Override
    public void unlockRotation() {
        // no-op
    }
}
