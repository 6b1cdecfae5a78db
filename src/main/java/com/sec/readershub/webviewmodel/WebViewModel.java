/*
 * Wraps one Epub2WebView for the EPUB reader, with a null-view guard so most methods become no-ops
 * or return defaults once deleteWebView has dropped the view. JavaScript work is serialized:
 * public entry points post the matching *Impl method to the supplied Executor, and the isLoading
 * and isWorking flags decide whether a JsCode runs now or waits in jsQueue. A queued script
 * resumes when the page finishes loading, when the running script finishes, or when rendering
 * completes while idle. clearJsQueue stamps cleanTime so that scripts created earlier can be
 * recognised through isBreaking. Text-selection handle visibility is worked out from the
 * SettingsManager viewport, column and margin values.
 */
package com.sec.readershub.webviewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SelectActionModeCallbackSec;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebTextSelectionControls;
import android.webkit.WebView;
import android.webkit.WebViewClassic;
import android.webkit.WebViewClient;

import com.samsung.common.android.view.ViewUtils;
import com.samsung.common.debug.Log;
import com.samsung.common.reflect.ReflectHelper;
import com.samsung.common.reflect.WebViewUtilities;
import com.samsung.common.webkit.js.JsCode;
import com.samsung.common.webkit.js.JsCodeInterface;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.epub.view.ebook.reader.Epub2WebView;
import com.sec.readershub.epub.view.ebook.reader.HighlightTermScript;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;

public class WebViewModel {
	
	private static final String TAG = WebViewModel.class.getSimpleName();
	/**
	 * Hex colour with no leading '#', passed to HighlightTermScript when search hits are
	 * highlighted.
	 */
	private static final String SEARCH_HIGHLIGHT_COLOR = "00FF00";

	/**
	 * Cached so that setTextSelectionEnable injects a script only on a real change; it starts
	 * true, so the page is assumed to be selectable at first.
	 */
	private boolean isTextSelectable  = true;

	/**
	 * Read once in the constructor; a later orientation change is not reflected here.
	 */
	private final boolean landscapeMode;
		
	/**
	 * True while the last started JsCode reported itself still running; new scripts then queue
	 * until onFinishJsCode drains the queue.
	 */
	private boolean isWorking;
	/**
	 * Pending scripts, run in FIFO order by executePendingJsCode.
	 */
	private Queue<JsCode> jsQueue = new LinkedList<JsCode>();
    /**
     * Set by loadUriImpl and cleared by onPageLoadingFinishedImpl; while it is true every loaded
     * script is queued.
     */
    private boolean isLoading = false;
    /**
     * Written by clearJsQueue on the caller's thread before the clearing task is posted; volatile
     * so that reads on other threads see the new value.
     */
    private volatile long cleanTime = System.currentTimeMillis();
    
    private SettingsManager sm;
    private Epub2WebView webView;
    /**
     * Receives every load, script, finish and clear task, so their relative order follows this
     * executor's ordering.
     */
    private Executor sExecutor;
    
    /**
     * Optional; only scrollTo notifies it.
     */
    private WebViewListener listener = null;
    
	public WebViewModel(Context context, Executor executor) {		
        landscapeMode = OrientationManager.isLandscape(context);
        sExecutor = executor;
	}
	
	public Epub2WebView getWebView() {
		return webView;
	}
	
	@Deprecated
	public void setWebView(Epub2WebView webView) {
		// Also redoes the reflective selection-method lookup, so that older platforms have it
		// ready for the new view.
		this.webView = webView;
		setWebTextSelectionMethod();
	}
	
	public void setSettingsManager(SettingsManager sm) {
		this.sm = sm;
	}
	
	public final boolean isLandscape() {
		return landscapeMode;
	}
	
	public final boolean isPortrait() {
		return !landscapeMode;
	}
	
	/**
	 * Guard used by nearly every method; a null view means that none has been set yet or that
	 * deleteWebView has released it.
	 */
	public final boolean isInvalid() {
		if (webView == null) {
			Log.d(TAG, "isInvalid() webView is null");
		}
		
		return webView == null;
	}
	
