/*
 * Drives the OpenGL page-turn effect for the EPUB reader on behalf of an EPUBController, which
 * supplies nearly all state and UI actions. init builds a GL surface view. Its creation callback
 * shows a FakeEffect first, and once that finishes, a PageTurnController sized to the surface
 * replaces it, using the theme provider and controls adapter that init created; touches then reach
 * it through the TouchHandlerMulti. The effect asks for page bitmaps through the
 * REQUEST_PAGE_BY_PTE message, and requests that need the book to navigate first are queued and
 * served later in onPageFinished. Lift and drop callbacks count held pages and, with the requested
 * and updated flags, decide when the GL view is raised above the reader or lowered after a delay,
 * while destroy undoes what init and the surface callback set up.
 */
package com.sec.readershub.epub.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.common.reflect.InnerClassHelper;
import com.samsung.common.reflect.ReflectHelper;
import com.samsung.common.reflect.WeakRunnable;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.samsung.elibreader.format.drm.controls.pte.PteAdaptedListener;
import com.samsung.surc.effects.PPageTurnWrapper;
import com.samsung.surc.effects.pagechange.ControlsDataAdapter;
import com.samsung.surc.effects.pagechange.PageChangeEffectController;
import com.samsung.surc.effects.pagechange.ppte.PageTurnController;
import com.samsung.surc.effects.pagechange.ppte.TouchHandlerMulti;
import com.samsung.surc.effects.pagechange.ppte.single.profiles.SingleModeProfileId;
import com.samsung.surc.opengl.surface.EGLConfiguration;
import com.samsung.surc.opengl.surface.EffectsView;
import com.samsung.surc.opengl.surface.OpenGLSurfaceView;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.common.model.DataStorage;
import com.sec.readershub.core.layout.EPUBControllerLayout;
import com.sec.readershub.core.layout.FakeSnapshotListener;
import com.sec.readershub.epub.view.ebook.format.drm.controls.ControlsDataAdapterBookwalker;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.PageTurnThemeProviderImpl;
import com.sec.readershub.epub.view.ebook.format.drm.viewer.page.PageNumberBookwalker;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.reader.ISurfaceViewManager;
import com.sec.readershub.epub.view.ebook.reader.PageTurnControllerListenerImpl;
import com.sec.readershub.epub.view.ebook.reader.data.EPUBCommonDataStorage;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.ebook.reader.snapshots.RelativePageNumber;
import com.sec.readershub.opengl.controls.fake.FakeEffect;
import com.sec.readershub.webviewmodel.AlternateControlRectScript;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Each call that delegates to the PageTurnController is guarded by turnControllerCheck, because
 * the controller exists only between the end of the fake effect and destroy.
 */
