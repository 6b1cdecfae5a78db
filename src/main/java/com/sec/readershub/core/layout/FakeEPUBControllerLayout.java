/*
 * Supplies do-nothing bodies for part of EPUBControllerLayout, so a subclass overrides only what
 * it uses. It stays abstract because some interface methods, such as the fake-snapshot view getter
 * FakeSnapshot calls, get no body here. Every view getter returns null, so callers working through
 * this base must tolerate null views.
 */
package com.sec.readershub.core.layout;

import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.samsung.elibreader.format.drm.handwriting.penhighlight.PenHighlightView;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservableAction;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;

/**
 * Implements {@link EPUBControllerLayout} methods with empty bodies.
 */

public abstract class FakeEPUBControllerLayout implements EPUBControllerLayout {

  @Override
  public void notifyObservers(ObservableAction observableAction) {
    
  }

  @Override
  public void addWebView(WebView webView) {
    
  }

  @Override
  public PenHighlightView getPenHighlightView() {
    return null;
  }

  @Override
  public ImageView getDrawingView() {
    return null;
  }

  @Override
  public ImageView getDrawingViewLowRes() {
    return null;
  }

  @Override
  public void recycle() {
    
  }

  @Override
  public View getView() {
    return null;
  }

  @Override
  public void resetTheme(EPUBViewerTheme currentTheme) {
    
  }

  @Override
  public void setTitleText(String string) {
    
  }

  @Override
  public void setAuthorNameText(String string) {
    
  }

  @Override
  public void hideReadertitleText() {
    
  }

  @Override
  public void showReadertitleText() {
    
  }

  @Override
  public void applyTouchListenersForFooters() {
    
  }

  @Override
  public void enableTocSound(Boolean arg) {

  }

  /**
   * Leaves the passed Rect as it was, so the caller reads back its own initial values.
   */
  @Override
  public void getFastNavigationPanelRect(Rect rect) {

  }

  @Override
  public void setListener(EPUBControllerLayoutListener listener) {
    
  }
  
  
}
