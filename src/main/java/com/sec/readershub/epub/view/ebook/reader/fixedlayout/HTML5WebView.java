/*
 * WebView for fixed-layout EPUB pages that adds HTML5 full-screen video, in-page media control and
 * page-size-aware measuring. The inner chrome client moves a video's custom view into the
 * container given by setFullScreenContainer and hides this view's parent with an animation, then
 * reverses both on hide. The IWebViewClient listener from setLoadFinishObj is told of each
 * full-screen change and of every finished page load. Media is driven by javascript: URLs that
 * address video and audio elements by their index in document order. Saved media state is read
 * from the EPUBCommonDataStorage given to SetepubCommonData, reported back through JSInterface
 * calls in the page script, and replayed once by restoreAudioVideoState.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import com.samsung.common.reflect.ReflectHelper;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.epub.view.ebook.reader.NoScrollWebView;
import com.sec.readershub.epub.view.ebook.reader.data.EPUBCommonDataStorage;

@SuppressWarnings("deprecation")
public class HTML5WebView extends NoScrollWebView implements PageFlipper.AudioVideoClient
{
	private static final String TAG = HTML5WebView.class.getSimpleName();

	/**
	 * Page size in pixels set through setPagesParams; onMeasure shrinks the view when the offered
	 * height is below mPageHeight.
	 */
	private int mPageWidth;
	private int mPageHeight;

	/**
	 * Host for full-screen video supplied by the owner; while it is null, onShowCustomView
	 * attaches nothing.
	 */
	private FrameLayout fullScreenContainer;

	/**
	 * Non-null exactly while a full-screen custom view is attached; isVideoView reports this, and
	 * onShowCustomView refuses a second view while it is set.
	 */
	private View videoView;

	private HTML5WebChromeClient	webChromeClient;

	/**
	 * Kept so onHideCustomView can tell WebView that the custom view has been dismissed.
	 */
	private WebChromeClient.CustomViewCallback		customViewCallback;
	
	/**
	 * onShowCustomView and onHideCustomView call this listener without a null check, so it must be
	 * set before any video can go full screen.
	 */
	private IWebViewClient mLoadFinishNotify = null;
	
	/**
	 * Index of a video element to resume after full screen closes; -1 means none, and every
	 * finished page load resets it to -1.
	 */
	private int mPlayVideoId = -1;
	
	private boolean mIsVideoFullScreen = false;

	private Animation hideAnimation;
	private Animation showAnimation;
	
	EPUBCommonDataStorage epubCommonData = null;

	/**
	 * Views inflated from XML always enable zoom; the other constructor lets the caller choose.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public HTML5WebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, true);
	}

	public HTML5WebView(Context context, boolean bZooming)
	{
		super(context);
		init(context, bZooming);
	}

	@SuppressWarnings("unused")
	public void clean() {
		setWebChromeClient(null);
		setWebViewClient(null);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void init(Context context, boolean bZoom) {
		webChromeClient = new HTML5WebChromeClient();
		setWebChromeClient(webChromeClient);
		setWebViewClient(new HTML5WebViewClient());
		setVerticalScrollBarEnabled(false);
		setVerticalScrollbarOverlay(false);
		setHorizontalScrollBarEnabled(false);
		setHorizontalScrollbarOverlay(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		final WebSettings settings = getSettings();
		settings.setBuiltInZoomControls(bZoom);
		settings.setDisplayZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(bZoom);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		ReflectHelper.invokeIfPresent(settings, "setAdvancedCopyPasteFeature", true);
		// setInitialScale takes a percentage; 1 asks for the smallest zoom, so with wide viewport
		// and overview mode the page is fitted to the view.
		setInitialScale(1);
		// Scrolling follows the zoom flag; syncScrollState later reads the resulting
		// enableScrolling field.
		enableScrolling(bZoom);

		// Loaded once here and reused for every show and hide of full screen.
		hideAnimation = AnimationUtils.loadAnimation(context, R.anim.hide_fullscreen);
		showAnimation = AnimationUtils.loadAnimation(context, R.anim.show_fullscreen);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return super.onTouchEvent(ev);
	}

	private class HTML5WebChromeClient extends WebChromeClient
	{
		private static final String TAG = "HTML5WebChromeClient";
		private View videoProgressView;

		@Override
		public void onHideCustomView()
		{
			Log.i(TAG, "onHideCustomView is called");

			// Touches come back first, so the page responds again even if the frame check below
			// returns early.
			enableTouches();

			// Clears the page's isVideoFullScreen flag and tells the listener before the video
			// view is removed.
			setVideoFullScreen(false);
			mLoadFinishNotify.hideCustomView();

			if (videoView == null || fullScreenContainer == null)
			{
				Log.e(TAG, "Full screen video frame incorrect.");
				return;
			}

			videoView.setVisibility(View.GONE);
			fullScreenContainer.removeView(videoView);
			videoView = null;
			
			fullScreenContainer.setVisibility(View.GONE);
			customViewCallback.onCustomViewHidden();
			// The parent was hidden by onShowCustomView; it is made visible again with the show
			// animation.
			ViewGroup vg = (ViewGroup) getParent();
			vg.setVisibility(View.VISIBLE);
			vg.startAnimation(showAnimation);
			Log.d(TAG, "Show full screen video completed.");
			
			// Example: if updateVideoId stored 2 during full screen, the third video element in
			// document order starts playing again; after a page load the id is -1 and nothing
			// resumes.
			if (mPlayVideoId != -1)
			{				
				playVideo(Integer.toString(mPlayVideoId));				
			}

		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback)
		{
			Log.i(TAG, "onShowCustomView is called");

			// Touches are blocked first; the rejection path below turns them back on.
			disableTouches();

			if (fullScreenContainer == null)
			{
				Log.e(TAG, "Full scrteen video container not defined.");
			}
			ViewGroup vg = (ViewGroup) getParent();
			vg.setVisibility(View.GONE);
			vg.startAnimation(hideAnimation);

			mLoadFinishNotify.showCustomView();

			// Only one full-screen view at a time: a second request is dismissed at once through
			// its own callback, and the listener is told full screen is hidden again.
			if (videoView != null)
			{
				callback.onCustomViewHidden();
				mLoadFinishNotify.hideCustomView();
				enableTouches();
				return;
			}

			if (fullScreenContainer != null)
			{
				fullScreenContainer.addView(view);
				videoView = view;
				customViewCallback = callback;
				fullScreenContainer.setVisibility(View.VISIBLE);
				fullScreenContainer.startAnimation(showAnimation);
				// Returning true consumes every touch on the video view inside this listener.
				videoView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				setVideoFullScreen(true);
				
				Log.d(TAG, "Hide full screen video completed.");
			}
		}

		@Override
		public View getVideoLoadingProgressView()
		{
			Log.i(TAG, "getVideoLoadingProgressView is called");
			// Inflated on the first request and reused afterwards.
			if (videoProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				videoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return videoProgressView;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.i(TAG, "onProgressChanged is called");
			// The context must be an Activity. WebView reports 0 to 100 while the window progress
			// bar spans 0 to 10000, so 50 becomes 5000, half the bar.
			Activity a = (Activity) getContext();
			a.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
		}
	}

	public FrameLayout getFullScreenContainer()
	{
		return fullScreenContainer;
	}

	public void setFullScreenContainer(FrameLayout fullScreenContainer)
	{
		this.fullScreenContainer = fullScreenContainer;
	}

	public boolean isVideoView()
	{
		return videoView != null;
	}

	public void hideVideoView()
	{
		webChromeClient.onHideCustomView();
	}

	private class HTML5WebViewClient extends WebViewClient
	{
		private static final String	TAG	= "HTML5WebViewClient";

		/**
		 * Example: with a file: page open, an http: link differs in scheme and goes to an external
		 * viewer; a link with the same scheme and host loads in this view, and with no current URL
		 * every link goes outside.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if (Log.V_ENABLED)
			{
				Log.v(TAG, "Load: \"" + url + "\".");
			}
			Uri target = Uri.parse(url);
			String currentUrl = view.getUrl();
			Uri current = currentUrl != null ? Uri.parse(currentUrl) : null;
			if (current == null
					|| !TextUtils.equals(target.getScheme(), current.getScheme())
					|| !TextUtils.equals(target.getHost(), current.getHost()))
			{
				// Another site's page opens outside the reader, as the reflowable viewer opens it.
				try
				{
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, target));
				}
				catch (ActivityNotFoundException e)
				{
					Log.e(TAG, "No activity for: " + url);
				}
				// Returning true in both branches keeps WebView from loading the URL itself;
				// same-origin URLs are loaded explicitly by loadUrl below.
				return true;
			}
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView webview, String url)
		{
			// Clears ids from the previous page so they never resume media on the new one.
			updateVideoId(-1);
			updateAudioId(-1);
			if (mLoadFinishNotify != null)
			{
				mLoadFinishNotify.loadFinished();
			}
			// Runs the page script's isLayoutFinished function after each load.
			loadUrl("javascript:{isLayoutFinished()}");
		}		
	}
	
	public void setPagesParams(int width, int height)
	{
		mPageWidth = width;
		mPageHeight = height;
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    { 
    	int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        Log.d(TAG, "height = " + heightSize + " width = " + widthSize);
        
        // Example: page 1000 by 1000 offered 600 by 800: height ratio 0.8 gives 800 × 0.8 = 640,
        // width ratio 0.6 gives 600 × 0.6 = 360, so the view measures 360 by 640.
        if (heightSize < mPageHeight)
        { 
        	float heightPercentage = (float) heightSize / mPageHeight;
    		float widthPercentage = (float) widthSize / mPageWidth;
    		Log.d(TAG, "heightPercent = "+heightPercentage+" widthPercent = "+widthPercentage);    		
    		int newHeight = (int) (heightSize * heightPercentage);
    		int newWidth = (int) (widthSize * widthPercentage);
    		Log.d(TAG, "heightPercent = "+heightPercentage+" widthPercent = "+widthPercentage);
    		setMeasuredDimension(newWidth,newHeight);
        }        
        else
        {
        	// The offered height holds the full page, so normal measuring applies.
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        
    }
	
	@Override
	protected void checkInvocation()
	{
	}
	
	/**
	 * Callbacks from this view to its owner for page load finished, full screen shown and full
	 * screen hidden.
	 */
	public interface IWebViewClient 
	{		
		void loadFinished();
		void showCustomView();
		void hideCustomView();		
	}
	
	public void setLoadFinishObj( IWebViewClient listener)
	{
		mLoadFinishNotify = listener;		
	}
	
	public void updateVideoId(int aVideoId)
	{
		mPlayVideoId = aVideoId;
	}
	
	public void updateAudioId(int aAudioId)
	{
	}
	
	public void stopAudioVideo()
	{
		// Pauses every playing video and audio element; stopVideo() without an argument pauses
		// video only.
		loadUrl("javascript:{var arr = document.getElementsByTagName(\"video\");" +
				"for(var i = 0; i < arr.length; i++ ){ if (arr[i].paused == false)arr[i].pause();}" +
				"arr = document.getElementsByTagName(\"audio\");" +
		    	"for(var i = 0; i < arr.length; i++){ if (arr[i].paused == false)arr[i].pause(); } }");
	}
	
	@Override
	protected void syncScrollState() {
		// With scrolling off, the stored old scroll position is forced to 0,0 before the parent
		// syncs.
		if(! enableScrolling) 
		{
			mOldScrollX = 0;
			mOldScrollY = 0;
		}
		super.syncScrollState();
	}

	/**
	 * The storage must be non-null; both start flags are cleared so nothing is resumed until a new
	 * save records state.
	 */
	public void SetepubCommonData( EPUBCommonDataStorage epubCommon )
	{
		this.epubCommonData = epubCommon;
		this.epubCommonData.setMediaPlayerIsStart(false);
		this.epubCommonData.setMediaPlayerIsStart2(false);		
	}
	
	/**
	 * Clears id, position and start flag for both the video slot and the audio slot;
	 * SetepubCommonData must have run first.
	 */
	public void ResetAudioVideoState()
	{
		this.epubCommonData.setMediaPlayerId("");
		this.epubCommonData.setMediaPlayerPosition(0);
		this.epubCommonData.setMediaPlayerIsStart(false);
		
		this.epubCommonData.setMediaPlayerId2("");
		this.epubCommonData.setMediaPlayerPosition2(0);
		this.epubCommonData.setMediaPlayerIsStart2(false);
	}
	
	public void saveAudioVideoState()
	{
		if(epubCommonData != null)
		{
			Log.i("+++++", "saveAudioVideoState()");
			// The Java video start flag is cleared before the script runs; the page reports the
			// real state back through JSInterface.saveMediaState.
			this.epubCommonData.setMediaPlayerIsStart(false);
			Log.i("+++++", "saveAudioVideoState(): NOT NULL");
			String javascript = "javascript:{" ;
								javascript += "try{";
								javascript += "var id=-1; var id2=-1;";
								javascript += "var arr = document.getElementsByTagName(\"video\");";
								javascript += "var arr2 = document.getElementsByTagName(\"audio\");";
								javascript += "var isStart = false; var isStart2 = false;";
								
								// Every playing element is paused and id keeps the last one found;
								// with three videos where 0 and 2 play, both pause and id becomes
								// 2.
								javascript += "for(var i = 0; i < arr.length; i++ ){ if (arr[i].paused == false) ";
								javascript += "{ id = i;";
								javascript += "isStart = true;";
								javascript += "arr[i].pause();}}";
								
								javascript += "for(var i = 0; i < arr2.length; i++ ){ if (arr2[i].paused == false) ";
								javascript += "{id2 = i;";
								javascript += "isStart2 = true;";
								javascript += "arr2[i].pause();}}";
								
								// Video state is reported only when some video was playing, while
								// the audio report below is attempted whenever the page has any
								// audio element.
								javascript += "if(id >= 0){var player = arr[id];";
								javascript += "JSInterface.saveMediaState( id, parseFloat(player.currentTime), isStart);}";
								javascript += "if(arr2.length > 0){ var player2 = arr2[id2];";
								javascript += "JSInterface.saveMediaState2( id2, parseFloat(player2.currentTime), isStart2);}";
								
								// A script error is caught here, so a failed save leaves the page
								// running.
								javascript += "}catch(e){}" ;
								javascript += "}";
										
			loadUrl(javascript);
		}
	}
	
	public void restoreAudioVideoState()
	{
		Log.i("+++++", "restore()");
		if(epubCommonData != null)
		{
			Log.i("+++++", "restoreAV(): NOT NULL");
			// Each saved index restarts the matching element in document order; the reset below
			// makes the restore one-shot.
			if(epubCommonData.isMediaPlayerIsStart())
			{
				loadUrl("javascript:{var arr = document.getElementsByTagName(\"video\");" +       			
	                    "var player = arr[" + epubCommonData.getMediaPlayerId() +"];" +
	                    "try{player.play();}catch(e){}" +
	                    "}");
			}
			if(epubCommonData.isMediaPlayerIsStart2())
			{
				loadUrl("javascript:{var arr2 = document.getElementsByTagName(\"audio\");" +       			
	                    "var player2 = arr2[" + epubCommonData.getMediaPlayerId2() +"];" +
	                    "try{player2.play();}catch(e){}" + 
	                    "}");
			}
			
			ResetAudioVideoState();
		}
	}
	
	public boolean isContentPlay()
	{
		// Requires the storage to be set; true if either the video slot or the audio slot was
		// recorded as started.
		return epubCommonData.isMediaPlayerIsStart() || epubCommonData.isMediaPlayerIsStart2();
	}
	
	/**
	 * This function play the video with videoId.
	 * @param videoId VideoId of player to be played
	 */
	public void playVideo(String videoId)
	{
		
		// videoId is inserted into the script as an array index, so "0" means the first video
		// element in document order; errors from play are caught in the page.
		loadUrl("javascript:{var arr = document.getElementsByTagName(\"video\");" +
                "var player = arr[" + videoId + "];" +
                "try{player.play();}catch(e){}" +
                "}");	
	}
	
	
	/**
	 * This function stop the video with videoId.
	 * @param videoId VideoId of player to be stopped
	 */
	public void stopVideo(String videoId)
	{
		// Same indexing as playVideo, but pauses that one element.
		loadUrl("javascript:{var arr = document.getElementsByTagName(\"video\");" +
    			"var player = arr[" + videoId + "];" +
    			"try{player.pause();}catch(e){}" +
    			"}");	
	}
	
	/**
	 * This function stop all video players.
	 */
	public void stopVideo(  )
	{
		loadUrl("javascript:{var arr = document.getElementsByTagName(\"video\");" +
    			"for(var i = 0; i < arr.length; i++ ){ if (arr[i].paused == false)arr[i].pause();}" +
    			"}");	
	}
	
	
	public void setVideoFullScreen( boolean isVideoFullScreen )
	{
		mIsVideoFullScreen = isVideoFullScreen;
		// Java prints the boolean as true or false, a valid script literal, so the page global
		// isVideoFullScreen mirrors mIsVideoFullScreen.
		loadUrl("javascript:{isVideoFullScreen = " + mIsVideoFullScreen + ";}");
	}
}
