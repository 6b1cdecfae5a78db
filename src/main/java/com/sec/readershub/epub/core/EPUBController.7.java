package com.sec.readershub.epub.core;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.reflect.WeakRunnable;
import com.samsung.common.view.LabelView;
import com.samsung.surc.effects.pagechange.ControlsDataAdapter;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenControllerGetter;
import com.sec.readershub.common.view.actionbar.AbstractSelectPopupActionBar;
import com.sec.readershub.core.EPUBControllerListener;
import com.sec.readershub.core.NoEPUBControllerListener;
import com.sec.readershub.core.layout.EPUBControllerLayout;
import com.sec.readershub.core.layout.EPUBControllerLayoutListener;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.customcontrols.PairTextView;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.FooterRenderer;
import com.sec.readershub.epub.view.ebook.reader.PageNumberOnTurnPageCalculator;
import com.sec.readershub.epub.view.ebook.reader.TurnDirection;
import com.sec.readershub.epub.view.ebook.reader.TurnPageDirection;
import com.sec.readershub.epub.view.ebook.reader.data.EPUBCommonDataStorage;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.reader.PerformanceCheckHelper;
import com.sec.readershub.webviewmodel.WebViewModel;
import java.util.List;

/**
 * Controller of the EPUB viewer: touch handling, page turning, loading progress
 * and the page counter in the footer.
 */
