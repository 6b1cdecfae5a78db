package com.sec.readershub.epub.core;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebTextSelectionControls;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.common.reflect.WeakRunnable;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.android.common.orientation.Rotation;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.messageutil.MessageUtils;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.handwriting.CanvasViewController;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenControllerGetter;
import com.sec.readershub.common.model.DataStorage;
import com.sec.readershub.common.model.note.BookDrawingItems;
import com.sec.readershub.core.EPUBControllerListener;
import com.sec.readershub.core.EPUBTTSManager;
import com.sec.readershub.core.NoEPUBControllerListener;
import com.sec.readershub.core.layout.EPUBControllerLayoutListener;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.GetTextFromPageScript;
import com.sec.readershub.epub.view.ebook.reader.PageNumberItemType;
import com.sec.readershub.epub.view.ebook.reader.RemoveSearchResultScript;
import com.sec.readershub.epub.view.ebook.reader.SearchWebView;
import com.sec.readershub.epub.view.ebook.reader.data.EPUBCommonDataStorage;
import com.sec.readershub.epub.view.ebook.reader.imageviewer.ImageViewer;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.reader.settings.CurrentViewManager;
import com.sec.readershub.webviewmodel.WebViewModel;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;

/**
 * Drives one open EPUB book: key handling, text-to-speech, bookmarks, page lookups for bookmarks,
 * highlights, memos and drawings, and an auxiliary hidden WebView. TTSing and the voice settings
 * are static fields, so every instance shares them.
 */
