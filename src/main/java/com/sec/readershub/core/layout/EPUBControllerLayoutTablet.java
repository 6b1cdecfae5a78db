/*
 * Binds the tablet reader's footer, book-name, page-number, slider-border and centre-image views,
 * and switches which of them are visible by orientation. initializeViews looks up the views, sets
 * the centre image's default background and calls displayViews. displayViews shows the left footer
 * and centre image in landscape and the underlayer panel in portrait. onConfigurationChanged
 * reruns it and also resets margins and the right footer's size from dimension resources. Several
 * getters branch on the current orientation, so their results change after rotation: landscape
 * reports two page-number labels and two navigation rectangles, where portrait reports one.
 */
package com.sec.readershub.core.layout;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.common.view.LabelView;
import com.samsung.elibreader.format.drm.handwriting.penhighlight.PenHighlightView;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;

public class EPUBControllerLayoutTablet implements EPUBControllerLayoutState {

  private RelativeLayout footerPanel;
  private RelativeLayout footerLeft;
  private RelativeLayout footerRight;
  private LabelView footerChapter;
  private CustomFontTextView bookName;
  private LabelView footerPageNumber;
  private Drawable borderForFooterChapter;
  /**
   * Used only when footer_page_number is absent, as chosen in getFooterPageNumber.
   */
  private LabelView rightFooterPageNumber;
  private LabelView leftFooterPageNumber;
  protected View fakePanel;
  
  
  /**
   * Centre image shown only in landscape. In that orientation getFakePanel returns it instead of
   * fakePanel.
   */
  private ImageView readerBookCenterLand;
  private ImageView sliderLeftBorder;
  private ImageView sliderRightBorder;
  
  private OrientationManager orientationManager;

  /**
   * footerChapter and readerBookCenterLand are dereferenced here, so both ids must exist. The
   * closing displayViews call also needs footerLeft and fakePanel.
   */
  @Override
  public void initializeViews(RelativeLayout epubControllerLayout, OrientationManager orientationManager) {
    this.orientationManager = orientationManager;
    
    readerBookCenterLand = (ImageView) epubControllerLayout.findViewById(R.id.reader_book_center_landscape);
    readerBookCenterLand.setBackgroundResource(R.drawable.ebook_bg_yellow_center);

    sliderLeftBorder = (ImageView)epubControllerLayout.findViewById(R.id.slider_left_border);
    sliderRightBorder = (ImageView)epubControllerLayout.findViewById(R.id.slider_right_border);
    
    footerPanel = (RelativeLayout) epubControllerLayout.findViewById(R.id.footer_panel);
    footerLeft = (RelativeLayout) epubControllerLayout.findViewById(R.id.left_footer_panel);
    footerRight = (RelativeLayout) epubControllerLayout.findViewById(R.id.right_footer_panel);
    
    footerChapter = (LabelView) epubControllerLayout.findViewById(R.id.chapter_name);
    borderForFooterChapter = footerChapter.getBackground();
    
    bookName = (CustomFontTextView) epubControllerLayout.findViewById(R.id.footer_book_name);
    footerPageNumber = (LabelView) epubControllerLayout.findViewById(R.id.footer_page_number);
    leftFooterPageNumber = (LabelView) epubControllerLayout.findViewById(R.id.left_footer_page_number);
    rightFooterPageNumber = (LabelView) epubControllerLayout.findViewById(R.id.right_footer_page_number);
    
    fakePanel = epubControllerLayout.findViewById(R.id.left_underlayer_panel);
    
    displayViews();
  }
  
  /**
   * Landscape and portrait show complementary views, so afterwards exactly one of
   * readerBookCenterLand and fakePanel is visible.
   */
  private void displayViews() {
    if (orientationManager.isLandscape()) {
      this.footerLeft.setVisibility(View.VISIBLE);
      this.readerBookCenterLand.setVisibility(View.VISIBLE);
      this.fakePanel.setVisibility(View.GONE);
    }else{
      this.readerBookCenterLand.setVisibility(View.GONE);
      this.fakePanel.setVisibility(View.VISIBLE);
      this.footerLeft.setVisibility(View.GONE);
    }
  }
  