	/**
	 * Reports active only when selection controls exist and also return a non-null selection
	 * rectangle.
	 */
	public boolean isSelectionActive() {
		boolean result = false;
		if (!isInvalid()) {			
			WebTextSelectionControls textSelectionControls = getWebTextSelectionControls();
			Rect selectionRect = null;
			if (textSelectionControls != null) {
				selectionRect = textSelectionControls.getSelectionRect();
			}
			result = selectionRect != null;
		}
		
		return result;
	}
	
	public void setTextSelectionEnable(boolean isEnabled) {
		// Skips the call when the value is unchanged, so no redundant script is sent.
		if (!isInvalid() && isTextSelectable != isEnabled) {
			isTextSelectable = isEnabled;
			loadScript(new SetTextSelectionScript(isTextSelectable));
		}
	}
	
	public void setBackgroundColor(EPUBViewerTheme theme) {
		if (!isInvalid()) {
			webView.setBackgroundColor(theme.getBackgroundColor());
		}
	}	
	
	public void showWebView() {
		if (!isInvalid()) {
			webView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideWebView() {
		if (!isInvalid()) {
			webView.setVisibility(View.INVISIBLE);
		}
	}	
	
	/**
	 * Unlike most methods here, it has no isInvalid guard, so a view must already be set.
	 */
	public void getGlobalVisibleRect(Rect rectWebView) {
		webView.getGlobalVisibleRect(rectWebView);
	}	
	
	public WebViewClient getWebViewClient() {
		return isInvalid() ? null : webView.getWebViewClient();
	}
	
	public WebChromeClient getWebChromeClient() {
		return isInvalid() ? null : webView.getWebChromeClient();
	}
	
	public int getProgress() {
		return isInvalid() ? 0 : webView.getProgress();
	}
	
	public Picture getCapturePicture() {
		return isInvalid() ? null : webView.capturePicture();
	}	
	
	private Method textSelectionMethod = null;
	/**
	 * On API 15 and below it resolves the hidden getter by reflection once and caches it; on newer
	 * builds it leaves the field alone, because getWebTextSelectionControls goes through
	 * WebViewClassic instead.
	 */
	public void setWebTextSelectionMethod() {
		// for ICS MR1 and below
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			textSelectionMethod = ReflectHelper.getMethod(WebView.class, "getWebTextSelectionControls", null);
			if (textSelectionMethod != null) {
				textSelectionMethod.setAccessible(true);
			}
		}			
	};
	
	/**
	 * Returns null when the view is invalid, when the older-platform lookup found no method, or
	 * when the reflective invoke throws.
	 */
	public WebTextSelectionControls getWebTextSelectionControls() {
		WebTextSelectionControls textSelectionControls = null;
		if (isInvalid()) {
			// DO NOTHING
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			textSelectionControls = WebViewClassic.fromWebView(webView).getWebTextSelectionControls();	
		} else {
			if (textSelectionMethod != null) {
				try {
					textSelectionControls = (WebTextSelectionControls) textSelectionMethod.invoke(webView);
				} catch (Throwable e) {
					// ignore exception
				}
			}
		}
		
		return textSelectionControls;
	}
	
	/**
	 * After the clients are detached, both JS interfaces are removed, the shared listener is
	 * cleared and memory is freed, the reference is dropped. From then on isInvalid is true and
	 * the other methods do nothing.
	 */
	public void deleteWebView(String jsInterface) {
		if (!isInvalid()) {
			webView.onWindowFocusChanged(false);
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.removeJavascriptInterface(jsInterface);
			webView.removeJavascriptInterface(JsCode.getJsInterface().toString());
			((JsCodeInterface) JsCode.getJsInterface()).setListener(null);
			webView.freeMemory();		
			webView.setInvalid();
			webView = null;
		}
	}

	/**
	 * Removes only the two JS interfaces; the view stays referenced and usable. Returns false when
	 * there is no view.
	 */
	public boolean destroyWebViewImpl(String jsInterface) {
		if (isInvalid()) {
			return false;
		}
		
		webView.removeJavascriptInterface(JsCode.getJsInterface().toString());
		webView.removeJavascriptInterface(jsInterface);
		return true;
	}
	
	public void addJavascriptInterface(Object object, String name) {
		if (!isInvalid()) {
			webView.addJavascriptInterface(object, name);
		}
	}
	
	public void enableJavaScript() {
		if (!isInvalid()) {
			webView.getSettings().setJavaScriptEnabled(true);
		}
	}
	
	public void disableJavaScript() {
		if (!isInvalid()) {
			webView.getSettings().setJavaScriptEnabled(false);
		}
	}
	
	public void enableScrolling() {
		if (!isInvalid()) {
			webView.enableScrolling(true);
		}
	}
	
	public void disableScrolling() {
		if (!isInvalid()) {
			webView.enableScrolling(false);
		}
	}
	
	/**
	 * Needs sm to be set; the stored string must match a RenderPriority constant name, or
	 * Enum.valueOf throws IllegalArgumentException.
	 */
	public void setWebViewRenderPriority() {
		if (!isInvalid()) {
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.valueOf(sm.getWebViewRenderPriority()));
		}
	}
	