public class EPUBController implements EpubControllerInterfaces, SpenControllerGetter, HandwritingContentType,
        EPUBControllerLayoutListener, HighlightView.OnHighlightTapListener, HighlightView.OnHighlightDataChangedListener,
        EPUBChromeClient.EPUBChromeClientListener {

    int mTTSlastSpine;
    boolean isVideoStarted;

    private final static Log log = Log.getLog(EPUBController.class, 6);

    private EPUBControllerListener epubControllerListener = new NoEPUBControllerListener();
    private static int TTSTone;
    private static float TTSSpeed;
    private static boolean TTSManOrWoman;
    BookWalker bookWalker;
    private EPUBCommonDataStorage epubCommonData = null;
    EPUBTTSManager mTTSMgr;
    final CurrentViewManager cvm = CurrentViewManager.getInstance();

    protected static boolean lastPage = true;
    private boolean holdOrientation;
    private boolean mayOrientationBeChanged;
    public boolean ttsWhileLock;

    private boolean hideTextSelection;

    private boolean isToolsPanelVisible;

    private OrientationManager orientationManager;


    private WebView invisibleWebView;
    CanvasViewController mCanvasViewController;

    static boolean TTSing = false;
    private boolean lockByTts;

    private Context mContext;


    SoftReference<WebView> auxWV;

    View videoView;

    private ImageViewer imgView;

    private EffectsStrategy mEffectsStrategy;

    private static final Executor startTtsThread = TtsTask.createTtsExecutor();

    private long lastTtsTaskTime;

    private WebViewModel mWebViewModel;

    /**
     * Splits the text into lines; the line breaks that follow a line are appended to it.
     */
    public static List<String> splitTtsText(String localizedWord) {
        // Example: "a\n\nb" gives ["a\n\n", "b"]. Line breaks before the first text end up after
        // the first line, so "\nA" gives ["A\n"]. Empty input gives a list with one empty string,
        // never an empty list.
        StringBuilder delimiters = new StringBuilder("");
        StringBuilder data = new StringBuilder("");
        String TTS_SPLIT_DATA = "\n";
        // With returnDelims set to true, each "\n" comes back as its own token and no token is
        // empty. So "\n".contains(temp) is true only for a line break.
        StringTokenizer stok = new StringTokenizer(localizedWord, TTS_SPLIT_DATA, true);

        List<String> list = new ArrayList<String>();

        while (stok.hasMoreTokens()) {
            StringBuilder temp = new StringBuilder(stok.nextToken());
            if (TTS_SPLIT_DATA.contains(temp)) {
                delimiters.append(temp);
            } else if (data.length() == 0) {
                data = temp;
            } else {
                data.append(delimiters);
                list.add(data.toString());
                data = temp;
                delimiters = new StringBuilder("");
            }
        }

        // The last line is always added, even when it is empty.
        data.append(delimiters);
        list.add(data.toString());
        return list;
    }

    @Override
    public void onStartSynthesize() { }

    /**
     * Handles the end of synthesis on the UI thread.
     */
    @Override
    public void onStopSynthesize() {
        runOnUiThread(WeakRunnable.create(
                new Runnable() {
                    @Override
                    public void run() {
                        onStopSynthesizeImpl();
                    }

                }

        ));
    }

    /**
     * Clears the shared playing flag and the view manager's flag before stopping the manager. Only
     * the stop call is skipped when mTTSMgr is null.
     */
    public void ttsEnds(boolean isLockInit)
    {
        log.debug("ttsEnds() started");
        TTSing = false;
        cvm.setTTSPlaying(false);
        if (mTTSMgr != null) {
            mTTSMgr.ttsStopMode();
        }
    }

    public void ttsPauses()
    {
        log.debug("ttsPauses() started");
        if (mTTSMgr != null) {
            mTTSMgr.ttsStopMode();
        }
    }

    public final CurrentViewManager getCvm() {
        return cvm;
    }

    private boolean focus;

    /**
     * A TtsTask is queued only when the manager exists and is not speaking. lastTtsTaskTime
     * records when it was queued.
     */
    public void ttsStarts()
    {
        if (mTTSMgr != null && !mTTSMgr.isSpeaking()) {
            this.lastTtsTaskTime = System.currentTimeMillis();

            startTtsThread.execute(new TtsTask(this));
        }
    }

    public EPUBTTSManager getSpeaker() {
        return mTTSMgr;
    }

    /**
     * Any key first releases a pending rotation hold. Only the d-pad presses that move the toolbar
     * seek position return true. Every other key returns false, so it keeps propagating.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(epubCommonData.getRotateAndGoToDrawingPage() && mayOrientationBeChanged) {
            orientationManager.lockRotation(false);
            epubCommonData.setRotateAndGoToDrawingPage(false);
        }
        if(holdOrientation) {
            epubControllerListener.unlockRotation();
            holdOrientation = false;
        }
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mCanvasViewController != null) {
                    mCanvasViewController.closeAllSettings();
                }
            }
        }
        else if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER ){
            // Only key-up toggles, so one press toggles the panel once. Nothing happens while
            // effects play.
            if(event.getAction() == KeyEvent.ACTION_UP) {
                if(!isEffectsPlaying()) {
                    if(!isToolsPanelVisible()) {
                        showToolsPanel();
                        getBottomToolbar().onStartTracking();
                    } else {
                        getBottomToolbar().onStopTracking();
                        hideToolsPanel();
                    }
                }

            }
        }
        else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if(isToolsPanelVisible()) {
                // With the panel visible, an arrow moves the toolbar seek position by one page
                // instead of turning the page. Only ACTION_DOWN is consumed.
                setToolsButtonClickWas(true);
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                   int pageNumber = getBottomToolbar().getCurrentPage();
                   getBottomToolbar().setProgress(pageNumber - 1);
                   getBottomToolbar().onStartTracking();
                   return true;
                }
            }
            else {
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A long press jumps to page 1 of the current spine. The key-up that follows
                    // still reaches the ACTION_UP branch and turns the page too.
                    if(event.isLongPress()) {
                        RelativePageNumber firstPage = new RelativePageNumber(getBookWalkerObject().getCurrentSpine(),1);
                        PageNumberBookwalker gotoPg=new PageNumberBookwalker(firstPage,bookWalker);
                        mEffectsStrategy.gotoPage(gotoPg);


                    }
                }else if(event.getAction() == KeyEvent.ACTION_UP) {
                    mEffectsStrategy.gotoPage(true);
                }
            }

        }
        else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if(isToolsPanelVisible()) {
                setToolsButtonClickWas(true);
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                   int pagenumber = getBottomToolbar().getCurrentPage();
                   getBottomToolbar().setProgress(pagenumber + 1);
                   getBottomToolbar().onStartTracking();

                   return true;
                }
                }
            else {
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(event.isLongPress()) {
                        // This local lastPage hides the static field of the same name.
                        RelativePageNumber lastPage = new RelativePageNumber(getBookWalkerObject().getCurrentSpine(),bookWalker.getMaxPageNumber());
                        mEffectsStrategy.gotoPage(new PageNumberBookwalker(lastPage,getBookWalkerObject()));
                    }
                }
                else if(event.getAction()==KeyEvent.ACTION_UP) {
                    mEffectsStrategy.gotoPage(false);
               }
            }
        }
        return false;
    }

    protected void subscribeForEvents()
    {
    }

    protected void unsubscribeFromEvents()
    {
    }

    public void setHideTextSelection(boolean hideTextSelection)
    {
        this.hideTextSelection = hideTextSelection;
    }

    public boolean isHideTextSelection()
    {
        return hideTextSelection;
    }

    public void delayedHideTextSelection() {
        mUiHandler.postDelayed(WeakRunnable.create(new Runnable() {
            @Override
            public void run() {
                hideTextSelectionImpl();

            }
        }), 50);
    }


    public void onRotationChanged(final Rotation rotation) {
    }


    private EPUBChromeClient chromeClient;


    private Rect rectForPopupWindow;


    private final Handler mUiHandler;

    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        log.debug("onKeyDown() " + keyCode + " ; KeyEvent: " + event + ": imgView: " + imgView);
        // Back closes an open video or image viewer and returns true to consume the key. Otherwise
        // false leaves Back to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final DataStorage dataStorage = DataStorage.getInstance();
            {
                dataStorage.acquireData("mToolsPanelVisible");


                if (videoView != null) {
                    chromeClient.onHideCustomView();
                    // The calling thread waits 500 ms after hiding the custom view. An interrupt
                    // is swallowed and only shortens the wait.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        if (Log.V_ENABLED) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                } else if (imgView != null) {
                    hideImageView();
                    return true;
                }
            }
        }
        return false;
    }


    private SettingsManager sm;

    @Override
    @Deprecated
    public View getView() {
        return mWebViewModel.getWebView();
    }

    @Override
    public Rect getRect() {
        return rectForPopupWindow;
    }

    @Override
    public void setSelectedRect() {
        final WebTextSelectionControls mWebTextSelectionControls = getWebTextSelectionControls();
        if (mWebTextSelectionControls != null) {
            // A null selection rect keeps the last known rect, so getRect() may return an earlier
            // value or null.
            if (mWebTextSelectionControls.getSelectionRect() != null) {
                rectForPopupWindow = mWebTextSelectionControls.getSelectionRect();
            }
        }
    }

   @Override
   public WebTextSelectionControls getWebTextSelectionControls() {
       return mWebViewModel.getWebTextSelectionControls();
   }
   /**
    * Names the purpose of the pending page-text request. setBookmark sets BOOKMARK before asking
    * for the text.
    */
   private enum TargetOfPageTextObtainedFor
   {
	   BOOKMARK,
	   TTS
   }
    private TargetOfPageTextObtainedFor targetOfPageTextObtainedFor;
    private long idOfPageTextObtainedFromJavaScript;

    @Override
    public void setBookmark() {
        log.info("setBookmark() called");

        // Search-result marks are removed before anything else.
        mWebViewModel.loadScript(new RemoveSearchResultScript());

        // When the bookmark indicator is visible, the action is handled as a click on it rather
        // than adding a bookmark.
        final boolean isBookmarkNotVisible = !getFakeBookmarkController().isFakeBookmarkVisible();
        if (isBookmarkNotVisible) {
            log.info("addBookmark");

            final BookWalker bookWalker = getBookWalkerObject();
            if (bookWalker == null) {
                log.error("setBookmark() addBookmarkButton onClick(): getBookWalkerObject() has returned null!");
            } else {


                final long currentPage = bookWalker.getCurrentChapterPage();
                final int totalPages = bookWalker.getChapterPageCount();
                // With no current page or an empty chapter, the panel is only hidden and no text
                // is requested.
                if (currentPage == 0 || totalPages == 0) {
                    hideToolsPanel();
                } else {
                    // No bookmark is added here. The target is set before the asynchronous text
                    // request so the reply is handled as a bookmark.
                    targetOfPageTextObtainedFor = TargetOfPageTextObtainedFor.BOOKMARK;

                    getTextFromCurrentPage();
                }
            }
        } else {
            onRightBookmarkIndicatorClicked();
        }

    }
    public void getTextFromCurrentPage()
    {
		// On a landscape tablet the index passed on is doubled, e.g. current page 3 becomes 6.
		// getPageNumber doubles landscape bookmark pages the same way.
		if (CommonApplication.isDeviceTablet() && orientationManager.isLandscape())
        {
            getTextFromPage(getCurrentPageNumber() * 2);
        }
        else
        {
            getTextFromPage(getCurrentPageNumber());
        }
    }

        /**
         * Each request gets a new id from idOfPageTextObtainedFromJavaScript, so a reply can be
         * tied to the latest request. Language detection is always off.
         */
        public void getTextFromPage(int left, int top, int width, int height, int margin, int columns)
    {
        final boolean needLangDetect = false;
        final GetTextFromPageScript javaScriptExec;

        idOfPageTextObtainedFromJavaScript++;
        javaScriptExec = new GetTextFromPageScript(left, top, width, height, margin, columns, idOfPageTextObtainedFromJavaScript, needLangDetect);
        mWebViewModel.loadScript(javaScriptExec);
    }
	
	
	    /**
	     * Builds the page's column rectangle in scaled pixels as left = margin/2 + (margin +
	     * width) * pageNumber minus a resource correction. E.g. gap 40, width 600 and page 2 give
	     * 20 + 640 * 2 = 1300 before the correction. Height gets one line space added and the top
	     * gets one font size. pageNumber must map into the book's spine, since spine.get is
	     * indexed by it.
	     */
	    public void getTextFromPage(int pageNumber) {
        final Book book = getCurrentBook();
        final List<BookContent.SpineElement> spine = book.getBookContent().getSpine();
        RelativePageNumber page = new RelativePageNumber(spine, pageNumber);
        final BookContent.SpineElement spineEl = spine.get(page.spineNumber());
        final SettingsManager.PreferenceSet settings = sm.getCurrentPreferenceSet();
        final int margin = settings.beScaled(settings.getColumnGap());
        final int width = settings.beScaled(settings.getColumnWidth());
        final int height = settings.beScaled(settings.getColumnHeight()) + sm.getLineSpace();
        int marginTop = settings.beScaled(settings.getMarginTop()) + sm.getFontSize();
        int pageSpanCount = spineEl.getPageCount();
        getTextFromPage((margin / 2) + (margin + width) * pageNumber - mContext.getResources().getInteger(R.integer.right_character_bookmark_correction), marginTop, width, height, margin / 2, pageSpanCount);
    }

    @Override
    public String getText() {
    	WebTextSelectionControls mWebTextSelecttionControls = getWebTextSelectionControls();
        return  (mWebTextSelecttionControls != null) ? mWebTextSelecttionControls.getSelectionText() : null;
    }
	
	@Override
	public void startTts(final float speed, final boolean manOrWoman, final int tone) {
        // Rotation is locked only if it is not locked already. lockByTts records this, so
        // stopTts() releases only a lock TTS took.
        if (!orientationManager.isRotationLocked()) {
            this.lockByTts = true;
            lockRotation();
        }
        
        if (isVideoStarted) {
            stopAudioVideoNoDelay();
        }
        epubControllerListener.requestAudioFocus();
        // Stored in static fields, so these settings are shared by all instances.
        TTSTone = tone;
        TTSManOrWoman = manOrWoman;
        TTSSpeed = speed;
        mTTSlastSpine = bookWalker.getCurrentSpineIndex();
        log.debug(
                "startTts() speed = " + speed + "manOrWoman = " + manOrWoman);
        mTTSMgr.SetVoice(manOrWoman);
        mTTSMgr.SetTone(tone);
        mTTSMgr.SetSpeed(speed);
        mTTSMgr.SetCurPage(-1);
        TTSing = true;
        // A manager still speaking is stopped first, because ttsStarts() skips a speaking manager
        // and would queue nothing.
        if(mTTSMgr.isSpeaking()){
            ttsPauses();
        }
        focus = true;
        cvm.setTTSPlaying(true);
        ttsStarts();

    }

    /**
     * Does nothing unless TTS is playing. If TTS is not allowed, speech stops; otherwise it keeps
     * running and ttsWhileLock is set.
     */
    @MessageBusCallback("ReadersHubMessages.STOP_TTS_ON_OTHER_APP")
    public void stopTtsOnOtherApp(final boolean ttsIsAllowed) {
        if (TTSing) {
            if (!ttsIsAllowed) {
                stopTts();
            } else {
                ttsWhileLock = true;
            }
        }
    }

    /**
     * While TTS plays, this releases audio focus, shows a toast, broadcasts TTS_EVENT false and
     * ends TTS. A rotation lock taken by startTts is released even when TTS was not playing.
     */
    @Override
    public void stopTts() {
        log.debug("stopTts() started");
        if(TTSing) {
            epubControllerListener.abandonAudioFocus();
            MessageUtils.toast(getContext(), R.string.st_name_tts_stopby_text_selection,
                0);
            MessageBus.send("ReadersHubMessages.TTS_EVENT", false);

            ttsEnds(true);
        }
        if (lockByTts) {
            unlockRotation();
            lockByTts = false;
        }
    }

    /**
     * Unlike stopTts(), this overload keeps audio focus, sends no TTS_EVENT and leaves the
     * rotation lock as it is.
     */
    public void stopTts(boolean screen) {
        log.debug("stopTts() started");
        if (TTSing) {
            MessageUtils.toast(getContext(), R.string.st_name_tts_stopby_text_selection,
                    0);
            ttsEnds(screen);
        }
    }
    
    @Override
    public void createTTSEvent() {
        MessageBus.send("ReadersHubMessages.TTS_EVENT", cvm.isTTSPlaying());
    }
    
    @Override
    public boolean isTtsRunning() {
        return TTSing;
    }

    /**
     * The WebView is configured once and then held only through the SoftReference.
     * invisibleWebView is cleared so the collector may reclaim it, and a later call then builds
     * and configures a new one.
     */
    private WebView initAuxiliaryWV() {
        if (invisibleWebView == null) {
            invisibleWebView = new SearchWebView(getContext());
        }
        if (auxWV == null || auxWV.get() == null) {
            invisibleWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            invisibleWebView.getSettings().setJavaScriptEnabled(true);
            invisibleWebView.getSettings().setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.NORMAL);
            invisibleWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);

            invisibleWebView.getSettings().setSupportZoom(false);
            invisibleWebView.getSettings().setLoadsImagesAutomatically(true);
            invisibleWebView.getSettings().setUseWideViewPort(true);
            invisibleWebView.getSettings().setLoadsImagesAutomatically(true);

            invisibleWebView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The default font size is the current font setting converted from dp to pixels and
            // then scaled.
            invisibleWebView.getSettings().setDefaultFontSize(
                    sm.getCurrentPreferenceSet().beScaled(ResolutionSettingUtil.DpToPixel(sm.getFontSize())));

            auxWV = new SoftReference<WebView>(invisibleWebView);
            invisibleWebView = null;
        }
        return auxWV.get();
    }

    public WebView getInvisibleWebView() {
        return initAuxiliaryWV();
    }


    @MessageBusCallback("ReadersHubMessages.PREVENT_MEDIA_PLAYING")
    public void onPreventMediaPlayingCallback() {
        stopAudioVideo();
        log.verbose("JavaScript logging: onPreventMediaPlaying media playing callback. StopAudioVideo and cancelVideoClick true");
    }

    /**
     * Returns null when nothing matches or the drawing list cannot be read. For bookmarks and
     * drawings the last match wins; for highlights and memos the first match wins.
     */
    public RelativePageNumber getItemRelativePageNumber(final int itemId, final PageNumberItemType itemType) {
        log.debug("getItemRelativePageNumber() started itemId: " + itemId + " itemType: " + itemType);

        RelativePageNumber retPageNum = null;

        switch (itemType) {
            case PNIT_BOOKMARK:
                for (final BookmarkListElement bookmarkListElement : epubCommonData.getBookmarksListItems(true)) {
                    if (itemId == bookmarkListElement.getId()) {
                        retPageNum = new RelativePageNumber(
                                epubCommonData.getBookWalker().getCurrentSpine(), bookmarkListElement.getSpineElementId(), bookmarkListElement.getPositionPercent());
                    }
                }
                break;

            case PNIT_HIGHLIGHT:
            case PNIT_MEMO:
                final List<HighlightListElement> highlightsList = epubCommonData.getHighlightsListItems(true);
                // The highlight list is iterated while holding its monitor, as getPageNumber also
                // does.
                synchronized (highlightsList) {
                    for (HighlightListElement highlightListElement : highlightsList) {
                        if (itemId == highlightListElement.getId()) {
                            retPageNum = new RelativePageNumber(bookWalker.getSpineOrdinal(highlightListElement.getSpineElementId()), highlightListElement.getPageOffset() - 1);
                            break;
                        }
                    }
                }
                break;

            case PNIT_DRAWING:
                List<BookDrawingItems> mHandwritingList;
                try {
                    mHandwritingList = Library.getInstance().getHandwritings(getCurrentBook().getBookID());
                    for (BookDrawingItems handwrighting: mHandwritingList)
                    {
                        if (itemId == handwrighting.getId()){
                            retPageNum = new RelativePageNumber(bookWalker.getCurrentSpine(), handwrighting.getPageNumber());
                        }
                    }
                } catch (RemoteException error) {
                    error.printStackTrace();
                }
                break;

            default:
                break;
        }

        return retPageNum;
    }


    /**
     * The result goes to out[0], so out needs at least one element.
     */
    @MessageBusCallback("ReadersHubMessages.REQUEST_PAGE_NUMBER")
    public void onRequestPageNumber(final int[] out, final int itemId, final PageNumberItemType itemType) {
        out[0] = getPageNumber(itemId, itemType);
    }
    /**
     * Returns -1 when the book has no pages, the type is not handled here (drawings included) or
     * no item matches.
     */
    public int getPageNumber(final int itemId, final PageNumberItemType itemType) {
        log.verbose("getPageNumber() started itemId: " + itemId + " itemType: " + itemType);

        int retPageNum = -1;

        final int lastPage = bookWalker.getMaxPageNumber();
        if (lastPage < 1) {
            retPageNum = -1;
        } else {
            switch (itemType) {
                case PNIT_BOOKMARK:
                    // Every bookmark's page number is recomputed and stored, not only the
                    // requested one. In landscape it is doubled, e.g. page 5 is stored as 10.
                    for (final BookmarkListElement bookmarkListElement :
                            epubCommonData.getBookmarksListItems(false)) {
                        final RelativePageNumber displayablePageNumber = new RelativePageNumber(
                                epubCommonData.getBookWalker().getCurrentSpine(),
                                bookmarkListElement.getSpineElementId(),
                                bookmarkListElement.getPositionPercent());
                        int pageNumber = displayablePageNumber.getAbsolutePageNumber(epubCommonData.getBookWalker().getCurrentSpine());
                        if (orientationManager.isLandscape()) {
                            pageNumber *= 2;
                        }

                        log.verbose(
                                "getPageNumber() itemId: " + itemId +
                                        " pageNumber: " +
                                        pageNumber);
                        bookmarkListElement.setPageNumber(pageNumber);
                        if (itemId == bookmarkListElement.getId()) {
                            retPageNum = pageNumber;
                        }
                    }
                    break;

                case PNIT_HIGHLIGHT:
                case PNIT_MEMO:
                    final List<HighlightListElement> highlightsList = epubCommonData.getHighlightsListItems(true);
                    synchronized (highlightsList) {
                        for (HighlightListElement highlightListElement : highlightsList) {
                            // Highlights and memos use their stored displayable page with no
                            // landscape doubling. The last match wins.
                            final int pageNumber = highlightListElement.getDisplayablePage();
                            if (itemId == highlightListElement.getId()) {
                                retPageNum = pageNumber;
                            }
                        }
                    }
                    break;
                default:
                    retPageNum = -1;
                    break;
            }
        }

        return retPageNum;
    }
    
    public boolean gotoPage(final int itemId, final PageNumberItemType itemType) {
        log.verbose("gotoPage() started itemId: " + itemId + " itemType: " + itemType);

        final boolean success;
        // Page 0 counts as found; only -1 is a failure.
        final int pgNum = getPageNumber(itemId, itemType);
        if(pgNum > -1) {
            gotoPage(pgNum);
            success = true;
        }
        else {
            log.error("gotoPage() error can't determine page number itemId: " + itemId + " itemType: " + itemType);
            success = false;
        }

        return success;
    }

    /**
     * The value is converted through getPageFromProgress. A null result leaves the view unchanged,
     * and text selection is cancelled only after a jump.
     */
    @MessageBusCallback("ReadersHubMessages.GO_TO_PAGE_FLOAT")
    public void gotoPage(final float page) {
        log.debug("gotoPage() started page: "+page);

        RelativePageNumber goToPg=getPageFromProgress(page);

        if (goToPg != null) {
            gotoPageExtra(goToPg);

            cancelWebTextSelection();
        }
    }
}
