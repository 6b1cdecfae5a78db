/*
 * Binds the phone reader's footer views from an inflated controller layout and exposes them, their
 * bounds and their theme backgrounds through the EPUBControllerLayoutState contract.
 * initializeViews must run first, because it stores the orientation manager and looks up every
 * view the other methods read. It also saves the chapter label's original background before any
 * theme is applied. Orientation decides whether footer bounds come back as one panel rectangle or
 * as separate left and right rectangles. destroy releases the underlayer panel, and after that the
 * theme and fake-panel methods see it as null.
 */
package com.sec.readershub.core.layout;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.view.LabelView;
import com.samsung.elibreader.format.drm.handwriting.penhighlight.PenHighlightView;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;

public class EPUBControllerLayoutPhone implements EPUBControllerLayoutState {
  
  private RelativeLayout footerPanel;
  private LinearLayout footerLeft;
  private LinearLayout footerRight;
  private LabelView footerChapter;
  private LabelView footerPageNumber;
  /**
   * The chapter label's background as inflated, kept so callers can restore it after resetTheme
   * swaps in a theme border.
   */
  private Drawable borderForFooterChapter;
  protected View fakePanel;
  
  private OrientationManager orientationManager;

  /**
   * Must run before any other method. footerChapter is dereferenced immediately, so chapter_name
   * must be present in the passed layout.
   */
  @Override
  public void initializeViews(RelativeLayout epubControllerLayout, OrientationManager orientationManager) {
    this.orientationManager = orientationManager;
    footerPanel = (RelativeLayout) epubControllerLayout.findViewById(R.id.footer_panel);
    footerLeft = (LinearLayout) epubControllerLayout.findViewById(R.id.footer_left);
    footerRight = (LinearLayout) epubControllerLayout.findViewById(R.id.footer_right);
    
    footerChapter = (LabelView) epubControllerLayout.findViewById(R.id.chapter_name);
    borderForFooterChapter = footerChapter.getBackground();
    
    footerPageNumber = (LabelView) epubControllerLayout.findViewById(R.id.footer_page_number);
    
    fakePanel = epubControllerLayout.findViewById(R.id.left_underlayer_panel);
  }
  
  /**
   * Both side footers share one listener, which receives the touched view as its first argument;
   * that argument is how the two sides can be told apart.
   */
  @Override
  public void applyTouchFooterListener(View.OnTouchListener footersTouchListener) {
    footerLeft.setOnTouchListener(footersTouchListener);
    footerRight.setOnTouchListener(footersTouchListener);
  }

  /**
   * The null checks let this run before initializeViews, or after destroy has cleared fakePanel.
   */
  @Override
  public void resetTheme(EPUBViewerTheme currentTheme) {
    if (footerChapter != null) {
      footerChapter.setBackgroundResource(currentTheme.getBorderId());
    }
    if (fakePanel != null) {
      fakePanel.setBackgroundResource(currentTheme.getBackgroundResourceLeftId());
    }
  }

  @Override
  public LabelView getFooterChapter() {
    return footerChapter;
  }

  @Override
  public Drawable getBorderForFooterChapter() {
    return borderForFooterChapter;
  }
  
  /**
   * The phone has one page-number label, so the array always has length one. Its element is null
   * if the layout lacks footer_page_number.
   */
  @Override
  public LabelView[] getFooterPageNumber() {
    return new LabelView[] { this.footerPageNumber };
  }

  /**
   * Fills the single caller-supplied Rect with the footer panel's visible bounds in screen
   * coordinates. Any other argument count, including none, throws IllegalArgumentException.
   */
  @Override
  public void getFastNavigationPanelRect(Rect... rect) {
    if (rect.length != 1) {
      throw new IllegalArgumentException();
    }
    this.footerPanel.getGlobalVisibleRect(rect[0]);
  }

  /**
   * These bounds come from getLeft and getTop, so they are relative to each view's parent, unlike
   * the screen coordinates of getFastNavigationPanelRect. Portrait returns one rectangle for the
   * whole panel; landscape returns left then right footer. For example, a panel at left 0, top
   * 1200, width 720 and height 80 yields (0, 1200, 720, 1280). Returns null when the needed views
   * were not found.
   */
  @Override
  public Rect[] getFooterRect() {

    if (orientationManager.isPortrait()) {
      if (this.footerPanel != null) {
        Rect rect = new Rect();
        rect.left = this.footerPanel.getLeft();
        rect.top = this.footerPanel.getTop();
        rect.right = rect.left + this.footerPanel.getWidth();
        rect.bottom = rect.top + this.footerPanel.getHeight();
        return new Rect[] { rect };
      }
    } else {
      if (this.footerLeft != null && this.footerRight != null) {

        Rect[] rect = new Rect[] { new Rect(), new Rect() };

        rect[0].left = this.footerLeft.getLeft();
        rect[0].top = this.footerLeft.getTop();
        rect[0].right = rect[0].left + this.footerLeft.getWidth();
        rect[0].bottom = rect[0].top + this.footerLeft.getHeight();

        // The right rectangle matches the footer's own bounds. For example, a footer at left 600
        // with width 100 yields a rectangle from 600 to 700.
        rect[1].left = this.footerRight.getLeft();
        rect[1].top = this.footerRight.getTop();
        rect[1].right = rect[1].left + this.footerRight.getWidth();
        rect[1].bottom = rect[1].top + this.footerRight.getHeight();
        return rect;
      }
    }
    return null;
  }

  /**
   * Always null here, so callers must handle a missing book-name view.
   */
  @Override
  public TextView getFooterBookName() {
    return null;
  }

  @Override
  public void showViewsForSlider(boolean show) {
    // No need.
  }

  @Override
  public void onConfigurationChanged(Resources resources, RelativeLayout webViewPanel,
      HighlightView highlightView, PenHighlightView penHLView) {
    // Nothing to do here.
  }

  @Override
  public void enableTocSound(Boolean arg) {
    this.footerLeft.setSoundEffectsEnabled(arg);
  }

  /**
   * The left footer doubles as the table-of-contents button, and enableTocSound toggles sound
   * effects on this same view.
   */
  @Override
  public View getTocBtn(){
    return this.footerLeft;
  }
  
  /**
   * Nulling fakePanel after clearing its background lets resetTheme skip it, and getFakePanel
   * returns null from then on.
   */
  @Override
  public void destroy() {
    if (fakePanel != null) {
      fakePanel.setBackgroundDrawable(null);
      fakePanel = null;
    }
  }

  /**
   * A one-element array; the element is null if footer_panel was not found.
   */
  @Override
  public View[] getFooterPanel() {
    return new View[] { this.footerPanel };
  }

  @Override
  public View getFakePanel() {
    return this.fakePanel;
  }
}
