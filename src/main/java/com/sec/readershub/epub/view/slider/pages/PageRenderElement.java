/*
 * Builds one reusable page view from a layout and switches it between a live web view and a static
 * snapshot of that page. A caller first obtains an element, then either moves the shared web view,
 * footer, highlight and drawing views into it with addWebView and shows them with
 * showWebView(true), or fills the snapshot through updateSnapshot and shows the overlay with
 * showWebView(false). updateSnapshot chains loadDrawings, setFooterData and loadHighlights before
 * rendering into a bitmap kept across calls. cleanUp detaches the root and hides the overlays so
 * the element can go back into a pool.
 */
package com.sec.readershub.epub.view.slider.pages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.view.LabelView;
import com.sec.readershub.R;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.slider.LoadingState;
import com.sec.readershub.epub.view.slider.PageFragmentManager;
import com.sec.readershub.epub.view.slider.views.PageSnapshotView;
import com.sec.readershub.webviewmodel.WebViewModel;

public class PageRenderElement {
	private RelativeLayout root;
	private RelativeLayout webViewContainer;
	private RelativeLayout contentsContainer;
	private PageSnapshotView snapShotView;
	private View footerPanel;
	private HighlightView highlightPanel;
	private ImageView drawingLowRes;
	/**
	 * Render target for snapshots, sized by the constructor and recreated in updateSnapshot only
	 * when the requested size differs.
	 */
	private Bitmap bitmap;
	/**
	 * The chapter label's original background, captured once so it can be restored after a blank
	 * chapter name has cleared it.
	 */
	private Drawable chapterBorder;
	
	public PageRenderElement(LayoutInflater inflater, ViewGroup container,
			int destWidth, int destHeight) {
		// Reused as the render target for every snapshot of this page; it is replaced only when
		// the width or height changes.
		bitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
		root = (RelativeLayout) inflater.inflate(R.layout.page_layout, container, false);
		webViewContainer = (RelativeLayout) root.findViewById(R.id.webview_container);
		contentsContainer = (RelativeLayout) root.findViewById(R.id.contents_container);
		snapShotView = (PageSnapshotView) root.findViewById(R.id.snapshotView);
		footerPanel = root.findViewById(R.id.footer_panel);
		highlightPanel = (HighlightView)root.findViewById(R.id.highlight_view_container);
		drawingLowRes = (ImageView)root.findViewById(R.id.drawing_view_controller_low_res);
	}
	
	public View getRootView() {
		return root;
	}
	
