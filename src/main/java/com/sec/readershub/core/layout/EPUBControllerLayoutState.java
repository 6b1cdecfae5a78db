/*
 * Contract for device-specific controller layouts. initializeViews is called first with the
 * inflated layout; callers then query footer views and bounds, forward theme and configuration
 * changes, and finish with destroy. Methods that return arrays let one variant report a single
 * footer element and another report two. Getters may return null where a variant has no such view.
 */
package com.sec.readershub.core.layout;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.view.LabelView;
import com.samsung.elibreader.format.drm.handwriting.penhighlight.PenHighlightView;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;

public interface EPUBControllerLayoutState {
  
  void initializeViews(RelativeLayout epubControllerLayout, OrientationManager orientationManager);

  void applyTouchFooterListener(View.OnTouchListener onTouchListener);

  void resetTheme(EPUBViewerTheme currentTheme);

  LabelView getFooterChapter();

  Drawable getBorderForFooterChapter();
  
  LabelView[] getFooterPageNumber();

  void getFastNavigationPanelRect(Rect... rect);

  Rect[] getFooterRect();

  void showViewsForSlider(boolean show);
  
  void onConfigurationChanged(Resources resources, RelativeLayout vp, HighlightView hv, PenHighlightView penHLView);

  void enableTocSound(Boolean arg);

  void destroy();

  View getTocBtn();
  
  View[] getFooterPanel();

  View getFakePanel();

  TextView getFooterBookName();
}