	public void setDefaultFontSize(int size) {
		if (!isInvalid()) {
			webView.getSettings().setDefaultFontSize(size);
		}
	}
	
	public void setSelectionCallback(SelectActionModeCallbackSec callback) {
		if (!isInvalid()) {
			// Called reflectively, and only if this view's class has such a method.
			ReflectHelper.invokeIfPresent(webView, "setSelectionCallback", callback);
		}
	}
	
	public void setOnTouchListener(View.OnTouchListener lister) {
		if (!isInvalid()) {
			webView.setOnTouchListener(lister);
		}
	}
	
	public void clearView() {
		if (!isInvalid()) {
			webView.clearView();
		}
	}
	
	public void clearSelection() {
		if (!isInvalid()) {
			ReflectHelper.invokeIfPresent(webView, "clearSelection");
		}
	}
	
	public void invalidate() {
		if (!isInvalid()) {
			webView.invalidate();
		}
	}
	
	public void stopLoading() {
		if (!isInvalid()) {			
			webView.stopLoading();
		}
	}
	
	/**
	 * The null check runs before posting, so a null URI fails on the caller's thread; when the
	 * view is invalid, even a null URI is ignored silently.
	 */
	public void loadURI(final String uri) {
		if (!isInvalid()) {
			if (uri == null) {
				throw new NullPointerException();
			}
			
			sExecutor.execute(new Runnable() {
				
				@Override
				public void run() {
					loadUriImpl(uri);
				}
			});
		}
	}
	
    /**
     * Posted so that the isLoading reset and the queue drain stay ordered with earlier script
     * loads.
     */
    public void onPageLoadingFinished() {
    	sExecutor.execute(new Runnable() {

			@Override
			public void run() {
				onPageLoadingFinishedImpl();
			}
		});
    }
    
    public void onPageRenderingFinished() {
		sExecutor.execute(new Runnable() {
    			
    		@Override
    		public void run() {
    			onPageRenderingFinishedImpl();
    		}
    	});
    }
    
    /**
     * A null jsCode is ignored and nothing is posted.
     */
    public final void loadScript(final JsCode jsCode) {
		if (jsCode != null) {
	    	sExecutor.execute(new Runnable() {
	    		
	    		@Override
				public void run() {
	    			loadScriptImpl(jsCode);
				}
			});
		}
    }
    
	/**
	 * Returns what JsCode.execute reports; callers treat true as "still running, wait for
	 * onFinishJsCode" and false as already done.
	 */
	private boolean executeScript(JsCode jsCode) {
		if (isInvalid()) {
			return false;
		}
		
		Log.d(TAG, "Execute code: " + jsCode);
		return jsCode.execute(webView);
	}
    