public class PTEStrategy implements EffectsStrategy, EffectsView.EffectsViewListener, PageTurnListener,
        PageChangeEffectController.PageChangeEffectListener, ReadersHubMessages, ISurfaceViewManager,
        FakeSnapshotListener {

    private static final boolean DEBUG = true;
    private static final Log log = Log.getLog(PTEStrategy.class, 6);
    private static final Log logRealPte = Log.getLog("RealPte", 6);

    /**
     * DataStorage key read in onPagesUpdated, with FALSE as the default, to decide whether the
     * tools panel is reopened when a book is opened for the first time.
     */
    private static final String TOOLS_PANEL_VISIBILITY = "mToolsPanelVisible";

    private PageTurnListener mPageTurnControllerListener;
    private PageTurnController mPageTurnController;
    private PageTurnThemeProviderImpl mPageTurnThemeProvider;
    private ControlsDataAdapter mControlsDataAdapter;

    private final TouchHandlerMulti mTouchHandleManager;
    /**
     * Used as a Handler postDelayed delay, so it is in milliseconds; it is read once per class
     * load from an integer resource.
     */
    private final static int HIDE_PTE_DELAY;
    /**
     * Thread that built this object; runOnUiThread runs work inline only on this thread.
     */
    private final Thread mUIThread;
    /**
     * Created with the no-argument Handler constructor, so it posts to the Looper of the
     * constructing thread.
     */
    private final Handler mUiHandler;
    private EffectsView mEffectsView;
    /**
     * Raised in onPageLifted, lowered in onPageDroped and zeroed in onRotate; zero means no page
     * is held, which gates the page jump, the effect hide and the hide permission in onPageDroped.
     */
    private int mLiftedPageCount;
    /**
     * Set on lift and cleared on drop, onDown and onRotate; while set, hidePteAfterUpdate does
     * nothing and onFling skips its last-page check.
     */
    private boolean mPageWasLifted;
    /**
     * Set when requestPageByPTE asks for a full page snapshot and cleared by onPagesUpdated; while
     * set, the effect is not hidden on drop and no turning sound plays.
     */
    private boolean mPageRequested;
    /**
     * Set by onPagesUpdated and cleared on each lift; hiding the effect needs it set.
     */
    private boolean mPagesUpdated;
    /**
     * Set on lift and cleared by onPageChanged; if still set when the page drops, the turning
     * sound is skipped.
     */
    private boolean mPageChanged;
    /**
     * Set on lift and cleared only by hidePteRunnable; destroy pauses the controller and
     * currentPageSnapshotIsTaken skips its work while it is set.
     */
    private boolean mPtePlaying;

    /**
     * Tracks whether the GL surface was the last view raised; hideEffectsView only restacks views
     * while this is true.
     */
    private boolean mGLSurfaceViewOnTop = true;

    /**
     * Listener from the latest requestPageByPTE call; snapshotTakeCare hands deferred bitmaps to
     * it.
     */
    private ControlsDataAdapter.ControlsDataAdapterListener pageTurnDataAdapterListener = null;
    /**
     * Full-screen empty view added to the activity once and raised above the GL surface each time
     * that surface is raised.
     */
    private View mTransparentviewForCaptureBlock;

    /**
     * Page requests still waiting for their snapshot; the head is the one being served, and it is
     * removed only after its bitmap is made.
     */
    private Queue<RequestQueueElem> requestQueue = new LinkedList<RequestQueueElem>();
    /**
     * Number of requestPageByPTE calls not yet answered; early returns in that method leave it
     * raised, which makes onPageFinished call snapshotTakeCare.
     */
    private int mRequestPageByPTECallCounter = 0;
    private EPUBController mController;

    /**
     * Set by the first onPageFinished, so the current-page snapshot task is posted only once per
     * instance.
     */
    private boolean currentPageSnapshotIsTaken = false;
    /**
     * Pixel size converted from a dimension resource and passed to the controller in init.
     */
    private final int MEMO_POPUP_MARGIN_FOR_MENU_RIGHT;
    /**
     * Created lazily by initHideShowSnapshotHandler and reused, so removeCallbacks can cancel an
     * earlier delayed post.
     */
    private Runnable hideSnapshotRunnable = null;

    /**
     * Placeholder effect shown as the top effect until its listener fires; dropped whenever the GL
     * view is rebuilt or destroyed.
     */
    FakeEffect mFakeEffect = null;

    /**
     * Captures the calling thread and its Looper, so building this object off the main thread
     * would make runOnUiThread run tasks on that other thread. Attaching to MessageBus registers
     * annotated callbacks such as requestPageByPTE; destroy detaches it.
     */
    protected PTEStrategy(EPUBController aController) {
        MessageBus.attach(this);
        mController = aController;
        mUIThread = Thread.currentThread();
        mUiHandler = new Handler();
        mTouchHandleManager = new TouchHandlerMulti();
    }

    static {
        // Runs once when the class loads, so the application context must already be reachable at
        // that point.
        HIDE_PTE_DELAY = CommonApplication.getApplicaitonContext().getResources()
                .getInteger(R.integer.time_to_delay_webview);
    }

    {
        // Instance initializer; it runs before the constructor body, and the value is reused in
        // each init call.
        MEMO_POPUP_MARGIN_FOR_MENU_RIGHT = (int) CommonApplication.getApplicaitonContext()
                .getResources().getDimension(R.dimen.default_memo_popup_margin_for_menu_right);
    }

    /**
     * Runs the task inline when called on the captured thread and posts it otherwise, so callers
     * on other threads cannot rely on it having finished when this returns.
     */
    private void runOnUiThread(Runnable r) {
        if (Thread.currentThread() != mUIThread) {
            mUiHandler.post(r);
        } else {
            r.run();
        }

    }

    private PageTurnListener getPageTurnControllerListener() {
        return mPageTurnControllerListener;
    }

    private void setPageTurnControllerListener(PageTurnListener aPageTurnControllerListener) {
        this.mPageTurnControllerListener = aPageTurnControllerListener;
    }

    private PageTurnController getPageTurnController() {
        return mPageTurnController;
    }

    private void setPageTurnController(PageTurnController aPageTurnController) {
        this.mPageTurnController = aPageTurnController;
    }

    private PageTurnThemeProviderImpl getPageTurnThemeProvider() {
        return mPageTurnThemeProvider;
    }

    private void setPageTurnThemeProvider(PageTurnThemeProviderImpl aPageTurnThemeProvider) {
        this.mPageTurnThemeProvider = aPageTurnThemeProvider;
    }

    private ControlsDataAdapter getControlsDataAdapter() {
        return mControlsDataAdapter;
    }

    private void setControlsDataAdapter(ControlsDataAdapter mControlsDataAdapter) {
        this.mControlsDataAdapter = mControlsDataAdapter;
    }

    private TouchHandlerMulti getTouchHandleManager() {
        return mTouchHandleManager;
    }

    private boolean isPtePlaying() {
        return mPtePlaying;
    }

    private EPUBCommonDataStorage getEpubCommonData() {
        return mController.getEpubCommonData();
    }

    private BookWalker getBookWalker() {
        return mController.getBookWalkerObject();
    }

    private SettingsManager getSettingsManager() {
        return mController.getSettingsManager();
    }

    private boolean isInvalid() {
        return mController.isInvalid();
    }

    private Context getContext() {
        return mController.getContext();
    }

    private EPUBControllerLayout getEpubControllerLayout() {
        return mController.getEpubControllerLayout();
    }

    private Context getApplicationContext() {
        return mController.getApplicationContext();
    }

    private RelativePageNumber getControllerCurrentPage() {
        return mController.getCurrentPage();
    }

    /**
     * Returns true when there is no controller, so callers use it negated as a guard against the
     * time before the fake effect ends or after destroy.
     */
    private boolean turnControllerCheck() {
        return getPageTurnController() == null;
    }

    @Override
    public void onEffectsViewSurfaceCreated(final EffectsView effectsView) {
        Log.i("onPteTouchHandlerListenerMulti", "onEffectsViewSurfaceCreated()");

        mFakeEffect = new FakeEffect(getPageTurnThemeProvider());
        effectsView.addEffect(mFakeEffect);
        effectsView.setTopEffect(mFakeEffect);
        mFakeEffect.setFakeEffectListener(new FakeEffect.FakeEffectListener() {
            {
                mController.addInnerInstance(this);
            }

            @Override
            public void onFakeEffectFinished() {
                if (!InnerClassHelper.isValid(this))
                    return;
                runOnUiThread(new Runnable() {
                    {
                        mController.addInnerInstance(this);
                    }

                    @Override
                    public void run() {
                        log.info("fakeEffect.FakeEffectListener.onFakeEffectFinished() begin");
                        Log.i("onPteTouchHandlerListenerMulti",
                                "fakeEffect.FakeEffectListener.onFakeEffectFinished()");

                        // Stops when the controller was invalidated or the surface went away
                        // between the post and the run, since the size is read from that surface.
                        if (!InnerClassHelper.isValid(this) || isInvalid() || null == effectsView
                                || null == effectsView.surfaceView()) {
                            return;
                        }

                        int surfaceWidth = effectsView.surfaceView().getWidth();
                        int surfaceHeight = effectsView.surfaceView().getHeight();

                        // Landscape is chosen only on non-phone devices whose surface is at least
                        // as wide as it is tall. For example, a 1280x800 surface on a tablet gives
                        // Landscape, the same surface on a phone gives PortraitRight, and an
                        // 800x1280 surface always gives PortraitRight.
                        PageTurnController.Mode currentMode;
                        if (surfaceWidth >= surfaceHeight && !CommonApplication.isDevicePhone())
                            currentMode = PageTurnController.Mode.Landscape;
                        else
                            currentMode = PageTurnController.Mode.PortraitRight;

                        mController.getMultipleFingerDetector().setListener(mController);
                        getSettingsManager().getpreviousPreferenceSet();
                        // The new controller takes the surface size; the next two calls give it
                        // the theme provider and controls adapter made in init, which are null if
                        // init has not run.
                        setPageTurnController(new PageTurnController(currentMode, surfaceWidth,
                                surfaceHeight, SingleModeProfileId.EBOOK_PROFILE_ID,
                                SettingsManager.PreferenceSet.LANDSCAPE));

                        getPageTurnController().setPageTurnThemeProvider(getPageTurnThemeProvider());

                        getPageTurnController().setControlsDataAdapter(getControlsDataAdapter());

                        Log.i("onPteTouchHandlerListenerMulti",
                                " onFakeEffectFinished() mTouchHandleManager.getListener() = "
                                        + getTouchHandleManager().getListener());

                        // The listener built around this strategy is wrapped in a
                        // PteAdaptedListener before being registered, so page-change events come
                        // back to this class through that adapter.
                        setPageTurnControllerListener(PageTurnControllerListenerImpl.create(PTEStrategy.this));

                        PageTurnController pageTurnController = getPageTurnController();

                        PageTurnListener pageTurnControllerListener = getPageTurnControllerListener();
                        PteAdaptedListener pteAdaptedListener = new PteAdaptedListener(
                                pageTurnControllerListener);

                        pageTurnController.addPageChangeEffectListener(pteAdaptedListener);

                        // The fake effect is replaced by the page-turn effect, and the touch
                        // handler is pointed at it; before this, handleTouch does not forward
                        // events because the handler has no listener.
                        effectsView.removeEffects();
                        effectsView.addEffect(getPageTurnController().getPageTurnEffect());
                        effectsView.setTopEffect(getPageTurnController().getPageTurnEffect());

                        mTouchHandleManager.setListener(getPageTurnController()
                                .getPageTurnEffect());
                        // Posted after the effect is in place, so initialization continues only
                        // once touch routing is ready.
                        runOnFakeEffectFinishedImpl();

                        if (mController.getCanvasViewController() != null) {
                            mController.getCanvasViewController().hide();
                        }

                        log.info("fakeEffect.FakeEffectListener.onFakeEffectFinished() end");
                    }
                });
            }
        });

        log.info("onEffectsViewSurfaceCreated() end");
    }

    private void runOnFakeEffectFinishedImpl() {
        // Wrapped in WeakRunnable like the other deferred tasks here.
        runOnUiThread(WeakRunnable.create(new Runnable() {
            @Override
            public void run() {
                onFakeEffectFinishedImpl();
            }
        }));
    }

    /**
     * Skipped once the controller is invalid; otherwise posts message code 1 to the controller's
     * InitializationHandler.
     */
    private void onFakeEffectFinishedImpl() {
        if (isInvalid())
            return;
        EPUBController.InitializationHandler handler = mController.getInitializationHandler();
        handler.sendMessage(handler.obtainMessage(1));
        log.info("onFakeEffectFinishedImpl() fakeEffect.FakeEffectListener.onFakeEffectFinished() runOnUiThread end");
    }

    @Override
    public void init(boolean isBringToFront) {
        initializeGLView(isBringToFront);
        mController.getFakeSnapshot().setFakeSnapshotListener(this);

        mController.setISurfaceView(this);

        setPageTurnThemeProvider(new PageTurnThemeProviderImpl(getApplicationContext(), mController.getApplicationWidth(),
                mController.getApplicationHeight()));

        setControlsDataAdapter(new ControlsDataAdapterBookwalker(getBookWalker()));
        mController.setMemoPopupMarginForMenuRight(MEMO_POPUP_MARGIN_FOR_MENU_RIGHT);
    }

    private EffectsView getEffectsView() {
        return mEffectsView;
    }

    /**
     * Replaces any earlier GL window: it removes the view with the same id, detaches the fake
     * effect from the old effects view, stops the old GL thread, then adds a new
     * OpenGLSurfaceView. Called from init and from onRotate, which passes false.
     */
    public void initializeGLView(boolean bringToFront) {
        RelativeLayout contentLayout = mController.getControlsView();
        final View oldPteWindow = contentLayout.findViewById(R.id.ram_pte_window);
        contentLayout.removeView(oldPteWindow);
        if (mFakeEffect != null) {
            // Uses the previous effects view, since mEffectsView is only replaced a few lines
            // below.
            mEffectsView.removeEffect(mFakeEffect);
        }
        mFakeEffect = null;
        killGlSurfaceView(oldPteWindow);

        mEffectsView = new OpenGLSurfaceView(getApplicationContext(), null);
        ((OpenGLSurfaceView) mEffectsView)
                .setEGLConfiguration(new EGLConfiguration(
                        EGLConfiguration.ContextVersion.OPEN_GL_2, 5, 6, 5, 0, 0, 0));

        mEffectsView.surfaceView().setId(R.id.ram_pte_window);

        // Index 0 puts the surface behind its siblings, so it stays hidden until bringToFront
        // raises it.
        contentLayout.addView(mEffectsView.surfaceView(), 0);
        mEffectsView.surfaceView().setFocusable(true);

        if (bringToFront)
            bringToFront(mEffectsView.surfaceView());

        // Registering this listener is what later leads to onEffectsViewSurfaceCreated and the
        // fake-effect sequence.
        mEffectsView.addListener(this);

        // Invalidates the new surface once after it is set up.
        mEffectsView.surfaceView().invalidate();
    }

    @Override
    public SurfaceView surfaceView() {
        return getEffectsView() != null && getEffectsView().surfaceView() != null ? getEffectsView().surfaceView()
                : null;
    }

    @Override
    public void disableRedrawing() {
        if (getEffectsView() != null) {
            getEffectsView().disableRedrawing();
        }
    }

    /**
     * Overloads are picked by compile-time type: a SurfaceView argument marks the GL view as on
     * top and raises the capture-block view over it, while any other View clears the flag.
     */
    private void bringToFront(SurfaceView view) {
        mGLSurfaceViewOnTop = true;
        bringToFrontView(view);
        bringTransparentviewOnTopForCaptureBlock();
    }

    private void bringToFront(View view) {
        mGLSurfaceViewOnTop = false;
        bringToFrontView(view);
    }

    /**
     * bringToFront only reorders the child; the layout request and invalidate make the parent lay
     * out and draw in the new order. A null view is only logged.
     */
    private void bringToFrontView(View view) {
        Log.d("GL", "PTE: bring to front " + view);
        if (view != null) {
            log.debug("bringToFront: " + view);
            view.bringToFront();
            view.getParent().requestLayout();
            ((ViewGroup) view.getParent()).invalidate();
        }
    }

    /**
     * Casts the controller's context to Activity, so it fails with ClassCastException if that
     * context is not an Activity. The view is added once and then only raised.
     */
    private void bringTransparentviewOnTopForCaptureBlock() {
        if (mTransparentviewForCaptureBlock == null) {
            mTransparentviewForCaptureBlock = new android.view.View(getContext());

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            ((Activity) getContext()).addContentView(mTransparentviewForCaptureBlock, params);
        }

        mTransparentviewForCaptureBlock.bringToFront();
    }

    /**
     * Uses reflection on the old view's mGLThread field: it clears that thread's outer-instance
     * and renderer fields and calls interrupt on it, with no public API involved.
     */
    private void killGlSurfaceView(View glView) {
        Object glThread = ReflectHelper.getFieldValue(glView, "mGLThread");
        ReflectHelper.setFieldValue(glThread, "this$0", null);
        ReflectHelper.setFieldValue(glThread, "mRenderer", null);
        ReflectHelper.invokeMethod(glThread, "interrupt");
    }

    public void showEffectsView() {
        bringToFront(getEffectsView().surfaceView());
    }

    /**
     * Raises the EPUB viewer layout over the GL surface, but only if the surface was last on top;
     * the View overload already clears the flag.
     */
    public void hideEffectsView() {
        if (mGLSurfaceViewOnTop) {
            bringToFront(mController.getEpubViewerLayout());
            mGLSurfaceViewOnTop = false;
        }
    }

    public boolean isEffectsViewOnTop() {
        return mGLSurfaceViewOnTop;
    }

    @Override
    public void destroy() {
        if (isPtePlaying() && !turnControllerCheck()) {
            getPageTurnController().onPause();
        }

        mController.getFakeSnapshot().setFakeSnapshotListener(null);

        hideEffectsView();

        if (getEffectsView() != null) {
            getEffectsView().surfaceView().setVisibility(View.GONE);
            getEffectsView().removeListener(this);
            getEffectsView().removeEffects();

            mFakeEffect = null;
            mEffectsView = null;
        }

        mController.setISurfaceView(null);

        if (!turnControllerCheck()) {
            getPageTurnController().removePageChangeEffectListener(
                    new PteAdaptedListener(getPageTurnControllerListener()));
            getPageTurnController().setPageTurnThemeProvider(null);
            setPageTurnController(null);
        }
        if (getPageTurnThemeProvider() != null) {
            getPageTurnThemeProvider().recycle();
            setPageTurnThemeProvider(null);
        }
        setControlsDataAdapter(null);
        // Pending page requests are dropped, so no deferred bitmap is delivered after destroy.
        if (requestQueue != null)
            requestQueue.clear();

        // Allows the controller to hide effects again, as it would once all lifted pages had
        // dropped.
        mController.setMayHideEffects(true);

        MessageBus.detach(this);
    }

    @Override
    public void setCurrentPage(ControlsDataAdapter.Page newPage) {
        if (!turnControllerCheck()) {
            getPageTurnController().setCurrentPage(newPage);
        }
    }

    @Override
    public ControlsDataAdapter.Page getCurrentPage() {
        return turnControllerCheck() ? null : getPageTurnController().getCurrentPage();
    }

    @Override
    public void gotoPage(boolean directionForward) {
        if (!turnControllerCheck()) {
            getPageTurnController().turnPage(directionForward);
        }
    }

    @Override
    public void gotoPage(ControlsDataAdapter.Page pageNumber) {
        if (!turnControllerCheck()) {
            getPageTurnController().turnPage(pageNumber);
        }
    }

    @Override
    public void gotoPage(PPageTurnWrapper.Area rectWithIndex) {
        if (!turnControllerCheck()) {
            getPageTurnController().turnPage(rectWithIndex);
        }
    }

    @Override
    public void reset() {
        if (!turnControllerCheck()) {
            getPageTurnController().reset();
        }
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        Log.i("onPteTouchHandlerListenerMulti", "handlePte()");

        boolean res = false;

        if (mController.isScrolling()) {
            res = true;
            mController.setIsScrolling(event.getAction() != MotionEvent.ACTION_UP);
            if (getTouchHandleManager().getListener() != null) {
                getTouchHandleManager()
                        .onTouch(null, event);
            }
        }
        return res;
    }

    @Override
    public void onPageChanged(ControlsDataAdapter.Page pageNumber) {
        mController.onPageChanged(pageNumber);
        mPageChanged = false;
    }

    @Override
    public void onPagesUpdated() {
        mPageRequested = false;
        mPagesUpdated = true;
        mController.onPagesUpdated();

        // Hides the snapshot at once unless the controller asked to skip that on start; the skip
        // flag is one-shot and is cleared right after.
        if (mController.isResetThemeEffects() && !mController.isSkipSnapshotOnStart()) {
            hideSnapshot(0);
        }
        mController.setSkipSnapshotOnStart(false);

        if (mController.getIsBookOpenFirstTime()) {

            mController.setIsBookOpenFirstTime(false);

            showEffect();
            updatePages(null, new PageNumberBookwalker(getControllerCurrentPage(),
                    getBookWalker()));
            mController.loadOverlay(false);

            Boolean showToolsPanel = (Boolean) DataStorage.getInstance().acquireData(
                    TOOLS_PANEL_VISIBILITY, Boolean.FALSE);

            if (showToolsPanel) {
                mController.switchToolsPanel();
            }

        }
        mController.pandingUpdatePageNumbers();
    }

    @Override
    public void onPageLifted() {
        logRealPte.verbose("onPageLifted");

        mPageChanged = true;
        mPagesUpdated = false;

        mPageWasLifted = true;
        mLiftedPageCount++;
        mController.setMayHideEffects(false);

        mPtePlaying = true;

        // Sends the web view a cancel event built from the last motion event and hides the tools
        // panel, on the UI thread.
        runOnUiThread(WeakRunnable.create(new Runnable() {

            @Override
            public void run() {

                if (mController.getLastMotionEvent() != null) {
                    mController.getWebViewModel()
                            .handleTouchEvent(
                                    mController
                                            .createMotionCancelEvent(mController
                                                    .getLastMotionEvent()));
                }

                mController.hideToolsPanel();

            }
        }));

        if (SettingsManager.init(getContext()).getPageTurningSoundFlag()) {
            getEpubCommonData().getBookSoundPlayer().playSoundSeperatePickup();
        }

        showEffect();
    }

    @Override
    public void onPageDroped() {
        logRealPte.verbose("onPageDroped");
        if (!isInvalid()) {

            mLiftedPageCount--;
            // The turning sound plays only when no page change or page request is pending and the
            // web view is not loading.
            if (!mPageChanged && !mPageRequested && !mController.isWebViewLoadingPage()
                    && getEpubCommonData() != null
                    && getEpubCommonData().getBookSoundPlayer() != null
                    && SettingsManager.init(getContext()).getPageTurningSoundFlag()) {
                getEpubCommonData().getBookSoundPlayer().playSoundSeperateTurning();
            }

            if (mLiftedPageCount == 0) {
                mController.getFakeBookmarkController().lockFakeBookmark(false);
                mController.gotoPage(getControllerCurrentPage());
            }

            mController.getMultipleFingerDetector().reset();

            mPageWasLifted = false;

            // The effect is hidden only when nothing is held, no page snapshot is pending and the
            // pages were updated since the last lift.
            if (mLiftedPageCount == 0 && !mPageRequested && mPagesUpdated) {
                hideEffect();
            }

            if (mLiftedPageCount == 0) {
                mController.setMayHideEffects(true);
            }
        }
    }

    @Override
    public void onPageUpdated(ControlsDataAdapter.Page pageNumber, double[] rectWithIndex) {

    }

    @Override
    public void onStartAutoAnimation(boolean directionForward) {

    }

    @Override
    public void onSliderPageChanged(ControlsDataAdapter.Page pageNumber) {

    }

    @Override
    public void onSliderRegionChanged(double[] rectWithIndex) {

    }

    @Override
    public void onSliderUpdated() {

    }

    private void resetTheme() {
        if (!turnControllerCheck()) {
            getPageTurnController().resetTheme();
        }
    }

    /**
     * Cancels pending hides first, so a show always wins over an earlier delayed hide.
     */
    private final void showPte() {
        log.debug("showPte()");
        mUiHandler.removeCallbacks(hidePteAfterUpdateRunnable);
        mUiHandler.removeCallbacks(hidePteRunnable);

        runOnUiThread(showPteRunnable);
    }

    /**
     * Raises the GL view unless there is no effects view or a screenshot is shown; while a page is
     * held, a visible fake bookmark is switched off and locked.
     */
    private final Runnable showPteRunnable = WeakRunnable.create(new Runnable() {
        @Override
        public void run() {
            log.debug("showPteRunnable.run()");

            if (mPageWasLifted) {
                mController.onShowEffectsRunnable();
            }

            if (getEffectsView() != null && !mController.isScreenshotShown()) {
                if (mController.getFakeBookmarkController().isFakeBookmarkVisible()
                        && mLiftedPageCount != 0) {
                    mController.getFakeBookmarkController().changeFakeBookmarkState(false);
                    mController.getFakeBookmarkController().lockFakeBookmark(true);
                }

                showEffectsView();

                // The bottom toolbar is shown again after the GL surface is raised, so it is not
                // left under that surface.
                if (mController.getBottomToolbar().isToolBarVisible()) {
                    mController.showBottomToolBar();
                }
            } else {
                log.error("showPte: effectsView == null", new Exception());
            }
        }
    });

    /**
     * Lowers the GL view and tells the controller effects are hidden; this is the only place that
     * clears mPtePlaying.
     */
    private final Runnable hidePteRunnable = WeakRunnable.create(new Runnable() {
        @Override
        public void run() {
            log.debug("hidePteRunnable.run()");

            mController.onHideEffectsRunnable();

            if (getEffectsView() != null) {
                hideEffectsView();
            } else {
                log.error("hidePte: effectsView == null", new Exception());
            }
            mController.onHideEffects();
            mPtePlaying = false;
        }
    });

    Runnable hidePteAfterUpdateRunnable = new Runnable() {

        @Override
        public void run() {
            hidePteAfterUpdate();
        }
    };

    /**
     * Waits until pages are updated, no page is requested and none is held. If web view rendering
     * is not finished, it re-posts itself after HIDE_PTE_DELAY; two unfinished checks followed by
     * a finished one mean the hide runs three delays after the first call, since the final hide is
     * also delayed.
     */
    private void hidePteAfterUpdate() {

        if (!isInvalid() && mPagesUpdated && !mPageRequested && !mPageWasLifted) {

            if (!mController.isWebViewRenderingFinished()) {
                mUiHandler.postDelayed(hidePteAfterUpdateRunnable, HIDE_PTE_DELAY);
            } else {

                MessageBus.send("ReadersHubMessages.UPDATE_TOC_DURING_UPDATE");
                // Removing before posting keeps only one delayed hide pending.
                mUiHandler.removeCallbacks(hidePteRunnable);
                mUiHandler.postDelayed(hidePteRunnable, HIDE_PTE_DELAY);
                mController.enableSwitchButton();
            }

        }

    }

    /**
     * Checks the theme first even when there is nothing to update: an empty array returns after
     * that check, while a null array, as passed by onHideFakeSnaphot, updates all pages.
     */
    @Override
    public void updatePages(RectF rectangle, PageNumberBookwalker... pageNumbers) {
        if (turnControllerCheck()) {
            Log.w("PTEStrategy",
                    "EPUBViewer.updatePages called when mPageTurnController is null, abort");
            return;
        }

        final PageTurnThemeProviderImpl pageTurnThemeProvider = getPageTurnThemeProvider();

        if (pageTurnThemeProvider.updateTheme()) {
            resetTheme();
        }

        if (pageNumbers != null && pageNumbers.length == 0)
            return;

        if (pageNumbers == null)
            getPageTurnController().updateAllPages(rectangle);
        else
            getPageTurnController().updatePages(rectangle, pageNumbers);
    }

    /**
     * Serves a bitmap request from the effect, chosen by the region's bounds. Returns at once when
     * the controller is invalid or the update progress index is 0; the listener is called only
     * when a bitmap was made on this call.
     */
    @MessageBusCallback("ReadersHubMessages.REQUEST_PAGE_BY_PTE")
    public synchronized void requestPageByPTE(PageNumberBookwalker pageRenderRequestedForPTE,
            double[] region, ControlsDataAdapter.ControlsDataAdapterListener listener) {
        if (isInvalid() || mController.getUpdateProgressIndex() == 0) {
            return;
        }
        Bitmap screenShotTarget = null;
        log.debug("requestPageByPTE() started: " + pageRenderRequestedForPTE);

        // Early returns below skip the matching decrement, so onPageFinished later calls
        // snapshotTakeCare for the queued request.
        mRequestPageByPTECallCounter++;
        // A region spanning more than 0.5 between region[1] and region[3] is treated as a page;
        // for example, 0.1 to 0.9 spans 0.8 and takes this branch.
        if (region[3] - region[1] > 0.5) {
            mPageRequested = true;
            mController.setBlockRedrawingPageNumbers(true);

            requestQueue.add(new RequestQueueElem(pageRenderRequestedForPTE, region));
            log.debug("requestPageByPTE() : pageRenderRequestedForPTE = "
                    + pageRenderRequestedForPTE);
            pageTurnDataAdapterListener = listener;

            boolean showPTE = true;
            // No effect is shown for the current page or while a screenshot is shown.
            if (pageRenderRequestedForPTE.getPageNumber().equals(getControllerCurrentPage())
                    || mController.isScreenshotShown()) {
                showPTE = false;
            }

            if (showPTE) {
                showEffect();
            }

            if (mController.getBookViewerStartStage() == BookViewerStartStages.BOOK_VIEWER_STARTED) {
                mController.setBookViewerStartStage(
                        BookViewerStartStages.PTE_SNAPSHOTS_COLLECTING_STARTED);
            }

            // While the web view is loading, the request stays queued and is served from
            // onPageFinished.
            if (mController.isWebViewLoadingPage()) {
                return;
            }

            mController.loadOverlay(false);
            // A page in another spine item needs navigation first, so the bitmap is made later by
            // snapshotTakeCare once the page finishes loading.
            if (pageRenderRequestedForPTE.getPageNumber().spineNumber() != getBookWalker()
                    .getCurrentSpineIndex()) {
                getBookWalker().goToPage(pageRenderRequestedForPTE.getPageNumber().spineNumber(),
                        pageRenderRequestedForPTE.getPageNumber().pageNumber());
                log.debug("requestPageByPTE() blockRedrawingPageNumbers == true now");

                if (mController.isResetThemeEffects()) {
                    getEffectsView().enableRedrawing();
                    getEffectsView().requestRender();
                }

                return;
            }

            log.info("requestPageByPTE() will make snapshot");
            // If the snapshot throws, the theme background bitmap is sent instead, so the listener
            // still gets an image.
            try {
                screenShotTarget = mController.getStateContext().makeSnapshot(requestQueue.peek());
            } catch (Exception e) {
                log.error("requestPageByPTE() [ERROR] During requesting page by PTE occured error. Returned blank snapshot.", e);
                screenShotTarget = EPUBViewerTheme.getCurrentTheme(getSettingsManager())
                        .getBackgroundResourceBitmap(getApplicationContext());
            }
            requestQueue.poll();

        } else if (region[3] < 0.3f && region[3] != 0.0) {
            log.info("requestPageByPTE() will make title bitmap");
            screenShotTarget = mController.getStateContext().makeTitleBitmap();
        } else {
            log.info("requestPageByPTE() will make footer bitmap");
            screenShotTarget = mController.getFooterRenderer().render(pageRenderRequestedForPTE.getPageNumber(),
                    mController.getLoadingPercent(), mController.getSnapshotCreator());
        }

        mRequestPageByPTECallCounter--;

        if (screenShotTarget != null) {
            listener.onPageRendered(pageRenderRequestedForPTE, screenShotTarget);
        }
    }


    /**
     * Serves the head of the request queue after a page load. It navigates BookWalker to that page
     * and, if goToPage returns 2, leaves the request queued and returns. Otherwise it snapshots,
     * lowers the counter without going below zero, delivers to the last listener and removes the
     * head. With an empty queue it only returns to the controller's current page.
     */
    private void snapshotTakeCare() {
        log.debug("snapshotTakeCare() was called ... TAKE A LOOK !!!!!");

        if (mController.isWebViewLoadingPage()) {
            log.debug("snapshotTakeCare() : webViewLoadingPage == true .... OMG CHECK IT !!!!!");
        } else if (!requestQueue.isEmpty()) {

            showEffect();

            int bookWalkerGotoPageResult = getBookWalker().goToPage(requestQueue.peek()
                    .getPage().getPageNumber().spineNumber(), requestQueue.peek().getPage().getPageNumber().pageNumber());
            if (bookWalkerGotoPageResult == 2) {
                log.debug("snapshotTakeCare() : bookWalkerGotoPageResult == BookWalker.BOOKWALKER_UPDATESTATE ... OMG CHECK IT !!!!!");
                return;
            }
            Bitmap bmp = makeSnapshotOfView(requestQueue.peek());
            if (mRequestPageByPTECallCounter > 0) {
                mRequestPageByPTECallCounter--;
            }
            pageTurnDataAdapterListener.onPageRendered(requestQueue.peek().getPage(),
                    bmp);

            requestQueue.poll();
            mController.setReturnFromSnapshoting(true);

        } else {
            log.debug("snapshotTakeCare() : pageRenderRequestedForPTE == null .... OMG CHECK IT !!!!!");
            getBookWalker().goToPage(mController.getCurrentSpineNumber(),
                    mController.getCurrentPageNumber());
        }
    }

    private Bitmap makeSnapshotOfView(RequestQueueElem elem) {

        Bitmap screenShotTarget = mController.getStateContext().makeSnapshot(elem);

        return screenShotTarget;
    }

    private void currentPageSnapshotIsTaken() {
        // Skipped while an effect is playing; it shows the effect first when snapshot collection
        // has started.
        if (!isPtePlaying()) {
            if (mController.getBookViewerStartStage() == BookViewerStartStages.PTE_SNAPSHOTS_COLLECTING_STARTED) {
                showEffect();
            }
            mController.currentPageSnapshotIsTakenImpl();
        }
    }

    @Override
    public void onPageFinished() {

        if (mRequestPageByPTECallCounter > 0) {
            snapshotTakeCare();
        }

        if (!currentPageSnapshotIsTaken) {
            mUiHandler.post(WeakRunnable.create( new Runnable() {
                @Override
                public void run() {
                    currentPageSnapshotIsTaken();
                }
            }));

        }
        currentPageSnapshotIsTaken = true;

    }

    @Override
    public boolean onDown(MotionEvent e) {
        mPageWasLifted = false;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!mPageWasLifted && e2.getRawX() - e1.getRawX() < 0 && (!mController.landscapeMode
                || e1.getRawX() > mController.getApplicationWidth() / 2)) {
            mController.checkIfCurrentPageIsLast();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * A zero delay runs the hide synchronously on the calling thread; otherwise it is posted,
     * replacing any earlier pending hide.
     */
    private void hideSnapshot(int delay) {
        if (!mController.isDestroyed()) {
            initHideShowSnapshotHandler();
           if(delay==0) {
               hideSnapshotRunnable.run();
           }else{
               mUiHandler.postDelayed(hideSnapshotRunnable , delay);
           }
        }
    }

    private void initHideShowSnapshotHandler() {

        if (hideSnapshotRunnable == null) {
            hideSnapshotRunnable = WeakRunnable.create(new Runnable() {
                @Override
                public void run() {
                    initHideShowSnapshotHandlerImpl();
                }
            });
        }
        mUiHandler.removeCallbacks(PTEStrategy.this.hideSnapshotRunnable);
    }

    /**
     * Does nothing once the controller is invalid; otherwise it stops the progress animation,
     * clears the reset-theme flag and re-enables GL redrawing.
     */
    private void initHideShowSnapshotHandlerImpl() {
        if (!isInvalid()) {
            mController.stopProgressAnimation();
            mController.setResetThemeEffects(false);
            if (getEffectsView() != null) {
                getEffectsView().enableRedrawing();
                getEffectsView().requestRender();
            }
        }
    }

    @Override
    public void showEffect() {

        if (!mController.isVideoFullScreen() && !mController.isImageFullScreen()
                && !mController.getFakeSnapshot().isFakeSnapshotShown()) {
            showPte();
        }
    }

    @Override
    public boolean isEffectsPlaying() {
        return isEffectsViewOnTop();
    }

    @Override
    public void onRotate() {
        initializeGLView(false);

        if (mController.isVideoFullScreen() && getEffectsView() != null
                && getEffectsView().surfaceView() != null) {
            getEffectsView().surfaceView().setVisibility(View.GONE);
        }

        reset();
        mController.getWebViewModel().loadScript(new AlternateControlRectScript(""));
        // A new list drops queued requests without delivering them.
        requestQueue = new LinkedList<>();

        mPageWasLifted = false;
        mLiftedPageCount = 0;
        mController.setMayHideEffects(true);
    }

    @Override
    public void onAnimationFinished() {

    }

    @Override
    public void hideEffect() {
        log.debug("hideEffect()");
        if (mController.isGoToContents()) {
            mController.setGoToContents(false);
        }

        hidePteAfterUpdate();
    }

    @Override
    public boolean updateProgress(int percent, int index, int currentSpineIndex) {
        if (mControlsDataAdapter != null) {
            ((ControlsDataAdapterBookwalker) mControlsDataAdapter).updateProgress(currentSpineIndex);
        }

        return true;
    }

    @Override
    public void recalculatingFinished() {

    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        return false;
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onHideFakeSnaphot() {
        showEffect();
        if (mController.isToolsPanelVisible()) {
            mController.showBottomToolBar();
        }
        updatePages(null, null);
    }
}
