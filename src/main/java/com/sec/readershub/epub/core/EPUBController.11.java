package com.sec.readershub.epub.core;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebTextSelectionControls;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.common.reflect.WeakRunnable;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.messageutil.MessageUtils;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenControllerGetter;
import com.sec.readershub.common.model.DrmViewerConstants;
import com.sec.readershub.common.view.actionbar.AbstractSelectPopupActionBar;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.IBottomToolbar;
import com.sec.readershub.core.layout.EPUBControllerLayout;
import com.sec.readershub.core.layout.EPUBControllerLayoutListener;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.ImageFullScreenScript;
import com.sec.readershub.epub.view.ebook.reader.InvokeEpubViewerCaptureWeakRunnable;
import com.sec.readershub.epub.view.ebook.reader.data.EPUBCommonDataStorage;
import com.sec.readershub.epub.view.ebook.reader.imageviewer.ImageViewer;
import com.sec.readershub.epub.view.ebook.reader.link.GetLinkedPageWeakRunnable;
import com.sec.readershub.epub.view.ebook.reader.pageanimator.snapshotcreators.SnapshotCreator;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarSwitcher;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.reader.settings.CurrentViewManager;
import com.sec.readershub.webviewmodel.WebViewModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EPUBController implements EpubControllerInterfaces,
		SpenControllerGetter, HandwritingContentType,
		EPUBControllerLayoutListener,
		HighlightView.OnHighlightTapListener,
		HighlightView.OnHighlightDataChangedListener, EPUBChromeClient.EPUBChromeClientListener {

	private static final Log log = Log.getLog(EPUBController.class, 6);

	private static int TTSTone;

	private static float TTSSpeed;

	private static boolean TTSManOrWoman;

	BookWalker bookWalker;

	private EPUBControllerLayout epubControllerLayout;

	protected AbstractSelectPopupActionBar actionBar;

	private IBottomToolbar bottomToolbar;

	private ViewerToolbarSwitcher mViewerToolbarSwitcher;

	private EPUBCommonDataStorage epubCommonData = null;

	final CurrentViewManager cvm = CurrentViewManager.getInstance();

	private boolean isPenHighlightActive = false;

	private boolean isBookOpenFirstTime;

	private SettingsManager sm;

	private SnapshotCreator snapshotCreator;

    private EffectsStrategy mEffectsStrategy;

	private final Handler mUiHandler;

	private MotionEvent mLastMotionEvent;

	private boolean mMediaContentTouched;

	private boolean isReturnFromDrowings;

	private String pathImageView;

	private WebTextSelectionControls mWebTextSelectionControls;

	private long highlightedRectW;

	private long highlightedRectH;

	private long highlightedRectX;

	private long highlightedRectY;

	private int APPLICATION_WIDTH;

	private boolean isEraserMode;

	private Runnable webviewTouchBlockRelease;

	boolean isVideoPresent;

	boolean isVideoStarted;

	boolean audioVideoTouched;

	FrameLayout fullScreenContainer;

	private boolean isImageFullScreen;

	private ImageViewer imgView;

	private ViewerState stateContext;

	protected boolean landscapeMode;

	private int updateProgressPercent;

	private int fastPageTurnRectWidth;

	private Context mContext;

	private WebViewModel mWebViewModel;

	protected boolean webViewTouchBlock;

	@Override
	public void deleteHighlightFromDB(int hiId) {
		// Every stored highlight of the current book whose id matches is deleted. An empty list
		// skips the delete, and a failing delete is only logged.
		List<HighlightListElement> lst = Library.getInstance().getHighlights(Library.getInstance().getCurrentBook());
		if (!lst.isEmpty()) {
			List<HighlightListElement> deletelst = new LinkedList<HighlightListElement>();
			for (HighlightListElement highlightListElement : lst) {
				if (highlightListElement.getId() == hiId) {
					deletelst.add(highlightListElement);
				}
			}

			try {
				Library.getInstance().deleteHighlights(deletelst);
			} catch (Exception e) {
				if (Log.V_ENABLED){
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void deleteHighlights(List<HighlightListElement> highlightsToDelete) {
		removeHighlights(highlightsToDelete);
	}

	/**
	 * Scrapboard related methods
	 */

	@Override
	public View getScrapTargetView() {
		return epubControllerLayout.getMainLayout();
	}

	@Override
	public long getScrapContentId() {
		return Library.getInstance().getCurrentBook().getBookID();
	}

	@Override
	public String getScrapContentTitle() {
		return Library.getInstance().getCurrentBook().getTitle();
	}

	public void dismissActionBarPopups() {
		if (actionBar != null) {
			actionBar.dismissPopup();
		}
	}

	public SettingsManager getSettingsManager() {
		return sm;
	}

	@Override
	public SnapshotCreator getSnapshotCreator() {
		return snapshotCreator;
	}

	public Bitmap makeScrapSnapshot(View mCurrentView) {
		Bitmap mScreenShotTarget;
		if (mCurrentView == null) {
			mScreenShotTarget = null;
		} else {
			mScreenShotTarget = Bitmap.createBitmap(mCurrentView.getWidth(),
					mCurrentView.getHeight(), Bitmap.Config.ARGB_8888);
			snapshotCreator.makeSnapshot(mCurrentView, mScreenShotTarget, 0, 0);

		}

		return mScreenShotTarget;
	}

	public Bitmap makeScrapSnapshotForPTE(View mCurrentView) {
		Bitmap mScreenShotTarget;
		if (mCurrentView == null) {
			mScreenShotTarget = null;
		} else {
			mScreenShotTarget = Bitmap.createBitmap(mCurrentView.getWidth(),
					mCurrentView.getHeight(), Bitmap.Config.ARGB_8888);
			snapshotCreator.makeSnapshot(mCurrentView, mScreenShotTarget, 0, 0);

		}
		return mScreenShotTarget;
	}

	private static Bitmap getCaptureBitmap(View v) {
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap bb = v.getDrawingCache();
		Bitmap bitmap = null;
		if (bb == null) {
			bitmap = new BitmapDrawable().getBitmap();
		} else {
			// The drawing cache is copied before it is destroyed, so the returned bitmap stays
			// valid afterward.
			bitmap = Bitmap.createBitmap(bb);
			v.destroyDrawingCache();
			v.setDrawingCacheEnabled(false);
		}
		return bitmap;
	}


	@Override
	public Rect getRectForUpdate() {
		Rect rect = new Rect();
		if (mWebTextSelectionControls != null) {
			rect = mWebTextSelectionControls.getSelectionRegionStartRect();
			int[] location = new int[2];
			epubControllerLayout.getHighlightView().getLocationOnScreen(location);
			// The selection rectangle is moved into screen coordinates using the highlight view's
			// position. The selection controls are used once and then cleared, so the next call
			// falls back to the stored highlight bounds.
			rect.offset(location[0], location[1]);
			mWebTextSelectionControls = null;
		} else {
			// The stored long bounds are narrowed to int.
			rect.left = (int) highlightedRectX;
			rect.top = (int) highlightedRectY;
			rect.right = (int) (rect.left + highlightedRectW);
			rect.bottom = (int) (highlightedRectY + highlightedRectH);
		}

		return rect;
	}


	public void showImageView(String path) {
		bottomToolbar.lock();
		mWebViewModel.loadScript(new ImageFullScreenScript(true));
		pathImageView = path;
		Bitmap tmpBitmap = null;
		if (epubControllerLayout.getView() != null) {
			epubControllerLayout.getView().setVisibility(View.INVISIBLE);
		}

		try {
			Uri uri = Uri.parse(path);

			// get bitmap dimension value
			BitmapFactory.Options o = new BitmapFactory.Options();
			// This first pass only reads the image size into outWidth and outHeight without
			// allocating pixels. It uses up the stream, so the stream is opened again below for
			// the real decode.
			o.inJustDecodeBounds = true;
			InputStream is = getContext().getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, o);

			if (is != null) {
				is.close();
			}
			int imgWidth = o.outWidth;
			int imgHeight = o.outHeight;

			// set sample size
			BitmapFactory.Options sizeOption = new BitmapFactory.Options();
			// The sample size is chosen from the larger side. Above 4096 it is 4, above 2048 it is
			// 2, otherwise 1. For example, a 5000x3000 image decodes at 1250x750.
			if (imgWidth > 2048 || imgHeight > 2048) {
				if (imgWidth > 4096 || imgHeight > 4096) {
					sizeOption.inSampleSize = 4;
				} else {
					sizeOption.inSampleSize = 2;
				}
			} else {
				sizeOption.inSampleSize = 1;
			}

			// get bitmap using predefined sample size
			is = getContext().getContentResolver().openInputStream(uri);
			tmpBitmap = BitmapFactory.decodeStream(is, null, sizeOption);
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			if (Log.V_ENABLED){
				e.printStackTrace();
			}
		}
		// If opening or decoding throws, the exception is only logged and tmpBitmap stays null,
		// and the viewer is still shown with that null bitmap.
		imgView = new ImageViewer(getApplicationContext());
		imgView.setInitScale(1);
		imgView.setBitmap(tmpBitmap);
		imgView.setVisibility(View.VISIBLE);
		fullScreenContainer.removeAllViews();
		fullScreenContainer.addView(imgView);
		fullScreenContainer.setVisibility(View.VISIBLE);
		imgView.invalidate();
		imgView.clearFocus();
		imgView.bringToFront();
		isImageFullScreen = true;
		this.hideToolsPanel();
		stopAudioVideo();
	}

	public void hideImageView() {
		// The image viewer's bitmap is released and the view removed before the WebView and the
		// page effects are shown again. The bottom toolbar stays locked until the end.
		mWebViewModel.loadScript(new ImageFullScreenScript(false));
		if (imgView != null) {
			imgView.setBitmap(null);
			imgView.setVisibility(View.GONE);
			fullScreenContainer.removeView(imgView);
			imgView = null;
		}
		fullScreenContainer.setVisibility(View.GONE);
		mWebViewModel.showWebView();
		epubControllerLayout.getView().setVisibility(View.VISIBLE);
		this.isImageFullScreen = false;
        mEffectsStrategy.showEffect();
        mEffectsStrategy.updatePages(null, null);
		if(getFakeSnapshot().isFakeSnapshotShown()) {
			getFakeSnapshot().hideFakeSnapshot();
		}
		bottomToolbar.unlock();
	}


	/****************************************************
	 * Send Text to Viewer
	 ****************************************************/
	protected String textOfCurrentPage;

	@Override
	@MessageBusCallback("ReadersHubMessages.GET_TEXT")
	public String getPreviewString() {
		return textOfCurrentPage.trim();
	}

	@Override
	public int getPageCount() {
		return stateContext.getPageCount();
	}

	@Override
	public int getCurrPage() {
		return stateContext.getCurrPage();
	}

	@Override
	public String getChapterNameForPage(double pageNumber) {
		return stateContext.getChapterNameForPage(pageNumber);
	}

	public BookContent.SpineElement searchValidationNavPointHasManySpineElements(
			double pageNumber) {
		BookContent.SpineElement pageSpine = bookWalker.getCurrentSpineElement();
		return pageSpine;
	}

	@Override
	public void switchOffHandwritingSettingsBtn() {
	}

	/****************************************************
	 * Update Progress Bar Functions
	 ****************************************************/

	@Override
	public void onStopTracking(int progress) {

		RelativePageNumber seekBarPage = null;

		lockTocButton(true);
		hideToolsPanel();
		List<BookContent.SpineElement> spines = null;

		// Spines come from the book walker when there is one, else from the library. If the
		// content request fails, spines stay null and the call does nothing beyond locking the TOC
		// button and hiding the tools panel.
		if (bookWalker != null) {
			spines = bookWalker.getCurrentSpine();
		} else {
			Book book = Library.getInstance().getCurrentBook();
			BookContent bookContent = null;
			try {
				bookContent = Library.getInstance().getBookContent(book);
			} catch (RemoteException e) {
				log.error("onStopTracking() Can't request book content.");
			}

			if (bookContent != null) {
				spines = bookContent.getSpine();
			}
		}

		if (spines != null) {
			int columnCount = sm.getCurrentPreferenceSet().getColumnCount();

			// Seek-bar progress is turned into a 1-based page counted in screens of columnCount
			// columns, using integer division. With 2 columns, progress 0 or 1 gives page 1 and
			// progress 3 gives page 2; with 1 column, progress 5 gives page 6.
			seekBarPage = new RelativePageNumber(spines, (progress + columnCount) / columnCount);
		}

		if (seekBarPage != null) {
			if (bookWalker != null) {
				// TTS is paused only when the seek target differs from the current page.
				if (cvm.isTTSPlaying()) {
					if (!seekBarPage.equals(getCurrentPage())) {
						ttsPauses();
					}
				}
				gotoPageExtra(seekBarPage);
			} else if (epubCommonData != null) {
				epubCommonData.saveCurrentPageNumber(getCurrentPage());
			}
		}
	}

	protected void gotoPageExtra(final RelativePageNumber page) {
		if (page != null) {
			// The same page is reloaded only when returning from drawings. Otherwise the search
			// results on it are highlighted again and shown.
			if (getCurrentPage().equals(page) == false || isReturnFromDrowings) {
				setGoToContents(true);
				getFakeBookmarkController().changeFakeBookmarkState(false);
				setCurrentPage(page);
				gotoPage(getCurrentPage());
				loadOverlay(false);
				mViewerToolbarSwitcher.refresh();
			} else {
				HighlightSearchResults();
				setSearchResultsVisible(true);
			}
		}
	}

	/****************************************************
	 * End Update Progress Bar Functions
	 ****************************************************/

	/****************************************************
	 * Return to CSF functions
	 ****************************************************/
	// 1 for the dark themes, 2 for the others
	@Override
	public int isCurrentThemeChanged() {
		int CurrentTheme = EPUBViewerTheme.getCurrentTheme(sm).getThemeNameId();
		if (CurrentTheme == EPUBViewerTheme.BLACK.getThemeNameId()
                || CurrentTheme == EPUBViewerTheme.DARKBLUE.getThemeNameId()) {
            return 1;
        } else {
			return 2;
		}
	}

	/****************************************************
	 * PEN FUNCTION
	 ****************************************************/

	@Override
	public void capture() {
		if (!isInvalid()) {
			Log.w("HighlightJSInterface", "capture");
			log.debug("capture function called");
			boolean isWebViewRenderingFinished = isWebViewRenderingFinished();
			if (!isWebViewRenderingFinished) {
				// Capture retries every 100 ms until rendering has finished. Once it has, pages
				// are refreshed only when no pen highlight is active.
				mUiHandler.postDelayed(new InvokeEpubViewerCaptureWeakRunnable(this),
						100);
			} else if (!isPenHighlightActive) {
				updateCurrentPage();
			}
		}
	}

	public void updateCurrentPage() {
		// The page refresh runs 50 ms later on the UI handler and uses the page number current at
		// that moment, not at scheduling time.
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mEffectsStrategy.updatePages(null, getCurrentPageNumberBookwalker());
			}
		}, 50);
	}


	@Override
	public void onHLColorChanged(final int startPage, final int endPage) {
		if (!isInvalid()) {
			// While the WebView is still rendering, the whole call, including the isInvalid check,
			// is re-posted every 200 ms until rendering ends.
			if (!isWebViewRenderingFinished()) {
				mUiHandler.postDelayed(WeakRunnable.create(new Runnable() {
					@Override
					public void run() {
						onHLColorChanged(startPage, endPage);
					}
				}), 200);

			} else {
				log.debug("onHLColorChanged started");
				log.debug("startPage " + startPage + "; endPage " + endPage);
				runOnUiThread(new Runnable() {
					public void run() {
						int curPageNumber = getCurrentPage().pageNumber();
						List<PageNumberBookwalker> pages = new ArrayList<PageNumberBookwalker>();
						int backwardCache = stateContext.getBackwardCacheNum();
						int forwardCache = stateContext.getForwardCacheNum();

						// the changed range covers all cached pages: update them all at once
						if (startPage <= curPageNumber - backwardCache && endPage >= curPageNumber + forwardCache) {
							mEffectsStrategy.updatePages(null, null);
						} else {
							// This walks every cached page from curPageNumber - backwardCache to
							// curPageNumber + forwardCache inclusive and keeps those inside
							// [startPage, endPage]. With current page 10, both caches 2 and a
							// range of 9 to 15, it refreshes pages 9, 10, 11 and 12.
							for (int cachePage = curPageNumber - backwardCache; cachePage <= curPageNumber
									+ forwardCache; cachePage++) {
								if (!((cachePage < startPage) || (cachePage > endPage))) {
									RelativePageNumber loadPageNumber = new RelativePageNumber(
											getCurrentSpineNumber(), cachePage);
									pages.add(new PageNumberBookwalker(loadPageNumber, getBookWalkerObject()));
								}
							}
							log.info("will update " + pages.size() + " pages");

							mEffectsStrategy.updatePages(null, pages.toArray(new PageNumberBookwalker[0]));
						}
					}
				});
			}
		}
	}

	public boolean isLandscape() {
		return landscapeMode;
	}

	public void updateContext(Context context) {
		this.mContext = context;
		if (mWebViewModel != null) {
			mWebViewModel.updateWebViewContext(context);
		}
	}

	@Override
	public void onMediaContentClick() {
		log.verbose("onmedia clicked!");
		isVideoStopped = false;
		if (mLastMotionEvent != null) {
			// An interrupted gesture, one whose last event is not ACTION_UP, marks the media as
			// touched. A cancel event is then fed to the effects strategy so that it abandons the
			// gesture.
			if (mLastMotionEvent.getAction() != MotionEvent.ACTION_UP) {
				mMediaContentTouched = true;
			}
			mEffectsStrategy.handleTouch(createMotionCancelEvent(mLastMotionEvent));
		}
	}

	@Override
	public long getScrapContentSpineId() {
		BookWalker bw = this.getBookWalkerObject();
		BookContent.SpineElement se = bw.getCurrentSpineElement();
		return se.id;
	}

	@Override
	public float getScrapContentPage() {
		float f = 0;
		// The result is the fraction of the chapter read, for example page 3 of 10 gives 0.3. It
		// is -1 without a book walker and 0 for an empty chapter.
		BookWalker bw = this.getBookWalkerObject();
		if (bw == null) {
			log.error("getScrapContentPage() : getBookWalkerObject() has returned null!");
			f = -1;
		} else {
			long currentPage = bw.getCurrentChapterPage();
			int totalPages = bw.getChapterPageCount();
			//protection from division by zero
			if (totalPages != 0) {
				f = (float) currentPage / (float) totalPages;
			} else {
				f = 0;
			}
		}
		return f;
	}

	public boolean isVideoStarted() {
		return isVideoStarted;
	}

	@Deprecated
	public boolean isVideoStarted(boolean newValue) {
		log.debug("isVideoStarted>>>>");
		isVideoStarted = newValue;
		return isVideoStarted;
	}


	@MessageBusCallback("ReadersHubMessages.REQUEST_IS_VIDEO_STARTED")
	public void onRequestIsVideoStarted(boolean[] out) {
		// The caller supplies a holder array of length at least 1, and the answer is written to
		// index 0.
		out[0] = isVideoStarted();
	}

	int playVideoIndex;

	@Override
	public void onPlayVideo(int index) {
		playVideoIndex = index;
		isVideoLaunched = true;
		isVideoStopped = false;
		// TTS is stopped before the call check, so it stops even when video playback is then
		// refused.
		if (TTSing) {
			TTSing = false;
			cvm.setTTSPlaying(false);
			ttsEnds(false);
			MessageUtils.toast(getContext(), R.string.st_name_tts_stopby_text_selection, Toast.LENGTH_SHORT);
		}

		int callState = ((TelephonyManager) getContext()
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getCallState();

        boolean isCallReceived = callState == TelephonyManager.CALL_STATE_OFFHOOK;

		boolean isCallReceivedEx = callState == TelephonyManager.CALL_STATE_RINGING;

		// During an active or ringing call, playback is stopped at once and isVideoStarted is left
		// unchanged.
		if (isCallReceived || isCallReceivedEx) {
			MessageUtils.toast(getApplicationContext(), R.string.st_name_unable_play_during_call, Toast.LENGTH_SHORT);
			stopAudioVideoNoDelay();
		} else {
			log.debug("onPlayVideo() HTML5 Video play. " + index);
			if (!isVideoStarted) {
				isVideoStarted = true;
			}
		}
	}

	boolean isVideoStopped;
	boolean isVideoLaunched;

	@Override
	public void onStopVideo(int index) {
		isVideoStopped = true;
		log.debug("onStopVideo() HTML5 Video stop. " + index);


		// Stopping is deferred by 500 ms. If onPlayVideo or onMediaContentClick clears
		// isVideoStopped within that window, onStopVideoImpl is skipped.
		mUiHandler.postDelayed(WeakRunnable.create(new Runnable() {

			@Override
			public void run() {
				if (isVideoStopped) {
					onStopVideoImpl();

				}
			}

		}), 500);
	}

	@Override
	public void onWebViewLoaded(int width, int height) {

	}

	private String lastHTMLElementTouched;

	@Override
	public void onWebViewTouch(int x, int y, String targetType, boolean isTextElement) {

        // Any pending release of the touch block is cancelled first. A set webViewTouchBlock then
        // swallows exactly one touch and is cleared.
        mUiHandler.removeCallbacks(webviewTouchBlockRelease);
		if (webViewTouchBlock) {
			Log.d("JavaHL", "onWebViewTouch blocked, highlight was tapped");
			webViewTouchBlock = false;
		} else {
			// In eraser mode the touch is dropped, but only after the pending release is cancelled
			// and only when the touch was not blocked.
			if (isEraserMode) {
				return;
			}
			lastHTMLElementTouched = targetType;
			if (targetType.equals("HTMLVideoElement")
					|| targetType.equals("HTMLAudioElement")) {
				audioVideoTouched = true;

			}
			// This is the bookmark corner. x lies between APPLICATION_WIDTH -
			// BOOKMARK_TAPPIG_AREA_WIDTH and APPLICATION_WIDTH - fastPageTurnRectWidth, and y lies
			// above BOOKMARK_TAPPING_AREA_HEIGHT. If the toolbar is visible, a tap here does
			// nothing, because the else-if below is not reached.
			if ((x < (APPLICATION_WIDTH - fastPageTurnRectWidth))
					&& (x > (APPLICATION_WIDTH - DrmViewerConstants.BOOKMARK_TAPPIG_AREA_WIDTH))
					&& (y < DrmViewerConstants.BOOKMARK_TAPPING_AREA_HEIGHT)) {
				if (mViewerToolbarSwitcher.getVisibility() != View.VISIBLE) {
					mUiHandler.post(WeakRunnable.create(new Runnable() {
						@Override
						public void run() {
							// Visibility is checked again because the toolbar may have become
							// visible before the posted task runs.
							if (mViewerToolbarSwitcher.getVisibility() != View.VISIBLE) {
								setBookmark();
							}
						}
					}));
					return;
				}
			} else if (x > 70 && (x < APPLICATION_WIDTH - 70) && !isTextElement && !mWebViewModel.isSelectionActive()) {
				mUiHandler.post(WeakRunnable.create(new Runnable() {

					@Override
					public void run() {
						switchToolsPanel();

					}
				}));
			}


		}
	}

	@Override
	public void onPlayFixdLayoutAudio(int i) {

	}

	@Override
	public void onStopFixdLayoutAudio(int i) {

	}

	@Override
	public void onPlayFixdLayoutVideo(int i) {

	}

	@Override
	public void onStopFixdLayoutVideo(int i) {

	}

	@Override
	public void isVideoPresent(boolean present) {
		log.debug("Video is present -------------> is present method: " + present);
		isVideoPresent = present;
	}

	protected boolean isBookRecalculating() {
		// A percentage in [0, 100) means the book is still being recalculated. Negative values or
		// 100 and above mean it is not.
		return (updateProgressPercent >= 0) && (updateProgressPercent < 100);
	}

	@Override
	public void showFootNote(String baseUrl, String content, int width,
							 int height, int x, int y) {
		runOnUiThread(new ShowFootNoteWeakRunnable(this, baseUrl,
				content, width, height, x, y));
	}

	@Override
	public void getLinkedPage(int isBookMark, int pageNumber, String pageCFI) {
		runOnUiThread(new GetLinkedPageWeakRunnable(this, isBookMark, pageNumber,
				pageCFI));
	}

	static boolean TTSing = false;

	public void onStartTtsThread() {
		// A restart happens only while TTS is active. isTtsReady is cleared before starting again
		// with the stored static speed, voice and tone.
		if (TTSing) {
			isTtsReady = false;
			startTts(TTSSpeed, TTSManOrWoman, TTSTone);
		}
	}

	volatile boolean isTtsReady;

	/**
	 * The WebView background is set before the layout theme, and the settings are saved last.
	 */
	protected void resetThemeImpl() {
		if (!isInvalid()) {
			final EPUBViewerTheme currentTheme = EPUBViewerTheme
					.getCurrentTheme(sm);
			mWebViewModel.setBackgroundColor(currentTheme);
			mWebViewModel.invalidate();
			epubControllerLayout.resetTheme(currentTheme);
			epubControllerLayout.getView().invalidate();
			sm.saveSettings();
		}
	}

	protected boolean getIsBookOpenFirstTime() {
		return isBookOpenFirstTime;
	}

	protected void setIsBookOpenFirstTime(boolean isOpenFirstTime) {
		isBookOpenFirstTime = isOpenFirstTime;
	}

}
