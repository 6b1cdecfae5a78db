/*
 * Shows one news article at a time in a WebView: either the entry at an index into the article
 * path list from the launching intent, or an HTML string passed directly in the intent.
 * loadArticle reads the entry through NewsEngine, picks a MIME type from the entry name, loads the
 * markup and fills the previous/next tap panels. Swipes, D-pad keys and the panels change the
 * index; a snapshot of the old page slides out once the web client marks the page finished and the
 * next picture arrives. The toolbar drives text-to-speech, font changes injected as JavaScript,
 * find-in-page and scrapbook hooks through the implemented interfaces. The index and read time are
 * written to the news database on pause and on back.
 */
package com.sec.readershub.news.view.activity;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.Typeface;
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
import android.view.ViewGroup;
import android.view.Window;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.common.reflect.ReflectHelper;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.dbmanager.DbNewsEngine;
import com.sec.readershub.common.engine.fileutil.StringUtil;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.model.dbmanager.NewsVO;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.actionbar.IActionBarOptionsForArticleViewer;
import com.sec.readershub.common.view.actionbar.ICopyView;
import com.sec.readershub.common.view.actionbar.SelectedPopupActionBar;
import com.sec.readershub.common.view.toolbar.ArticleSeachable;
import com.sec.readershub.common.view.toolbar.IFontSettingView;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.common.view.toolbar.ITtsSettingView;
import com.sec.readershub.common.view.toolbar.NewsArticleToolBarLayout;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.tts.OnTTSSynthesizeText;
import com.sec.readershub.epub.view.ebook.reader.tts.TextSpeaker;
import com.sec.readershub.news.engine.NewsEngine;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Acts as the callback target for the toolbar, the text-selection action bar and the scrapbook, so
 * most interface methods below are called from those components rather than from this class.
 */
