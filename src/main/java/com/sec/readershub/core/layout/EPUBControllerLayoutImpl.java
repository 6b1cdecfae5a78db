/*
 * A RelativeLayout that serves as the reader screen's root container. initializeView must run once
 * the child views exist. It looks them up by ID into fields, lets EPUBControllerLayoutState set up
 * the footer, TOC and fast-navigation views, and wires the TOC button to the listener. Most later
 * calls either return those fields or hand off to the layout state, and the listener is also told
 * of every size change. addViews assembles the page: the web view goes at the back of its panel,
 * then the footer panels, highlight view and drawing view go onto mainLayout.
 */
package com.sec.readershub.core.layout;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.view.LabelView;
import com.samsung.elibreader.format.drm.handwriting.penhighlight.PenHighlightView;
import com.samsung.elibreader.format.drm.handwriting.penhighlight.SHighlightEraserView;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;
import com.sec.readershub.common.model.DrmViewerConstants;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservableAction;
import com.sec.readershub.epub.view.ebook.customcontrols.observable.ObservablePoint;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.slider.EpubViewPager;

/**
 * Holds the main view of the epub controller along with the footer panels and
 * TOC panel.
 */
public class EPUBControllerLayoutImpl extends RelativeLayout implements EPUBControllerLayout {

    /**
     * Receives the footer panels and overlay views in addViews.
     */
    protected RelativeLayout mainLayout;
    /**
     * Carries the theme background; destroyPagePanels sets it to null, after which getMainView
     * returns null.
     */
    protected RelativeLayout mainView;
    private RelativeLayout main;
    protected RelativeLayout webViewPanel;
    protected RelativeLayout readerTitleText;
    protected OrientationManager orientationManager;
    protected SettingsManager sm;
    protected CustomFontTextView title;
    protected CustomFontTextView authorName;
    /**
     * Owns the footer, TOC and fast-navigation views. Most getters delegate to it, so
     * initializeView must have set it first.
     */
    protected EPUBControllerLayoutState layoutState;
    protected ObservablePoint observablePoint;

    protected PenHighlightView penHighlightView;
    protected ImageView drawingView;
    protected ImageView drawingViewLowRes;
    protected HighlightView highlightView;
    ImageView previousPageView = null;
    protected ImageView leftTemporaryOpenCloseBookmark;
    private RelativeLayout canvasViewContainer;

    /**
     * May be null; each use checks it, so events that arrive before setListener are dropped.
     */
    protected EPUBControllerLayoutListener listener;
    private SHighlightEraserView highlightEraserView;

    /**
     * Set by each getViewPager call and cleared by removeViewPager.
     */
    EpubViewPager viewPager = null;

    public EPUBControllerLayoutImpl(Context context) {
        super(context);
    }

