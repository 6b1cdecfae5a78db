/*
 * Shows one news article inside a popup-sized WebView and adds text-to-speech, font restyling,
 * in-page search, text selection and scrapbook hooks on top of it. onCreate reads the news id,
 * article list and start point from the launching Intent. It then builds the toolbar, views,
 * animations and listeners in that order, and loads markup from the Intent, from an archive path
 * or by list index. Article loading finds the news archive through the database and feeds the
 * markup into the WebView with a file base URL, keeping a copy in mArticleHtml for speech. The
 * toolbar calls back through the implemented interfaces, and the reading position is written to
 * the database on pause and on Back.
 */
package com.sec.readershub.news.view.activity;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebTextSelectionControls;
import android.webkit.WebView;
import android.webkit.WebViewClassic;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.common.reflect.ReflectHelper;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.actionbar.IActionBarOptionsForArticleViewer;
import com.sec.readershub.common.view.actionbar.ICopyView;
import com.sec.readershub.common.view.actionbar.SelectedPopupActionBar;
import com.sec.readershub.common.view.toolbar.AbstractToolbarLayout;
import com.sec.readershub.common.view.toolbar.ArticleSeachable;
import com.sec.readershub.common.view.toolbar.IFontSettingView;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.common.view.toolbar.ITtsSettingView;
import com.sec.readershub.common.view.toolbar.NewsArticleToolBarLayout;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.tts.OnTTSSynthesizeText;
import com.sec.readershub.epub.view.ebook.reader.tts.TextSpeaker;
import com.sec.readershub.news.engine.NewsEngine;
import com.sec.readershub.news.view.ModLinearLayout;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class NewsArticlePopUpActivity extends CaptureBlockerActivity implements
    IScrapBookView, ITtsSettingView, IFontSettingView, ArticleSeachable, IActionBarOptionsForArticleViewer, ICopyView {

	private static final String TAG = "NewsArticlePopUpActivity"; // for log

	// image effect
	private static final int ANIMODE_NONE = 0;
	/**
	 * Chooses the slide for the next page render: PREV slides the old snapshot right while new
	 * content enters from the left, NEXT does the opposite, and NONE plays no slide.
	 */
	private static final int ANIMODE_PREV = 1;
	private static final int ANIMODE_NEXT = 2;

	// Main Layout
	private SharedPreferences mContentPref;

	// WebView
	private WebView mWebView = null;                         // web view
	private WebSettings mWebSetting;

	private NewsArticleChromeClient chromeClient = null;
	private NewsArticleWebClient webViewClient = null;
	/**
	 * Archive path of this news item, looked up by id in onCreate; it is an empty string when the
	 * database has no row for the id. The unzip folder and the article content are both derived
	 * from it.
	 */
	private String mNewsZipPath;

	// Others
	private long mNewsID = 1;

	private ClipboardManager mClipboardManager;

	/**
	 * Set back to 0 by both bubble buttons and on configuration change; while it is non-zero,
	 * single taps do not toggle the toolbar.
	 */
	private int mSelectEventStatus;                          // text selection status (0: nothing selected)

	private FrameLayout mBubbleOuterLayout;                  // bubble outer layout

	private TextView mCopy;                                  // copy button in bubble
	private TextView mDictionary;                            // dictionary button in bubble


	protected TextSpeaker speaker = null;
	protected SettingsManager sm = null;

	/**
	 * Pair returned by NewsEngine.getArticleStr: element 0 is tested for its file extension to
	 * pick the MIME type, and element 1 is the markup loaded into the WebView.
	 */
	private String[] mArticleStr;
	/**
	 * Paths of the articles in this issue, indexed by mArticleIndex; null when the Intent carries
	 * no list.
	 */
	private ArrayList<String> mArticleList;

	private boolean isPortrait = true;
	/**
	 * When true, the next loadArticle shows the toolbar and clears the flag.
	 */
	private boolean isSettingChanged = false;
	/**
	 * Set by the web client when a page finishes and consumed by the first new picture after that,
	 * so the slide effect runs at most once per load.
	 */
	private boolean isPageFinished = false;
	/**
	 * While true, the next tap that shows the toolbar first steps the WebView back one history
	 * entry and then clears the flag.
	 */
	private boolean isFindDialog = false;

	private LinearLayout newsArticlePopupLayout;
	private LinearLayout llEffectLayout;

	private ImageView ivEffectImage;
	private FrameLayout mOuterLayout;
	private ModLinearLayout llSizeChanged;

	/**
	 * Selection bounds handed to the action bar popup through getRect; null until setSelectedRect
	 * finds a selection.
	 */
	private Rect rectForPopupWindow;
	private Bitmap mEffectImg;

	/**
	 * Valid range for loadArticle, inclusive at both ends; onCreate resets the upper bound from
	 * the size of the article list.
	 */
	private int mMinArticleIndex = 0;
	private int mMaxArticleIndex = mMinArticleIndex;
	private String mNewsEpubPath;
	private int mArticleIndex;
	/**
	 * Markup of the article on screen, reused as the source text for speech; set to an empty
	 * string when the file type is not recognised.
	 */
	private String mArticleHtml = null;
	/**
	 * Display size in pixels, refreshed by initViews and updateOrientation; the slide animations
	 * take their distance from mWidth.
	 */
	private int mHeight;
	private int mWidth;

	/**
	 * Set on configuration change; onCreate reads the start index from the Intent only while it is
	 * false.
	 */
	private boolean mChangedOrientation = false;
	private FrameLayout mOsd;

	/**
	 * setFontPreload sets this to ANIMODE_NONE so that restyling a page does not start a slide.
	 */
	private int animode = ANIMODE_NONE;
	private Animation mAniFadeIn;
	private Animation mAniFadeOut;
	private Animation mAniShrinkTTS;
	private TranslateAnimation mSlideToLeft;
	private TranslateAnimation mSlideFromRight;
	private TranslateAnimation mSlideToRight;
	private TranslateAnimation mSlideFromLeft;
	private TelephonyManager mTelephonyManager;

	/**
	 * Registered for call-state changes in onResume and unregistered in onPause.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				default:
					return;
			}
		}
	};
	/**
	 * Popup action bar for selected text; the WebView reports selections to it, and onConfigChange
	 * closes it.
	 */
	private SelectedPopupActionBar actionBar;
	/**
	 * Text that the bubble copy button puts on the clipboard and echoes in its toast.
	 */
	private String mSelectedText;

	/**
	 * Order matters here. mArticleList must be read before mMaxArticleIndex is computed, and
	 * initViews must run before initEffect because the slide distances use the mWidth it measures.
	 * The speaker's handler stops speech on any message it receives. A missing ContentID becomes
	 * -1, which is then looked up like any other id.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    overridePendingTransition(R.anim.zoom_enter, R.anim.hold);

	    setContentView(R.layout.news_article_popup_main);

	    mContentPref = getSharedPreferences("NewsSharedPreferences", Context.MODE_PRIVATE);
	    sm = SettingsManager.init(getApplicationContext());

	    // TTS
	    speaker = new TextSpeaker(getApplicationContext(), mTTSSynthesizeText, new Handler() {
			@Override //핸들러가 실행될때
			public void handleMessage(Message msg) {
				stopTts();
			}
		}
	    );

	    final Intent intent = getIntent();
	    mNewsID = intent.getLongExtra("ContentID", -1);
	    mArticleList = intent.getStringArrayListExtra("NEWS_ARTICLE_LIST");
	    mNewsEpubPath = intent.getStringExtra("NEWS_EPUB_PATH");

	    mMinArticleIndex = 0;
	    if (!mChangedOrientation) mArticleIndex = intent.getIntExtra("NEWS_ARTICLE_INDEX", -1);
	    // The upper bound is the last list position, so five paths give 4. Without a list, only
	    // the start index itself passes the bounds check in loadArticle.
	    mMaxArticleIndex = mArticleList == null ? mArticleIndex : mArticleList.size() - 1;

    	mArticleHtml = intent.getStringExtra("NEWS_ARTICLE_HTML");

	    toolbarLayout = new NewsArticleToolBarLayout(this, "NewsPdfArticle", NewsArticlePopUpActivity.this.mNewsID, "article");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mOsd = (FrameLayout) findViewById(R.id.flPopUpOSD);
        // The toolbar overlays the popup at full width inside the OSD frame and starts hidden;
        // taps and Enter toggle it.
        mOsd.addView((LinearLayout) toolbarLayout, layoutParams);
        toolbarLayout.hide();

	    initViews();
	    initEffect();
	    initListener();

	    initBubbleMenu();
	    initBubbleListener();

	    // The background colour comes from shared preferences, white when unset, and is applied to
	    // both the WebView and its outer frame.
	    setBackground(mContentPref.getInt("BackgroundColor", android.graphics.Color.WHITE));

	    mNewsZipPath = getNewZipPath(mNewsID);
	    // Sources are tried in this order: ready markup from the Intent, then an archive-relative
	    // path, then the list index. Inline markup gets an empty base URL, so it has no archive
	    // folder to resolve against.
	    if (mArticleHtml != null) mWebView.loadDataWithBaseURL( "", mArticleHtml, "text/html", "UTF-8", "");
	    else if (mNewsEpubPath != null) loadArticlePath(mNewsEpubPath);
	    else loadArticle(mArticleIndex);
    }

	@Override
    protected void onStart() {
	    if (Log.V_ENABLED)
	    	Log.v(TAG, "[CALLBACK] void onStart()");

	    super.onStart();
    }

	@Override
    protected void onResume() {
	    if (Log.V_ENABLED)
	    	Log.v(TAG, "[CALLBACK] void onResume()");

		super.onResume();

		// Display size is read again on each resume, so isPortrait matches the current display.
		updateOrientation();

		// Call-state listening is tied to the foreground period and is stopped again in onPause.
		mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

	@Override
    protected void onPause(){
	    if (Log.V_ENABLED)
	    	Log.v(TAG, "[CALLBACK] void onPause()");

		super.onPause();

		// The current index is written on every pause, so the position is kept however the popup
		// is left.
		saveLastPosition(mArticleIndex);

		mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

	@Override
    protected void onStop() {
	    if (Log.V_ENABLED)
	    	Log.v(TAG, "[CALLBACK] void onStop()");

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first task's top activity is examined; getRunningTasks lists tasks most recent
		// first.
		List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(10);
        if (info != null && !info.isEmpty()) {
        	ActivityManager.RunningTaskInfo runningTaskInfo = info.get(0);
        	String pkgName = null;
        	String className = null;
        	if (runningTaskInfo.topActivity != null) {
	        	pkgName = runningTaskInfo.topActivity.getPackageName();
	        	className = runningTaskInfo.topActivity.getClassName();
        	}

        	// keep TTS running while one of these activities is on top
        	boolean checkAlram    = "com.android.alarmclock".equals(pkgName)  &&
        						   ("com.android.alarmclock.AlarmAlert".equals(className) || "com.android.alarmclock.AlarmAlertFullScreen".equals(className));
        	boolean checkVoice    = "com.google.android.voicesearch".equals(pkgName) && "com.google.android.voicesearch.RecognitionActivity".equals(className);
			boolean checkLauncher = "com.sec.android.app.twlauncher".equals(pkgName) && "com.sec.android.app.twlauncher.Launcher".equals(className);
			boolean checkPlanner  = "com.sec.readershub".equals(pkgName) && "com.sec.readershub.common.view.planner.activity.PlannerSetActivity".equals(className);
			boolean checkBookInfo = "com.sec.readershub".equals(pkgName) && "com.sec.readershub.common.view.bookinfo.ToolbarBookInfoActivity".equals(className);
			// Speech continues only while one of the listed screens is on top; otherwise an active
			// reading is paused through stopTts. An empty or null task list leaves speech
			// untouched.
			if (!checkAlram && !checkVoice && !checkLauncher && !checkPlanner && !checkBookInfo && mIsTTSSpeaking) {
				stopTts();
			}
		}

		// Both flags are set on every stop, before the base class's onStop runs.
		setPassDisconnectMB(true);
		setPassUnblockCapture(true);

	    super.onStop();

    }

	@Override
	protected void onDestroy() {
		if (Log.V_ENABLED)
			Log.v(TAG, "[CALLBACK] void onDestroy()");

		// Speech is stopped and the WebView destroyed before the speaker is shut down.
		// setViewer(null) keeps late web callbacks from acting on this finished activity.
		stopTts();

		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}

		if (mEffectImg != null) {
			// The effect bitmap is recycled explicitly and the field cleared so it is not used
			// afterwards.
			BitmapUtils.recycle(mEffectImg);
			mEffectImg = null;
		}

		if (speaker != null)
			speaker.shutdown();

		if (webViewClient != null)
			webViewClient.setViewer(null);

		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (Log.V_ENABLED)
			Log.v(TAG, "[CALLBACK] boolean dispatchKeyEvent(event:" + event + ")");

	    // Only key-down events act here, and every event is still passed on to the base dispatch.
	    // Back clears the WebView cache and saves the position before finishing.
	    if (event.getAction() == KeyEvent.ACTION_DOWN) {
		    switch (event.getKeyCode()) {
		    case KeyEvent.KEYCODE_BACK:
			    mWebView.clearCache(true);
			    saveLastPosition(mArticleIndex);
			    finish();
			    // The transition is set right after finish() so the zoom-out replaces the default
			    // exit animation.
			    overridePendingTransition(R.anim.hold, R.anim.zoom_exit);
				break;
		    case KeyEvent.KEYCODE_ENTER:
		    	// Enter toggles the toolbar the same way a confirmed tap does.
		    	if (toolbarLayout.isShow() == true) {
		    		hideOSD();
		    	} else {
		    		showOSD();
		    	}
		    	break;
		    }
	    }
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Tap handling for the WebView: onDown keeps a copy of the press so that a confirmed single
	 * tap can be measured against it.
	 */
	private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		private MotionEvent mEvent;
		@Override
		public boolean onDown(MotionEvent e) {
			// obtain makes a copy because the framework reuses the MotionEvent it delivers;
			// onSingleTapConfirmed compares against this copy.
			mEvent = MotionEvent.obtain(e);
			return super.onDown(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
		    float scale = mWebView.getScale();
		    if (Log.V_ENABLED)
		    	Log.v(TAG, "on DoubleTap scale:" + scale);
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
	    	// A tap toggles the toolbar only when nothing is selected and the finger moved less
	    	// than 10 pixels on both axes. For example, a press at (100,200) and a tap at
	    	// (105,208) toggles, but a tap at (112,200) does not.
	    	if (mSelectEventStatus == 0) {
				float deltaX = Math.abs(mEvent.getX() - e.getX());
				float deltaY = Math.abs(mEvent.getY() - e.getY());
				if (deltaX < 10 && deltaY < 10) {
					if (toolbarLayout.isShow() == false) {
						if (isFindDialog == true) {
							mWebView.goBack();
							isFindDialog = false;
						}
						showOSD();
					} else {
						hideOSD();
					}
					try {
						// setFindIsUp is looked up by name at run time, and any failure, including
						// its absence, is ignored. The find highlights are cleared afterwards
						// either way.
						Method m = WebView.class.getMethod("setFindIsUp", boolean.class);
						m.invoke(mWebView, false);
					} catch (Throwable e1) {
					}

					if (mWebView != null) mWebView.clearMatches();
				}
			} else if (mSelectEventStatus == 6) {
				mSelectEventStatus = 0;
			}

			return super.onSingleTapConfirmed(e);
		}
    };
    private GestureDetector mGestureDetector;

    /**
     * Feeds every touch to the gesture detector but returns false, so the WebView still handles
     * the same touch for scrolling, zooming and selection.
     */
    private View.OnTouchListener viewerGestureListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			mGestureDetector.onTouchEvent(motionEvent);
			return false;
		}
    };

    private void setBackground(int backgroundColor) {
	    mWebView.setBackgroundColor(backgroundColor);
	    mOuterLayout.setBackgroundColor(backgroundColor);
    }

    /**
     * Sizes the popup for the orientation, binds views, configures the WebView for zoom and
     * JavaScript, and connects text selection to the action bar. Portrait height is 626 dp where
     * ModelUtil.isHd() is true and 450 dp otherwise; landscape height is 332 dp.
     */
    private void initViews() {
        newsArticlePopupLayout = (LinearLayout)findViewById(R.id.news_article_popup_layout);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)newsArticlePopupLayout.getLayoutParams();

        if (OrientationManager.isPortrait(this)) {
        	params.height = ResolutionSettingUtil.DpToPixel(ModelUtil.isHd() ? 626 : 450);
        } else {
       	   	params.height = ResolutionSettingUtil.DpToPixel(332);
        }

        llEffectLayout = (LinearLayout) findViewById(R.id.llEffectLayout);
        ivEffectImage = (ImageView) findViewById(R.id.ivEffectImage);
        mOuterLayout = (FrameLayout) findViewById(R.id.FrameLayout01);
        llSizeChanged = (ModLinearLayout) findViewById(R.id.size_changed_layout);

        // Any previous WebView instance is destroyed before the view is looked up again.
        if ( mWebView != null ) {
            mWebView.destroy();
            mWebView = null;
        }
        mWebView = (WebView) findViewById(R.id.web_view);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This measured size feeds the slide animations that initEffect builds later.
        mHeight = dm.heightPixels;
        mWidth = dm.widthPixels;

    	mWebSetting = mWebView.getSettings();
        mWebSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebSetting.setJavaScriptEnabled(true);
        mWebSetting.setSupportZoom(true);
	    // These WebSettings and WebView methods are called by name through ReflectHelper instead
	    // of directly.
	    ReflectHelper.invokeIfPresent(mWebSetting, "setAdvancedCopyPasteFeature", true);

	    ReflectHelper.invokeMethod(mWebSetting, "setNewActionPopup", new Class[]{boolean.class}, new Object[]{false});

		// The activity fills three of the constructor's collaborator slots, and the last argument
		// is 2. The bar is registered as the WebView's selection callback, and its cancel button
		// clears the selection.
		actionBar = new SelectedPopupActionBar(this, this, null, this, 2);
		ReflectHelper.invokeIfPresent(mWebView, "setSelectionCallback", actionBar);
		actionBar.setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ReflectHelper.invokeIfPresent(mWebView, "clearSelection");
			}
		});
	    // Must run before any selection lookup, because getWebTextSelectionControls relies on the
	    // method this caches on older platforms.
	    setWebTextSelectionMethod();
    }

    /**
     * Hooks up the size listener, gesture detector, web clients, picture listener and touch
     * forwarding. It expects mWebView from initViews and fetches the telephony service that
     * onResume and onPause use.
     */
    private void initListener() {
		llSizeChanged.setOnSizeChangedListener(mOnSizeChangedListener);

        mGestureDetector = new GestureDetector(this, mGestureListener);
        // Registering the same listener for double taps makes onSingleTapConfirmed fire only after
        // a double tap has been ruled out.
        mGestureDetector.setOnDoubleTapListener(mGestureListener);

        // web view
        chromeClient = new NewsArticleChromeClient();
        mWebView.setWebChromeClient(chromeClient);
        webViewClient = new NewsArticleWebClient(this);
        mWebView.setWebViewClient(webViewClient);

        // A new picture arrives on every redraw. The slide runs only on the first one after
        // onPageFinished, and only when animode is PREV or NEXT. For PREV, the old snapshot slides
        // out to the right while the effect layout slides in from the left.
        mWebView.setPictureListener(new WebView.PictureListener() {
			@Override
			public void onNewPicture(WebView arg0, Picture arg1) {
				if (isPageFinished) {
					isPageFinished = false;
					switch (animode) {
					case ANIMODE_PREV:
						ivEffectImage.startAnimation(mSlideToRight);
						llEffectLayout.startAnimation(mSlideFromLeft);
						break;
					case ANIMODE_NEXT:
						ivEffectImage.startAnimation(mSlideToLeft);
						llEffectLayout.startAnimation(mSlideFromRight);
						break;
					}
				}
			}
        });

        mWebView.setOnTouchListener(viewerGestureListener);

        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Static, so it holds no hidden reference to the activity. The explicit currentViewer is
     * cleared in onDestroy, and every callback checks it for null first.
     */
    private static class NewsArticleWebClient extends WebViewClient {
    	private NewsArticlePopUpActivity currentViewer;
    	public NewsArticleWebClient(NewsArticlePopUpActivity currentViewer) {
	    	this.currentViewer = currentViewer;
	    }

		public void setViewer(NewsArticlePopUpActivity currentViewer) {
			this.currentViewer = currentViewer;
		}

	    @Override
    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
           	super.onReceivedError(view, errorCode, description, failingUrl);
           	if (currentViewer != null){
               	if (Log.V_ENABLED)
               		Log.v(TAG, "WebViewClient onReceivedError, errorCode - " + errorCode + ", description - " + description + ", failingUrl - " + failingUrl);
               	Toast.makeText(currentViewer, description, Toast.LENGTH_LONG).show();
               	currentViewer.finish();
           	}
    	}

		@Override
		public void onPageFinished(WebView webview, String url) {
		    if (currentViewer != null){
		    	Picture picture = webview.capturePicture();
			    if (Log.V_ENABLED) {
				    Log.v(TAG, "onPageFinished - mWidth: " + picture.getWidth());
			    }
			    if (Log.V_ENABLED) {
				    Log.v(TAG, "onPageFinished - mHeight: " + picture.getHeight());
			    }
			    currentViewer.isPageFinished = true;
		    }
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String overrideUrl) {
			if (currentViewer == null)
				return false;

			// Open the link in an external app when the web view has no focus
			if(!currentViewer.mWebView.hasFocus()){
				// Without focus, the link is handed to an external viewer instead. A launch failure
				// is only logged.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(overrideUrl));
				try {
					currentViewer.startActivity(intent);
				} catch (Exception e) {
					if (Log.V_ENABLED)
						Log.v(TAG, "failed to launch activity: " + e.getMessage(), e);
				}
				return true;
			}

			// mailto links go out as ACTION_SENDTO. A failure to launch is only logged, and the
			// link still counts as handled.
			if (overrideUrl.startsWith("mailto:")){
				Intent i = new Intent(Intent.ACTION_SENDTO,Uri.parse(overrideUrl));
				try {
					currentViewer.startActivity(i);
				} catch (Exception e) {
					if (Log.V_ENABLED)
						Log.v(TAG, "failed to launch activity: " + e.getMessage(), e);
				}
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, overrideUrl);
			}
		}
    }

	/**
	 * Returning false from onJsAlert leaves the alert to the WebView's default handling. Console
	 * messages are only logged.
	 */
	private static class NewsArticleChromeClient extends WebChromeClient {

        //add JavaScript alerts and errors on xhtmls to the logcat
        @Override
        public boolean onJsAlert (WebView view, String url, final String message, final JsResult result) {
	        if (Log.V_ENABLED)
	            Log.v(TAG, "Script ALERT message wv1: " + message);
	        if (Log.V_ENABLED)
	            Log.v("WebERR", "Script ALERT message wv1: " + message);

            return false;
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID){
            if (Log.V_ENABLED)
                Log.v(TAG, "Script ERROR message: " + message + " line: " +lineNumber +" source: " +sourceID);
            if (Log.V_ENABLED)
                Log.v("WebERR", "Script ERROR message: " + message + " line: " +lineNumber +" source: " +sourceID);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
        }

	    @Override
	    public void onHideCustomView() {
        	Log.d(TAG, "onHideCustomView");
	    }

	    @Override
	    public void onShowCustomView(View view, CustomViewCallback callback) {
        	Log.d(TAG, "onShowCustomView");
	    }

	    /**
	     * Returning null supplies no custom progress view while video loads.
	     */
	    @Override
	    public View getVideoLoadingProgressView() {
        	Log.d(TAG, "getVideoLoadingProgressView");
        	return null;
	    }
    }

    /**
     * Loads the article at index from the list, rejecting indexes outside [mMinArticleIndex,
     * mMaxArticleIndex] with a toast. It then reads the article from the archive and picks a MIME
     * type from the extension in mArticleStr[0]. The index is committed only after a successful
     * load; any exception restores the previous index, shows the same toast and closes the popup.
     */
    private void loadArticle(int index) {
	    if (Log.V_ENABLED)
	    	Log.v(TAG, "LoadArticle.. index : " + index + " mMin : " + mMinArticleIndex + " mMax : " + mMaxArticleIndex);

		if (index < mMinArticleIndex || index > mMaxArticleIndex)
		{
            Toast.makeText(getApplicationContext(), getString(R.string.st_name_can_not_find_article), Toast.LENGTH_SHORT).show();
        	return;
		}

        int prevIndex = mArticleIndex;
        try {
		    if ( isSettingChanged ) {
		    	toolbarLayout.show();
		    	isSettingChanged = false;
		    }
		    // The chosen path is stored in mNewsEpubPath before loading, so that field names the
		    // article on screen.
		    mNewsEpubPath = mArticleList.get(index);

		    mArticleStr = NewsEngine.getArticleStr(this.getApplicationContext(), mNewsZipPath, mNewsEpubPath);
		    String contentRootDir = NewsEngine.getContentRootDir(this.getApplicationContext(), mNewsZipPath, mNewsEpubPath);

		    // The extension tests are case-sensitive and need a match past position 0. For
		    // example, 'text/a1.xhtml' loads as XHTML, while 'a1.HTML' falls through to the empty
		    // page. '.xhtm' also matches names ending '.xhtml', and '.htm' matches '.html', so
		    // each pair shares a branch.
		    if ((mArticleStr[0].lastIndexOf(".xhtml") > 0) ||
		    		(mArticleStr[0].lastIndexOf(".xhtm") > 0) ||
		    		(mArticleStr[0].lastIndexOf(".xml") > 0)) {
			    if (Log.V_ENABLED)
			    	Log.v(TAG, "File TYPE: xhtml");
			    mWebView.loadDataWithBaseURL("file://" + contentRootDir, mArticleStr[1], "application/xhtml+xml", "utf-8", null);
	    		mArticleHtml = mArticleStr[1];
		    } else if ((mArticleStr[0].lastIndexOf(".html") > 0) ||
		    		   (mArticleStr[0].lastIndexOf(".htm") > 0)) {
			    if (Log.V_ENABLED)
			    	Log.v(TAG, "File TYPE: html");
			    mWebView.loadDataWithBaseURL("file://" + contentRootDir, mArticleStr[1], "text/html", "utf-8", null);

	    		mArticleHtml = mArticleStr[1];
		    } else {
			    if (Log.V_ENABLED)
			    	Log.v(TAG, "File TYPE: else");

				// Unrecognised types get an empty document with the archive as base, and
				// mArticleHtml becomes empty, so speech has nothing to read.
				mWebView.loadDataWithBaseURL("file://" + contentRootDir, "<" + "html><" + "body>"+"<" + "/body><" + "/html>", "text/html", "utf-8", null);
		    	mArticleHtml = "";
		    }

	    	 mArticleIndex = index;
        }
        catch (Exception e) {
        	mArticleIndex = prevIndex;
        	Toast.makeText(this, getString(R.string.st_name_can_not_find_article), Toast.LENGTH_SHORT).show();
           	this.finish();
	    }
    }

    /**
     * Loads an article by a path relative to the unzipped archive. HTML paths, tested in lower
     * case, are read straight from the unzip folder through NewsEngine.preprocess2. Other paths go
     * through getArticleStr with the same extension dispatch as loadArticle. mArticleIndex is left
     * untouched; any exception shows a toast and closes the popup.
     */
    private void loadArticlePath(String articlepath) {
    	try {

    		if( (articlepath.toLowerCase().lastIndexOf(".html") > 0) ||
    			(articlepath.toLowerCase().lastIndexOf(".htm") > 0) )
    		{
    			// The unzip folder sits beside the archive, named with a dot plus the archive's
    			// base name. For example, '/data/news/today.zip' gives '/data/news/.today/', and
    			// article 'text/a1.html' then gets base '/data/news/.today/text/'.
    			String newsUnzipPath = FilenameUtils.getFullPath(mNewsZipPath) + "." + FilenameUtils.getBaseName(mNewsZipPath) + "/";
    		    String contentRootDir = newsUnzipPath + articlepath.substring(0 , articlepath.lastIndexOf("/")+1);
    		    String htmlBuf = NewsEngine.preprocess2(this.getApplicationContext(), newsUnzipPath + articlepath);
			    mWebView.loadDataWithBaseURL("file://" + contentRootDir, htmlBuf, "text/html", "utf-8", null);
	    		mArticleHtml = htmlBuf;
    		}
    		else {

    			mArticleStr = NewsEngine.getArticleStr(this.getApplicationContext(), mNewsZipPath, articlepath);

    			String contentRootDir = NewsEngine.getContentRootDir(this.getApplicationContext(), mNewsZipPath, articlepath);

    			if ((mArticleStr[0].lastIndexOf(".xhtml") > 0) ||
    					(mArticleStr[0].lastIndexOf(".xhtm") > 0) ||
    					(mArticleStr[0].lastIndexOf(".xml") > 0)) {

    				mWebView.loadDataWithBaseURL("file://" + contentRootDir, mArticleStr[1], "application/xhtml+xml", "utf-8", null);
        			mArticleHtml = mArticleStr[1];

    			} else if ((mArticleStr[0].lastIndexOf(".html") > 0) ||
    					(mArticleStr[0].lastIndexOf(".htm") > 0)) {
    				mWebView.loadDataWithBaseURL("file://" + contentRootDir, mArticleStr[1], "text/html", "utf-8", null);
        			mArticleHtml = mArticleStr[1];

    			} else {

    		    	mWebView.loadDataWithBaseURL("file://" + contentRootDir, "<" + "html><" + "body>"+"<" + "/body><" + "/html>", "text/html", "utf-8", null);
		    		mArticleHtml = "";

    			}
    		}

        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.st_name_can_not_find_article), Toast.LENGTH_SHORT).show();
        	this.finish();
	    }

    }

	/**
	 * Binds the bubble with its copy and dictionary buttons, plus the clipboard service that
	 * copying writes to.
	 */
	private void initBubbleMenu() {
        mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        mBubbleOuterLayout = (FrameLayout)findViewById(R.id.article_bubble_menu_outer_layout);
        mCopy = (TextView)findViewById(R.id.article_bubble_menu_copy);
        mDictionary = (TextView)findViewById(R.id.article_bubble_menu_dictionary);
	}

	private void initBubbleListener() {
	    mCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies mSelectedText, hides the bubble and resets the selection status so taps
				// toggle the toolbar again.
				mClipboardManager.setText(mSelectedText);
			    mBubbleOuterLayout.setVisibility(View.GONE);
			    mSelectEventStatus = 0;

		    	Toast.makeText(getApplicationContext(), getString(R.string.st_name_copy) + ": " + mSelectedText,  5).show();
			}
		    });

	    mDictionary.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// The dictionary button only hides the bubble and resets the selection status.
		    	mBubbleOuterLayout.setVisibility(View.GONE);
			    mSelectEventStatus = 0;
		    }
		    });
	}

    /**
     * Builds four 670 ms horizontal slides sized to mWidth, plus three animations loaded from
     * resources. With mWidth 720, mSlideFromRight moves content from x = 720 to 0 while
     * mSlideToLeft moves the snapshot from 0 to -720. The outgoing slides hide ivEffectImage when
     * they end. The fade-in shows the toolbar as it starts, and the fade-out hides it when it
     * ends. It is run again after rotation so distances match the new width.
     */
    private void initEffect() {
	    if (Log.V_ENABLED)
	    	Log.v(TAG, "\t initEffect()");
    	mSlideFromRight = new TranslateAnimation(mWidth, 0, 0, 0);
    	mSlideFromRight.setDuration(670);

    	mSlideToLeft = new TranslateAnimation(0, -mWidth, 0, 0);
    	mSlideToLeft.setDuration(670);
    	mSlideToLeft.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (Log.V_ENABLED)
					Log.v(TAG, "slide to left start");
			}
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (Log.V_ENABLED)
					Log.v(TAG, "slide to left end");
				ivEffectImage.setVisibility(View.GONE);
			}
    		});

    	mSlideFromLeft = new TranslateAnimation(-mWidth, 0, 0, 0);
    	mSlideFromLeft.setDuration(670);

    	mSlideToRight = new TranslateAnimation(0, mWidth, 0, 0);
    	mSlideToRight.setDuration(670);
    	mSlideToRight.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (Log.V_ENABLED)
					Log.v(TAG, "slide to right start");
			}
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (Log.V_ENABLED)
					Log.v(TAG, "slide to right end");
				ivEffectImage.setVisibility(View.GONE);
			}
    		});

    	mAniFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_0_100);
    	mAniFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				toolbarLayout.show();
			}

			@Override public void onAnimationRepeat(Animation animation) {}
			@Override public void onAnimationEnd(Animation animation) {}
		});

    	mAniFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_100_0);
    	mAniFadeOut.setAnimationListener(new Animation.AnimationListener() {
    		@Override public void onAnimationStart(Animation animation) {}
    		@Override public void onAnimationRepeat(Animation animation) {}

    		@Override
    		public void onAnimationEnd(Animation animation) {
    			toolbarLayout.hide();
    		}
    		});

    	mAniShrinkTTS = AnimationUtils.loadAnimation(getApplicationContext(),  R.anim.shrinkup_r_100_0);
	    mAniShrinkTTS.setAnimationListener(new Animation.AnimationListener() {
		    @Override public void onAnimationStart(Animation arg0) {}
		    @Override public void onAnimationRepeat(Animation arg0) {}
		    @Override public void onAnimationEnd(Animation arg0) {}
    	});

    }

    /**
     * Stores the article index and the current time, formatted 'yyyy-MM-dd HH:mm:ss', in the news
     * row whose _id equals mNewsID. It is called on pause and on Back, and the database engine is
     * initialised with the application context before each update.
     */
    public void saveLastPosition(int index){
    	int articleIndex = index;
    	DbNewsEngine dbEngine = DbNewsEngine.getInstance();
        dbEngine.initialize(this.getApplicationContext());

    	ContentValues contentValues = new ContentValues();
    	String dateTime = StringUtil.toFormatedDate(new Date(), "yyyy-MM-dd HH:mm:ss");

    	contentValues.put("curArticle", articleIndex);
    	contentValues.put("readDate", dateTime);
    	dbEngine.updateNews(contentValues, "_id = " + mNewsID);
    }

    /**
     * Encodes str with the platform default charset and decodes those bytes as EUC-KR. Null comes
     * back unchanged, and if EUC-KR is unsupported the input is returned as is.
     */
    String chageToKorean(String str)
    {
    	if(str != null)
    	{
    		try {
    			str = new String(str.getBytes(), "euc-kr");
    		} catch (UnsupportedEncodingException e) {

    		}
    	}
    	return str;
    }

    private void showOSD() {
    	toolbarLayout.show();
    }

    private void hideOSD() {
    	toolbarLayout.hide();
    }

    private final ModLinearLayout.SizeChangeListener mOnSizeChangedListener = new ModLinearLayout.SizeChangeListener() {
		@Override
		public void onSizeChanged(int w, int h) {
			if (mHeight > h){
			}
		}
	};

	/**
	 * Result code and data are ignored for the consumed request codes 1, 5, 7 and 17; every other
	 * request goes to the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Log.V_ENABLED)
        	Log.v(TAG, "[CALLBACK] void onActivityResult(requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data + ")");

		// these request codes are consumed here
		switch (requestCode) {
		case 1:
			break;
		case 5:
			break;
		case 7:
			break;
		case 17:
			break;
		default:
	        super.onActivityResult(requestCode, resultCode, data);
	        break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
    	if (Log.V_ENABLED)
    		Log.v(TAG, "[CALLBACK] void onConfigurationChanged(newConfig:" + newConfig + ")");

    	mChangedOrientation = true;
	    mSelectEventStatus = 0;
    	mBubbleOuterLayout.setVisibility(View.GONE);

    	updateOrientation();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)newsArticlePopupLayout.getLayoutParams();
        if (isPortrait) {
	        params.height = ResolutionSettingUtil.DpToPixel(450);
        } else {
	        params.height = ResolutionSettingUtil.DpToPixel(332);
        }

        initEffect();

        onConfigChange();

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Derives orientation from the display's pixel size, not from the configuration. Wider than
	 * tall is landscape, and a square display counts as portrait; for example, 800x480 sets
	 * isPortrait to false.
	 */
	private void updateOrientation() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mHeight = dm.heightPixels;
        mWidth = dm.widthPixels;
        if (Log.V_ENABLED)
        	Log.v(TAG, "updateOrientation! w:" + mWidth + ", h:" + mHeight);
        if (mWidth > mHeight) {
        	isPortrait = false;
        } else {
        	isPortrait = true;
        }
    }

	/**
	 * Looks up the news row by id and returns its archive path, or an empty string when no row
	 * exists. The engine is initialised with the application context first.
	 */
	public String getNewZipPath(long curroid ) {
		DbNewsEngine dbEngine = DbNewsEngine.getInstance();
		dbEngine.initialize(this.getApplicationContext());

		NewsVO newsvo = dbEngine.loadNewsByID(String.valueOf(curroid));
		String zipPath = "";
		if(newsvo != null) {
			zipPath = newsvo.getZipPath();
		}

		if (Log.V_ENABLED)
			Log.v(TAG, "getNewZipPath : " +zipPath);

		return zipPath;
	}

	/**
	 * Scrapbook hooks: the outer frame is the captured view, the title comes from the
	 * 'news_cp_name' Intent extra, and page 0 and spine -1 are fixed values.
	 */
	@Override
    public View getScrapTargetView() {
	    return findViewById(R.id.FrameLayout01);
    }

	@Override
    public String getScrapContentTitle() {
	    return this.getIntent().getStringExtra("news_cp_name");
    }

	@Override
    public long getScrapContentId() {
		return mNewsID;
    }

	@Override
    public float getScrapContentPage() {
		return 0;
    }
	@Override
	public String getSharedPrefName() {
		return "NewsSharedPreferences";
	}

	@Override
    public long getScrapContentSpineId() {
	    return -1;
    }

    /** TTS options start*/
	private boolean mIsTTSSpeaking = false;

	private OnTTSSynthesizeText mTTSSynthesizeText = new OnTTSSynthesizeText() {
	    @Override
	    public void onStartSynthesize() {
	    }

	    @Override
	    public void onStopSynthesize() {
	    }
	};

	/**
	 * Applies speed, tone and voice before speaking, then broadcasts the toolbar's speech state
	 * and hides the font icon while reading.
	 */
	@Override
	public void startTts(float speed, boolean manOrWoman, int tone) {
		if (Log.V_ENABLED)
			Log.v(TAG,"startTts - speed:" + speed + ", Man or Woman:" + manOrWoman + ", tone:" + tone);
		speaker.setSpeedOfSpeech(speed);
		speaker.setTone(tone);
		speaker.setVoice(manOrWoman);
		ttsStarts();
		createTTSEvent();

		if (toolbarLayout instanceof NewsArticleToolBarLayout) {
			((NewsArticleToolBarLayout) toolbarLayout).setFontIconVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void stopTts() {
		toolbarLayout.rotationLockInitForTts();

		if (toolbarLayout instanceof NewsArticleToolBarLayout) {
			((NewsArticleToolBarLayout) toolbarLayout).setFontIconVisibility(View.VISIBLE);
		}

		if (Log.V_ENABLED) Log.v(TAG, "stopTts");
		ttsPauses();
		createTTSEvent();
	}

	/**
	 * Publishes the toolbar's isTts() value on the message bus under the TTS event key.
	 */
	@Override
	public void createTTSEvent() {
		MessageBus.send("ReadersHubMessages.TTS_EVENT", toolbarLayout.isTts());
	}
	public boolean isTtsRunning() {
	    return speaker.isSpeaking();
	}
	/**
	 * Stops rather than pauses, so the next ttsStarts reads the article from the beginning.
	 */
	public void ttsEnds() {
	    if(speaker != null)
	    	speaker.stop();
	    mIsTTSSpeaking = false;
	    toolbarLayout.rotationLockInitForTts();
	}
	public void ttsPauses() {
		if (speaker != null)
			speaker.pause();

		mIsTTSSpeaking = false;
		toolbarLayout.rotationLockInitForTts();
	}
	/**
	 * A paused speaker resumes its current text. In any other state the speaker is stopped and
	 * given a fresh copy of mArticleHtml stripped by htmlRemove. Both paths set mIsTTSSpeaking,
	 * which onStop checks.
	 */
	public void ttsStarts() {
		if (speaker.getStatus() == TextSpeaker.Status.PAUSE) {
			speaker.speakCurrText();
			mIsTTSSpeaking = true;
		} else {
			speaker.stop();
			speaker.speak(htmlRemove(mArticleHtml));
			mIsTTSSpeaking = true;
		}
	}

	// strips tags and the contents of title, script and style elements, keeping readable characters only
	private String htmlRemove(String str){
		// t collects the visible text. t2 is a sliding window over the last nine characters, just
		// long enough for '</script>', and it is matched against the opening and closing markers
		// of title, script and style.
		StringBuffer t = new StringBuffer();
		StringBuffer t2 = new StringBuffer();
		// Newlines in the source are dropped first, so the only line breaks left are the ones
		// added after each '>'.
		char[] c = str.replaceAll("\n", "").toCharArray();
		int len = c.length;
		char ch;
		int d = 0;
		boolean check = false;
		boolean titleCheck = false;
		boolean scriptCheck = false;
		boolean styleCheck = false;
		for(int i=0;i<len;i++){
			ch = c[i];
			// The '<' test comes before appending and the '>' reset only after it, so neither
			// bracket nor anything between them reaches t. For example, '<p>Hi</p>' yields a
			// newline, 'Hi', then a newline.
			if (ch=='<') check = true;
			if (!check && !titleCheck && !scriptCheck && !styleCheck) t.append(ch);
			d++;
			t2.append(ch);
			// Once more than nine characters have been seen, the oldest one is dropped on each
			// step.
			if (d>9) t2.delete(0, 1);

			// A marker counts when it ends the window, so the flag changes as soon as the whole
			// marker has entered the window.
			if (!titleCheck && t2.toString().toLowerCase().endsWith("<title")) {
				titleCheck = true;
			}

			if (titleCheck && t2.toString().toLowerCase().endsWith("</title>")) {
				titleCheck = false;
			}

			if (!scriptCheck && t2.toString().toLowerCase().endsWith("<script")) {
				scriptCheck = true;
			}

			if (scriptCheck && t2.toString().toLowerCase().endsWith("</script>")) {
				scriptCheck = false;
			}

			if (!styleCheck && t2.toString().toLowerCase().endsWith("<style")) {
				styleCheck = true;
			}

			if (styleCheck && t2.toString().toLowerCase().endsWith("</style>")) {
				styleCheck = false;
			}

			// Every tag end adds a newline, even inside title, script or style, so
			// '<title>News</title>' leaves two newlines and no text.
			if (ch=='>') {
				check = false;
				t.append("\n");
			}
		}
		// The final filter keeps whitespace, ASCII letters and digits, the Hangul syllable range
		// and a few punctuation marks. For example, '“Hi” — 5★' becomes 'Hi  5'.
		return t.toString().replaceAll("[^\\s\\.,!\\?%&~@$\\(\\)\"a-zA-Z0-9가-힣\\-\\:\\/]", "");
	}

	@Override
	public View getView() {
		return mWebView;
	}

	@Override
	public void setFont( int fontsizeIndex, int lineSpaceIndex, String fontname, boolean overrideCpStyle) {

	}

	/**
	 * Saves the size index, line spacing and font file through the settings manager, then restyles
	 * the loaded page with ResetPageStyle instead of reloading it. animode is cleared first so
	 * redraws after the change do not slide.
	 */
	@Override
	public void setFontPreload( int fontsizeIndex, int lineSpaceIndex, String fontFilename, boolean overrideCpStyle) {
        animode =ANIMODE_NONE;
        sm.setNewsContentFontSizeIndex( fontsizeIndex );
        sm.setFontFileName( fontFilename );
        sm.setNewsContentLineSpaceIndex(lineSpaceIndex);

        sm.saveSettings();
        ResetPageStyle();
	}

	/**
	 * Answers a bus request for the speech state by publishing it again.
	 */
	@MessageBusCallback("ReadersHubMessages.TTS_GET_REQUEST_EVENT")
	public void onTtsGetRequestEvent() {
		createTTSEvent();
	}
	/** TTS options end*/

	/** Font options Start */
	 private void ResetPageStyle(){
		// Builds a javascript: URL and loads it, which changes the styles of the current page
		// without reloading it. Without a WebView it returns at once.
		if ( mWebView == null ) return;

		if (Log.V_ENABLED)
			Log.v(TAG, "ResetPageStyle(); currentPreferenceSet:" + sm.getCurrentPreferenceSet().showPrefSet());

		StringBuffer script = new StringBuffer();
		script.append("javascript:{ ");
		script.append("new function() {");

			// Each stylesheet is scanned until its first ':not(h2)' rule. Because break only
			// leaves the inner loop, a match in a later stylesheet replaces an earlier one.
			script.append("   var dStyle = null;");
			script.append("   for (var i = 0; i < document.styleSheets.length; i++) { ");
			script.append("     for (var j = 0; j < document.styleSheets[i].cssRules.length; j++) { ");
			script.append("        if (document.styleSheets[i].cssRules[j].selectorText==':not(h2)') {");
			script.append("          dStyle = document.styleSheets[i].cssRules[j].style; \n");
			script.append("          break; \n");
			script.append("        } \n");
			script.append("     } \n");
			script.append("   }  \n");

			script.append("   dStyle.fontFamily = '");
		    script.append(sm.getFontFamily());
			script.append(" !important'; \n");

			// Font size and line spacing are written in pixels with !important. For example,
			// values 18 and 27 give fontSize '18px !important' and lineHeight '27px !important'.
			script.append("   dStyle.fontSize = '");
		    script.append(sm.getNewsContentFontSize());
			script.append("px !important'; \n");

			script.append("   dStyle.lineHeight = '");
		    script.append(sm.getNewsContentLineSpace());
			script.append("px !important'; \n\n");

			script.append("   dStyle = null; \n");
			script.append("   for (var i = 0; i < document.styleSheets.length; i++) {  \n");
			script.append("     for (var j = 0; j < document.styleSheets[i].cssRules.length; j++) {  \n");
			script.append("        if (document.styleSheets[i].cssRules[j].selectorText=='body') { \n");
			script.append("          dStyle = document.styleSheets[i].cssRules[j].style; \n");
			script.append("          break; \n");
			script.append("        } \n");
			script.append("     } \n");
			script.append("   }  \n");

		script.append("} (); \n\n");

	    // After the style pass, the script calls two page-side objects: one to redo highlights and
	    // one to report that restyling has finished.
	    script.append(" HlJavaInterface.RResetHighlightsOnPage(); \n");

		script.append("  JSInterface.onResetPageStyleFinished();  \n");

	    script.append("}");
		if (Log.V_ENABLED)
			Log.v(TAG, "ResetPageStyle(): " + script.toString());

	    mWebView.loadUrl(script.toString());
    }
	/** Font options end */

	@Override
	public String getPreviewString() {
		return  null;
	}

	/**
	 * Highlights every match of keyword, then turns setFindIsUp on by reflection. Each reflection
	 * failure is printed, and the matches stay highlighted.
	 */
	@Override
	public void search(String keyword) {
		Log.d("searchable", "viewer search call");
		mWebView.findAll(keyword);
        try {
            Method m = WebView.class.getMethod("setFindIsUp", boolean.class);
            m.invoke(mWebView, true);
        }
        catch (IllegalArgumentException e) { e.printStackTrace(); }
        catch (IllegalAccessException e) { 	 e.printStackTrace(); }
        catch (InvocationTargetException e) {  e.printStackTrace(); }
        catch (NoSuchMethodException e) {  e.printStackTrace(); }
	}

	/**
	 * Forward and backward stepping both use findNext, with true and false respectively.
	 */
	@Override
	public void searchNext() {
		mWebView.findNext(true);
	}

	@Override
	public void searchPrev() {
		mWebView.findNext(false);
	}

	/**
	 * Hides the toolbar, then opens the WebView's own find bar with no initial text and the
	 * keyboard shown.
	 */
	@Override
	public void showFindDialog() {
		hideOSD();
		mWebView.showFindDialog("", true);
	}

	@Override
	public void actionBarCreated(boolean isCreated) {

	}

	@Override
	public Rect getRect() {
		return rectForPopupWindow;
	}

	@Override
	public void setSelectedRect() {
		WebTextSelectionControls mWebTextSelectionControls = getWebTextSelectionControls();
        if(mWebTextSelectionControls!=null && mWebTextSelectionControls.getSelectionRect()!=null)
            rectForPopupWindow = mWebTextSelectionControls.getSelectionRect();
	}

	/**
	 * Cached by setWebTextSelectionMethod on older platforms; it stays null on newer ones and when
	 * the lookup fails.
	 */
	private Method textSelectionMethod = null;

    /**
     * Only platforms up to ICE_CREAM_SANDWICH_MR1 need this method; it is looked up by name once
     * and made accessible.
     */
    public void setWebTextSelectionMethod() {
	    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
		    textSelectionMethod = ReflectHelper.getMethod(WebView.class, "getWebTextSelectionControls", null);
		    if (textSelectionMethod != null)
			    textSelectionMethod.setAccessible(true);
	    }
    }

	/**
	 * Returns the selection controls or null. Older platforms use the cached method, and any
	 * failure during invoke yields null; newer platforms go through WebViewClassic.
	 */
	@Override
    public WebTextSelectionControls getWebTextSelectionControls() {
		WebTextSelectionControls result = null;
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if(textSelectionMethod != null) {
                Object o;
                try {
	                o = textSelectionMethod.invoke(mWebView);
                } catch (Throwable ignore) {
                	return result;
                }
                result = (WebTextSelectionControls) o;
            }
        } else {
            if(WebViewClassic.fromWebView(mWebView)!=null)
                result = WebViewClassic.fromWebView(mWebView).getWebTextSelectionControls();
        }
		return result;
    }

	/**
	 * Applies the same padding to the article frame, when it exists, and to the toolbar.
	 */
	@Override
	public void setPaddingForActionBar(int left, int top, int right, int bottom) {
		if (mOuterLayout != null) {
			mOuterLayout.setPadding(left, top, right, bottom);
		}
		((AbstractToolbarLayout)toolbarLayout).setPadding(left, top, right, bottom);
	}

	@Override
	public Bitmap getSnapshot() {
		return null;
	}

	@Override
	public void onPhoneCall() {
	}

	@Override
	public Bitmap getSnapshot(View targetView) {
		return null;
	}

	/**
	 * Returns the selected text from the controls, or null when no controls are available.
	 */
	@Override
	public String getText() {
		WebTextSelectionControls mWebTextSelecttionControls = getWebTextSelectionControls();
        return mWebTextSelecttionControls!=null?mWebTextSelecttionControls.getSelectionText():null;
	}


	/**
	 * Vertical scroll offset of the WebView, in pixels.
	 */
	@Override
	public int getScrollPoint() {
		return mWebView.getScrollY();
	}

	/**
	 * Closes an open selection action bar and clears any WebView selection, so no selection
	 * carries over the configuration change.
	 */
	public void onConfigChange() {
		if (actionBar != null && actionBar.isOpen()) {
			actionBar.dismissPopup();
			actionBar.close();
		}

	    if (mWebView != null) ReflectHelper.invokeIfPresent(mWebView, "clearSelection");
	}

}
