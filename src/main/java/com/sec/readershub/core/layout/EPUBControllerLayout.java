/*
 * Contract for the reader screen's view container. It hands out the child views used for drawing,
 * highlighting, the title and footers, applies themes and configuration changes, and reports
 * events to an EPUBControllerLayoutListener. In EPUBControllerLayoutImpl, initializeView must run
 * first, since it looks up the child views and stores the layout state that most other methods
 * read.
 */
package com.sec.readershub.core.layout;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.view.LabelView;
import com.samsung.elibreader.format.drm.handwriting.penhighlight.PenHighlightView;
import com.samsung.elibreader.format.drm.handwriting.penhighlight.SHighlightEraserView;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservableAction;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.slider.EpubViewPager;

public interface EPUBControllerLayout {

    /**
     * Stores the managers and layout state, then resolves child views by ID, so it must be called
     * once the view hierarchy exists.
     */
    public void initializeView(OrientationManager orientationManager,
            SettingsManager sm, EPUBControllerLayoutState layoutState);
    
    public void notifyObservers(ObservableAction action);
    
    public void addWebView(WebView wv);
    
    public PenHighlightView getPenHighlightView();

    public ImageView getDrawingView();

    public ImageView getDrawingViewLowRes();

    public void recycle();
    
    public View getView();
    
    public View getMainLayout();
    
    public View getMainView();
    
    public void resetTheme(EPUBViewerTheme theme);
    
    public void setTitleText(String titleText);
    
    public void setAuthorNameText(String string);

    public void hideReadertitleText();

    public void showReadertitleText();

    public void setListener(EPUBControllerLayoutListener listener);
    
    public LabelView getFooterChapter();
    
    public Drawable getBorderForFooterChapter();
    
    public LabelView[] getFooterPageNumber();
    
    public View getTocBtn();
    
    public TextView getFooterBookName();
    
    /**
     * Fills the given rects in place rather than returning new ones; this overload gives separate
     * left and right results.
     */
    public void getFastNavigationPanelRect(Rect rectLeftResult, Rect rectRightResult);
    
    /**
     * Single-rect form of the same query, also filled in place.
     */
    public void getFastNavigationPanelRect(Rect rectResult);
    
    public Rect[] getFooterRect();
    
    public void applyTouchListenersForFooters();
    
    public void enableTocSound(Boolean enabled);
    
    public void destroyPagePanels();
    
    public HighlightView getHighlightView();

    public View[] getFooterPanel();

    public View getFakePanel();

    public RelativeLayout getTitleLayout();

    public RectF getTitleRectF(boolean isLandscape);

    /**
     * Adds the web view and then the overlay views; in EPUBControllerLayoutImpl, views added later
     * are drawn above earlier ones.
     */
    public void addViews(WebView webView);

    public void onConfigurationChanged(SettingsManager sm);

    public ImageView getFakeSnapshotView();
    
    public EpubViewPager getViewPager();
    
    public void showViewsForSlider(boolean isShowing);
    
    /**
     * In EPUBControllerLayoutImpl this acts on the pager last returned by getViewPager.
     */
    public void removeViewPager();

    public SHighlightEraserView getHighlightEraserView();

    public RelativeLayout getCanvasViewContainer();
}