	/**
	 * cleanTime changes at once while the queue is emptied later on the executor, so isBreaking
	 * flags stale scripts even before they leave the queue.
	 */
	public void clearJsQueue() {
		cleanTime = System.currentTimeMillis();
		sExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				clearJsQueueImpl();
			}			
		});
	}	
	
	/**
	 * Returns false only when the start and end rects fall on different viewport-width pages;
	 * missing controls or rects give true. Example: width 600, start.left 550 is page 0 and
	 * end.left 700 is page 1, so the result is false.
	 */
	public boolean checkSelectionBounds() {		
		if (isInvalid()) {
			return false;
		}
		
	    WebTextSelectionControls textSelectionControls = getWebTextSelectionControls();
	    
	    if (textSelectionControls == null){
	    	return true;
	    };
	    
	    Rect selectionRect = textSelectionControls.getSelectionRect();
	    Rect startSelection = textSelectionControls.getSelectionRegionStartRect();
	    Rect endSelection = textSelectionControls.getSelectionRegionEndRect();
	    
	    if (selectionRect == null || startSelection == null || endSelection == null){
	    	return true;
	    }
	    
	    SettingsManager.PreferenceSet currentSet = sm.getCurrentPreferenceSet();
	    int ViewPort_Width = currentSet.getViewportWidth();
	    
	    int ScrollX = webView.getScrollX();
	    int marginOfLeft = currentSet.getColumnGap()/2 - currentSet.getMarginWebViewLeft();
	    int marginOfRight = currentSet.getColumnGap()/2 - currentSet.getMarginWebViewRight();

	    // Handle states are updated here before the page comparison, so they change even when the
	    // method then returns false.
	    checkBoundsLimits(textSelectionControls);
	    
	    Log.i("checkSelectionBounds", "Selection progressA: [l " + selectionRect.left +" r: "+ selectionRect.right  + " D "+(selectionRect.right - selectionRect.left) +" ] [ t"+ selectionRect.top + "  b:" + selectionRect.bottom + " D "+(selectionRect.bottom - selectionRect.top) +" ]");
	    Log.i("checkSelectionBounds", "All selection: [left: " + selectionRect.left +" right: "+ selectionRect.right  + "  ] [ top: " + selectionRect.top + "  btn: " + selectionRect.bottom + " ]");
	    Log.i("checkSelectionBounds", "Start Rect: [left: " + startSelection.left +" right: "+ startSelection.right  + "  ] [ top: " + startSelection.top + "  btn: " + startSelection.bottom + " ]");
	    Log.i("checkSelectionBounds", "End Rect: [left: " + endSelection.left +" right: "+ endSelection.right  + "  ] [ top: " + endSelection.top + "  btn: " + endSelection.bottom + " ]");
	    Log.i("checkSelectionBounds", "ScrollX: " + ScrollX +" ViewportWidth: "+ ViewPort_Width);
	    
	    // selection start and end lie on different viewport pages
	    if ((startSelection.left/ViewPort_Width) != (endSelection.left/ViewPort_Width))
	    {
	    	return false; //use setHandle state flags
	    }
	    
	    return true;
	}
	
	/**
	 * Sets handle 1 from the start rect and handle 2 from the end rect. Each starts at 0
	 * (View.VISIBLE), may be set to View.GONE (8), and gets View.INVISIBLE (4) added for each
	 * margin rule it hits, so states such as 4, 8 or 12 can result.
	 */
	private void checkBoundsLimits(WebTextSelectionControls textSelectionControls){
		 if (isInvalid() == false && textSelectionControls != null){	 
		    Rect selectionRect = textSelectionControls.getSelectionRect();
		    // Copies, so that shifting left and right by the scroll below does not change the
		    // controls' own rects.
		    Rect startSelection = new Rect(textSelectionControls.getSelectionRegionStartRect());
		    Rect endSelection = new Rect(textSelectionControls.getSelectionRegionEndRect());
		    
		    if (selectionRect == null || startSelection == null || endSelection == null){
		    	return;
		    }
 
		    SettingsManager.PreferenceSet currentSet = sm.getCurrentPreferenceSet();
		    int ViewPort_Width = currentSet.getViewportWidth();
		    int ViewPort_Height = currentSet.getViewportHeight();
		    
		    int ScrollX = webView.getScrollX();	    
		    // The column count comes from the previous preference set, while the viewport sizes
		    // and column gap come from the current one.
		    SettingsManager.PreferenceSet previousSet = SettingsManager.getInstance().getpreviousPreferenceSet();
		    int columnCount = previousSet.getColumnCount();
		    // Example: a column gap of 40 gives a margin of 70 pixels.
		    int SELECTOR_MARGIN = 30 +  currentSet.getColumnGap();
		    //TODO remove the magic numbers
		    
		    startSelection.left = startSelection.left - ScrollX;
		    endSelection.right = endSelection.right - ScrollX;
		    
		    // Resets both handles to visible before the rules below are applied.
		    textSelectionControls.setHandleState(1, 0);
		    textSelectionControls.setHandleState(2, 0);

		    final int topMostMargin = 150;
		   	  
		    // Example: start top 100 is less than 150, so the start handle is hidden as GONE.
		    if (startSelection.top < topMostMargin){
		    	textSelectionControls.setHandleState(1, View.GONE);
		    }
					    
		    if (endSelection.bottom > ViewPort_Height - topMostMargin){
		    	textSelectionControls.setHandleState(2, View.GONE);
		    }
		    
		    // Example: margin 70 and left 50, so 4 is added to the start handle's state (0 becomes
		    // 4, GONE 8 becomes 12).
		    if (startSelection.left < SELECTOR_MARGIN){
		    	textSelectionControls.setHandleState(1, textSelectionControls.getHandleState(1) + View.INVISIBLE);
		    }
		    if (endSelection.right > ViewPort_Width - SELECTOR_MARGIN){
		    	textSelectionControls.setHandleState(2, textSelectionControls.getHandleState(2) + View.INVISIBLE);
		    }
		    
		    // With two columns, handles near the middle boundary are also flagged: width 1200
		    // gives a boundary of 600, so a start left in (600, 670) or an end right in (530, 600)
		    // gets 4 added when the margin is 70.
		    if (columnCount == 2){
		    	if (startSelection.left > (ViewPort_Width/columnCount) && (startSelection.left < ((ViewPort_Width/columnCount) + SELECTOR_MARGIN))){
		    		textSelectionControls.setHandleState(1, textSelectionControls.getHandleState(1) + View.INVISIBLE);
		    	}
		    	
		    	if (endSelection.right > ((ViewPort_Width/columnCount) - SELECTOR_MARGIN) && (endSelection.right < (ViewPort_Width/columnCount))){
		    		textSelectionControls.setHandleState(2, textSelectionControls.getHandleState(2) + View.INVISIBLE);
		    	}
		    	
		    }
		 }	    
	}
	
	/**
	 * Joins the start rect's left and top with the end rect's right and bottom, shifted by the
	 * current scroll. Example: start.left 1300 with scrollX 1200 gives 100. An invalid view yields
	 * an empty Rect.
	 */
	public Rect viewToScreen(Rect startRect, Rect endRect){
		if (isInvalid() == true){
			return new Rect();
		}
		
		Rect screenRect = new Rect();
		screenRect.left = startRect.left - webView.getScrollX();
		screenRect.top = startRect.top - webView.getScrollY();
		screenRect.right = endRect.right - webView.getScrollX();
		screenRect.bottom = endRect.bottom - webView.getScrollY();
		
		return screenRect;
	}

	/**
	 * Needs sm to be set. Disables focus, scrolling, scrollbars, overscroll, zoom and caching,
	 * enables JavaScript, takes the background from the current theme, and installs the two
	 * clients last.
	 */
	public void prepareWebView(WebChromeClient webChromeClient, WebViewClient webViewClient) {
		if (!isInvalid()) {
			// setting web view
			setWebViewRenderPriority();
			webView.setFocusable(false);
			webView.enableScrolling(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.setVerticalScrollbarOverlay(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setHorizontalScrollbarOverlay(false);
			webView.setBackgroundColor(Color.parseColor(EPUBViewerTheme
					.getCurrentTheme(sm).getBackgroundColorString()));

			// setting web view's setting
			WebSettings webSetting = webView.getSettings();
			webSetting.setSavePassword(false);
			webSetting.setSaveFormData(false);
			webSetting.setJavaScriptEnabled(true);
			webSetting.setSupportZoom(false);
			webSetting.setLoadsImagesAutomatically(true);
			webSetting.setPluginState(WebSettings.PluginState.ON);
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN){
				// Only above API 16, and by reflection, so builds without the method are
				// unaffected.
				ReflectHelper.invokeMethod(webSetting, "setNewActionPopup", new Class[] {boolean.class}, new Object[] {false});
			}
			
			webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER); // over scroll
																	// disable
			webSetting.setLoadWithOverviewMode(true);
			webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
			ReflectHelper.invokeIfPresent(webSetting, "setAdvancedCopyPasteFeature", true);
			webSetting.setAppCacheEnabled(false);
			webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

			webView.setWebChromeClient(webChromeClient);
			webView.setWebViewClient(webViewClient);
		}
	}

	public void highlightSearchResults(String mKeyWord) {
		if (!isInvalid()) {
			// Null, empty or whitespace-only keywords send no script.
			if(mKeyWord != null && mKeyWord.trim().length() != 0)
				loadScript(new HighlightTermScript(webView.getResources(),
					mKeyWord, true, SEARCH_HIGHLIGHT_COLOR));
		}
	}

	public void restoreHighlights(BookContent.SpineElement currentSpineElement,
			Book currentBook) {
		if (!isInvalid()) {
			loadScript(new RestoreHighlightsScript(currentSpineElement,
					currentBook, sm));
		}
	}

	public void awakeSelection() {
		if (!isInvalid()) {
			loadScript(new AwakeSelectionScript());
		}
	}

	/**
	 * The listener is told only when a scroll was actually issued on a valid view.
	 */
	public void scrollTo(int x, int y) {
		if (!isInvalid()) {
			webView.scrollTo(x, y);
			if (listener != null){
				listener.onScrollWebView();
			}
		}
	}
	
	public WebView.HitTestResult getHitTestResult() {
		return isInvalid() ? null : webView.getHitTestResult();
	}
	
	public boolean hasFocus() {
		return isInvalid() ? false : webView.hasFocus();
	}
	
	/**
	 * Editable unless there is no hit result or the hit is an image, an image anchor or an unknown
	 * type; every other hit type gives true.
	 */
	public boolean isPossibleEdit() {
		if  (isInvalid()) {
			return false;
		}
		
		boolean isEditalbe = true;
		WebView.HitTestResult result = webView.getHitTestResult();
		if (result == null) {
			isEditalbe = false;
		} else if (result.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE
				|| result.getType() == WebView.HitTestResult.IMAGE_TYPE
				|| result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
				|| result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
			isEditalbe = false;
		}
		
		return isEditalbe;
	}

	public void enableAdvancedCopyPasteFeature() {
		if (!isInvalid()){
			ReflectHelper.invokeIfPresent(webView.getSettings(), "setAdvancedCopyPasteFeature", true);
		}
	}

	public void disableAdvancedCopyPasteFeature() {
		if (!isInvalid()){
			ReflectHelper.invokeIfPresent(webView.getSettings(), "setAdvancedCopyPasteFeature", false);
		}
	}

	public void requestFocus() {
		if (!isInvalid()){
			webView.requestFocus();
		}
	}

	public void onTouchEvent(MotionEvent ev) {
		if (!isInvalid()){
			webView.onTouchEvent(ev);
		}
	}

	/**
	 * No guard, so a view must be set; detaching it first lets addWebViewToPanel add it without
	 * the error Android raises when a child already has a parent.
	 */
	public void removePreviousWebViewParent() {
        ViewParent previousWebViewParentViewGroup = webView.getParent();
        if (previousWebViewParentViewGroup != null && previousWebViewParentViewGroup instanceof ViewGroup) {
        	ViewGroup webViewGroup = (ViewGroup) webView.getParent();
        	webViewGroup.removeView(webView);
        }		
	}

	public void addWebViewToPanel(ViewGroup webViewPanel) {
		webViewPanel.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}


    /**
     * Builds a new WeakJsCodeHandler around this model on each call.
     */
    public JsCodeInterface.JsCodeInterfaceListener weakJsCodeListener() {
    	return new WeakJsCodeHandler(this);
	}
        
    protected void onStartJsCode(JsCode jsCode) {
    	if (Log.V_ENABLED) {
    		Log.v(TAG, "JsCode started: " + jsCode);
    	}
	}
    
    /**
     * Draining is posted rather than done inline, so it stays ordered with pending loads and
     * clears on the executor.
     */
    protected void onFinishJsCode(JsCode jsCode) {
    	sExecutor.execute(new Runnable() {
    		
    		@Override
			public void run() {
    			executePendingJsCode();
			}
		});
	}
    
    /**
     * Example: cleanTime 1000 and creationTime 990 give true, meaning the script predates the last
     * clear.
     */
    public boolean isBreaking(final JsCode jsCode) {
		return jsCode.creationTime() < cleanTime;
	}
    
    public void clearJsQueueImpl() {
		if (!isInvalid()) {
			Log.d(TAG, "jsQueue cleared: " + jsQueue.size() + " items deleted");
			jsQueue.clear();
		}
	}
    
    /**
     * Queues while a script runs or a page loads. Otherwise it first drains any pending scripts
     * and runs the new one only if none of them is still running, which keeps FIFO order.
     */
    protected void loadScriptImpl(JsCode jsCode) {
		if (!isInvalid()) {
			if (isWorking || isLoading) {
				Log.d(TAG, "Added " + jsCode + " to jsQueue");
				jsQueue.offer(jsCode);
			} else {
				executePendingJsCode();
				if (isWorking) {
					jsQueue.offer(jsCode);
				} else {
					isWorking = executeScript(jsCode);
				}
			}
		}
	}
    
	/**
	 * Runs queued scripts in order; the first that reports still running stops the loop with
	 * isWorking true, and an empty queue leaves isWorking false.
	 */
	protected void executePendingJsCode() {
		if (!isInvalid()) {
			JsCode jsCode = jsQueue.poll();
			while (jsCode != null) {
				isWorking = executeScript(jsCode);
				if (isWorking) {
					return;
				} else {
					jsCode = jsQueue.poll();
				}
			}
		
			isWorking = false;
		}
	}	

	protected void onPageLoadingFinishedImpl() {
		if (!isInvalid()) {
			isLoading = false;
			executePendingJsCode();
		}
	}

	/**
	 * Drains only when idle, so no script starts while a page loads or another script runs.
	 */
	protected void onPageRenderingFinishedImpl() {
		if (!isInvalid() && !isLoading && !isWorking) {
			executePendingJsCode();
		}
	}

	/**
	 * When scrolling is disabled it is switched on around the reset to 0,0 and off again, keeping
	 * its previous state. Setting isLoading last makes later scripts queue until
	 * onPageLoadingFinished.
	 */
	protected void loadUriImpl(String uri) {
		if (!isInvalid()) {
			clearJsQueueImpl();
			webView.stopLoading();
			if (!webView.isScrollEnabled()) {
				enableScrolling();
				webView.scrollTo(0, 0);
				disableScrolling();
			} else {
				webView.scrollTo(0, 0);
			}
			webView.loadUrl(uri);
			isWorking = false;
			isLoading = true;
		}
	}
	
	public void handleTouchEvent(MotionEvent ev) {
		if (!isInvalid()) {
			webView.handleTouchEvent(ViewUtils.adjustMotionEvent(ev, webView));
		}
	}
	
	/**
	 * Touch is turned off when either flag is true and on only when both are false.
	 */
	public void touchable(boolean isPteNeedPage, boolean isPteVisible) {
		if (!isInvalid()) {
			webView.touchable(!(isPteNeedPage || isPteVisible));
		}
	}

	public void updateWebViewContext(Context ctx) {
		if (!isInvalid()) {
			webView.updateContext(ctx);
			WebViewUtilities.replaceWebViewContext(webView, ctx);	
		}
	}	
	
	/**
	 * Draws the full captured content shifted left by pageNumber viewport widths, so that page
	 * lands at the bitmap's origin: page 2 at width 600 translates by -1200. A null or zero-width
	 * capture returns null.
	 */
	public Bitmap renderSnapshot(int pageNumber, Bitmap captureBitmap, int pageWidth) {
		    
		Picture capturePicture  = webView.capturePicture();
		if (capturePicture == null){
			captureBitmap = null;
		} else if ( capturePicture.getWidth() == 0){
			captureBitmap = null;
		} else {
		    Canvas canvas = new Canvas(captureBitmap); 
		    canvas.translate(-pageNumber*sm.getCurrentPreferenceSet().getViewportWidth(), 0);
		    capturePicture.draw(canvas);	    
		}
		
		return captureBitmap;
	}

	/**
	 * Translates back after drawing, so the caller's canvas matrix is unchanged on return; a null
	 * or zero-width capture returns null instead.
	 */
	public Canvas renderSnapshot(Canvas canvas, int currentScroll) {
		 Picture capturePicture  = webView.capturePicture();
		 if (capturePicture == null){
		    	canvas = null;
			}else if ( capturePicture.getWidth() == 0){
				canvas = null;
			} else {
			    canvas.translate(-currentScroll, 0);
			    capturePicture.draw(canvas);	    
			    canvas.translate(currentScroll, 0);
			}
		 
		 return canvas;
	}

	/**
	 * Passing null stops scroll notifications.
	 */
	public void setListener(WebViewListener listener) {
		this.listener = listener;
	}
}