public class NewsArticleViewActivity extends CaptureBlockerActivity implements IScrapBookView,
		ITtsSettingView, IFontSettingView, ArticleSeachable,
		IActionBarOptionsForArticleViewer, ICopyView {

	private static final String TAG = "NewsArticleViewActivity";

	/**
	 * Slide direction chosen by loadPrevArticle/loadNextArticle and read by the picture listener
	 * after the next page is drawn; NONE, also set as 0 by setFontPreload, means no slide runs.
	 */
	private static final int ANIMODE_NONE = 0;
	private static final int ANIMODE_PREV = 1;
	private static final int ANIMODE_NEXT = 2;

	/********************
	 * Variable
	 ********************/
	private final int DIFF_DISTANCE_TOLERANCE = 100;

	/**
	 * Screen width in pixels, used as the travel distance of the slide animations; set in
	 * initViews and refreshed by updateOrientation before initEffect rebuilds the slides.
	 */
	private int mWidth;

	private NewsArticleChromeClient chromeClient = null;
	private NewsArticleWebClient webViewClient = null;
	private SharedPreferences mContentPref;
	/**
	 * Row id of the news item, used to look up its zip path and to update its last position;
	 * onCreate sets -1 when the intent has no "ContentID".
	 */
	private long mNewsID = 1;
	/**
	 * Parallel lists: index i in each refers to the same article, and loadArticle reads titles and
	 * summaries at index-1 and index+1, so the title and summary lists must be at least as long as
	 * this one.
	 */
	private ArrayList<String> mArticleList;
	private ArrayList<String> mArticleTitleList;
	private ArrayList<String> mArticleSummaryList;
	/**
	 * Index of the displayed article; loadArticle changes it only after a load succeeds, so a
	 * rejected or failed load leaves it pointing at the old article.
	 */
	private int mArticleIndex;
	/**
	 * Entry path of the current article inside the news zip, handed to NewsEngine together with
	 * mNewsZipPath.
	 */
	private String mNewsEpubPath;
	private String mNewsZipPath;
	/**
	 * Result of NewsEngine.getArticleStr: element 0 is a name tested for a file extension, element
	 * 1 the markup that is loaded.
	 */
	private String[] mArticleStr;
	private Typeface mTypeFace = SettingsManager.getDefaultTypefaceNews();
	private TelephonyManager mTelephonyManager;

	protected TextSpeaker speaker = null;
	protected SettingsManager sm = null;

	private boolean isSettingChanged = false;
	/**
	 * Set by the web client when a page finishes loading and cleared by the picture listener, so
	 * each load starts at most one slide.
	 */
	private boolean isPageFinished = false;
	/**
	 * Cleared while the find dialog is open and set again when the WebView's bottom grows; while
	 * false the toolbar does not fade in and D-pad and ENTER navigation are ignored.
	 */
	private boolean enableShowToolBar = true;
	/**
	 * True when the article came as an HTML string; stopTts then leaves the font icon hidden
	 * instead of restoring it.
	 */
	private boolean isBreakingNews = false;

	/**
	 * Bounds checked by loadArticle; the max is the last list index, or the starting index when no
	 * list was passed.
	 */
	private int mMinArticleIndex;
	private int mMaxArticleIndex;;
	/**
	 * Markup of the current article, the text source for speech after htmlRemove strips it;
	 * loadArticle sets "" for an entry of unknown type.
	 */
	private String mArticleHtml = null;

	private boolean mChangedOrientation = false;
	/**
	 * Kept so a repeated search removes the previous listener before adding a new one, leaving
	 * only one attached.
	 */
	private View.OnLayoutChangeListener mLayoutChangeListener = null;
	private int animode = ANIMODE_NONE;

	/******************
	 * Animation
	 *******************/
	private Animation mAniFadeIn;
	private Animation mAniFadeOut;
	private Animation mAniShrinkTTS;

	/******************
	 * Widget
	 ******************/
	private FrameLayout mOuterLayout;
	private FrameLayout mOsd;
	private FrameLayout mFlNewsTapPrev;
	private FrameLayout mFlNewsTapNext;
	private TextView mTvNewsTitlePrev;
	private TextView mTvNewsTitleNext;
	private TextView mTvNewsSummaryPrev;
	private TextView mTvNewsSummaryNext;

	private WebView mWebView;
	private WebSettings mWebSetting;
	private SelectedPopupActionBar actionBar;
	/**
	 * Copy of the effect layout's drawing cache shown on ivEffectImage during a slide; getCapture
	 * recycles the previous copy when replacing it and onDestroy recycles the last one.
	 */
	private Bitmap mEffectImg;
	private GestureDetector mGestureDetector;

	/******************
	 * Bubble menu
	 ******************/
	private ClipboardManager mClipboardManager;
	private FrameLayout mBubbleOuterLayout;
	private TextView mCopy;
	private TextView mDictionary;

	/**
	 * Text the bubble copy button puts on the clipboard and shows in its toast.
	 */
	private String mSelectedText;
	// 0: no selection event in progress, 6: selection just finished
	private int mSelectEventStatus = 0;
	
	private ImageButton mSearchButton;
	/**
	 * Last non-null selection rectangle, returned by getRect for popup placement; it keeps its old
	 * value when no selection rectangle is available.
	 */
	private Rect rectForPopupWindow;
	/**
	 * llEffectLayout holds the article page; ivEffectImage overlays it with a snapshot of the
	 * previous page while the two slide.
	 */
	private LinearLayout llEffectLayout;
	private ImageView ivEffectImage;
	
	/**
	 * Rebuilt by initEffect from mWidth, so after a rotation the slides travel the new screen
	 * width.
	 */
	private TranslateAnimation mSlideFromRight;
	private TranslateAnimation mSlideToLeft;
	private TranslateAnimation mSlideFromLeft;
	private TranslateAnimation mSlideToRight;

	/*******************
	 * Life Cycle
	 *******************/
	@Override
	public void onCreate(Bundle savedInstanceState) {

		if (Log.V_ENABLED) {
			Log.v(TAG, "[CALLBACK] void onCreate(savedInstanceState:"
					+ savedInstanceState + ")");
		}
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why these calls come
		// first; Android throws if a feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
		overridePendingTransition(R.anim.zoom_enter, R.anim.hold);

		setContentView(R.layout.news_article_view_main);
		mContentPref = getSharedPreferences(
				"NewsSharedPreferences", Context.MODE_PRIVATE);

		sm = SettingsManager.init(this.getApplicationContext());
		// The Handler is created on the main thread, so any message the speaker sends runs stopTts
		// on the UI thread.
		speaker = new TextSpeaker(this.getApplicationContext(),
				mTTSSynthesizeText, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						stopTts();
					}
				});

		// -- Intent the path of .epub
		Intent intent = getIntent();
		mNewsID = intent.getLongExtra("ContentID", -1);
		mArticleList = intent.getStringArrayListExtra("NEWS_ARTICLE_LIST");
		mArticleTitleList = intent
				.getStringArrayListExtra("NEWS_ARTICLE_TITLE_LIST");
		mArticleSummaryList = intent
				.getStringArrayListExtra("NEWS_ARTICLE_SUMMARY_LIST");
		mMinArticleIndex = 0;

		if (mChangedOrientation == false) {
			mArticleIndex = intent.getIntExtra("NEWS_ARTICLE_INDEX", -1);
		}
		// For example, a list of five paths gives a max index of 4; with no list the only in-range
		// index is the starting one.
		if (mArticleList == null) {
			mMaxArticleIndex = mArticleIndex;
		} else {
			mMaxArticleIndex = mArticleList.size() - 1;
		}
		mArticleHtml = intent.getStringExtra("NEWS_ARTICLE_HTML");

		// Toolbar
		toolbarLayout = new NewsArticleToolBarLayout(this, "NewsArticle",
				mNewsID, "article");
		// Added on top of the inflated layout, so the toolbar overlays the article area instead of
		// pushing it down.
		addContentView((LinearLayout) toolbarLayout,
				new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
			
		// Order matters: initViews binds the views and sets mWidth, which initEffect, initListener
		// and the bubble setup all read.
		setTitle();
		initViews();
		// The article opens with the toolbar and the OSD hidden; a tap or ENTER shows them.
		toolbarLayout.hide();
		mOsd.setVisibility(View.INVISIBLE);
		initEffect();
		initListener();
		initBubbleMenu();
		initBubbleListener();
		// Background read from the "BackgroundColor" preference, white when unset.
		setBackground(mContentPref.getInt("BackgroundColor",
				Color.WHITE));

		// Empty string when the news row is missing; loadArticle passes it to NewsEngine as is.
		mNewsZipPath = getNewZipPath(mNewsID);

		// Article 로딩.
		// Article HTML String이 인텐트에 포함되어 있지 않으면 인덱스로 Article 로딩.
		// Article HTML String이 인텐트에 포함되어 있으면 스트링으로 Article 로딩.
		if (mArticleHtml != null) {
			// Direct HTML has no article list, so the font icon and both tap panels are hidden and
			// no index-based navigation is offered.
			isBreakingNews = true;
			((NewsArticleToolBarLayout)toolbarLayout).setFontIconVisibility(View.INVISIBLE);
			mWebView.loadDataWithBaseURL("", mArticleHtml, "text/html",
					"UTF-8", "");
			mFlNewsTapNext.setVisibility(View.GONE);
			mFlNewsTapPrev.setVisibility(View.GONE);
		} else {
			loadArticle(mArticleIndex);
		}
	}

	/**
	 * On Start
	 */
	@Override
	protected void onStart() {
		if (Log.V_ENABLED)
			Log.v(TAG, "[CALLBACK] void onStart()");
		super.onStart();
	}

	/**
	 * On Resume
	 */
	@Override
	protected void onResume() {
		if (Log.V_ENABLED)
			Log.v(TAG, "[CALLBACK] void onResume()");
		super.onResume();
		// Refreshes mWidth in case the screen size changed while the activity was in the
		// background.
		updateOrientation();
		mTelephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * On Pause
	 */
	@Override
	protected void onPause() {
		if (Log.V_ENABLED)
			Log.v(TAG, "[CALLBACK] void onPause()");
		super.onPause();
		// Saving on every pause keeps the last read article and time even if the activity is
		// killed without a back press.
		saveLastPosition(mArticleIndex);
		mTelephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * On Stop
	 */
	@Override
	protected void onStop() {
		if (Log.V_ENABLED)
			Log.v(TAG, "[CALLBACK] void onStop()");

		setPassDisconnectMB(true);
		setPassUnblockCapture(true);

		super.onStop();
	}

	/**
	 * On Destroy
	 */
	@Override
	protected void onDestroy() {
		if (Log.V_ENABLED)
			Log.v(TAG, "[CALLBACK] void onDestroy()");

		// Speech is paused before the WebView goes away; the speaker itself is shut down further
		// below.
		stopTts();

		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
		if (mEffectImg != null) {
			BitmapUtils.recycle(mEffectImg);
			mEffectImg = null;
		}
		if (speaker != null) {
			speaker.shutdown();
		}
		if (webViewClient != null) {
			// Cutting the client's link to this activity makes later WebView callbacks skip their
			// work, since each one checks for a null viewer.
			webViewClient.setViewer(null);
		}
		super.onDestroy();
	}

	/**
	 * On Configuration Changed
	 * 
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (Log.V_ENABLED)
			Log.v(TAG, "[CALLBACK] void onConfigurationChanged(newConfig:"
					+ newConfig + ")");
		// On rotation the bubble menu is hidden and the selection state reset, mWidth is re-read
		// so initEffect can rebuild the slides with the new width, and onConfigChange closes the
		// selection action bar.
		mChangedOrientation = true;
		mSelectEventStatus = 0;
		mBubbleOuterLayout.setVisibility(View.GONE);
		updateOrientation();
		initEffect();
		onConfigChange();
		super.onConfigurationChanged(newConfig);
	}

	private void updateOrientation() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
	}

	/*****************
	 * Dispatch
	 *****************/

	/**
	 * 하드키가 눌러졌을 때의 동작.
	 * 
	 * @param event
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (Log.V_ENABLED) {
			Log.v(TAG, "[CALLBACK] boolean dispatchKeyEvent(event:" + event
					+ ")");
		}
		View view = findViewById(R.id.FrameLayout01);
		Log.v(TAG, "Focus Which : " + view.findFocus());

		// Only key-down events are acted on, and every event is still passed to super, so default
		// key handling also runs after these actions.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Back clears the WebView cache, saves the position, finishes and plays the exit
				// zoom.
				mWebView.clearCache(true);
				saveLastPosition(mArticleIndex);
				finish();
				overridePendingTransition(R.anim.hold, R.anim.zoom_exit);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// D-pad left and right move one article when in range and not blocked by an open
				// find dialog.
				if (mArticleIndex > 0 && enableShowToolBar) {
					loadPrevArticle();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (mArticleIndex < mMaxArticleIndex && enableShowToolBar) {
					loadNextArticle();
				}
				break;
			case KeyEvent.KEYCODE_ENTER:
				// ENTER toggles the OSD unless the search button has focus, where it activates the
				// button instead.
				if (!mSearchButton.isFocused() && enableShowToolBar) {
					if (toolbarLayout.isShow()) {
						hideOSD();
					} else {
						showOSD();
					}
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (Log.V_ENABLED) {
			Log.v(TAG,
					"[CALLBACK] void onActivityResult(requestCode:"
							+ requestCode + ", resultCode:" + resultCode
							+ ", data:" + data + ")");
		}

		// Results for request codes 1, 5, 7 and 17 are consumed here; all others go to the base
		// class.
		switch (requestCode) {
		case 1:
		case 5:
		case 7:
		case 17:
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/********************
	 * Init
	 ********************/

	private void setBackground(int backgroundColor) {
		// The outer layout gets the same color so the area around the page matches the page.
		mWebView.setBackgroundColor(backgroundColor);
		mOuterLayout.setBackgroundColor(backgroundColor);
	}

	/**
	 * Binds the widgets, applies the news typeface to the panel texts, configures the WebView and
	 * attaches the text-selection action bar.
	 */
	private void initViews() {
		llEffectLayout = (LinearLayout) findViewById(R.id.llEffectLayout);
		ivEffectImage = (ImageView) findViewById(R.id.ivEffectImage);
		
		mOsd = (FrameLayout) findViewById(R.id.FLOSD);
		mOuterLayout = (FrameLayout) findViewById(R.id.FrameLayout01);
		mFlNewsTapPrev = (FrameLayout) findViewById(R.id.FLNewsTapPrev);
		mTvNewsTitlePrev = (TextView) findViewById(R.id.TVNewsTitlePrev);
		mTvNewsTitlePrev.setTypeface(mTypeFace);
		mTvNewsSummaryPrev = (TextView) findViewById(R.id.TVNewsSummaryPrev);
		mTvNewsSummaryPrev.setTypeface(mTypeFace);
		mFlNewsTapNext = (FrameLayout) findViewById(R.id.FLNewsTapNext);
		mTvNewsTitleNext = (TextView) findViewById(R.id.TVNewsTitleNext);
		mTvNewsTitleNext.setTypeface(mTypeFace);
		mTvNewsSummaryNext = (TextView) findViewById(R.id.TVNewsSummaryNext);
		mTvNewsSummaryNext.setTypeface(mTypeFace);

		// Hover popup type is set through ReflectHelper only when CommonApplication reports the
		// hover popup class.
		if (CommonApplication.isHoverPopupWindowClass) {
			ReflectHelper.invokeIfPresent(mFlNewsTapPrev, "setHoverPopupType", 1);
			ReflectHelper.invokeIfPresent(mFlNewsTapNext, "setHoverPopupType", 1);
		}

		// -- Setting WebView
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
		mWebView = ((WebView) this.findViewById(R.id.web_view));

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;

		mWebSetting = mWebView.getSettings();
		mWebSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mWebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// JavaScript must stay enabled: ResetPageStyle applies font settings by loading a
		// javascript: URL.
		mWebSetting.setJavaScriptEnabled(true);
		mWebSetting.setSupportZoom(true);

		ReflectHelper.invokeIfPresent(mWebSetting, "setAdvancedCopyPasteFeature", true);
		ReflectHelper.invokeMethod(mWebSetting, "setNewActionPopup",
				new Class[] { boolean.class }, new Object[] { false });
		
		// The action bar is handed to the WebView as its selection callback through reflection;
		// its cancel button clears the WebView selection the same way.
		actionBar = new SelectedPopupActionBar(this, this, null, this, 2);
		ReflectHelper.invokeIfPresent(mWebView, "setSelectionCallback", actionBar);
		actionBar.setCancelClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ReflectHelper.invokeIfPresent(mWebView, "clearSelection");
			}
		});
		
		// Must run before getWebTextSelectionControls, which on SDK 15 and lower uses the Method
		// cached here.
		setWebTextSelectionMethod();
		mSearchButton = (ImageButton) findViewById(R.id.news_article_btn_search);
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFindDialog();
			}
		});
	}

	private void initListener() {
		// The same listener handles single taps, flings and double taps.
		mGestureDetector = new GestureDetector(this, mGestureListener);
		mGestureDetector.setOnDoubleTapListener(mGestureListener);
		chromeClient = new NewsArticleChromeClient();
		mWebView.setWebChromeClient(chromeClient);
		webViewClient = new NewsArticleWebClient(this);
		mWebView.setWebViewClient(webViewClient);

		// start the slide animation once the newly loaded page is drawn
		mWebView.setPictureListener(new WebView.PictureListener() {
			
			@Override
			public void onNewPicture(WebView view, Picture picture) {
				// Clearing the flag first keeps later pictures of the same page, such as images
				// finishing loading, from starting the slide again. For NEXT the snapshot moves
				// left while the new page enters from the right; PREV mirrors that.
				if (isPageFinished) {
					isPageFinished = false;
					switch(animode)
					{
					case ANIMODE_NEXT:
						ivEffectImage.startAnimation(mSlideToLeft);
						llEffectLayout.startAnimation(mSlideFromRight);
						break;
					case ANIMODE_PREV:
						ivEffectImage.startAnimation(mSlideToRight);
						llEffectLayout.startAnimation(mSlideFromLeft);
						break;
					default:
						break;
					}
				}
			}
		});

		// All WebView touches go through viewerGestureListener, which feeds the gesture detector
		// unless the selection action bar is open.
		mWebView.setOnTouchListener(viewerGestureListener);

		// The panels are shown only when a neighbor exists, and loadArticle still checks the
		// range.
		mFlNewsTapPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "bronks, PREV!");
				}
				loadPrevArticle();
			}
		});

		mFlNewsTapNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "bronks, NEXT!");
				}
				loadNextArticle();
			}
		});

		// Needed by onResume and onPause, which register and unregister the call-state listener.
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

	}

	/**
	 * The current page is captured into the overlay before loading, so the old content covers the
	 * WebView while the new page loads; animode tells the picture listener which way to slide.
	 */
	private void loadPrevArticle() {

		ivEffectImage.setImageBitmap(getCapture());
		ivEffectImage.setVisibility(View.VISIBLE);
		animode = ANIMODE_PREV;
		
		loadArticle(mArticleIndex - 1);
	}

	private void loadNextArticle() {
		
		ivEffectImage.setImageBitmap(getCapture());
		ivEffectImage.setVisibility(View.VISIBLE);
		animode = ANIMODE_NEXT;
		
		loadArticle(mArticleIndex + 1);
	}

	/**
	 * This function is used to make the image capturing of the llEffectLayout.
	 */
	private Bitmap getCapture() {
		// The drawing cache is copied with createBitmap because the cache is destroyed a few lines
		// below. The new copy is made before the previous bitmap is recycled, and the result is
		// null when the layout gives no cache.
		llEffectLayout.buildDrawingCache();
		Bitmap bm = null;
		Bitmap cache = llEffectLayout.getDrawingCache(false);
		if (cache != null) {
			bm = Bitmap.createBitmap(cache);
		}
		if (mEffectImg != null) {
			BitmapUtils.recycle(mEffectImg);
			mEffectImg = null;
		}
		mEffectImg = bm;
		llEffectLayout.destroyDrawingCache();
		return mEffectImg;
	}

	/**
	 * Stops speech and shows the font icon, rejects an index outside min..max with a toast and
	 * leaves the current article in place, then loads the entry and updates the tap panels.
	 */
	private void loadArticle(int index) {
		ttsEnds();
		if (toolbarLayout instanceof NewsArticleToolBarLayout) {
			((NewsArticleToolBarLayout)toolbarLayout).setFontIconVisibility(View.VISIBLE);
		}

		if (Log.V_ENABLED)
			Log.v(TAG, "LoadArticle.. index : " + index + " mMin : "
					+ mMinArticleIndex + " mMax : " + mMaxArticleIndex);
		if (index < mMinArticleIndex || index > mMaxArticleIndex) {
			Toast.makeText(this.getApplicationContext(),
					getString(R.string.st_name_can_not_find_article),
					Toast.LENGTH_SHORT).show();
			return;
		}

		int prevIndex = mArticleIndex;

		// Any exception, such as a missing list, a short title list or a failure inside
		// NewsEngine, restores the previous index, shows a toast and finishes the activity.
		try {
			if (isSettingChanged && enableShowToolBar) {
				toolbarLayout.show();
				isSettingChanged = false;
			}

			mNewsEpubPath = mArticleList.get(index);
			mArticleStr = NewsEngine.getArticleStr(getApplicationContext(),
					mNewsZipPath, mNewsEpubPath);

			String contentRootDir = NewsEngine.getContentRootDir(getApplicationContext(),
					mNewsZipPath, mNewsEpubPath);

			// The extension is matched anywhere after position 0 of the name: "ch1.xhtml" takes
			// this branch, "story.htm" the next one, and "note.txt" or a name starting with the
			// extension falls through to an empty page.
			if (mArticleStr[0].lastIndexOf(".xhtml") > 0
					|| mArticleStr[0].lastIndexOf(".xhtm") > 0
					|| mArticleStr[0].lastIndexOf(".xml") > 0) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "File TYPE: xhtml");
				}
				// The base URL is the content root directory, so relative image and stylesheet
				// links in the article resolve against the extracted files.
				mWebView.loadDataWithBaseURL("file://" + contentRootDir, mArticleStr[1],
						"application/xhtml+xml", "utf-8", null);
				mArticleHtml = mArticleStr[1];
			} else if (mArticleStr[0].lastIndexOf(".html") > 0
					|| mArticleStr[0].lastIndexOf(".htm") > 0) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "File TYPE: html");
				}
				mWebView.loadDataWithBaseURL("file://" + contentRootDir, mArticleStr[1],
						"text/html", "utf-8", null);
				mArticleHtml = mArticleStr[1];
			} else {
				if (Log.V_ENABLED) {
					Log.v(TAG, "File TYPE: else");
				}

				mWebView.loadDataWithBaseURL("file://" + contentRootDir,
						"<html><body></body></html>", "text/html", "utf-8", null);
				mArticleHtml = "";
			}

			// With three articles at index 2, the previous panel shows titles[1] and summaries[1]
			// and the next panel is hidden.
			if (index > 0) {
				mFlNewsTapPrev.setVisibility(View.VISIBLE);
				mTvNewsTitlePrev.setText(mArticleTitleList.get(index - 1));
				mTvNewsSummaryPrev.setText(mArticleSummaryList.get(index - 1));
			} else {
				mFlNewsTapPrev.setVisibility(View.GONE);
			}

			if (index < mArticleList.size() - 1) {
				mFlNewsTapNext.setVisibility(View.VISIBLE);
				mTvNewsTitleNext.setText(mArticleTitleList.get(index + 1));
				mTvNewsSummaryNext.setText(mArticleSummaryList.get(index + 1));
			} else {
				mFlNewsTapNext.setVisibility(View.GONE);
			}

			// Set only after the load and panel updates succeed, so the catch block can fall back
			// to prevIndex.
			mArticleIndex = index;
		} catch (Exception e) {
			mArticleIndex = prevIndex;

			Toast.makeText(this.getApplicationContext(),
					getString(R.string.st_name_can_not_find_article),
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/********************
	 * Bubble Menu
	 ********************/

	private void initBubbleMenu() {
		// Clipboard used by the bubble copy button.
		mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		mBubbleOuterLayout = (FrameLayout) findViewById(R.id.article_bubble_menu_outer_layout);
		mCopy = (TextView) findViewById(R.id.article_bubble_menu_copy);
		mDictionary = (TextView) findViewById(R.id.article_bubble_menu_dictionary);
	}

	private void initBubbleListener() {
		mCopy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Copying also hides the bubble and resets the selection state, so the next single
				// tap toggles the OSD again.
				mClipboardManager.setText(mSelectedText);
				mBubbleOuterLayout.setVisibility(View.GONE);
				mSelectEventStatus = 0;

				Toast.makeText(getApplicationContext(),
						getString(R.string.st_name_copy) + ": " + mSelectedText,
						5).show();
			}
		});

		mDictionary.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mBubbleOuterLayout.setVisibility(View.GONE);
				mSelectEventStatus = 0;
			}
		});
	}

	/****************
	 * Animation
	 ****************/

	private void initEffect() {
		if (Log.V_ENABLED) {
			Log.v(TAG, "\t initEffect()");
		}
		// With mWidth 720 the new page starts at x=720 and moves to 0 while the snapshot moves
		// from 0 to -720, both over 670 ms, so they move side by side. Each outgoing slide hides
		// the overlay when it ends.
		mSlideFromRight = new TranslateAnimation(mWidth, 0f, 0f, 0f);
		mSlideFromRight.setDuration(670L);

		mSlideToLeft = new TranslateAnimation(0f, -mWidth, 0f, 0f);
		mSlideToLeft.setDuration(670L);
		mSlideToLeft.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "slide to left start");
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "slide to left end");
				}
				ivEffectImage.setVisibility(View.GONE);
			}
		});

		mSlideFromLeft = new TranslateAnimation(-mWidth, 0f, 0f, 0f);
		mSlideFromLeft.setDuration(670L);

		mSlideToRight = new TranslateAnimation(0f, mWidth, 0f, 0f);
		mSlideToRight.setDuration(670L);
		mSlideToRight.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "slide to right start");
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "slide to right end");
				}
				ivEffectImage.setVisibility(View.GONE);
			}
		});

		mAniFadeIn = AnimationUtils.loadAnimation(this,
				R.anim.fade_0_100);
		mAniFadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The toolbar is shown as the fade-in starts so it is visible while fading in; the
				// fade-out hides it only when it ends.
				toolbarLayout.show();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		mAniFadeOut = AnimationUtils.loadAnimation(this,
				R.anim.fade_100_0);
		mAniFadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				toolbarLayout.hide();
			}
		});

		mAniShrinkTTS = AnimationUtils.loadAnimation(
				this.getApplicationContext(), R.anim.shrinkup_r_100_0);
		mAniShrinkTTS.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
	}

	/********************
	 * Action
	 ********************/
	/**
	 * Save a current position with an article index.
	 * 
	 * @param articleIndex
	 */
	public void saveLastPosition(int articleIndex) {
		// The shared engine is initialized with the application context before each use.
		final DbNewsEngine dbEngine = DbNewsEngine.getInstance();
		dbEngine.initialize(this.getApplicationContext());

		ContentValues contentValues = new ContentValues();
		String dateTime = StringUtil.toFormatedDate(null,
				"yyyy-MM-dd HH:mm:ss");

		contentValues.put("curArticle", articleIndex);
		contentValues.put("readDate", dateTime);

		// Stores the article index and the formatted read time on the row whose _id is mNewsID.
		dbEngine.updateNews(contentValues, "_id = " + mNewsID);
	}

	/**
	 * Change the language code to Korean one.
	 * 
	 * @param s
	 * @return changed string.
	 */
	String chageToKorean(String s) {
		// Re-decodes the string's bytes, taken in the platform default charset, as EUC-KR; if that
		// charset is unsupported the input comes back unchanged, and null stays null.
		if (s != null) {
			String str = s;
			try {
				str = new String(str.getBytes(), "euc-kr");
			} catch (UnsupportedEncodingException e1) {
			}
			return str;
		}
		return s;
	}

	private void showOSD() {
		// The toolbar fades only while enabled, but the OSD layer is shown or hidden in every
		// case.
		if (enableShowToolBar) {
			((View) toolbarLayout).startAnimation(mAniFadeIn);
		}
		mOsd.setVisibility(View.VISIBLE);
	}

	/**
	 * Hide OSD
	 */
	private void hideOSD() {
		if (enableShowToolBar) {
			((View) toolbarLayout).startAnimation(mAniFadeOut);
		}
		mOsd.setVisibility(View.GONE);
	}

	/**
	 * 
	 * NewsId를 기반으로 DB에서 [zipPath]를 가져오는 메소드
	 * 
	 * @param newsId
	 * @return
	 */
	public String getNewZipPath(long newsId) {
		// Returns "" when no row matches the id; otherwise whatever the row holds as its zip path.
		final DbNewsEngine dbEngine = DbNewsEngine.getInstance();
		dbEngine.initialize(this.getApplicationContext());

		NewsVO newsvo = dbEngine.loadNewsByID(String.valueOf(newsId));
		String zipPath = "";

		if (newsvo != null) {
			zipPath = newsvo.getZipPath();
		}

		if (Log.V_ENABLED) {
			Log.v(TAG, "getNewZipPath : " + zipPath);
		}

		return zipPath;
	}

	/**
	 * Set news date and cp name on the title area
	 */
	private void setTitle() {
		Intent intent = getIntent();

		// A missing date or provider view in the layout is caught and logged instead of ending
		// onCreate.
		try {
			TextView date = (TextView) findViewById(R.id.news_date);
			TextView cpName = (TextView) findViewById(R.id.news_cp_name);

			date.setText(intent.getStringExtra("new_date"));
			cpName.setText(intent.getStringExtra("news_cp_name"));
		} catch (NullPointerException e) {
			Log.e(TAG, "NullPointerException is occured");
		}

	}

	/*******************
	 * Interface
	 *******************/

	/*******************
	 * ScrapBook
	 *******************/

	@Override
	public View getScrapTargetView() {
		// The scrapbook captures the flScrapArea view.
		return findViewById(R.id.flScrapArea);
	}

	@Override
	public String getScrapContentTitle() {
		Intent intent = getIntent();
		return intent.getStringExtra("news_cp_name");
	}

	@Override
	public long getScrapContentId() {
		return mNewsID;
	}

	/******************
	 * TTS(For Sound)
	 ******************/

	/**
	 * Start the Text to Speech with the parameters.
	 * 
	 * @param speed
	 *            The speed of the Text to Speech
	 * @param manOrWoman
	 *            The voice Man or Woman
	 * @param tone
	 *            The tone of the sound
	 */
	@Override
	public void startTts(float speed, boolean manOrWoman, int tone) {

		if (Log.V_ENABLED) {
			Log.v(TAG, "startTts - speed:" + speed + ", Man or Woman:"
					+ manOrWoman + ", tone:" + tone);
		}
		// Voice settings go to the speaker before speaking starts; the font icon is hidden during
		// speech, and the new state is broadcast.
		speaker.setSpeedOfSpeech(speed);
		speaker.setTone(tone);
		speaker.setVoice(manOrWoman);
		ttsStarts();
		createTTSEvent();
		if (toolbarLayout instanceof NewsArticleToolBarLayout) {
			((NewsArticleToolBarLayout)toolbarLayout).setFontIconVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Stop the Text to Speech.
	 */
	@Override
	public void stopTts() {
		// Pauses rather than stops, so the next startTts can resume from the pause through
		// ttsStarts; the font icon comes back except for direct HTML articles.
		toolbarLayout.rotationLockInitForTts();
		if (!isBreakingNews && (toolbarLayout instanceof NewsArticleToolBarLayout)) {
			((NewsArticleToolBarLayout)toolbarLayout).setFontIconVisibility(View.VISIBLE);
		}
		if (Log.V_ENABLED) {
			Log.v(TAG, "stopTts");
		}
		ttsPauses();
		createTTSEvent();
	}

	@Override
	public void createTTSEvent() {
		// Broadcasts the toolbar's TTS flag on the message bus; the same message answers
		// TTS_GET_REQUEST_EVENT.
		MessageBus.send("ReadersHubMessages.TTS_EVENT",
				toolbarLayout.isTts());
	}

	/**
	 * Identify the TTS is running now or not.
	 * 
	 * @return true : is speaking false : not speaking
	 */
	public boolean isTtsRunning() {
		return speaker.isSpeaking();
	}

	/**
	 * Finish the Text to Speech.
	 */
	public void ttsEnds() {
		// loadArticle calls this so speech of the old article ends before the next one loads.
		if (speaker != null) {
			speaker.stop();
		}
		toolbarLayout.rotationLockInitForTts();
	}

	/**
	 * Pause the Text to Speech.
	 */
	public void ttsPauses() {
		if (speaker != null) {
			speaker.pause();
		}
		toolbarLayout.rotationLockInitForTts();
	}

	/**
	 * Start the Text to Speech.
	 */
	public void ttsStarts() {
		// A paused speaker resumes its current text; otherwise speech restarts from the whole
		// article with tags stripped.
		if (speaker.getStatus() == TextSpeaker.Status.PAUSE) {
			speaker.speakCurrText();
		} else {
			speaker.stop();
			String text = htmlRemove(mArticleHtml);
			speaker.speak(text);
		}
	}

	/**
	 * Walks the markup once: characters from '<' to '>' are dropped, content inside title, script
	 * and style elements is dropped, and each '>' adds a newline. For example
	 * "<p>Hi</p><script>x</script>" becomes "\nHi\n\n\n" before the final filter.
	 */
	private String htmlRemove(String source) {
		StringBuffer sbf = new StringBuffer();
		StringBuffer window = new StringBuffer();

		boolean check = false;
		boolean titleCheck = false;
		boolean scriptCheck = false;
		boolean styleCheck = false;
		int count = 0;

		// Source newlines are removed first, so the only line breaks left come from tag ends.
		char[] charSource = source.replaceAll("\n", "").toCharArray();

		for (char c : charSource) {
			if (c == '<') {
				check = true;
			}
			// A character is kept only outside tags and outside title, script and style content;
			// the '<' that opens a tag is already excluded because check is set above.
			if (!check && !titleCheck && !scriptCheck && !styleCheck) {
				sbf.append(c);
			}

			count++;
			window.append(c);

			// The window keeps the last nine characters, the length of "</script>". A tag matches
			// when the window ends with it, so a closing tag matches on its final '>'. Tests run
			// on a lower-cased copy, so tag case does not matter.
			if (count > 9) {
				window.delete(0, 1);
			}
			// title 태그 감지
			if (!titleCheck
					&& window.toString().toLowerCase().endsWith("<title")) {
				titleCheck = true;
			}
			// title 태그 종료
			if (titleCheck
					&& window.toString().toLowerCase().endsWith("</title>")) {
				titleCheck = false;
			}
			// script 태그 감지
			if (!scriptCheck
					&& window.toString().toLowerCase().endsWith("<script")) {
				scriptCheck = true;
			}
			// script 태그 종료
			if (scriptCheck
					&& window.toString().toLowerCase().endsWith("</script>")) {
				scriptCheck = false;
			}
			// style 태그 감지
			if (!styleCheck
					&& window.toString().toLowerCase().endsWith("<style")) {
				styleCheck = true;
			}
			// style 태그 종료
			if (styleCheck
					&& window.toString().toLowerCase().endsWith("</style>")) {
				styleCheck = false;
			}
			// The newline separates text from adjacent elements, so "a</p><p>b" is spoken as two
			// lines rather than "ab".
			if (c == '>') {
				check = false;
				sbf.append("\n");
			}
		}

		// 허용되는 문자: 공백, [.,!?%&~@$()"-:/], 영문, 숫자, 한글
		return sbf.toString().replaceAll(
				"[^\\s\\.,!\\?%&~@$\\(\\)\"a-zA-Z0-9가-힣\\-\\:\\/]", "");
	}

	/******************
	 * Interface
	 *******************/

	/************************
	 * Interface of ToolBar
	 ************************/
	@Override
	public void setFont(int fontsizeIndex, int lineSpaceIndex, String fontname,
			boolean overrideCpStyle) {

	}

	@Override
	public void setFontPreload(int fontsizeIndex, int lineSpaceIndex,
			String fontFilename, boolean overrideCpStyle) {
		// No slide is set up for the restyled page; settings are saved before the page script
		// reads them through sm.
		animode = 0;
		sm.setNewsContentFontSizeIndex(fontsizeIndex);
		sm.setFontFileName(fontFilename);
		sm.setNewsContentLineSpaceIndex(lineSpaceIndex);

		sm.saveSettings();
		ResetPageStyle();
	}

	/**
	 * TTS 버튼의 클릭 상태 요청에 대해 그 정보를 보낸다
	 */
	@MessageBusCallback("ReadersHubMessages.TTS_GET_REQUEST_EVENT")
	public void onTtsGetRequestEvent() {
		// Replies to a request for the TTS button state with the current state.
		createTTSEvent();
	}

	@Override
	public String getPreviewString() {
		return null;
	}

	@Override
	public void showFindDialog() {
		// 1. hide OSD
		if (toolbarLayout.isShow()) {
			hideOSD();
		}
		enableShowToolBar = false;
		search("");
	}

	@Override
	public void search(String keyword) {
		// 2. stop TTS
		stopTts();

		// 3. set margin top
		setPaddingForActionBar(0, ResolutionSettingUtil.DpToPixel(-48), 0, 0);

		// 4. call default find dialog
		mWebView.showFindDialog("", false);

		// 5. set layout change listener
		if (mLayoutChangeListener != null) {
			mWebView.removeOnLayoutChangeListener(mLayoutChangeListener);
		}
		mLayoutChangeListener = new View.OnLayoutChangeListener() {

					@Override
					public void onLayoutChange(View v, int left, int top,
							int right, int bottom, int oldLeft, int oldTop,
							int oldRight, int oldBottom) {
						// 이전 bottom이 현재 bottom보다 작으면 keyboard가 내려가는 것
						if (oldBottom < bottom) {
							enableShowToolBar = true;

						}
					}
				};
		mWebView.addOnLayoutChangeListener(mLayoutChangeListener);
	}

	@Override
	public void searchNext() {
		// true searches forward, false backward, through the matches of the find dialog.
		mWebView.findNext(true);
	}

	@Override
	public void searchPrev() {
		mWebView.findNext(false);
	}

	@Override
	public float getScrapContentPage() {
		return 0;
	}

	@Override
	public View getView() {
		return mWebView;
	}

	@Override
	public Rect getRect() {
		return rectForPopupWindow;
	}

	/**
	 * 선택된 영역의 Rect를 팝업 위치로 저장한다.
	 */
	@Override
	public void setSelectedRect() {
		// Keeps the previous rectangle when there is no selection or it has no rectangle.
		WebTextSelectionControls mWebTextSelectionControls = getWebTextSelectionControls();
		if (mWebTextSelectionControls != null && mWebTextSelectionControls.getSelectionRect() != null) {
			rectForPopupWindow = mWebTextSelectionControls.getSelectionRect();
		}
	}
	
	private Method textSelectionMethod = null;
	public void setWebTextSelectionMethod() {
		// On SDK 15 and lower the selection controls come from a WebView method looked up by name
		// and made accessible; higher SDKs use WebViewClassic instead.
		if (Build.VERSION.SDK_INT <= 15) {
			textSelectionMethod = ReflectHelper.getMethod(WebView.class, "getWebTextSelectionControls", null);
			if (textSelectionMethod != null) {
				textSelectionMethod.setAccessible(true);
			}
		}
	}
	
	/**
	 * 현재 Webview에 선택된 부분의 정보를 갖고 있는 객체가 필요하다
	 * 
	 * @return WebTextSelectionControls
	 * 
	 */
	@Override
	public WebTextSelectionControls getWebTextSelectionControls() {
		// Returns null on any failure: no cached method, a throwable from the call, or no
		// WebViewClassic for this WebView.
		WebTextSelectionControls result = null;
		if (Build.VERSION.SDK_INT <= 15) {
			if (textSelectionMethod != null) {
				try {
					Object objResult = textSelectionMethod.invoke(mWebView);
					result = (WebTextSelectionControls)objResult;
				} catch (Throwable e) {	
				}
			}
		} else {
			WebViewClassic wvc = WebViewClassic.fromWebView(mWebView);
			if (wvc != null) {
				result = WebViewClassic.fromWebView(mWebView).getWebTextSelectionControls();
			}
		}
		return result;
	}

	@Override
	public void setPaddingForActionBar(int left, int top, int right, int bottom) {
		// Does nothing before initViews has bound mOsd.
		if (mOsd != null) {
			mOsd.setPadding(left, top, right, bottom);
		}
	}

	/**
	 * 선택된 부분의 정보에서 텍스트를 추출해서 넘겨준다.
	 */
	@Override
	public String getText() {
		// Null when no selection controls are available.
		String result = null;
		WebTextSelectionControls mWebTextSelecttionControls = getWebTextSelectionControls();
		if (mWebTextSelecttionControls != null) {
			result = mWebTextSelecttionControls.getSelectionText();
		}
		return result;
	}

	/**
	 * 스크롤 위치를 받아오는 부분이다.
	 */
	@Override
	public int getScrollPoint() {
		return mWebView.getScrollY();
	}

	/*******************
	 * Orientation Change
	 * - Landscape/Portrait 방향 변경에 대해서 팝업 초기화와 선택 초기화 실시.
	 *******************/

	@Override
	public void actionBarCreated(boolean isCreated) {
	}

	public void onConfigChange() {
		// Closes an open selection action bar and clears the WebView selection so neither stays at
		// its pre-rotation position.
		if (actionBar != null && actionBar.isOpen()) {
			actionBar.dismissPopup();
			actionBar.close();
		}

		if (mWebView != null) {
			ReflectHelper.invokeIfPresent(mWebView, "clearSelection");
		}
	
	}

	/**
	 * Builds a javascript: URL that runs in the loaded page. It finds the ':not(h2)' rule across
	 * all stylesheets and sets its font family, size and line height with !important, then calls
	 * ResetHighlightsOnPage on HlJavaInterface and onResetPageStyleFinished on JSInterface.
	 */
	private void ResetPageStyle() {

		if (mWebView != null) {
			if (Log.V_ENABLED)
				Log.v(TAG, "ResetPageStyle(); currentPreferenceSet:"
						+ sm.getCurrentPreferenceSet().showPrefSet());

			StringBuffer script = new StringBuffer();

			script.append("javascript:{ ");
			script.append("new function() {");
			/******************** apply font style **********************/
			// apply font-family, font-size and line-height to the ':not(h2)' rule
			script.append("   var dStyle = null;");
			script.append("   for (var i = 0; i < document.styleSheets.length; i++) { ");
			script.append("     for (var j = 0; j < document.styleSheets[i].cssRules.length; j++) { ");
			script.append("        if (document.styleSheets[i].cssRules[j].selectorText==':not(h2)') {");
			script.append("          dStyle = document.styleSheets[i].cssRules[j].style; \n");
			// break leaves only the inner loop, so the search continues in later stylesheets and
			// the last sheet containing the rule wins.
			script.append("          break; \n");
			script.append("        } \n");
			script.append("     } \n");
			script.append("   }  \n");

			script.append("   dStyle.fontFamily = '"); // $NON-NLS-1$
			script.append(sm.getFontFamily());
			script.append(" !important'; \n"); // $NON-NLS-1$
			script.append("   dStyle.fontSize = '"); // $NON-NLS-1$
			// If the settings give a size of 18 the script line reads dStyle.fontSize = '18px
			// !important'; line height is written the same way.
			script.append(sm.getNewsContentFontSize());
			script.append("px !important'; \n"); // !important
			script.append("   dStyle.lineHeight = '"); // $NON-NLS-1$
			script.append(sm.getNewsContentLineSpace());
			script.append("px !important'; \n\n"); // !important

			// look up the body rule
			script.append("   dStyle = null; \n");
			script.append("   for (var i = 0; i < document.styleSheets.length; i++) {  \n");
			script.append("     for (var j = 0; j < document.styleSheets[i].cssRules.length; j++) {  \n");
			script.append("        if (document.styleSheets[i].cssRules[j].selectorText=='body') { \n");
			script.append("          dStyle = document.styleSheets[i].cssRules[j].style; \n");
			script.append("          break; \n");
			script.append("        } \n");
			script.append("     } \n");
			script.append("   }  \n");

			script.append("} (); \n\n"); // $NON-NLS-1$
			/**************************************************************/
			script.append(" HlJavaInterface.ResetHighlightsOnPage(); \n");
			script.append("  JSInterface.onResetPageStyleFinished();  \n");
			script.append("}");

			if (Log.V_ENABLED)
				Log.v(TAG, "ResetPageStyle(): " + script.toString());

			mWebView.loadUrl(script.toString());
		}

	}
	
	/*************************************************
	 * 
	 * private inner classes
	 * 
	 *************************************************/

	/*****************
	 * Gesture
	 *****************/
	private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		// A copy of the last down event, taken with MotionEvent.obtain so it stays valid after the
		// detector's own event is reused; onSingleTapConfirmed compares the tap against it.
		private MotionEvent mEvent;

		@Override
		public boolean onDown(MotionEvent e) {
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

			// A tap within 10 px of its down point toggles the OSD and clears find highlights: a
			// down at (100,200) and a tap at (105,207) qualify. Status 6 marks a selection that
			// just ended; that tap only resets the status.
			if (mSelectEventStatus == 0) {
				float deltaX = Math.abs(mEvent.getX() - e.getX());
				float deltaY = Math.abs(mEvent.getY() - e.getY());

				if (deltaX < 10 && deltaY < 10) {
					if (!toolbarLayout.isShow() && enableShowToolBar) {
						showOSD();
					} else {
						hideOSD();
					}
					mWebView.clearMatches();
				}
			} else if (mSelectEventStatus == 6) {
				mSelectEventStatus = 0;
			}

			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A fling counts as horizontal when it moves under 100 px vertically and over 100 px
			// sideways: from x=600 to x=300 loads the next article, from 300 to 600 the previous
			// one, each only when in range.
			if (Math.abs(e1.getY() - e2.getY()) < DIFF_DISTANCE_TOLERANCE) {
				if (e1.getX() - e2.getX() > DIFF_DISTANCE_TOLERANCE) {
					// NEXT
					if (mArticleIndex < mMaxArticleIndex) {
						loadNextArticle();
					}
				} else if (e2.getX() - e1.getX() > DIFF_DISTANCE_TOLERANCE) {
					// PREV
					if (mArticleIndex > 0) {
						loadPrevArticle();
					}
				}
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	};

	/********************
	 * Touch Event
	 ********************/
	
	private View.OnTouchListener viewerGestureListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			// While the selection action bar is open, touches bypass the gesture detector and go
			// to the WebView, so selection handles work without toggling the OSD or changing
			// articles.
			if (actionBar.isOpen()) {
				return false;
			}
			return mGestureDetector.onTouchEvent(motionEvent);
		}
	};

	/********************
	 * OnTTSSynthesizeText
	 ********************/
	private OnTTSSynthesizeText mTTSSynthesizeText = new OnTTSSynthesizeText() {

		@Override
		public void onStartSynthesize() {
		}

		@Override
		public void onStopSynthesize() {
		}
	};

	/********************
	 * Call
	 ********************/

	// call state changes are ignored
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
		}
	};

	/**********************
	 * WebView
	 **********************/

	private static class NewsArticleWebClient extends WebViewClient {

		/**
		 * The static client holds an explicit reference to the activity instead of an implicit
		 * outer one, so onDestroy can clear it through setViewer.
		 */
		private NewsArticleViewActivity currentViewer;

		public NewsArticleWebClient(NewsArticleViewActivity currentViewer) {
			this.currentViewer = currentViewer;
		}

		public void setViewer(NewsArticleViewActivity viewer) {
			currentViewer = viewer;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// A load error shows its description and closes the viewer.
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (currentViewer != null) {
				if (Log.V_ENABLED) {
					Log.v(TAG, "WebViewClient onReceivedError, errorCode - "
							+ errorCode + ", description - " + description
							+ ", failingUrl - " + failingUrl);
				}
				Toast.makeText(currentViewer, description, Toast.LENGTH_LONG)
						.show();
				currentViewer.finish();
			}
		}

		@Override
		public void onPageFinished(WebView webview, String url) {
			if (currentViewer != null) {
				// The captured picture is used only to log the page size; the flag set below
				// starts the pending slide.
				Picture picture = webview.capturePicture();
				if (Log.V_ENABLED)
					Log.v(TAG,"onPageFinished - mWidth: " + picture.getWidth());
				if (Log.V_ENABLED)
					Log.v(TAG,"onPageFinished - mHeight: " + picture.getHeight());
				
				currentViewer.isPageFinished = true;
			}
		}

		/**
		 * Opens the link in an external viewer while the WebView has no focus,
		 * and hands mailto links to a mail application.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String overrideUrl) {
			if (currentViewer == null) {
				return false;
			} else {
				// Without WebView focus the link is handed to an external viewer only, and is not
				// loaded in the WebView.
				if (!currentViewer.mWebView.hasFocus()) {
					// The URL is sent as an ACTION_VIEW intent; a launch failure is logged, and
					// true is returned either way so the WebView does not load the link itself.
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(overrideUrl));
					try {
						currentViewer.startActivity(intent);
					} catch (Exception e) {
						Log.wtf(TAG, "failed to launch activity: " + e.getMessage(), e);
					}
					return true;
				}		

				// mailto links go out as ACTION_SENDTO; any other URL is left to the default
				// WebViewClient decision, which lets the WebView load it.
				if (overrideUrl.startsWith("mailto:")) {
					
					Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(overrideUrl));
					try {
						currentViewer.startActivity(i);
					} catch (Exception e) {
						Log.wtf(TAG, "failed to launch activity: " + e.getMessage(), e);
					}
					return true;					
				} else {
					return super.shouldOverrideUrlLoading(view, overrideUrl);
				}
			} 				
		}
	}

	private static class NewsArticleChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			if (Log.V_ENABLED)
				Log.v(TAG, "Script ALERT message wv1: " + message);
			if (Log.V_ENABLED)
				Log.v("WebERR", "Script ALERT message wv1: " + message);

			// Returning false leaves the alert to the WebView's default handling; the message is
			// only logged here.
			return false;
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber,
				String sourceID) {
			if (Log.V_ENABLED)
				Log.v(TAG, "Script ERROR message: " + message + " line: "
						+ lineNumber + " source: " + sourceID);
			if (Log.V_ENABLED)
				Log.v("WebERR", "Script ERROR message: " + message + " line: "
						+ lineNumber + " source: " + sourceID);
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
		}

		@Override
		public void onHideCustomView() {
			if (Log.V_ENABLED)
				Log.v(TAG, "onHideCustomView");
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			if (Log.V_ENABLED)
				Log.v(TAG, "onShowCustomView");
		}

		@Override
		public View getVideoLoadingProgressView() {
			if (Log.V_ENABLED)
				Log.v(TAG, "getVideoLoadingProgressView");

			// Null leaves the WebView with its default video loading view.
			return null;
		}
	}

	@Override
	public int getViewerType() {
		return 0;
	}

	@Override
	public String getSharedPrefName() {
		return null;
	}

	@Override
	public void onPhoneCall() {
	}

	@Override
	public Bitmap getSnapshot() {
		// No snapshot is produced for this viewer, with or without a target view.
		return null;
	}

	@Override
	public Bitmap getSnapshot(View targetView) {
		return null;
	}

	@Override
	public long getScrapContentSpineId() {
		// Returns -1 because this viewer tracks no spine id.
		return -1;
	}
	
}