    public EPUBControllerLayoutImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EPUBControllerLayoutImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initializeView(OrientationManager orientationManager,
                               SettingsManager sm, EPUBControllerLayoutState layoutState) {
        this.sm = sm;
        this.orientationManager = orientationManager;
        this.layoutState = layoutState;
    	
        // Each findViewById returns null when no child has that ID, which leaves the field null.
        mainLayout = (RelativeLayout) findViewById(R.id.epub_controller_main_layout);
        mainView = (RelativeLayout) findViewById(R.id.epub_main_panel);
        webViewPanel = (RelativeLayout) findViewById(R.id.webview_panel);
        observablePoint = (ObservablePoint) findViewById(R.id.observable);
        penHighlightView = (PenHighlightView) findViewById(R.id.pen_highlight_view);
		highlightEraserView = (SHighlightEraserView) findViewById(R.id.view_highlight_eraser);
        canvasViewContainer = (RelativeLayout)findViewById(R.id.canvas_view);
        highlightView = (HighlightView) findViewById(R.id.highlight_view);
        drawingView = (ImageView) findViewById(R.id.drawing_view);
        drawingViewLowRes = (ImageView) findViewById(R.id.drawing_view_low_res);
        readerTitleText = (RelativeLayout) findViewById(R.id.reader_title_text);
        title = (CustomFontTextView) findViewById(R.id.cTitle);
        authorName = (CustomFontTextView)findViewById(R.id.author_name);
        previousPageView = (ImageView) findViewById(R.id.previous_page_view);

        // Must come before the TOC listener is attached, because the TOC button comes from the
        // layout state, which sets up its views in this call.
        layoutState.initializeViews(this, orientationManager);
        
        layoutState.getTocBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setListener may run before or after
                // initializeView.
                if (listener != null)
                    listener.onTocNavButtonClicked();
            }
        });
    }

    @Override
    public void notifyObservers(ObservableAction action) {
        // Null until initializeView, or when the layout has no observable view; in that case the
        // action is dropped.
        if (observablePoint != null) {
            observablePoint.notifyViewObservers(action);
        }
    }

    @Override
    public void addWebView(WebView wv) {
        // Index 0 puts the web view first in child order, so it is drawn beneath any views already
        // in the panel; it fills the panel in both directions.
        webViewPanel.addView(wv, 0, new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
    
	@Override
	public PenHighlightView getPenHighlightView() {
		return penHighlightView;
	}


	@Override
	public ImageView getDrawingView() {
		return drawingView;
	}

	@Override
	public ImageView getDrawingViewLowRes() {
		return drawingViewLowRes;
	}
    
	@Override
	public void recycle() {
	}
	
	@Override
	public View getView() {
		return this;
	}
	
	@Override
	public View getMainLayout() {
		return this.mainLayout;
	}
	
	@Override
	public View getMainView() {
		return this.mainView;
	}
	/**
	 * Title and author text take the navigation text colour. layoutState is used without a check,
	 * so initializeView must have run.
	 */
	@Override
	public void resetTheme(EPUBViewerTheme theme) {
		
		if( title != null )
			title.setTextColor(theme.getTextColorNavigation());
		
		if( authorName != null )
			authorName.setTextColor(theme.getTextColorNavigation());
		
		// Skipped after destroyPagePanels, which sets mainView to null.
		if( mainView != null )
			mainView.setBackgroundDrawable(getResources().getDrawable(theme.getBackgroundResourceId()));

		layoutState.resetTheme(theme);
	}
	
	@Override
	public void setTitleText(String titleText) {
		if ( title != null )
			title.setText(titleText);		
	}
	
	@Override
	public void setAuthorNameText(String string) {
		if ( authorName != null )
			authorName.setText(string);
	}

	@Override
	public void hideReadertitleText() {
		// INVISIBLE keeps the title's space in the layout, unlike GONE, so hiding or showing it
		// does not move the other views.
		readerTitleText.setVisibility(View.INVISIBLE);

	}

	@Override
	public void showReadertitleText() {
		readerTitleText.setVisibility(View.VISIBLE);
	}
	
    @Override
    public void setListener(EPUBControllerLayoutListener listener) {
        this.listener = listener;
    }

	@Override
	public LabelView getFooterChapter() {
		return layoutState.getFooterChapter();
	}
	
	@Override
	public Drawable getBorderForFooterChapter() {
		return layoutState.getBorderForFooterChapter();
	}
	
	@Override
	public LabelView[] getFooterPageNumber() {
		return layoutState.getFooterPageNumber();
	}
	
	@Override
	public View getTocBtn() {
		return layoutState.getTocBtn();
	}
	
	@Override
	public TextView getFooterBookName() {
		return layoutState.getFooterBookName();
	}
	
	@Override
	public void getFastNavigationPanelRect(Rect rectResult) {
		// Leaves the rect unchanged if called before initializeView.
		if( layoutState != null )
			layoutState.getFastNavigationPanelRect(rectResult);
	}
	
	@Override
	public void getFastNavigationPanelRect(Rect rectLeftResult, Rect rectRightResult) {
		if( layoutState != null )
			layoutState.getFastNavigationPanelRect(rectLeftResult, rectRightResult);
	}
	
	@Override
	public Rect[] getFooterRect() {
		return layoutState.getFooterRect();
	}
	
	@Override
	public void applyTouchListenersForFooters() {
		// Forwards a footer touch to this layout's own onTouchEvent, so footer touches get the
		// same handling as touches on the layout; its result tells whether the event was consumed.
		final OnTouchListener footersTouchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return onTouchEvent(arg1);
			}
		};
		
		layoutState.applyTouchFooterListener(footersTouchListener);
	}
		
	@Override
	public void enableTocSound(Boolean enabled) {
		layoutState.enableTocSound(enabled);
	}
		
	@Override
	public void destroyPagePanels() {
		
		// Clears the background before dropping the reference; afterwards getMainView returns null
		// and resetTheme skips this view.
		if( mainView != null ) {
			mainView.setBackgroundDrawable(null);
			mainView = null;
		}
		
		layoutState.destroy();
	}
	
	@Override
	public HighlightView getHighlightView() {
		return highlightView;
	}

	@Override
	public View[] getFooterPanel() {
		return layoutState.getFooterPanel();
	}

	@Override
	public View getFakePanel() {
		return layoutState.getFakePanel();
	}

	@Override
	public RelativeLayout getTitleLayout() {
		return this.readerTitleText;
	}

	@Override
	public RectF getTitleRectF(boolean isLandscape) {
		 float left, right, top, bottom;
		 // Landscape with LANDSCAPE set to 2 returns a fixed rect without measuring anything: the
		 // left half of the width, at full height.
		 if( isLandscape && SettingsManager.getInstance().getCurrentPreferenceSet().LANDSCAPE == 2 ){
	 			top = 0.0f;
				bottom = 1.0f;
				left = 0.0f;
				right = 0.5f;
		 } else {
			 
			 if (isLandscape) {
				 // All edges are divided by the full size of this layout. For example, a title
				 // right of 640 on a width of 1280
				 // gives 0.5. Before layout the sizes are 0 and the results are not finite.
				 left = ((float)getTitleLayout().getLeft()/(this.getWidth()));
			 } else {
				 left = ((float)getTitleLayout().getLeft()/(this.getWidth()));
			 }
			 right = ((float)getTitleLayout().getRight()/(this.getWidth()));
			 // Same scaling vertically: a title from 40 to 100 on a height of 800 gives top 0.05
			 // and bottom 0.125.
			 top = ((float)getTitleLayout().getTop()/(this.getHeight()));
			 bottom = ((float)getTitleLayout().getBottom()/(this.getHeight()));

		 }
		 return new RectF(left,top,right,bottom);
	}


	@Override
	public void addViews(WebView webView) {
    	// Child order sets drawing order: the footer panels, then the highlight view, then the
    	// drawing view on top.
    	addWebView(webView);
    	// Add footer panels
    	for(View view : layoutState.getFooterPanel())
    		mainLayout.addView(view);
    	mainLayout.addView(this.highlightView);
    	mainLayout.addView(this.drawingView);
	}

	@Override
	public void onConfigurationChanged(SettingsManager sm) {
		resetTheme(EPUBViewerTheme.getCurrentTheme(sm));

		// New params carry no RelativeLayout rules, so any rules the title had before are dropped;
		// width fills the parent and height wraps the content.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins are read again from resources so they match the new configuration. getDimension
		// gives pixels as a float, which the cast cuts to an int, e.g. 12.6 becomes 12. The bottom
		// margin is 0.
		lp.setMargins((int)getResources().getDimension(R.dimen.reader_title_text_left_margin),
					  (int)getResources().getDimension(R.dimen.reader_title_text_top_margin),
					  (int)getResources().getDimension(R.dimen.reader_title_text_right_margin), 0);
		this.readerTitleText.setLayoutParams(lp);

		// cleanup and rebuild
		layoutState.onConfigurationChanged(getResources(), webViewPanel, highlightView, penHighlightView);
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	
    	// Told of every size change, including the first layout from 0 by 0.
    	if (listener != null) {
    	    listener.onLayoutSizeChanged();
    	}
    }

	@Override
	public ImageView getFakeSnapshotView() {
		return previousPageView;
	}

	@Override
	public EpubViewPager getViewPager() {
		// Looks the pager up again on each call and keeps it for removeViewPager. findViewById
		// searches all descendants and returns null when no such view exists.
		viewPager = (EpubViewPager) findViewById(R.id.viewpager);
	    return viewPager;
	}

	@Override
	public void showViewsForSlider(boolean isShowing) {
		layoutState.showViewsForSlider(isShowing);
	}

	@Override
	public void removeViewPager() {
		// Acts on the pager last returned by getViewPager, and removeView only detaches it if it
		// is a direct child of this layout.
		removeView(viewPager);
		viewPager = null;
	}

	//When getting the highlight eraser from epub controller
	@Override
	public SHighlightEraserView getHighlightEraserView(){
		return highlightEraserView;
	}
	
	 
	@Override
	public RelativeLayout getCanvasViewContainer(){
		return canvasViewContainer;
	}
}
