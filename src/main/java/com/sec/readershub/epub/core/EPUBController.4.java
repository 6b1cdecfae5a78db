package com.sec.readershub.epub.core;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebTextSelectionControls;
import android.widget.RelativeLayout;
import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.samsung.common.reflect.WeakRunnable;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.handwriting.CanvasViewController;
import com.sec.readershub.common.handwriting.Handwriting;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.HandwritingController;
import com.sec.readershub.common.handwriting.SpenControllerGetter;
import com.sec.readershub.core.EPUBTTSManager;
import com.sec.readershub.core.layout.EPUBControllerLayout;
import com.sec.readershub.core.layout.EPUBControllerLayoutListener;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.highlight.render.HighlightView;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.PageCounterManager;
import com.sec.readershub.epub.view.ebook.reader.ResetPageStyleScript;
import com.sec.readershub.epub.view.ebook.reader.jsinterfaces.HighlightJSInterface;
import com.sec.readershub.epub.view.ebook.reader.searcher.SearchHelper;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarSwitcher;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import com.sec.readershub.reader.PerformanceCheckHelper;
import com.sec.readershub.webviewmodel.WebViewModel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EPUBController
implements EpubControllerInterfaces, SpenControllerGetter, HandwritingContentType, EPUBControllerLayoutListener,
        HighlightView.OnHighlightTapListener,
        HighlightView.OnHighlightDataChangedListener,
        EPUBChromeClient.EPUBChromeClientListener {

    private static final Log log = Log.getLog(EPUBController.class, 6);

    EPUBTTSManager mTTSMgr;
    private Handler mTTSHandler;
    private Handler mTTSStopHandler;
    BookWalker bookWalker; //current book data
    private OrientationManager orientationManager; //depends on current context
    private WebViewModel mWebViewModel;
    private Library library;
    private SettingsManager sm;
    private View epubViewerLayout;
    private RelativeLayout controlsView;
    private ViewerToolbarSwitcher mViewerToolbarSwitcher;
    private HighlightJSInterface mHighlightsJSInterface;
    private SearchHelper searchHelper;
    private ViewerMode mCurrentViewerMode;
    private ViewerState stateContext;

    private boolean doForceReshoot;
    private boolean isToolsButtonClickWas;

    protected boolean landscapeMode;

    private boolean settingsWereApplied;
    private boolean resetThemeEffects;
    boolean recalculatingFinished;

    // Relative position inside the current chapter
    private float mPagePositionInPercent;

    /**
     * Fields for handling rotation lock.
     */
    boolean wasRotationLocked = false;

    boolean resetEffectsOnResetPageStyleFinished;
    private boolean isResizeFinished;

    private EPUBControllerLayout epubControllerLayout;

    //indicates that ePub has been rotated since it was control's state has been preserved
    protected boolean onRotate;

    boolean doFontSettings;

    private boolean needUpdateBookwalker;

    private EffectsStrategy mEffectsStrategy;

    private boolean isCurrPageNumberNeedReset;
    private boolean isReturnFromDrowings;

/////Handwriting-Fields//////
    HandwritingController mHandwritingController;
    CanvasViewController mCanvasViewController;


    public Handwriting.HandwritingContext getHandwritingContext(int pagenumber) {
        int contentType = 0;
        long bookid = Library.getInstance().getCurrentBook().getBookContext().getBookID();
        // Direction is 2 for landscape and 1 for portrait.
        int direction = landscapeMode? 2: 1;
        String fontType = sm.getFontFamily();
        int fontSize = sm.getFontSize();
        int themeType = sm.getCurrentThemeIndex();

        long context_id = Library.getInstance().getCurrentBook().getBookContext().getConextId();

        Date date = new Date();
        // Timestamp uses the default locale and time zone.
        DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String updatedTime = dfm.format(date);

        // With no nav point for the page, the context gets an empty label and id -1.
        String name = "";
        int pid = -1;
        BookContent.NavPoint p = bookWalker.getNavPointFromPage(pagenumber);
        if(p != null) {
            name = p.getLabel();
            pid = p.getId();
        }

        return new Handwriting.HandwritingContext(
                contentType,
                bookid,                                     // book id
                pagenumber,                                 // page number
                direction,                                  // landscape or portrait mode
                fontType,                                   // font type
                fontSize,                                   // font size
                themeType,                                  // theme type
                updatedTime,                                // updated time
                context_id,                                 // book context id
                pid,
                name
                );
    }

    public Handwriting.HandwritingContext getHandwritingContext(RelativePageNumber page) {
        // Converts the page, relative to the current spine, into an absolute page number.
        return getHandwritingContext(page.getAbsolutePageNumber(getBookWalkerObject().getCurrentSpine()));
    }

    private Handwriting.HandwritingContext getCurrentHandwritingContext() {
        return getHandwritingContext(bookWalker.getCurrentPage());
    }

    // Return true if drawing is there, else Return false
    public boolean isDrawingVisible(){
        if(mCanvasViewController != null){
            return mCanvasViewController.isCurrentPageHasDrawing();
        } else
        return false;
    }
    // True only when the canvas has undoable changes
    private boolean isCanvasViewChanged(){
        return mCanvasViewController.isPageDocUndoable();
    }

    /**
     *  Saves the drawing of the current page, or deletes it when the drawing is empty.
     */
    public void saveDrawing(final Bitmap drawBitmap) {
        if(drawBitmap == null)
            return;
        if(mHandwritingController == null)
            return;
        if(mHandwritingController.getCurrentHandwritingContext() == null)
            return;
        // Nothing is saved unless the canvas has undoable changes.
        if(!isCanvasViewChanged()){
            return;
        }
        // Decide the Drawing is Empty or Not
        boolean isEmpty = BitmapUtils.bitmapIsEmpty(drawBitmap);
        // Saving Change may need time for storing in database
        synchronized (mHandwritingController.getCurrentHandwritingContext()) {
            if(bookWalker != null) {
                log.debug("saveDrawing()");
                // The page snapshot is taken before saving, so it is stored together with the
                // drawing.
                Bitmap snapBitmap = getSnapshot();
                Handwriting.HandwritingContext context = getCurrentHandwritingContext();
                mHandwritingController.setCurrentHandwritingContext(context);
                // If drawing is Empty then, remove the one earlier
                // otherwise store the new drawing
                if(isEmpty){
                    deleteHandwritingFromDB(context);
                }
                else{
                        mHandwritingController.saveDrawing(drawBitmap, snapBitmap, context);
                        // Update Screenshot with new drawing unless PTE is enabled
                    if (sm.getPageTurningEffect() != SettingsManager.TurnEffect.PTE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEffectsStrategy.updatePages(null, null);
                            }
                        });
                    }
                }
            }
        }
    }

    protected void loadOverlay(boolean highRes) {
        loadHighlights();
        loadDrawing(highRes);
    }

    private void resetOverlay(){
        mCanvasViewController.resetDrawing();
        epubControllerLayout.getHighlightView().clear();
    }

    private void loadDrawing(boolean highRes){
        // do not update drawing on rotation
        if(mTopLevelChanges == TopLevelChanges.CHANGES_ON_ROTATE) {
            log.debug("loadDrawing() skipped because CHANGES_ON_ROTATE");
            return;
        }
        if(mHandwritingController == null) {
            log.debug("loadDrawing() skipped because mHandwritingController is null");
            return;
        }
        if(bookWalker == null) {
            log.debug("loadDrawing() skipped because bookWalker is null");
            return;
        }
        log.debug("loadDrawing()");
        // Context, bitmap and views are updated only when the canvas controller reports a drawing
        // was loaded. The low-res flag is the inverse of highRes.
        if(mCanvasViewController.loadDrawing(bookWalker.getCurrentPage(), highRes)) {
            mHandwritingController.setCurrentHandwritingContext(getCurrentHandwritingContext());
            Bitmap bmp = mHandwritingController.loadDrawingBitmap(!highRes);
            mCanvasViewController.updateDrawingViewFromBitmap(bmp, !highRes, false);
            if (mCurrentViewerMode == ViewerMode.EDIT_MODE) {
                mCanvasViewController.updateCanvasView();
            }

            // Only a high-res bitmap under the page turning effect is pushed to the effect pages.
            // That also ends the return-from-drawings state.
            if (highRes && bmp != null && sm.getPageTurningEffect() == SettingsManager.TurnEffect.PTE) {
                mEffectsStrategy.updatePages(null, new PageNumberBookwalker(getCurrentPage(), bookWalker));
                isReturnFromDrowings =  false;
            }

            mViewerToolbarSwitcher.getEditModeController().onDrawingLoadingFinished();
        }
    }

    private void loadHighlights() {


        if (bookWalker != null) {

            //Find current page
            int currentPage = bookWalker.getCurrentPageIndexInSpine();
            //Current theme
            EPUBViewerTheme.getCurrentTheme(sm).backgroundIsDark();

            //Creating page context
            HighlightView.HighlightViewContext context = new HighlightView.HighlightViewContext(currentPage);
            //Loading data for required context from database
            getEpubControllerLayout().getHighlightView().setCurrentContext(context);
        }
    }

    public CanvasViewController getCanvasViewController() {
        return mCanvasViewController;
    }
    private void initHandwriting() {
        //load data from constant storage
        BookContent bookContent = Library.getInstance().getCurrentBook().getBookContent();
        // Handwritings left from the previously opened book are cleared before the controller
        // loads this book's list.
        if(bookContent.getHandwritings() != null) {
            bookContent.getHandwritings().clear(); // cleanup data stored in previous epub
        }

        mHandwritingController = new HandwritingController(bookContent);
        //update data list
        mHandwritingController.loadListOfDrawings();

        // Created after the handwriting controller because it is given that instance.
        mCanvasViewController = new CanvasViewController(sm,
                epubControllerLayout.getDrawingView(),
                epubControllerLayout.getDrawingViewLowRes(),
                orientationManager,
                this, mHandwritingController);
    }

    public void initCanvasView() {
        // load annotation for current page
        if(!mCanvasViewController.isInitialized()){
            // lock Orientation While Canvas loading takes place
            orientationManager.lockRotation(true);
            startProgressAnimation();
            // return, if controller is null
            if(mCanvasViewController == null || epubControllerLayout == null)
                return;
            // Initialize canvasView and then unlock Screen after Complete Canvas Loading
            mCanvasViewController.initialize(getEpubControllerLayout().getCanvasViewContainer());
            stopProgressAnimation();
            orientationManager.lockRotation(false);
        }
    }


    public void setWasRotationLocked(boolean state) {
        wasRotationLocked = state;
    }

    private enum TopLevelChanges {
        NONE, OTHER_ACTIVITY_FULL_SCREEN, OTHER_ACTIVITY_HALF_SCREEN, CHANGES_ON_ROTATE
    }

    public enum ViewerMode {
        VIEWER_MODE, EDIT_MODE
    }

    private TopLevelChanges mTopLevelChanges = TopLevelChanges.NONE;
    /*==================Handwriting Declaration Ends================*/

    protected boolean getBookmarkListItemCheckedStatus(){
        boolean retValue = false;
        // True as soon as any bookmark item is checked. An empty list gives false.
        for(BookmarkListElement element: library.getBookmarksListItems(true)){
            if(element.isChecked()){
                retValue = true;
                break;
            }
        }
        return retValue;
    }

    public void setSettingsWereApplied(boolean settingsWereApplied) {
        this.settingsWereApplied = settingsWereApplied;
    }

    int getCurrentRotation()
    {
        // Returns the default display's Surface rotation constant.
        return ((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    private final Handler mUiHandler;


    /**************************************************************************
     **************************************************************************
     * THEME SETTINGS BLOCK
     **************************************************************************
     **************************************************************************/

    void resetPageStyle() {
        resetPageStyle(0.0f, false);
    }

    void resetPageStyle(float currentPosition, boolean preload) {
        // Page style is not reset while a rotation is in progress. The font size is converted from
        // dp to pixels, then scaled by the current preference set.
        if (!onRotate) {
            mWebViewModel.setDefaultFontSize(sm.getCurrentPreferenceSet().beScaled(ResolutionSettingUtil.DpToPixel(sm.getFontSize())));

            ResetPageStyleScript script = new ResetPageStyleScript(Library.getInstance().getCurrentBook(),
                    bookWalker.getCurrentSpineElement(), sm, currentPosition, preload);
            mWebViewModel.loadScript(script);
        }
    }

    private void resetColumnStyle(){
        // Stays false until the column resize reports completion.
        isResizeFinished = false; //Column reinit started. Wait when it ends.
        stateContext.resizeWebViewColumnsStyle(sm);
    }
    /**
     * Is called as end callback for ResetPageStyleScript javascript.
     */
    @Override
    public void onResetPageStyleFinished() {
        // Page counts are kept separately for landscape and portrait, because layout differs per
        // orientation.
        if(orientationManager.isLandscape()) {
            Library.getInstance().getCurrentBook()
                    .setPageCountLand(bookWalker.getMaxPageNumber());
        } else {
            Library.getInstance().getCurrentBook()
                    .setPageCount(bookWalker.getMaxPageNumber());
        }
        // Without the page turning effect, the view is finished straight away. With it, the
        // screenshot is refreshed only when one of the three flags asks for it. Otherwise nothing
        // else happens here.
        if (sm.getPageTurningEffect() != SettingsManager.TurnEffect.PTE) {
            onResetViewFinished();
        } else if (resetThemeEffects || resetEffectsOnResetPageStyleFinished || isReturnFromDrowings) {

            mUiHandler.post(WeakRunnable.create(new Runnable() {

                @Override
                public void run() {
                    updateScreenshotOnResetPageStyleFinished();
                }
            }));
        }
    }


    private void onResetViewFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                mViewerToolbarSwitcher.changeSwitchButtonState(true);

                onHideEffectsRunnable();

                setResetThemeEffects(false);

                showBookmarkPresentIcon();

                RelativePageNumber rp;
                // A book opened from a scrap shows the scrap page instead of the book walker's
                // current page.
                if(isLaunchFromScrap()) {
                    rp = getScrapPage();
                } else {
                    rp = getBookWalkerObject().createCurrentPage();
                }
                repaintPagesCounter(rp);
                mEffectsStrategy.updatePages(null, null);

                // After returning from drawings the effect stays visible and the contents jump is
                // skipped.
                if (!isReturnFromDrowings) {
                    setGoToContents(true);
                    mEffectsStrategy.hideEffect();
                }
            }
        });
    }

    @Override
    public void onResetPageStylePreload(final int page) {
        mUiHandler.post(new Runnable() {

            public void run() {

                int pgWidth = sm.getCurrentPreferenceSet().getViewportWidth();

                // Scrolling is enabled just for this programmatic scroll and disabled again right
                // after it.
                mWebViewModel.enableScrolling();
                Log.d("PageScroll", "page2(java) = " + page);

                if(page < 1)
                {
                    mWebViewModel.scrollTo(getAdditionalWebViewScroll(), 0);
                }
                else{
                    // Each page is one viewport width plus the extra scroll offset. Example: page
                    // 3, width 600, offset 20 gives x = 3 * 620 = 1860. Page 0 or a negative page
                    // scrolls only by the offset.
                    mWebViewModel.scrollTo(page * ( getAdditionalWebViewScroll() + pgWidth), 0);
                }

                mWebViewModel.disableScrolling();
            }
        });
    }
    /*==============THEME SETTINGS BLOCK ENDS=====================*/

    protected void updateScreenshotOnResetPageStyleFinished() {
        if (isInvalid()) {
            return;
        }

        log.debug("updateScreenshotOnResetPageStyleFinished() function called");
        if (!isWebViewRenderingFinished()) {

            // Polls every 50 ms until rendering has finished. Each retry checks isInvalid() first,
            // so the loop stops once the controller is invalid.
            mUiHandler.postDelayed(WeakRunnable.create(new Runnable() {
                @Override
                public void run() {
                    updateScreenshotOnResetPageStyleFinished();
                }
            }), 50);

        } else {
            // Pages are refreshed only when no page-number reset is pending, or when returning
            // from drawings. Clearing isReturnFromDrowings here stops a second refresh.
            if(!isCurrPageNumberNeedReset || isReturnFromDrowings) {
                isReturnFromDrowings = false;
                updatePagesWithDelay(100, null, (PageNumberBookwalker[]) null);
            }

            if(getFakeSnapshot().isFakeSnapshotShown()) {
                getFakeSnapshot().hideFakeSnapshotWithDelay(getBookWalkerObject().getChapterPageCount());
                showEffect();
            }
            // Cleared only after rendering has finished, so the flag survives the 50 ms retries.
            resetEffectsOnResetPageStyleFinished = false;
        }
    }

    /**
     * Callback that fires when settings are applied.
     **/
    @Override
    public void onSettingsChanged() {
        applyNewFontSettings(true);
    }

    public boolean getSettingsWereApplied() {
        return settingsWereApplied;
    }
    /**
     * Apply new Font Settings.
     * @param calculatePages True if pages should be recounted.
     */
    private void applyNewFontSettings(boolean calculatePages) {
        log.info(" applyNewFontSettings() started");
        enableDoFontSettings();
        // Stores the 1-based position as a fraction of the chapter's page count, so the same spot
        // can be found again after pages are recounted. Example: page index 4 of a 10-page spine
        // element gives 5 / 10 = 0.5, and the last page gives 1.0. Float division means a page
        // count of 0 gives Infinity instead of throwing.
        mPagePositionInPercent = (float)(getCurrentPageNumber() + 1) / (float) ((BookContent.SpineElement) bookWalker.getCurrentSpine().get(getCurrentSpineNumber())).getPageCount();
        Library.getInstance().getCurrentBook().setCurrentPosition(
                mPagePositionInPercent);
        Library.getInstance().getCurrentBook().setCurrentSpineIndex(getCurrentSpineNumber());

        // A font change forces the effects to reset once page style has finished. The current page
        // number is reset only when pages will be recounted.
        if (isFontChanged()) {

            resetEffectsOnResetPageStyleFinished = true;
            if(calculatePages){
                isCurrPageNumberNeedReset = true;
            }
        }
        log.info("applyNewFontSettings() Reset page style");

        resetPageStyle();

        if(calculatePages){
            CalculateBookPages();
        }

        // Kept last, so isFontChanged() above is evaluated before the previous preference set is
        // replaced.
        sm.setPreviousPreferenceSet();
    }

    protected void enableDoFontSettings(){
        doFontSettings = true;
    }

    protected void disableDoFontSettings(){
        doFontSettings = false;
    }
    /*===============FONT SETTINGS BLOCK ENDS==============*/

    public boolean doForceReshoot() {
        return doForceReshoot;
    }

    public void setDoForceReshoot(boolean doForceReshoot) {
        this.doForceReshoot = doForceReshoot;
    }

    public void setToolsButtonClickWas(boolean isToolsButtonClickWas) {
        this.isToolsButtonClickWas = isToolsButtonClickWas;
    }


    public boolean isNeedUpdateBookwalker() {
        return needUpdateBookwalker;
    }

    public void setNeedUpdateBookwalker(boolean needUpdate) {
        needUpdateBookwalker = needUpdate;
    }

    private void CalculateBookPages(){
        // When updateContext() returns false, no recount is run and progress is reported as
        // complete at once.
        if (Library.getInstance().getCurrentBook().updateContext(getApplicationContext())) {
            PageCounterManager.getInstance().calculatePages(getApplicationContext(), this,
                    mHighlightsJSInterface, searchHelper);
        }
        else {
            // no need in pages calculation - simulate progress bar
            updateProgress( 100, -1, -1 );
        }
        // Cleared after the calculation is started. If the book walker cannot update its state
        // yet, the update is deferred through needUpdateBookwalker.
        recalculatingFinished = false;
        if(!bookWalker.updateState()){
            needUpdateBookwalker = true;
        }
    }

    /**
     * Valid only when the controls exist and return non-null selection text. An empty selection
     * still counts as valid.
     */
    public boolean isValidControls(WebTextSelectionControls controls){
        log.debug(" isValidControls() started");
        boolean retVal = false;
        if(controls != null) {
            String stTmp = controls.getSelectionText();
            if(stTmp != null ) {
                log.debug(" isValidControls() finished");
                retVal = true;
            }
            else {
                log.error("controls.getSelectionText() return null ");
                retVal = false;
            }
        }
        else
        {
            log.error(" getWebTextSelectionControls() return null");
            retVal = false;
        }
        return retVal;
    }

    public boolean getToolsButtonClickWas() {
        return isToolsButtonClickWas;
    }

    /**
     * Converts View coordinates into screen ones.
     */
    public Rect viewToScreen(Rect viewStartRect, Rect viewEndRect) {
        return mWebViewModel.viewToScreen(viewStartRect, viewEndRect);
    }



    @Override
    protected void finalize() throws Throwable {
        log.debug(PerformanceCheckHelper.getTiming()+"EPUBViewer object destroyed");
        super.finalize();
    }


    /**
     * Initialize TTSManager
     */
    protected  void initializeTTSManager() {
        mTTSHandler = new TtsHandler(this);
        // TTS stop messages share the UI handler.
        mTTSStopHandler = mUiHandler;

        mTTSMgr = EPUBTTSManager.getManager(getApplicationContext());
        // If no manager is returned, no handlers are attached and only a log line marks the
        // failure.
        if (mTTSMgr != null) {
            mTTSMgr.Setdefault();
            mTTSMgr.setHandler(mTTSHandler, mTTSStopHandler);
            log.debug("initializeTTSManager() TTSManager has been initialized");
        }
        else
        {
            log.debug("initializeTTSManager() TTSManager initialization error");
        }
    }

    public RelativeLayout getControlsView() {
        return controlsView;
    }

    public void setControlsView(RelativeLayout view) {
        this.controlsView = view;
    }

    public View getEpubViewerLayout(){
        return  epubViewerLayout;
    }

    public void setEpubViewerLayout(View viewerLayout){
        this.epubViewerLayout = viewerLayout;
    }

}