public class EPUBController implements EpubControllerInterfaces,
        SpenControllerGetter, HandwritingContentType,
        EPUBControllerLayoutListener, HighlightView.OnHighlightTapListener,
        HighlightView.OnHighlightDataChangedListener, EPUBChromeClient.EPUBChromeClientListener {

	public enum ViewerMode {
		VIEWER_MODE, EDIT_MODE;
	}

    /** Current EPUB book information to render */
	BookWalker bookWalker;
	boolean doFontSettings;
	/** Logger */
	private static final Log log = Log.getLog(EPUBController.class, 6);
	/** Handler of the UI thread */
	private final Handler mUiHandler;
	/** Handler passed to the bookmark text obtainer */
	private Handler receiver;

    /************* View related ********************/
	private WebViewModel mWebViewModel;
	private ViewerMode mCurrentViewerMode;
	private MotionEvent mLastMotionEvent;
	private boolean mScrolling;
	private boolean mMediaContentTouched;
	private final GestureDetector mGestureDetector = new GestureDetector(getApplicationContext(), self);
	/** Set when a scroll was requested while the page was still loading */
	private boolean mWebViewNeedToScroll;
	/** Pending action down event of touch, received while effects were playing */
	private boolean mPendingActionDownEvent;
	protected AbstractSelectPopupActionBar actionBar;
	private EPUBControllerLayout epubControllerLayout;
	private EffectsStrategy mEffectsStrategy;
	private FooterRenderer mFooterRenderer;
	private boolean mWebViewModelPagesUpdated;
	private boolean mWebViewModelStartBook;
	private WebView invisibleWebView;
	private boolean isImageFullScreen;
	private boolean multiFingerDetected;
	private boolean holdOrientation;
	protected boolean landscapeMode;
	private ViewerState stateContext;

	/************* Loading state ********************/
	private boolean webViewProcessChangedTo100Percent;
	boolean webViewPageFinished;
	volatile boolean webViewLoadingPage;
	boolean webViewParserError;
	private boolean turnPageByUser;
	private boolean startedFromGoToPage;
	private boolean calculationBookOnStartup;
	private boolean resetThemeEffects;
	private boolean mIsBookContextUpdating;
	boolean mIsBookCalculated100;
	private float mPagePositionInPercent;
	protected boolean blockRedrawingPageNumbers;
	private boolean pendingRedrawingPageNumbers;
	boolean resetEffectsOnResetPageStyleFinished;
	private boolean isCurrPageNumberNeedReset;

    /************* Page/Spine/etc. ********************/
    /** Last loading percent */
	private volatile int loadingPercent;

	public int getCurrentBookPagesCount() {
        // The count is 0 when no book walker is set.
        return bookWalker != null ? bookWalker.getMaxPageNumber() : 0;
	}

	/* Returns true if mode is a scrap mode, otherwise - returns false */
	protected boolean isLaunchFromScrap() {
		// Both fields start at 0, so this holds until one of them is set negative.
		return scrapSpineId >= 0 && scrapPercentage >= 0;
	}

	/* Returns the page given by the scrap spine id and percentage */
	protected RelativePageNumber getScrapPage() {
		return new RelativePageNumber(getBookWalkerObject().getCurrentSpine(), scrapSpineId, scrapPercentage);
	}
	/** Spine id on scrap */
	private long scrapSpineId;
	/** Percents of scrap */
	private float scrapPercentage;

    /**
     * Listener for EPUB controller
     */
	private EPUBControllerListener epubControllerListener = new NoEPUBControllerListener();

	/**
     * Base managers, inits and so on
     */
	/** Common EPUB data storage */
	private EPUBCommonDataStorage epubCommonData = null;
	private boolean isDestroyed = false;
	/** Orientation manager */
	private OrientationManager orientationManager;
	/** Settings manager */
	private SettingsManager sm;

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
        // While the orientation is held, the first touch only unlocks rotation and is consumed.
        // Nothing else sees it.
        if (holdOrientation) {
            epubControllerListener.unlockRotation();
            holdOrientation = false;
			return handled;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mScrolling = false;
            }
            // The per-gesture flags and the multi-finger detector are cleared at the end of each
            // gesture.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mMediaContentTouched = false;
                mPendingActionDownEvent = false;
                getMultipleFingerDetector().reset();
            }
            // In EDIT_MODE touches are not forwarded anywhere, yet they are still reported as
            // handled.
            if (mCurrentViewerMode != ViewerMode.EDIT_MODE) {
                mLastMotionEvent = event;
                if (!isEffectsPlaying()) {
                    mWebViewModel.handleTouchEvent(event);
                } else
                // While effects are playing, remember the action down event instead
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPendingActionDownEvent = true;
                }

                // The selection is checked only when a UI handler exists. If the bounds check
                // fails, the touch is reported as unhandled and scrolling is cleared.
                if (mUiHandler != null) {
                    // Check bounds of selection only if handler is not null
                    if (!checkSelectionBounds()) {
                        checkSelection();
                        mScrolling = false;
                        return false;
                    }
                }
                // An open action bar consumes the touch before the effects and the gesture
                // detector see it.
                if (actionBar != null && actionBar.isOpen()) {
                    return handled;
                }
                // The page-turn effects get the touch only after a calculation step other than 0
                // has been reported. updateProgressIndex starts at 0, so touches are not passed to
                // the effects before the first such report.
                if (!isImageFullScreen && !mMediaContentTouched && updateProgressIndex != 0 && !multiFingerDetected) {
                        mEffectsStrategy.handleTouch(event);
                }
                mGestureDetector.onTouchEvent(event);
            }
        }
		return handled;
	}

	public ViewerMode getmCurrentViewerMode() {
		return mCurrentViewerMode;
	}

	protected MotionEvent getLastMotionEvent() {
		return mLastMotionEvent;
	}

	protected boolean isScrolling() {
		return mScrolling;
	}

	protected void setIsScrolling(boolean is) {
		mScrolling = is;
	}

	/**
	 * The returned event is a new instance from MotionEvent.obtain(). The caller owns it and
	 * should recycle it.
	 */
	MotionEvent createMotionCancelEvent(MotionEvent e) {
		MotionEvent event = MotionEvent.obtain(e);
		event.setAction(MotionEvent.ACTION_CANCEL);
		return event;
	}

	@Override
	public BookWalker getBookWalkerObject() {
		return bookWalker;
	}

	public RelativePageNumber calcPageNumberOnTurnPage(TurnDirection td, int numberOfSelectedFingers) {
		RelativePageNumber page = null;
		// No calculation happens for a null or NONE direction. The result is also null without a
		// current book or book walker.
		if (td == null || td == TurnDirection.NONE) {
			return page;
		}
		final BookWalker bw = getBookWalkerObject();
		Book curBook = Library.getInstance().getCurrentBook();
		if (curBook != null && bw != null) {
			RelativePageNumber curPage = getCurrentPage();
			page = PageNumberOnTurnPageCalculator.calc(td, numberOfSelectedFingers, bw, curBook, getCurrentHandwritingContext(), curPage);
		}
		return page;
	}

	public void turnPage(TurnDirection td, TurnPageDirection turnDiurection) {
			// For any other direction, the previously stored nextPageNumber is passed on
			// unchanged.
			if (td == TurnDirection.NEXT) {
				nextPageNumber = getCurrentPage().incPage(bookWalker.getCurrentSpine(),true);
			} else if (td == TurnDirection.PREVIOUS) {
				nextPageNumber = getCurrentPage().decPage(bookWalker.getCurrentSpine(),true);
			}
			turnToPage(nextPageNumber, td, turnDiurection);
	}

	private RelativePageNumber nextPageNumber;

	public void turnPage(TurnDirection td, int numberOfSelectedFingers) {
		RelativePageNumber destinationPageNumber = calcPageNumberOnTurnPage(td,
				numberOfSelectedFingers);
		// A null destination on a forward turn may mean the end of the book, so the last-page
		// check runs to notify the listener.
		if (destinationPageNumber == null) {
			if (td == TurnDirection.NEXT) {
				checkIfCurrentPageIsLast();
			}
		} else {
			mEffectsStrategy.gotoPage(new PageNumberBookwalker(
					destinationPageNumber, bookWalker));
		}
	}

	public boolean checkIfCurrentPageIsLast() {
		boolean isLastPage = false;
		List<BookContent.SpineElement> spineElements = bookWalker
				.getCurrentSpine();
		int spineNum = getCurrentPage().spineNumber();
		int pageNum = getCurrentPage().pageNumber();
		// The last page is the last page index of the last spine element. With 4 elements and 10
		// pages in the last one, that is spine 3, page 9.
		if (spineNum == (spineElements.size() - 1)
				&& pageNum == spineElements.get(spineNum).getPageCount() - 1) {
			epubControllerListener.reachedLastPage();
			isLastPage = true;
		}
		return isLastPage;
	}

	/*
	 * Marks the turn as done by the user and stores the target page
	 */
	public void turnToPage(RelativePageNumber nextPage, TurnDirection td,
			TurnPageDirection turnPageDirection) {

		turnPageByUser = true;
		startedFromGoToPage = false;
        /** hide tools panel */
        hideToolsPanel(0);
		nextPageNumber = nextPage;

		log.debug("turnToPage() processTurn " + ((td == TurnDirection.PREVIOUS) ? "Backward" : "Forward"));
	}

	public boolean isWebViewLoadingPage() {
		return webViewLoadingPage;
	}

	/*
	 * Starts loading of the given URI in the web view and shows the progress
	 */
	@Override
	public void loadURI(long bookID, Uri uri) {
		// Completion flags are cleared, and the loading flag is set, before the load starts. This
		// makes a goToPage() call during the load defer its scroll.
		webViewProcessChangedTo100Percent = false;
		webViewPageFinished = false;
		webViewParserError = false;
		log.verbose("loadURI() loadURI: uri = " + uri);
		webViewLoadingPage = true;
		log.verbose(PerformanceCheckHelper.getTiming()
				+ "loadURI() EPUBViewer started load URL by webView");
		startProgressAnimation();
		onLoadingStatusChange(true);
		mWebViewModel.loadURI(uri.toString());
				setPageFinishedStatus(false);
		if (mWebViewModelStartBook || mWebViewModelPagesUpdated) {
			mWebViewModelStartBook = false;
			mWebViewModelPagesUpdated = false;
		}
	}

	private int getAdditionalWebViewScroll() {
		int webViewOffsetLeft = 0;
        if (landscapeMode) {
        }
		return webViewOffsetLeft;
	}

	@Override
	public void goToPage(long pageNumber) {
		log.debug("goToPage() started " + pageNumber);
		// While a page is loading, the request is only recorded as pending. No scrolling happens
		// in this call.
		if (isWebViewLoadingPage()) {
			mWebViewNeedToScroll = true;
		} else {
			Book curBook = Library.getInstance().getCurrentBook();
			// State is saved only for turns started by the user.
			if (turnPageByUser && curBook != null) {
				bookWalker.saveState(curBook);
			}
			if (!mWebViewModel.isInvalid()) {
				scrollWebViewToPage((int) pageNumber);
				updateBookmarkState();
				// The counter is repainted only once the page count is known.
				if (bookWalker.getMaxPageNumber() != 0) {
					repaintPagesCounter();
				}
			}
		}
	}

	@Override
	public void endBook(long bookID) {
	}

	public int getLoadingPercent() {
		return loadingPercent;
	}

    /**
     * Stores the loading percent, 100 is stored as -1
     * @param loadingPercent - loading percent
     */
	private void setLoadingPercent(int loadingPercent) {
		// 100 is stored as -1 so that, once calculation is complete, the footer (which shows a
		// percentage only when the value is above 0) shows the bare loading text instead of "100%"
		// while the page count is still 0. Readers of getLoadingPercent() must expect -1 here, not
		// 100.
		this.loadingPercent = (loadingPercent == 100 ? -1 : loadingPercent);
	}

	private int updateProgressPercent, updateProgressIndex;

    /**
     * Receive message for update pages progress
     * @param percent - loading percent
     * @param index - index of the calculation step
     * @param currentSpineIndex - current spine index
     * @return true
     */
	@Override
	public boolean updateProgress(int percent, int index, int currentSpineIndex) {
        mEffectsStrategy.updateProgress(percent, index, currentSpineIndex);
		if (percent == 100) {
			MessageBus.send("ReadersHubMessages.UPDATE_PAGE_NUMBERS_IN_TOC");
		}
		log.debug(PerformanceCheckHelper.getTiming()
				+ "updateProgress() percent - " + percent + ", index - "
				+ index);
		// Step 0 marks the start of a calculation, so the current page must be reset later.
		if (index == 0) {
			isCurrPageNumberNeedReset = true;
		}
		setLoadingPercent(percent);
		// Page numbers are redrawn only when no page reset and no theme or style effects reset is
		// pending.
		if (!isCurrPageNumberNeedReset && !resetThemeEffects && !resetEffectsOnResetPageStyleFinished && mFooterRenderer != null) {
			updatePagesNumbers(getCurrentPage());
		}
		log.debug("updateProgress() book calculation percent = " + percent);
		// Only values from 0 to 100 are kept here, while the raw value has already been stored as
		// the loading percent.
		if (percent >= 0 && percent <= 100) {
			updateProgressPercent = percent;
		}
		updateProgressIndex = index;
		initCalculationBookOnStartup(percent, index);
		if (percent == 100 && !isDestroyed
				&& Library.getInstance().getCurrentBook() != null) {
			Book curBook = Library.getInstance().getCurrentBook();
			log.info("updateProgress() [Test #1,2] Book is opened/settings are applied, "
					+ PerformanceCheckHelper.getTiming()
					+ " Book: ---> "
					+ (curBook == null ? "" : curBook.getTitle())
					+ " <---");
			if (index >= 0 && currentSpineIndex >= 0) {
				// Position within the current spine element: (getCurrentPageNumber() + 1) / page
				// count. A page number of 4 in an element of 10 pages gives 0.5.
				mPagePositionInPercent = ((float) (getCurrentPageNumber() + 1) / (float) bookWalker.getCurrentSpine().get(getCurrentSpineNumber()).getPageCount());
				Library.getInstance().getCurrentBook().setCurrentPosition(mPagePositionInPercent);

			}
			updateBookmarkState();
			updateSeekBar();
			if (getViewerToolbarSwitcher().getVisibility() == View.VISIBLE && !getBottomToolbar().isToolBarVisible()) {
				getBottomToolbar().showToolBar();
			}
			repaintPagesCounter();
			// Step -1 leaves the book-context updating flag as it is.
			if (index != -1) {
				mIsBookContextUpdating = false;
			}
			mIsBookCalculated100 = true;
			// The font-settings flag is cleared 1000 ms after the calculation completes.
			if (doFontSettings) {
				mUiHandler.postDelayed(WeakRunnable.create(new Runnable() {
					@Override
					public void run() {
						disableDoFontSettings();
					}
				}), 1000);
			}
			if (getBottomToolbar() != null) {
				getBottomToolbar().updateSeekBar();
			}
		} else if (bookWalker != null) {
			repaintPagesCounter();
		}
		// This must come before the font-change block below. On a completed pass with a valid step
		// and spine it arms the page reset, so that block can run in this same call.
		if (index != -1 && currentSpineIndex != -1 && percent == 100) {
			isCurrPageNumberNeedReset = true;
			resetEffectsOnResetPageStyleFinished = false;
		}
		/*
		 * Reset the current page from the stored position after the font has
		 * changed and the calculation has advanced far enough
		 */
		if (((isCurrPageNumberNeedReset && (index > 2 || percent == 100))
				|| (index == -1 && calculationBookOnStartup == false))
				&& isFontChanged() && !resetThemeEffects && Library.getInstance().getCurrentBook() != null) {
				RelativePageNumber currentLocalPage = getCurrentPage();
				// The current page is rebuilt from the book's stored percentage position inside
				// the current spine element. The view moves only if the result differs from the
				// old page.
				setCurrentPage(new RelativePageNumber(bookWalker.getCurrentSpine(),
						bookWalker.getCurrentSpine().get(getCurrentSpineNumber()).id,
						(float) Library.getInstance().getCurrentBook()
								.getCurrentPosition()));
				if (!currentLocalPage.equals(getCurrentPage())) {
					gotoPage(getCurrentPage());
				}
				PageNumberBookwalker curPageForController = new PageNumberBookwalker(
						getCurrentPage(), bookWalker);
				mEffectsStrategy.setCurrentPage(curPageForController);
				if (!resetEffectsOnResetPageStyleFinished) {
					mEffectsStrategy.updatePages(null, null);
				}
				stopProgressAnimation();
				isCurrPageNumberNeedReset = false;
				// The old footer is removed only after its replacement has been created on the
				// same layout.
				FooterRenderer tempFooterPanel = mFooterRenderer;
				mFooterRenderer = new FooterRenderer(getContext(), bookWalker,
						(RelativeLayout) epubControllerLayout.getView(), isLandscape());
				mFooterRenderer.setSettingsManager(sm);
				if (tempFooterPanel != null) {
					tempFooterPanel.remove();
				}
		}
		ControlsDataAdapter.Page currentPage = mEffectsStrategy.getCurrentPage();
		// This gives the effects a current page when none is set and no reset is pending.
		if ((currentPage == null) && (!isCurrPageNumberNeedReset)) {
			PageNumberBookwalker curPageForController = new PageNumberBookwalker(
					getCurrentPage(), bookWalker);
			mEffectsStrategy.setCurrentPage(curPageForController);
		}

		if (percent == 100 && epubCommonData != null
				&& getCurrentBook() != null) {
			MessageBus.send("ReadersHubMessages.ON_HIGHLIGHTS_RENDER_FINISH", false);
			MessageBus.send("ReadersHubMessages.UPDATE_TOC_DURING_UPDATE");
			if (epubCommonData.isNeedToRestoreSearcher()) {
				getSearcher(OrientationManager.getOrientation(getContext()));
			}
			WebView invisibleWebView = getInvisibleWebView();
			Resources applicationResources = getContext().getResources();
			boolean isLandscape = orientationManager.isLandscape();
			BookMarkTextPageObtainer BookMarkTextPageObtainer =
					new BookMarkTextPageObtainer(getCurrentBook(), sm, invisibleWebView, applicationResources, isLandscape, receiver);
			BookMarkTextPageObtainer.reobtainPageTextForBookmarksAfterCalculation();

			// Portrait and landscape read progress are set from the same page values.
			Library.getInstance().getCurrentBook().setAlreadyRead(bookWalker.getCurrentPage(), bookWalker.getMaxPageNumber());
			Library.getInstance().getCurrentBook().setAlreadyReadLand(bookWalker.getCurrentPage(), bookWalker.getMaxPageNumber());
			if (index != -1 && currentSpineIndex != -1 && percent == 100) {
				mEffectsStrategy.updatePages(null, null);
			}
		}
		log.debug(PerformanceCheckHelper.getTiming()
				+ "updateProgress() finished");
		return true;
	}

	private void initCalculationBookOnStartup(int percent, int index) {
		// The startup calculation is considered over at 100% with a non-zero page count, or at
		// step 1.
		if (calculationBookOnStartup) {
			if (percent == 100 && bookWalker != null
					&& bookWalker.getMaxPageNumber() != 0) {
				calculationBookOnStartup = false;
			} else if (index == 1) {
				calculationBookOnStartup = false;
			}
		}
	}

	/*
	 * Redraws page numbers unless redrawing is blocked; a blocked redraw is
	 * remembered as pending
	 */
	private void updatePagesNumbers(RelativePageNumber newPageNumber) {
		// A blocked redraw is remembered as pending instead of being dropped.
		if (blockRedrawingPageNumbers) {
			log.error("updatePagesNumbers() blockRedrawingPageNumbers == true");
			pendingRedrawingPageNumbers = true;
		} else if (newPageNumber != null) {
			log.debug(PerformanceCheckHelper.getTiming() + "turnToPage() before updatePages()");
			onUpdatePagesNumbers();
		}
	}

	@Override
	public void onClick(View v) {

	}

	private void updateSeekBar() {
		if (isInvalid()) {
			return;
		}
		if (getBottomToolbar() == null || bookWalker == null) {
			return;
		}
        stateContext.updateSeekBar();
	}

	private void repaintPagesCounter() {
        stateContext.repaintPagesCounter();
	}


	public void repaintPagesCounter(PairTextView[] pageTexts, RelativePageNumber pageNumber, boolean themeChanged) {
		// Theme colours are reapplied to every view only when the theme changed.
		if (themeChanged) {
			int pagesTextColor, pagesBackColor;
			for (PairTextView pageText : pageTexts) {
				pagesBackColor = EPUBViewerTheme.getCurrentTheme(sm).getBackgroundColor();
				pagesTextColor = EPUBViewerTheme.getCurrentTheme(sm).getTextColorNavigation();
				pageText.setBackgroundColor(pagesBackColor);
				pageText.setTextColor(pagesTextColor);
			}
		}
		repaintPagesCounter(pageTexts, pageNumber);
	}

	public void repaintPagesCounter(PairTextView[] pageTexts, RelativePageNumber pageNumber) {
		String loading = getContext().getResources().getString(R.string.st_name_loading_dot);
		String percentage = getContext().getResources().getString(R.string.st_name_percentage);
		String separator = " " + getContext().getResources().getString(R.string.st_name_slash) + " ";

		// The page number is absolute, counted across all spine elements.
		int cur = pageNumber.getAbsolutePageNumber(bookWalker.getCurrentSpine());

		int max = bookWalker.getMaxPageNumber();

		int chapC = cur;
		int chapP = 0;

		List<BookContent.SpineElement> spine = bookWalker.getCurrentSpine();

		if (spine != null) {
			int currentSpineIndex = getCurrentSpineNumber();
			if ((currentSpineIndex >= 0) && (currentSpineIndex < spine.size())) {
				int tempMaxPage = 0;

				BookContent.SpineElement currentSpineElement = spine.get(currentSpineIndex);

				for (BookContent.SpineElement spineElementTmp : spine) {
					if (spineElementTmp == currentSpineElement)
						break;
					tempMaxPage += spineElementTmp.getPageCount();
				}
				chapC = cur - tempMaxPage;
				chapP = currentSpineElement.getPageCount() - chapC + 1;
			}
		}

		BookContent.NavPoint tocItem = bookWalker.getNavPointFromPage(pageNumber);
		String chapterTitle = "";
		if (tocItem != null && tocItem.getLabel() != null) {
			chapterTitle = tocItem.getLabel();
		}
				// Only these two entities are unescaped. The label is shown in the footer and also
				// used as the TOC button's content description.
				chapterTitle = chapterTitle.replaceAll("&gt;", ">");
				chapterTitle = chapterTitle.replaceAll("&lt;", "<");
		ImageView tocImage = (ImageView)epubControllerLayout.getTocBtn();

		tocImage.setContentDescription(chapterTitle);
		if(CommonApplication.isHoveringDevice) {
			tocImage.setHoverPopupType(1);
		}
		// Exactly one or two footer views are supported; any other length throws
		// IllegalArgumentException.
		if (pageTexts.length == 1) {
			PairTextView pageText = pageTexts[0];
			// A page count of 0 means the calculation is not finished, so loading text is shown
			// instead of page numbers.
			if (max > 0) {
				pageText.setLeftText(chapterTitle);
				String ab = cur + separator + max;
				pageText.setRightText(ab);
			} else {
				pageText.setLeftText(chapterTitle);
				int percent = getLoadingPercent();
				if (percent > 0) {
					pageText.setRightText(loading + percent + percentage);
				} else {
					pageText.setRightText(loading);
				}
			}
			pageText.invalidate();
		} else if (pageTexts.length == 2) {
			PairTextView pageText0 = pageTexts[0];
			PairTextView pageText1 = pageTexts[1];
			// A missing title becomes an empty string; otherwise surrounding whitespace is
			// removed.
			String bookTitle = (String) bookWalker.getCurrentBook().getMetadata().get("title");
			if (bookTitle != null) {
				bookTitle = bookTitle.trim();
			} else {
				bookTitle = "";
			}
			pageText0.setRightText(bookTitle);
			if (max > 0) {
				int leftCur, leftMax;
				int rightCur, rightMax;
				// In the two-page layout each book page counts as two screen pages. For cur = 3
				// and max = 10 the left text reads "5 / 20" and the right one "6 / 20".
				leftCur = cur * 2 - 1;
				leftMax = max * 2;
				rightCur = cur * 2;
				rightMax = max * 2;
				String ab = leftCur + separator + leftMax;
				pageText0.setLeftText(ab);
				ab = rightCur + separator + rightMax;
				pageText1.setRightText(ab);
				pageText1.setLeftText(chapterTitle);
			} else {
				pageText1.setLeftText(chapterTitle);
				int percent = getLoadingPercent();
				if (percent > 0) {
					pageText0.setLeftText(loading + percent + percentage);
					pageText1.setRightText(loading + percent + percentage);
				} else {
					pageText0.setLeftText(loading);
					pageText1.setRightText(loading);
				}
			}
			pageText0.invalidate();
			pageText1.invalidate();
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * A non-null view must be a LabelView, or the cast fails.
	 */
	private void changeFooterTheme(View pageText) {
		if (pageText != null) {
			EPUBViewerTheme themeCurrent = EPUBViewerTheme.getCurrentTheme(sm);
			if (themeCurrent != null) {
				((LabelView) pageText).setTextColor(themeCurrent.getTextColorNavigation());
			}
		}
	}
}
