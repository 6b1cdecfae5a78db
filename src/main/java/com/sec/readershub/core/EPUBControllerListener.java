/*
 * Defines the callbacks the EPUB controller uses to reach its host UI. They cover footnote popups,
 * handwriting settings, scrap bitmaps, failure, reaching the last page, redraws, audio focus,
 * progress animation, rotation unlock, web links and table-of-contents navigation.
 */
package com.sec.readershub.core;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

public interface EPUBControllerListener {
    void addHandwritingSettingView(FrameLayout container, FrameLayout.LayoutParams params);
    void showFootnotePopupMenu(String selectedText, String footnoteText, int postionX, int positionY, int width, int height);
    void hideFastNavigationPanelPageNumberLayout();
    void createScrapBitmap(Bitmap scrapBitmap, String scrapName);
    void deleteScrapFile(int pageNumber, int index);
    void failure();
    void reachedLastPage();
    void onRedraw();
    void requestAudioFocus();
    void abandonAudioFocus();
    void onProgressAnimationStart();
    void onProgressAnimationStop();
    void unlockRotation(); 
    void openWebPage(String value);
	public void onTocNavButtonClicked();
}
