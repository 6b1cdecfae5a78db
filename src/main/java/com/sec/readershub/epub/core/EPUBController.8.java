package com.sec.readershub.epub.core;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebTextSelectionControls;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.common.view.LabelView;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.messageutil.MessageUtils;
import com.sec.readershub.common.handwriting.CanvasViewController;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenControllerGetter;
import com.sec.readershub.common.model.DataStorage;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.IBottomToolbar;
import com.sec.readershub.core.EPUBControllerListener;
import com.sec.readershub.core.EPUBTTSManager;
import com.sec.readershub.core.NoEPUBControllerListener;
import com.sec.readershub.core.layout.EPUBControllerLayout;
import com.sec.readershub.core.layout.EPUBControllerLayoutListener;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.PageCounterManager;
import com.sec.readershub.epub.view.ebook.reader.RemoveHighlightTextScript;
import com.sec.readershub.epub.view.ebook.reader.data.EPUBCommonDataStorage;
import com.sec.readershub.epub.view.ebook.reader.imageviewer.ImageViewer;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.EPUBViewerJSInterface;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.HighlightJSInterface;
import com.sec.readershub.epub.view.ebook.reader.searcher.SearchHelper;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarSwitcher;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.reader.settings.CurrentView;
import com.sec.readershub.reader.settings.CurrentViewManager;
import com.sec.readershub.webviewmodel.WebViewModel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EPUBController implements EpubControllerInterfaces,
		SpenControllerGetter, HandwritingContentType,
		EPUBControllerLayoutListener, HighlightView.OnHighlightTapListener,
		HighlightView.OnHighlightDataChangedListener, EPUBChromeClient.EPUBChromeClientListener {

	private static final Log log = Log.getLog(EPUBController.class, 6);

	private static final String BOOK_ON_ROTATION = null;

	/*=================================================
	 *                   Fields
	 *=================================================
	 */
	private InitializationHandler initializationHandler;
	BookWalker bookWalker;
	private Library library;
	private SettingsManager sm;
	private boolean approveFullScreen;
	private boolean proposeFullScreen;
	private long timeApprovingFullScreen;
	/**
	 * This is static, so it is shared by all controller instances.
	 */
	protected static boolean lastPage = true;

	boolean		isVideoStarted;
	boolean		isVideoFullScreen;

	private EffectsStrategy mEffectsStrategy;
	private String chapter;
	private String pathImageView;
	private ImageViewer imgView;
	protected boolean onStopped;
	protected boolean onPaused;
	protected boolean landscapeMode;

	private ViewerToolbarSwitcher mViewerToolbarSwitcher;
	private IBottomToolbar bottomToolbar;
	private EPUBControllerLayout epubControllerLayout;
	private boolean isScreenshotShown;

	protected boolean onRotate;
	private boolean focus;
	private boolean fontWasPreviewed;
	CanvasViewController mCanvasViewController;
	final CurrentViewManager cvm = CurrentViewManager.getInstance();

	private Menu menu;
	private boolean isOverrideCpStyleOn;

	private boolean isEraserMode;

	private WebViewModel mWebViewModel;
	private EPUBViewerJSInterface mEpubViewerJSInterface;
	private HighlightJSInterface mHighlightsJSInterface;
	private SearchHelper searchHelper;
	/**
	 * A no-op listener by default, so callers never need a null check.
	 */
	private EPUBControllerListener epubControllerListener = new NoEPUBControllerListener();
	private TopLevelChanges mTopLevelChanges = TopLevelChanges.NONE;
	private EPUBCommonDataStorage epubCommonData = null;

	private boolean isToolsPanelVisible;
	private boolean mNeedRestoreToolBarAfterRotation;

	private boolean startedFromGoToPage;

	// tts
	EPUBTTSManager mTTSMgr;
	/* Boolean that let you know was or not tts playing when activity goes on stop*/
	public boolean	ttsWhileLock = false;
	/**
	 * The id of the latest page-text request. setPageText compares the reply time with it.
	 */
	private long idOfPageTextObtainedFromJavaScript;

	private TargetOfPageTextObtainedFor targetOfPageTextObtainedFor;
	/**
	 * This is static, so the speaking state is shared across instances and checked in onStop.
	 */
	static boolean TTSing = false;
	private ViewerState              stateContext;

	private OrientationManager orientationManager;

	// highlights - start
	private long highlightedRectX;
	private long highlightedRectY;
	private long highlightedRectW;
	private long highlightedRectH;
	
	private EpubHighlightListener mHighlightListener;
	//highlights - end

	private enum TopLevelChanges {
		NONE,
		OTHER_ACTIVITY_FULL_SCREEN,
		OTHER_ACTIVITY_HALF_SCREEN,
		CHANGES_ON_ROTATE
	}

	/*=================================================
	 *               Public Methods: Layout
	 *=================================================
	 */
	public void repaintPagesCounter(RelativePageNumber currPage) {
		LabelView viewFooterChapter = epubControllerLayout.getFooterChapter();
		LabelView[] viewFooterPageNumber = epubControllerLayout.getFooterPageNumber();
		Drawable borderForFooterChapter = epubControllerLayout.getBorderForFooterChapter();
		TextView footerBookName = epubControllerLayout.getFooterBookName();
		// Nothing is restyled when either footer view is missing.
		if ( viewFooterChapter == null || viewFooterPageNumber == null ) {
			return;
		}
		changeFooterTheme(viewFooterChapter);
		for (LabelView tv : viewFooterPageNumber) {
			changeFooterTheme(tv);
		}

		String loading = this.getContext().getResources().
				getString(R.string.st_name_loading_dot);
		String percent = this.getContext().getResources().
				getString(R.string.st_name_percentage);
		String unionStr = " " + this.getContext().getResources().
				getString(R.string.st_name_slash) + " ";

		BookContent.NavPoint curNavPoint = bookWalker.getNavPointFromPage(currPage);
		if ( null != curNavPoint  &&  null != curNavPoint.getLabel()) {
			this.chapter = curNavPoint.getLabel();
		}
		else {
			this.chapter = "";
		}
		this.chapter = chapter.replaceAll("&gt;", ">");
		this.chapter = chapter.replaceAll("&lt;", "<");

		int curPage = currPage.getAbsolutePageNumber(bookWalker.getCurrentSpine());
		int maxPageNum = bookWalker.getMaxPageNumber();

		StringBuilder page = new StringBuilder();
		// A non-positive maximum means counting is still running. The percentage appears only once
		// it is above zero.
		if ( maxPageNum <= 0 ) {
			page.append(loading).append(
					getLoadingPercent() > 0
							? ( getLoadingPercent() + percent)
							: ""  );
			for (LabelView tv : viewFooterPageNumber) {
				tv.setText(page.toString());
			}
		} else if (viewFooterPageNumber.length == 2) {
			// A two-page spread numbers both halves on a doubled scale. For example, spread 3 of
			// 10 shows "5 / 20" and "6 / 20".
			page.append(2 * curPage - 1).append(unionStr).append(2 * maxPageNum);
			viewFooterPageNumber[0].setText(page.toString());
			page.delete(0, page.length());
			page.append(2 * curPage).append(unionStr).append(2 * maxPageNum);
			viewFooterPageNumber[1].setText(page.toString());
		} else if (viewFooterPageNumber.length == 1) {
			page.append(curPage).append(unionStr).append(maxPageNum);
			viewFooterPageNumber[0].setText(page.toString());
		}
		// A blank chapter label also drops the border drawable, so no empty frame is drawn.
		if ( chapter.trim().length() == 0 ) {
			viewFooterChapter.setBackgroundDrawable(null);
		} else {
			viewFooterChapter.setBackgroundDrawable(borderForFooterChapter);
		}
		viewFooterChapter.setText(chapter);
		viewFooterChapter.setContentDescription(chapter);
		if (footerBookName != null) {
			String name = (String)bookWalker.getCurrentBook().getMetadata().get("title");
			if (name != null) {
				footerBookName.setText(name);
			}
		}
	}

	/*
	 *      EPUB COPY
	 */
	public void copySelectionText() {
		ClipboardManager clipboard = ( ClipboardManager ) getContext().getSystemService( Context.CLIPBOARD_SERVICE );
		WebTextSelectionControls wtsc = mWebViewModel.getWebTextSelectionControls();
		// With no selection controls nothing is copied and no toast is shown.
		if ( wtsc != null ) {
			clipboard.setText( wtsc.getSelectionText() );
			 MessageUtils.toast(getContext(),R.string.for_dev_st_name_copied_to_clipboard,Toast.LENGTH_LONG);
		}
	}
	
	public void onOptionsMenuClosed(Menu menu) {
		// While paused, the current-view state is left as it is.
		if (!this.onPaused) {
			if (this.cvm.getCurrentView() == CurrentView.OPT_MENU_BOOK) {
				this.cvm.setCurrentView(CurrentView.BOOK_VIEW);
			} else {
				this.cvm.setBookmarkOrHighlightDeletionModOptMenuIsOn(false);
			}
		}
	}

	@Override
	public void onLayoutSizeChanged() {
		this.stateContext.resetState();
	}

	public void showTargetPanel(boolean isShown) {

	}
	
	protected boolean getIsFontWasPreviewed() {
		return fontWasPreviewed;
	}

	public void onRotate(SettingsManager sm) {
		log.warn("onRotate() started");
		this.sm = sm;
		// A screenshot shown before rotation is hidden before the layout is reconfigured, so it is
		// not left sized for the old orientation.
		if ( this.isScreenshotShown() ) {
			this.showScreenshot(false);
		}
		epubControllerLayout.onConfigurationChanged(sm);
		// A full-screen child activity that is open during rotation is marked so its state is
		// handled as a rotation change.
		if ( this.mTopLevelChanges == TopLevelChanges.OTHER_ACTIVITY_FULL_SCREEN ) {
			this.mTopLevelChanges = TopLevelChanges.CHANGES_ON_ROTATE;
		}
		this.mViewerToolbarSwitcher.onRotate();
		this.mCanvasViewController.onRotate(sm);
		this.bottomToolbar.hideToolBar();
		if ( this.isDrawingExistOnCurrentPage() && ( !this.onPaused ) ) {
			MessageUtils.toast(this.getContext(),	this.getContext().
					getResources().getString(R.string.drawing_only_appears_in_written_font_size_and_orientation),
					Toast.LENGTH_LONG);
		}
		MessageBus.send("ReadersHubMessages.POPUP_DESTROY_EVENT", true);
		this.initializationHandler = new InitializationHandler();

		if (this.menu != null) {
			this.menu.close();
		}
		// Pending scripts are dropped before the page jump, so none run against the old layout.
		this.getWebViewModel().clearJsQueue();
		getEpubControllerLayout().getHighlightEraserView().clearEraserSigns();
		if ( mEpubViewerJSInterface.isSearchResultsHighlighted() ) {
			mWebViewModel.loadScript(new RemoveHighlightTextScript());
			this.setSearchResultsVisible(false);
		}
		if ( this.bookWalker != null ) {
			this.bookWalker.goToPage(this.getCurrentSpineNumber(),	this.getCurrentPageNumber());
			bookWalker.updateSpineProgress();
            final Book curBook = Library.getInstance().getCurrentBook();
            if (curBook != null) {
				bookWalker.saveState(curBook);
			}
		}
		// The tools panel is hidden now and marked to be restored later. This also keeps a pending
		// restore from an earlier rotation.
		if(this.isToolsPanelVisible() || mNeedRestoreToolBarAfterRotation) {
			this.hideToolsPanel();
			this.setNeedToRestoreToolsPanel(true);
		}
		
		this.isEraserMode = false;
		// reinit reloads preferences for the new orientation, so the snapshot below is sized with
		// the updated width and viewport height.
		this.reinit();
		this.getFakeSnapshot().prepareBitmap(this.getApplicationWidth(), sm .getCurrentPreferenceSet().getViewportHeight());
		this.getFakeSnapshot().showFakeSnapshot(true);
		this.mEffectsStrategy.onRotate();
		this.resetColumnStyle();
		this.setHLRendered(false);

		// A previewed font is applied again, because the new settings would otherwise replace it.
		if (this.fontWasPreviewed) {
			setFont(sm.getFontSizeIndex(), sm.getLineSpaceIndex(),
						sm.getFontName(), sm.getOverrideCpStyle());
			this.isOverrideCpStyleOn = sm.getOverrideCpStyle();
		}

		ttsEnds(true);
		// The flag is set last, after the rotation work is done.
		this.onRotate = true;
		DataStorage.getInstance().storeData(BOOK_ON_ROTATION, true);
	}

	protected void forSimpleStrategyStopAudioVideo() {
		if ( this.isVideoStarted  && ! isVideoFullScreen() ) {
			this.stopAudioVideo();
		}
	}

	private void reinit() {
		this.landscapeMode = OrientationManager.isLandscape(this.getApplicationContext());
		this.sm.updatePreferences(this.landscapeMode);
		this.mWebViewModel.setSettingsManager(this.sm);
		// Pages are recounted when the book's context changed. Otherwise only the searcher is
		// restored when needed.
		if (Library.getInstance().getCurrentBook().updateContext( this.getApplicationContext() ) ) {
			PageCounterManager.getInstance().calculatePages(this.getApplicationContext(),this,mHighlightsJSInterface,searchHelper);
		} else if (epubCommonData.isNeedToRestoreSearcher() ) {
			this.getSearcher(OrientationManager.getOrientation(this.getContext()));
		}
		this.resetPageStyle();
		if ( this.isSelectionActive() ) {
			this.cancelWebTextSelection();
		}
		this.mCanvasViewController.resetDrawing();
		this.initBasics();
	}

	public EPUBCommonDataStorage getEpubCommonData() {
		return epubCommonData;
	}

	@Override
	public void onStartTracking() {

	}

	//saving state

	public void onSaveInstanceState( Bundle outState ) {
		if (startedFromGoToPage) {
			outState.putBoolean("GoToPage", true);
		}

		// An open image view is closed and its path saved so it can be reopened after recreation.
		if (pathImageView != null && imgView != null) {
			hideImageView();
			outState.putString("isImageViewVisible", pathImageView);
		}
		// This is always written, so a recreated activity does not read the intent data again.
		outState.putBoolean("intentDataWasRead", true);
	}

	public void onRestoreInstanceState( Bundle savedInstanceState ) {
		if (savedInstanceState.containsKey("GoToPage")) {
			startedFromGoToPage = savedInstanceState.getBoolean("GoToPage");
		}

		// A rotation started to show a drawing page goes to that spine and page on restore.
		if ( this.epubCommonData.getRotateAndGoToDrawingPage() ) {
			RelativePageNumber pageToGo = new RelativePageNumber(this.epubCommonData.getDrawingSpineNumberToGo(), this.epubCommonData.getDrawingPageNumberToGo() );
			this.gotoPageExtra(pageToGo);
		}

	}

	protected void customInitBackgroundColor(int color) {
	}

	/*=================================================
	 *          Implementing all interfaces
	 *=================================================
	 */

	public Rect[] getFooterRect() {
		return epubControllerLayout != null ? 
				epubControllerLayout.getFooterRect() : null;
	}

	/*=================================================
	 *             Highlighting   
	 *=================================================
	 */

	@Override
	public void showHighlightContextMenu(String id, long x, long y, long w, long h) {
		// The id must be a decimal integer string, or parseInt throws NumberFormatException.
		int hlToRun = Integer.parseInt(id);
		highlightedRectX = x;
		highlightedRectY = y;
		highlightedRectW = w;
		highlightedRectH = h;
		
		Book curBook = Library.getInstance().getCurrentBook();
		HighlightListElement hlElement = Library.getInstance().getHighlight(curBook,hlToRun);
		if(hlElement!=null && mHighlightListener!=null){
			mHighlightListener.onHighlightTap(hlElement);
		}
	}

	@Override
	public void setProposeFullScr(boolean isPropose){
		log.verbose("set fullscr propose " + isPropose);
		this.proposeFullScreen = isPropose;
	}

	@Override
	public void setApproveFullScr(boolean isApproveFullScreen) {
		log.verbose("set fullscr approve " + isApproveFullScreen);
		this.approveFullScreen = isApproveFullScreen;
		// The approval time is recorded along with the flag.
		this.timeApprovingFullScreen = System.currentTimeMillis();
	}

	@Override
	public void showCommentContextMenu(String id, String text, long x, long y, long w, long h) {
		int memoToRun = Integer.parseInt(id);
		highlightedRectX = x;
		highlightedRectY = y;
		highlightedRectW = w;
		highlightedRectH = h;
		
		Book curBook = Library.getInstance().getCurrentBook();
		HighlightListElement memoElement = Library.getInstance().getHighlight(curBook,memoToRun);
		if(memoElement!=null && mHighlightListener!=null){
			mHighlightListener.onMemoTap(memoElement);
		}
	}
	@Override
	public void showMultyCommentsContextMenu(String[] id, long x, long y, long w, long h) {
		highlightedRectX = x;
		highlightedRectY = y;
		highlightedRectW = w;
		highlightedRectH = h;
		
		String[] memoIdCollection = id;
		Book curBook = Library.getInstance().getCurrentBook();
		// Only the last id is looked up to confirm the memo exists, but the whole array is passed
		// on. An empty array throws ArrayIndexOutOfBoundsException.
		int memoToRun = Integer.parseInt(memoIdCollection[memoIdCollection.length-1]);
		HighlightListElement memoElement = Library.getInstance().getHighlight(curBook,memoToRun);
		if(memoElement!=null && mHighlightListener!=null){
			mHighlightListener.onMultiMemoTap(memoIdCollection);
		}
	}
	@Override
	public void showMergedHighlightAndMemoContextMenu(String hlId, String [] memosId, long x, long y, long w, long h) {
		int hlToRun = Integer.parseInt(hlId);
		highlightedRectX = x;
		highlightedRectY = y;
		highlightedRectW = w;
		highlightedRectH = h;

		Book curBook = Library.getInstance().getCurrentBook();
		HighlightListElement hlElement = Library.getInstance().getHighlight(curBook,hlToRun);
		if(hlElement!=null && mHighlightListener!=null){
			mHighlightListener.onMergedHighlightAndMemoTap(hlElement,memosId);
		}
	}

	/**
	 * A MessageBus callback cannot return a value, so the result goes into out[0]. The caller must
	 * supply an array of length at least 1.
	 */
	@MessageBusCallback("ReadersHubMessages.REQUEST_DISPLAY_CURRENT_PAGE_SCAPE")
	public void onRequestDisplayCurrentPageScape(int[][] out) {
		out[0] = this.getDisplayCurrentPageScape();
	}
	
	public int[] getDisplayCurrentPageScape() {
		// Element 0 is pages per screen (2 in landscape, 1 otherwise), and element 1 is the
		// current page.
		int[] result = new int [2];
		if ( this.landscapeMode ) {
			result[0] = 2;
		} 
		else {
			result[0] = 1;
		}
		result[1] = this.getCurrPage();
		return result;
	}

	@MessageBusCallback("ReadersHubMessages.DISPLAY_CURRENT_PAGE_SPACE")
	public void onGetCurrPage() {
		int page = this.getCurrPage();
		log.debug(" getCurrPage() return : " + page);
		MessageBus.send("ReadersHubMessages.ON_DISPLAY_CURRENT_PAGE_SPACE", page);
	}

	@Override
	public Book getCurrentBook() {
		return this.library.getCurrentBook();
	}
	/*=================================================
	 *                Internal Methods
	 *=================================================
	 */

	public void onHighlightDeletionEvent(int id) {
		this.removeHighlight(id);
		this.setHighlightWasAdded(true);
	}

	public void onHLRenderedEvent(boolean value){
		this.setHLRendered(value);
	}

	@MessageBusCallback("ReadersHubMessages.RETAKE_SNAPSHOTS_EVENT")
	public void onRetakeSnapshotsEvent(int spineIndex) {
		// Negative indexes and other spines are ignored. Only the visible spine is re-rendered.
		if(spineIndex > -1 &&
				(this.getCurrentSpineNumber()== spineIndex)){
			this.setHLRendered(false);
			this.getBookWalkerObject().restoreState();
		}
	}
	
	@MessageBusCallback("ReadersHubMessages.APPLY_ORIENTATION_EVENT")
	public void onApplyOrientationEvent(boolean portait) {
		this.sm.setForceOrientation(portait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.sm.setForceOrientationApply(true);
	}

	@MessageBusCallback("ReadersHubMessages.SHOW_TOOLBAR_EVENT")
	public void onShowToolbarEvent() {
		this.showToolsPanel(0);
	}

	@MessageBusCallback("ReadersHubMessages.TTS_GET_REQUEST_EVENT")
	public void onTtsGetRequestEvent() {
		this.createTTSEvent();
	}

	@Override
	public void setPageText( String text, long time, String language ) {
		// Page text that arrives with no pending request is discarded.
		if ( targetOfPageTextObtainedFor != null ) {
			String str = clearStrFromUnRead(text).trim();	
			switch( targetOfPageTextObtainedFor ) {
			case BOOKMARK:
				this.finishCreationOfBookMarkAftrerTextOfPageObtained( str );
				break;
			case TTS:
				log.verbose( "setPageText() started page1= " + this.mTTSMgr.GetCurPage() + " text= " + str );
				// Only the reply whose id matches the latest request starts speech. A stale reply
				// for an earlier page is dropped.
				if ( time == idOfPageTextObtainedFromJavaScript ) {
					this.mTTSMgr.runTTS( str );
				}
				log.warn( "setPageText() page= " + this.mTTSMgr.GetCurPage() +  
						"       text= " + str );
				break;
			default:
				break;
			}
			// The target is cleared after one reply, so later replies are ignored until a new
			// request sets it again.
			this.targetOfPageTextObtainedFor = null;
		}
	}

	public void finishCreationOfBookMarkAftrerTextOfPageObtained(String textPage ) {
		BookWalker bookWalker = this.getBookWalkerObject();
		BookContent.NavPoint curNavPoint = bookWalker.getCurrentNavPoint();
		String chapter;
		if (curNavPoint == null) {
			chapter = this.getContext().getResources().getString(R.string.st_name_empty_string);
		} else {
			chapter = curNavPoint.label;
		}

		BookContent.SpineElement spine = bookWalker.getCurrentSpineElement();
		Book book = this.getCurrentBook();
		long page = bookWalker.getCurrentChapterPage();
		int max = bookWalker.getChapterPageCount();
		//pageId is the position inside the chapter as pageNum/pageMax
		float pageId = (float) page / (float) max;
		
		Date curDate = new Date();
		DateFormat format = new SimpleDateFormat(this.getContext().getString(R.string.st_name_format_date_kor));
		String dateToBookmark = format.format(curDate);
		
		// The stored excerpt is capped at 55 characters.
		int count = (textPage.length() < 55) ? textPage.length() : 55;
		String shortText = textPage.substring(0, count);
		book.addBookmark(book.getBookID(), chapter, pageId, dateToBookmark, page, spine.id, shortText);

		//start fake bookmark animation
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getFakeBookmarkController().showFakeBookmarkWithAnimation();
				epubControllerListener.onRedraw();
			}
		});
	}
	private void showReaderTitle(boolean isDisplay) {
        if (this.epubControllerLayout != null) {
        	boolean isTitleVisible = this.epubControllerLayout.getTitleLayout().getVisibility() == View.VISIBLE;
    		// The XOR acts only when the wanted visibility differs from the current one. Page
    		// layout is refreshed only on a real change.
    		if (isDisplay ^ isTitleVisible) {
    			if (isDisplay) {
                	this.epubControllerLayout.showReadertitleText();
        		} else {
        			this.epubControllerLayout.hideReadertitleText();
        		}
    			this.mEffectsStrategy.updatePages(this.epubControllerLayout.getTitleRectF(this.orientationManager.isLandscape()),
    					new PageNumberBookwalker(this.getCurrentPage(), this.bookWalker));
    		}
    	}
	}
	
	// splits the text into lines of about 148 characters, breaking at spaces
	private String clearStrFromUnRead(String input) {
		StringBuilder forReturn = new StringBuilder();	
		// Lines are cut after at least 148 characters, at the next space. For example, 300
		// characters with spaces at 150 and 310 give [0,150) plus a newline, then the rest from
		// 150, so the space starts the next line.
		int delta = 148;
		int from = 0;
		for (int i = delta; i < input.length() ; i += delta) {
			from = i-delta;
			// Scanning forward to a space can carry i to the end of the input. No break is
			// appended then, and the tail is added below.
			while (i < input.length() && input.charAt(i) != ' ') {
				i++;
			}
			if (i < input.length()) {
				forReturn.append(input.substring(from,i)); 
				forReturn.append('\n');
				from = i;
			}			
		}
		// This always appends the rest, so input shorter than 148 characters comes back unchanged,
		// and empty input gives an empty string.
		forReturn.append(input.substring(from));
		return forReturn.toString();
	}

	public void onStart() {
	}

	public boolean isDrawingExistOnCurrentPage() {
		return this.mCanvasViewController.isCurrentPageHasDrawing();
	}

	public boolean isHighlightExistOnCurrentPage() {
		return this.getEpubControllerLayout().getHighlightView()
				.contextHasHighlights(new HighlightView.HighlightViewContext(
                        this.bookWalker.getCurrentPageIndexInSpine()));
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		this.focus = hasFocus;
	}
	public void onStop(boolean isLock) {
		this.onStopped = true;
		log.debug("onStop() begin");
		// When the screen is locked, speech keeps going and ttsWhileLock records it. Speech is
		// stopped only on a real stop.
		if (TTSing) {
			if (!isLock) {
				this.stopTts();
			} else {
				this.ttsWhileLock = true;
			}
		}

		// Video also keeps playing on lock and is stopped only on a real stop.
		if (!isLock) {
			if (this.isVideoStarted) {
				this.stopAudioVideo();
			}
		}

		// Loading is stopped only once rendering has finished.
		if (this.isWebViewRenderingFinished()) {
			mWebViewModel.stopLoading();
		}
	}
}