	/**
	 * The root must be attached when this is called, because it is detached from its current
	 * parent first.
	 */
	public void cleanUp() {
		((ViewGroup)root.getParent()).removeView(root);
		showWebView(false);
		footerPanel.setVisibility(View.INVISIBLE);
		highlightPanel.setVisibility(View.INVISIBLE);
		drawingLowRes.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Each view may still belong to another page, so it is detached from its old parent before
	 * being added here; Android rejects adding a child that already has a parent.
	 */
	public void addWebView(WebView webView, View[] footerViews, HighlightView highlightView, ImageView drawingView) {
		if (webView.getParent() != null) {
			((ViewGroup)webView.getParent()).removeView(webView);
		}
		webViewContainer.addView(webView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		for (View footerView : footerViews) {
			if (footerView.getParent() != null) {
				((ViewGroup)footerView.getParent()).removeView(footerView);
			}
			contentsContainer.addView(footerView);
		}
		if (highlightView.getParent() != null) {
			((ViewGroup)highlightView.getParent()).removeView(highlightView);
		}
		contentsContainer.addView(highlightView);
		
		if (drawingView.getParent() != null) {
			((ViewGroup)drawingView.getParent()).removeView(drawingView);
		}
		contentsContainer.addView(drawingView);
	}
	
	/**
	 * true hides the snapshot and its footer, highlight and drawing overlays so the live web view
	 * behind them is seen; false shows them all.
	 */
	public void showWebView(boolean show) {
		if (show) {
			snapShotView.setVisibility(View.INVISIBLE);
			footerPanel.setVisibility(View.INVISIBLE);
			highlightPanel.setVisibility(View.INVISIBLE);
			drawingLowRes.setVisibility(View.INVISIBLE);
		} else {
			snapShotView.setVisibility(View.VISIBLE); 
			footerPanel.setVisibility(View.VISIBLE);
			highlightPanel.setVisibility(View.VISIBLE);
			drawingLowRes.setVisibility(View.VISIBLE);
		}
		repaintViews();
		
	}

	public void repaintViews() {
		highlightPanel.invalidate();
		drawingLowRes.invalidate();
		snapShotView.invalidate();
		contentsContainer.invalidate();
		webViewContainer.invalidate();
	}
	
	/**
	 * Expects a non-null chapterName because it is trimmed. For example 3 of 120 pages gives "3 /
	 * 120", while a total of 0 or less shows "loading".
	 */
	private void setFooterData(int curPage, int totalPageCount, String chapterName) {
		LabelView footerPageNumber = (LabelView)(footerPanel.findViewById(R.id.footer_page_number));
		LabelView footerChapter = (LabelView)(footerPanel.findViewById(R.id.chapter_name));
		if (footerChapter == null || footerPageNumber == null) {
			return;
		}
		// Cached on first use, since a blank chapter sets the background to null and a later
		// getBackground() would no longer return the border.
		if (chapterBorder == null) {
			chapterBorder = footerChapter.getBackground();
		}
		Drawable borderForFooterChapter = chapterBorder;
		changeFooterTheme(footerPageNumber);
		changeFooterTheme(footerChapter);

		StringBuilder pageNumber = new StringBuilder();
		if (totalPageCount > 0) {
			pageNumber.append(curPage)
					.append(" / ").append(totalPageCount);
		} else {
			pageNumber.append("loading");
		}
		if (chapterName.trim().length() == 0) {
			footerChapter.setBackgroundDrawable(null);
		} else {
			footerChapter.setBackgroundDrawable(borderForFooterChapter);
		}
		footerChapter.setText(chapterName);
		footerChapter.setContentDescription(chapterName);
		footerPageNumber.setText(pageNumber.toString());
	}
	
	/**
	 * The view must be a TextView, as it is cast without a check; without a current theme the
	 * color is left as it is.
	 */
	private void changeFooterTheme(View view) {
		if (view == null)
			return;
		EPUBViewerTheme theme = EPUBViewerTheme.getCurrentTheme(
				SettingsManager.getInstance());
		if (theme == null) {
			return;
		}

		((TextView) view).setTextColor(theme.getTextColorNavigation());
	}

	private void loadHighlights(int currentPageInSpine) {
		HighlightView.HighlightViewContext context = new HighlightView.HighlightViewContext(currentPageInSpine);
		
		// When the listener has no highlight elements, the ones set earlier stay on the panel.
		if (PageFragmentManager.getInstance().getListener().getHighlightRenderElements() != null) {
			highlightPanel.setHighlightRenderElements(PageFragmentManager.getInstance().getListener().getHighlightRenderElements());
		}
		highlightPanel.setCurrentContext(context);
	}
	
	private void loadDrawings(Bitmap drawingBitmap) {
		if (drawingBitmap != null) {
			// The low resolution drawing is scaled up and shifted to cover the page
			drawingLowRes.setScaleX(4);
			drawingLowRes.setScaleY(4);
			// For a 200 x 300 bitmap this gives translations of 300 and 450 pixels; with a null
			// bitmap the previous scale and translation stay.
			drawingLowRes.setTranslationX(Math.round(drawingBitmap.getWidth() * 1.5));
			drawingLowRes.setTranslationY(Math.round(drawingBitmap.getHeight() * 1.5));
		}
		drawingLowRes.setImageBitmap(drawingBitmap);
		drawingLowRes.bringToFront();
		drawingLowRes.invalidate();
	}
	
	/**
	 * Footer, drawings and highlights are prepared and made visible before the snapshot is
	 * rendered. A page of -1 yields an empty bitmap of width by height instead of a render.
	 */
	public void updateSnapshot(WebViewModel webView, int page, int curPage, int totalPageCount, String chapterName, 
			int width, int height, Bitmap drawingBitmap) {
		loadDrawings(drawingBitmap);
		setFooterData(curPage, totalPageCount, chapterName);
		footerPanel.setVisibility(View.VISIBLE);
		loadHighlights(page);
		highlightPanel.setVisibility(View.VISIBLE);
		drawingLowRes.setVisibility(View.VISIBLE);
		
		// Both width and height are compared, so any change in size gets a new bitmap.
		if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		if (page != -1) {
			// The bitmap passed in is reused as the render target, and its width is passed along
			// with it.
			snapShotView.setBitmap(webView.renderSnapshot(page, bitmap, bitmap.getWidth()));
		} else {
			snapShotView.setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		}
	}
	
	public boolean hasWebView() {
		return webViewContainer.getChildCount() != 0;
	}
	
	public void setState(LoadingState state) {
		snapShotView.setState(state);
	}
}