  /**
   * Slider borders are shown while the slider is up and hidden otherwise. The centre image changes
   * only in landscape: in portrait displayViews has already hidden it, and showing it here would
   * override that.
   */
  @Override
  public void showViewsForSlider(boolean showOnSliderShow) {
    
    if (showOnSliderShow) {
      if(readerBookCenterLand != null && orientationManager.isLandscape()){
        readerBookCenterLand.setVisibility(View.GONE);
      }
      if(sliderLeftBorder != null){
        sliderLeftBorder.setVisibility(View.VISIBLE);
      }
      if(sliderRightBorder != null){
        sliderRightBorder.setVisibility(View.VISIBLE);
      }
    } else {
      if(readerBookCenterLand != null && orientationManager.isLandscape()){
        readerBookCenterLand.setVisibility(View.VISIBLE);
      }
      if(sliderLeftBorder != null){
        sliderLeftBorder.setVisibility(View.GONE);
      }
      if(sliderRightBorder != null){
        sliderRightBorder.setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Only the chapter label receives footer touches on tablet, unlike the phone's two side panels.
   */
  @Override
  public void applyTouchFooterListener(View.OnTouchListener footersTouchListener) {
    footerChapter.setOnTouchListener(footersTouchListener);
  }

  /**
   * Re-reads dimensions from the passed Resources, which yield values for the new configuration.
   * The web view panel and highlight view have their existing params edited in place, with only
   * the left margin changed; the pen view gets all four margins. getDimension returns a float and
   * the cast truncates, so 12.75 becomes 12.
   */
  @Override
  public void onConfigurationChanged(Resources res, RelativeLayout vp, HighlightView hv, PenHighlightView penHLView) {
    RelativeLayout.LayoutParams wvlp = (RelativeLayout.LayoutParams) vp.getLayoutParams();
    wvlp.leftMargin = (int) res.getDimension( R.dimen.reader_hub_page_left_margin);
    displayViews();
    
    RelativeLayout.LayoutParams hlParams = (RelativeLayout.LayoutParams) hv.getLayoutParams();
    hlParams.leftMargin =  (int) res.getDimension( R.dimen.reader_hub_page_left_margin);
    
    RelativeLayout.LayoutParams penHLParams = (android.widget.RelativeLayout.LayoutParams) penHLView.getLayoutParams();
    penHLParams.setMargins((int) res.getDimension( R.dimen.reader_hub_page_left_margin),(int) res.getDimension(R.dimen.reader_control_web_view_margin_top), (int) res.getDimension( R.dimen.reader_hub_page_right_margin), (int) res.getDimension( R.dimen.reader_control_web_view_margin_bottom));
    
    /**
     * Change width and height for right footer panel
     */
    
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) res.getDimension( R.dimen.right_panel_width), (int) res.getDimension( R.dimen.right_panel_height));
    lp.setMargins((int) res.getDimension( R.dimen.right_panel_leftmargin), 0, 0, 0);
   
    // Setting a brand-new params object drops any RelativeLayout rules the right footer had,
    // leaving only the size and left margin built above.
    footerRight.setLayoutParams(lp);
   
  }
  
  /**
   * After this call, resetTheme skips the underlayer, and getFakePanel returns null in portrait.
   */
  @Override
  public void destroy() {
    if (fakePanel != null) {
      fakePanel.setBackgroundDrawable(null);
      fakePanel = null;
    }
  }
  
  /**
   * The centre image's shadow and the book-name colour are applied only in landscape. In portrait
   * they keep whatever was set before, including the yellow default from initializeViews. Slider
   * borders take the theme's plain background colour, and the underlayer takes its left background
   * resource.
   */
  @Override
  public void resetTheme(EPUBViewerTheme currentTheme) {
    
    if (orientationManager.isLandscape()) {
      if (readerBookCenterLand != null) {
        readerBookCenterLand.setBackgroundResource(currentTheme.getShadowResourcetId());
      }
      
      if (bookName != null){
        bookName.setTextColor(currentTheme.getTextColorNavigation());
      }
    }
    
    if (sliderLeftBorder != null){
      sliderLeftBorder.setBackgroundColor(currentTheme.getBackgroundColor());
    }
    
    if(sliderRightBorder != null){
      sliderRightBorder.setBackgroundColor(currentTheme.getBackgroundColor());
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
   * Chooses by priority. First, the single footer label if it exists. Otherwise, in landscape, the
   * left and right labels in that order. Otherwise, in portrait, just the right label; if none of
   * these apply, null. For example, a layout without footer_page_number in landscape yields {left,
   * right}.
   */
  @Override
  public LabelView[] getFooterPageNumber() {
    return this.footerPageNumber != null ? new LabelView[] { this.footerPageNumber } : ( (this.leftFooterPageNumber != null && this.rightFooterPageNumber != null && this.orientationManager.isLandscape()) ? new LabelView[] { this.leftFooterPageNumber, this.rightFooterPageNumber } : ( this.rightFooterPageNumber != null && this.orientationManager.isPortrait() ? new LabelView[] { this.rightFooterPageNumber } : null ));
  }

  /**
   * In portrait, fills rect[0] with the footer panel's screen bounds only when exactly one Rect is
   * passed; other counts are silently ignored. Landscape requires exactly two, filling index 0
   * from the left page-number label and index 1 from the right. A missing label leaves its Rect
   * untouched.
   */
  @Override
  public void getFastNavigationPanelRect(Rect... rect) {
    if (orientationManager.isPortrait()) {
      if (rect.length == 1) {
        if (this.footerPanel == null) {
          throw new IllegalArgumentException("Need one rectangle for portrait");
        }
        this.footerPanel.getGlobalVisibleRect(rect[0]);
      }
    } else {

      if (rect.length != 2) {
        throw new IllegalArgumentException("Need two rectangles for landscape");
      }

      if (this.leftFooterPageNumber != null) {
        this.leftFooterPageNumber.getGlobalVisibleRect(rect[0]); // Index 0
      }

      if (this.rightFooterPageNumber != null) {
        this.rightFooterPageNumber.getGlobalVisibleRect(rect[1]); // Index 1
      }
    }
  }

  /**
   * Always null on tablet, unlike the phone variant.
   */
  @Override
  public Rect[] getFooterRect() {
    return null;
  }

  @Override
  public void enableTocSound(Boolean arg) {
    this.footerChapter.setSoundEffectsEnabled(arg);
  }

  /**
   * The chapter label acts as the table-of-contents button, matching the view enableTocSound
   * changes.
   */
  @Override
  public View getTocBtn() {
    return this.footerChapter;
  }

  @Override
  public View[] getFooterPanel() {
    return new View[] { this.footerPanel };

  }

  /**
   * Returns whichever backdrop displayViews left visible: the centre image in landscape, the
   * underlayer panel in portrait.
   */
  @Override
  public View getFakePanel() {
    return this.orientationManager.isLandscape() ? this.readerBookCenterLand : this.fakePanel;
  }

  @Override
  public CustomFontTextView getFooterBookName() {
    return this.bookName;
  }
  
}
