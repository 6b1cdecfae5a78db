/*
 * Runs an EPUB reading screen as an activity and hands almost every input, lifecycle and menu
 * event to a single EPUBController. During onCreate, initialize either reuses a controller kept by
 * EPUBControllerHelper, when its landscape flag matches the current orientation, or builds a new
 * one. It then clears the helper's slot, wires layouts, toolbars, popups and listeners into the
 * controller, and finally calls the controller's initialize with the launch intent. Highlight and
 * memo taps arrive as listener callbacks and are posted to the UI handler as weak runnables; the
 * popups they open mostly read the shared curElement field. onDestroy releases the popups, audio
 * focus, the controller and the shared web view, then removes this activity from the application's
 * receiver maps by reflection.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.samsung.bookshelf.obe.ObeActivity;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.common.reflect.InnerClassHelper;
import com.samsung.common.reflect.ReflectHelper;
import com.samsung.common.reflect.WeakRunnable;
import com.samsung.common.reflect.WebViewUtilities;
import com.sec.android.common.orientation.ChangeOrientationNotifier;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.android.common.orientation.Rotation;
import com.sec.readershub.R;
import com.sec.readershub.bookshelf.common.engine.BookLauncher;
import com.sec.readershub.common.engine.TTSAllowedActivities;
import com.sec.readershub.common.engine.messageutil.WakeLockHandler;
import com.sec.readershub.common.engine.scraputil.ScrapUtil;
import com.sec.readershub.common.engine.sharedprefmanager.ISharedPref;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub.common.handwriting.CanvasViewController;
import com.sec.readershub.common.handwriting.SpenDrawingDialogFragment;
import com.sec.readershub.common.view.actionbar.AbstractSelectPopupActionBar;
import com.sec.readershub.common.view.actionbar.FootNotePopupMenu;
import com.sec.readershub.common.view.actionbar.HighlightColorPopupMenu;
import com.sec.readershub.common.view.actionbar.MemoPopupMenu;
import com.sec.readershub.common.view.actionbar.MergeHighlightAndMemosPopupMenu;
import com.sec.readershub.common.view.toc.TOCActivity;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.AbstractBottomToolBar;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.BaseBottomToolbar;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.IBottomToolbar;
import com.sec.readershub.core.EPUBControllerListener;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContext;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.EpubOpener;
import com.sec.readershub.epub.core.EPUBController;
import com.sec.readershub.epub.engine.common.activity.ProxyActivity;
import com.sec.readershub.epub.engine.common.activity.ScreenOffSpacer;
import com.sec.readershub.epub.view.ebook.reader.settings.EPUBViewerTheme;
import com.sec.readershub.epub.view.ebook.reader.settings.ScreenTimeoutManager;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.epub.view.toolbar.EditModeController;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarResourcesFactory;
import com.sec.readershub.epub.view.toolbar.ViewerToolbarSwitcher;
import com.sec.readershub.factories.ReadersHubFactory;
import com.sec.readershub.navigation.listelements.HighlightListElement;
import com.sec.readershub.reader.PerformanceCheckHelper;
import com.sec.readershub.reader.ShutdownReceiver;
import com.sec.readershub.reader.statusbar.StatusBarWorkerUserWay;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EPUBViewer extends ProxyActivity implements ChangeOrientationNotifier.OrientationListener, EPUBController.EpubHighlightListener, EPUBControllerListener, StatusBarWorkerUserWay, IEpubDialogType,
    SpenDrawingDialogFragment.IClearDrawingDialogListener {
    
    public static final boolean BUILD_WITHOUT_STORE = false;
    private static final boolean DEBUG = true;
    private static final Log log = Log.getLog(EPUBViewer.class, 6);

    /**
     * Static, so one manager is shared by every instance of the viewer. It is assigned in
     * initialize and set to null in onDestroy.
     */
    private static AudioManager mAudioManager;

    /**
     * Read and written only through the synchronized isFinished and setFinished. Once true,
     * finish(boolean) does nothing more.
     */
    private boolean mFinished;
    /**
     * Read through isInvalid. Every popup builder below does nothing while this is true, and so
     * does the colour listener.
     */
    private boolean mInvalid = false;
    /**
     * onStatusBarWorkerHide decrements this on every call and hides the bar only when the value is
     * exactly 1.
     */
    private int statusBarCount = 0;

    /**
     * Created with the activity, so it posts to the thread that constructed it. Popups built
     * through it open after the current tap callback has returned.
     */
    private Handler mUiHandler = new Handler();

    private RelativeLayout controlsPanel;
    private RelativeLayout readerPanel;
    private RelativeLayout fastNavigationPanelPageNumberLayout;
    private RelativeLayout guiPanel;

    /**
     * Root reader layout. setControlsViews assigns it, and it must be set before
     * obtainViewsInstances, which dereferences it without a null check.
     */
    private EpubViewerLayout mainPanel;

    private RelativeLayout statusBar;
    private ProgressBar animationIndicator;

    private HighlightColorPopupMenu highlightPopup = null;
    private MemoPopupMenu memoPopup = null;
    /**
     * The highlight or memo that was tapped last. The tap callbacks set it before posting, so
     * showHighlightContextMenuImpl and showCommentContextMenuImpl read it when their runnables
     * run.
     */
    private HighlightListElement curElement = null;

    /**
     * Wraps the controller. The same instance is passed to both requestAudioFocus and
     * abandonAudioFocus, so the audio manager can match the abandon to the earlier request.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

    private RelativeLayout mEpubToolbarContainerLayout;
    
    private ChangeOrientationNotifier orientationNotifier;

    /**
     * Synchronized so the popup builders, which run from posted runnables, see the latest value.
     */
    final synchronized boolean isInvalid() {
        return this.mInvalid;
    }

    /**
     * Holds soft references, so this list does not by itself keep the anonymous listeners
     * reachable. destroyInnerInstances walks it to detach each listener from this activity.
     */
    private final List<SoftReference<?>> mInnerInstances = new ArrayList<SoftReference<?>>(); 
    
    private EPUBController mEPUBController;
    private AbstractSelectPopupActionBar SelectedPopupActionBar;
    
    private IBottomToolbar bottomToolbar = null;

    /**
     * Called from the instance initializer of the anonymous colour listener, so each such listener
     * registers itself as it is created.
     */
    void addInnerInstance(Object innerInstance) {
        mInnerInstances.add(new SoftReference<Object>(innerInstance));
    }
    
    /**
     * Skips entries whose referents have already been cleared. The list itself is not emptied.
     */
    public void destroyInnerInstances() {
        for (SoftReference<?> iter : mInnerInstances) {
            if (iter.get() != null) {
                InnerClassHelper.detachOuter(iter.get());
            }
        }
    }
    
    @Override
    public String getSharedPrefName() {
        return null;
    }

    @Override
    protected void initialize(final Bundle savedInstanceState) {
        initialize();
    }
    
    void initialize() {
        setContentView(R.layout.main_view);
        
        // One orientation manager is used both for the reuse test below and for the controller's
        // onCreate.
        final OrientationManager orientationManger = new OrientationManager(this);
        animationIndicator = (ProgressBar) findViewById(R.id.pbProgress);
        
        mEPUBController = EPUBControllerHelper.getInstance().getEpubController();

        // reuse the stored controller if its orientation matches the current one
        if (mEPUBController != null && mEPUBController.isLandscape() == orientationManger.isLandscape()) {
            mEPUBController = EPUBControllerHelper.getInstance().getEpubController();
            mEPUBController.updateContext(this);
        } else {
            // A stored controller whose orientation does not match is destroyed with true before a
            // replacement is built.
            if (mEPUBController != null) {
                mEPUBController.onDestroy(true);
            }
            
            // When this activity is embedded in a parent, the parent is passed as the controller's
            // first argument; otherwise this activity is passed.
            if (getParent() != null) {
                mEPUBController = new EPUBController(getParent(), this);
            } else {
                mEPUBController = new EPUBController(this, this);
            }
        }
        // Emptying the helper's slot leaves the controller owned by this activity alone, so a
        // later initialize only reuses it if something stores it in the helper again.
        EPUBControllerHelper.getInstance().setEpubController(null);
        mEPUBController.setEpubControllerListener(this);
        // Hands the controls panel and main layout to the controller first, so both are already
        // set when the controller's onCreate runs. sm was assigned in onCreate before this method
        // was called.
        setControlsViews();
        mEPUBController.onCreate(sm, orientationManger,
                this, getIntent(), getSupportFragmentManager());
        
        log.debug("initialize() parent for EPUBViewer: " + getParent());
        
        // If the storage or current-book check fails, finish() is called, but the method does not
        // return, so the rest of the wiring still runs.
        if (!Library.checkSDcard(getBaseContext(), false)
                || !Library.getInstance().checkCurBook()) {
            finish();
            log.error("initialize() SD card is broken, or full, or book is corrupted!");
            log.debug(PerformanceCheckHelper.getTiming() + "initialize()");
        }
        EpubOpener.setStartedEpubViewer(true);
        // Needs mainPanel, which setControlsViews assigned above.
        obtainViewsInstances();
        
        final EPUBViewerTheme theme = EPUBViewerTheme.getCurrentTheme(SettingsManager.init(getApplicationContext()));
        
        if(mainPanel != null) {
            mainPanel.setBackgroundDrawable(theme.getBackgroundResourceDrawable(getApplicationContext()));
        }
        
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        orientationNotifier = new ChangeOrientationNotifier(this, this);
        // Built only after the controller reference is final, because the listener wraps that
        // instance.
        mAudioFocusListener = new WeakOnAudioFocusChangeHandler(mEPUBController);

        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the usual screen-decoration bounds.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        
        ScreenTimeoutManager.getInstance().setContentResolver(getContentResolver());

        // The toolbar's click callback is empty. The toolbar is then given to the controller,
        // which drives it.
        bottomToolbar = new BaseBottomToolbar(this, findViewById(R.id.bottom_side_panel),
                controlsPanel, getApplicationContext(), new AbstractBottomToolBar.ToolBarOnClickListener() {
                    @Override
                    public void onToolBarClick() {
                    }
                }, mEPUBController);
        
        mEPUBController.setBottomToolbar(bottomToolbar);
        
        // The controller fills three of the factory's argument roles. The returned action bar is
        // kept so onConfigurationChanged can give it the new settings manager.
        SelectedPopupActionBar = ReadersHubFactory.getEpubFactory().getSelectPopupActionBar(this, mEPUBController, mEPUBController, mEPUBController, 0);
        mEPUBController.setSelectPopupActionBar(SelectedPopupActionBar);
        
        // Inflated without a parent. The bookmark indicator and the toolbar switcher are looked up
        // inside it before it is added over the content at full size.
        mEpubToolbarContainerLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.epub_toolbar_container_layout, null);
        final ImageView fakeBookmarkIndicator = (ImageView) mEpubToolbarContainerLayout.findViewById(R.id.fake_bookmark_indicator);
        mEPUBController.setFakeBookmark(fakeBookmarkIndicator);
        
        final ViewerToolbarSwitcher mToolbarSwitcher = (ViewerToolbarSwitcher)mEpubToolbarContainerLayout.findViewById(R.id.viewer_toolbar_switcher);
        final ViewerToolbarResourcesFactory resourcesFactory = new PhoneViewerToolbarResourceFactory();
        mEPUBController.setPopupViewFactory(new PhoneViewerPopupFactory());
        mEPUBController.setToolbarSwitcher(mToolbarSwitcher);
        // Initialized only after the controller already holds this switcher and the popup factory.
        mToolbarSwitcher.initialize(mEPUBController, resourcesFactory);
        addContentView(mEpubToolbarContainerLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Runs after every view, toolbar and popup factory has been handed over, so the
        // controller's setup from the intent can use them all.
        mEPUBController.initialize(getIntent());
        
        mEPUBController.setFullScreenContainer((FrameLayout) findViewById(R.id.epub_full_screen_video_frame));
        mEPUBController.setScreenSnapshot((ImageView) findViewById(R.id.screen_snapshot));
        mEPUBController.setEpubHighlightListener(this);
        setFontSettingView(mEPUBController);
        setScrapBookView(mEPUBController);
        setTtsSettingView(mEPUBController);
    }
    
    /**
     * Also called from onConfigurationChanged, so the controller is re-bound to the panels found
     * after a rotation.
     */
    void setControlsViews() {
        mainPanel = (EpubViewerLayout)findViewById(R.id.main_panel);
        controlsPanel = (RelativeLayout)findViewById(R.id.controls_panel);
        mEPUBController.setControlsView(controlsPanel);
        mEPUBController.setEpubViewerLayout(mainPanel);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The controller sees the focus change before the framework's default handling.
        mEPUBController.onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }
    
    @Override
    public void onOptionsMenuClosed(Menu menu) {
        mEPUBController.onOptionsMenuClosed(menu);
        super.onOptionsMenuClosed(menu);
    }
    
    @Override
    protected void obtainViewsInstances() {
        mainPanel.setSettingsManager(sm);
        mainPanel.obtainViewsInstances();
        
        fastNavigationPanelPageNumberLayout = (RelativeLayout) findViewById(R.id.page_number_layout);
        readerPanel = (RelativeLayout)findViewById(R.id.reader_control);
        guiPanel = (RelativeLayout)findViewById(R.id.gui_controls);
        
        mainPanel.requestLayout();
        mainPanel.invalidate();
    }

    @Override
    protected void subscribeForEvents() {

    }

    @Override
    protected void unsubscribeFromEvents() {

    }

    @Override
    public void onPhoneCall() {

    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The controller's answer is returned as is; the default handling is never consulted.
        return mEPUBController.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        log.debug("dispatchKeyEvent() getGuiPanel returns " + getTopView());
        boolean result = false;
        View topView = getTopView();
        if (topView != null) {
            if (topView == readerPanel && event.getDeviceId() != 0) {
                // While the bottom toolbar is visible, a DPAD key-down moves focus itself. It
                // marks that a tools button was used and consumes the event.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN &&
                    bottomToolbar.isToolBarVisible() &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                    mEPUBController.setToolsButtonClickWas(true);
                    View view = topView.findFocus();
                    if (null != view) {
                        // Uses the focused view's next-focus-down id. The null check covers views
                        // that have no such id set, for which the lookup finds nothing.
                        View next = findViewById(view.getNextFocusDownId());
                        if (next != null) {
                            next.requestFocus();
                        }
                    }
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP &&
                    bottomToolbar.isToolBarVisible() &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                    mEPUBController.setToolsButtonClickWas(true);
                    View view = topView.findFocus();
                    if (null != view) {
                        findViewById(topView.findFocus().getNextFocusUpId()).requestFocus();
                    }
                    return true;
                }
                // Any other key goes to the controller first; the default dispatch runs below only
                // if the controller did not handle it.
                result = mEPUBController.dispatchKeyEvent(event);
            }
            
            log.info("dispatchKeyEvent() getGuiPanel returns " + getTopView());
            return (result || super.dispatchKeyEvent(event));
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // A pending forced orientation is released on the first touch: the activity goes back to
        // the sensor and the flag is cleared, so this happens once per forcing.
        if (sm.isForceOrientationApply()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            sm.setForceOrientationApply(false);
        }
        // The controller sees the event first. The method returns true only when the controller
        // declines the event and the default dispatch handles it, so an event the controller
        // consumes returns false.
        return !mEPUBController.dispatchTouchEvent(ev) && super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // A key the controller takes is reported as handled and never reaches the default handling.
        return mEPUBController.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onBackPressed() {
        // Read before the controller handles Back, so the decision below uses the TTS state as it
        // was when the key was pressed.
        boolean ttsRunning = mEPUBController.isTtsRunning();
        mEPUBController.onBackPressed();
        // The default Back action, which finishes the activity, is skipped while finishing is
        // already under way, while TTS was running, or while the controller is rotating.
        if (!isFinishing() && !ttsRunning && !mEPUBController.isOnRotate()) {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // The default restore is not called; the controller alone restores its state.
        mEPUBController.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 111 with RESULT_OK is handled; it turns on eraser mode. The
        // StartDrawingEraser extra chooses between the drawing eraser and the highlight eraser,
        // and the choice is stored in the settings. When ShowDrawingEraserSettings is also true,
        // the drawing canvas is switched to erase and the eraser settings open.
        switch (requestCode) {
            case 111: {
                if (resultCode == Activity.RESULT_OK) {
                    EditModeController editModeController = mEPUBController.getViewerToolbarSwitcher().getEditModeController();
                    mEPUBController.setEraserMode(true);
                    if (data.getBooleanExtra("StartDrawingEraser", false)) {
                        sm.setEraserSettingsState(ISharedPref.EpubValue.EraserState.DRAWING_ERASER);
                        if (data.getBooleanExtra("ShowDrawingEraserSettings", false)) {
                            final Rect anchorRect = (Rect) data.getParcelableExtra("ButtonPosition");
                            editModeController.setDrawingCanvasEnabled(CanvasViewController.Action.ERASE);
                            mEPUBController.getCanvasViewController().showEraserSettings();
                        }
                    } else {
                        sm.setEraserSettingsState(ISharedPref.EpubValue.EraserState.HIGHLIGHT_ERASER);
                        editModeController.setPenHighlightEraserEnabled(true);
                    }
                }
                break;
            }
            default:
                break;
        }
        // Every result, handled or not, still reaches the parent class.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onActivityResultMenuMynote() {
        // The controller's bookmark effects are refreshed before the parent's handling of the
        // result.
        mEPUBController.updateBookmarkEffects();
        super.onActivityResultMenuMynote();
    }

    @Deprecated
    @Override
    protected Dialog onCreateDialog(final int id, Bundle args) {
        // The last-page dialog comes from the factory, and BODY_SEARCH becomes an indeterminate
        // spinner with a searching message. Any other id returns null, so no dialog is created.
        log.info("onCreateDialog() started");
        Dialog tmpDialog = null;
        
        switch (id) {
            case LAST_PAGE_DIALOG:
                tmpDialog = ReadersHubFactory.getEpubFactory().getLastPageDialogHandler(EPUBViewer.this).getLastPageDialog(EPUBViewer.this);
                break;
            case BODY_SEARCH: {
                final ProgressDialog bodySearch = new ProgressDialog(this);
                bodySearch.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                bodySearch.setMessage(getString(R.string.st_name_searching_ing));
                tmpDialog = bodySearch;
                break;
            }
            default:
                break;
        }
        return tmpDialog;
    }
    
    /**
     * Removes the fragment tagged "dialog", if one exists. commitAllowingStateLoss lets this run
     * even after the activity has saved its state. Nothing is committed when no fragment is found.
     */
    private void removePreviousDialog() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
            ft.commitAllowingStateLoss();
        }
    }
    
    /**
     * Reached through the message bus. The id argument is not used; only the earlier dialog
     * fragment is removed.
     */
    @MessageBusCallback("ReadersHubMessages.SHOW_CUSTOM_DIALOG")
    public void showCustomDialog(final int id) {
        removePreviousDialog();
    }
    
    @Override
    public void clearAllDrawingsFromPage() {
        mEPUBController.clearAllDrawingsFromPage();
        MessageBus.send("ReadersHubMessages.RELEASE_ERASER_BUTTON");
    }


    @Override
    protected void onNewIntent(final Intent intent) {
        log.debug(PerformanceCheckHelper.getTiming() + "onNewIntent() started");

        // A pending forced orientation is applied again, and the notifier is enabled so that
        // onLandscape or onPortrait can release it once the device turns.
        if (sm.isForceOrientationApply()) {
            setRequestedOrientation(sm.getForceOrientation());
            orientationNotifier.enable();
        }
        log.info("onNewIntent() NEW INTENT: " + intent.getAction());
        // The controller handles the new intent before the parent class does.
        mEPUBController.onNewIntent(intent);
        super.onNewIntent(intent);
        log.debug(PerformanceCheckHelper.getTiming() + "onNewIntent() finished");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The no-title feature is requested before initialize calls setContentView, as Android
        // requires. The zero transitions suppress the opening animation.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(0, 0);
        ShutdownReceiver.addActivity(this);
        // Must be assigned before initialize, which reads sm throughout.
        sm = SettingsManager.init(this.getApplicationContext());
        // Book launching stays blocked until onResume passes its storage and book checks;
        // onDestroy also clears the block.
        BookLauncher.setBlockBookLaunch(true);
        ObeActivity.setOpening(false);

        mContentType = "EpubSharedPreferences";

        // Drops a dialog fragment left from an earlier instance before the views are built.
        removePreviousDialog();
        initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller resumes whether or not the checks below pass.
        mEPUBController.onResume();

        if (!Library.checkSDcard(getBaseContext(), false)
                || !Library.getInstance().checkCurBook()) {
            log.error("onResume() SD card is broken, or full, or book is corrupted!");
            log.debug(PerformanceCheckHelper.getTiming() + "onResume()");
        } else {

            // The memo popup, the launch unblock and the wake-lock update all happen only when the
            // storage and current-book checks pass.
            if (memoPopup != null)
                memoPopup.onResume();
            BookLauncher.setBlockBookLaunch(false);
            if (WakeLockHandler.getWakeLockHandler(this) != null) {
                WakeLockHandler.getWakeLockHandler(this).sendEmptyMessage(WakeLockHandler.MESSAGE_WAKELOCK_UPDATE);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mEPUBController.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        log.debug("onPause() called " + pm.isScreenOn());
        // If the screen is already off while the activity is in landscape, a spacer activity is
        // launched on top of the viewer.
        if (!pm.isScreenOn() && OrientationManager.isLandscape(this)) {
            launchScreenOffSpacer();
        }

        if (isFinishing()) {
            // A finishing viewer blocks book launches again while the controller pauses.
            BookLauncher.setBlockBookLaunch(true);
        }
        mEPUBController.onPause();

        if (memoPopup != null) {
            memoPopup.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells the controller whether TTS may keep running now that this activity is no longer
        // visible.
        mEPUBController.onStop(new TTSAllowedActivities(this).isAllowed());
    }

    @Override
    protected void onDestroy() {
        // Teardown order: popups, orientation notifier, audio focus, controller, themes, shared
        // web view, launch unblock, then the parent's onDestroy. The receiver cleanup runs last.
        if (memoPopup != null) {
            memoPopup.cancel();
        }

        MessageBus.send("ReadersHubMessages.CLEAR_TOOLBAR_ROTATION_LOCK_ICONS_MAP");

        // Disabled and nulled so that no more orientation callbacks reach this destroyed activity.
        if (orientationNotifier != null) {
            orientationNotifier.disable();
            orientationNotifier = null;
        }
        EpubOpener.setStartedEpubViewer(false);
        dismissActionBarPopups();

        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
            mAudioManager = null;
        }

        if (mEPUBController != null) {
            // The controller is destroyed with the parent class's finishByCaptureBlocker flag.
            // Nulling the field afterwards leaves nothing for this activity to call into.
            mEPUBController.onDestroy(finishByCaptureBlocker);
            mEPUBController = null;
        }
        ShutdownReceiver.removeActivity(this);

        EPUBViewerTheme.recycleThemes();

        // Clearing the background after recycleThemes drops the panel's reference to the theme
        // drawable.
        mainPanel.setBackgroundDrawable(null);

        // The web view shared through the helper is cleaned and then removed from the helper, so a
        // later viewer does not pick it up.
        WebViewUtilities.clean(EPUBControllerHelper.getInstance().getEpubWebView());
        EPUBControllerHelper.getInstance().setEpubWebView(null);

        BookLauncher.setBlockBookLaunch(false);

        super.onDestroy();
        // Runs after the parent's onDestroy, so this activity is removed from the receiver maps
        // only once the parent's teardown is complete.
        fixMemoryLeak();
    }
    
    void dismissActionBarPopups() {
        if (highlightPopup != null)
            highlightPopup.dismiss();
    }

    /**
     * Reads a receiver map from the application context along two field paths, one for each layout
     * the context may have. This activity is removed as a key from every result that is a Map; any
     * other result, such as a failed lookup, is skipped.
     */
    private void fixMemoryLeak() {
        Object receivers = ReflectHelper.getFieldValue(getApplicationContext(), "mLoadedApk", "mReceivers");

        if (receivers instanceof Map) {
            ((Map)receivers).remove(this);
        }

        receivers = ReflectHelper.getFieldValue(getApplicationContext(), "mBase", "mPackageInfo", "mReceivers");

        if (receivers instanceof Map) {
            ((Map)receivers).remove(this);
        }
    }

    @Override
    public void finish() {
        log.info("finish()");
        finish(true);
    }

    @MessageBusCallback("ReadersHubMessages.EPUB_VIEWER_FINISH")
    public void finish(boolean isLaunchObeActivity) {
        // The guard makes repeated finishes do nothing, whether they come from finish() or from
        // the message bus. The order is: launch the next screen, release the controller, mark
        // finished, then let the parent class finish.
        if (!isFinished()) {
            log.info("finish(boolean)");
            if (isLaunchObeActivity) {
                BookLauncher.launchObe(this, getExternalIntent(), Library.getInstance().getCurrentBook());
            }
            mEPUBController.release(true);
            setFinished();
            super.finish();
        }
    }

    @Override
    public void startScrap() {
        // Scraps are started only once the controller reports that the page has finished loading.
        if (mEPUBController.isPageFinishedStatus()) {
            super.startScrap();
        }
    }
    
    @Override
    public void abandonAudioFocus() {
        // Uses the same listener that requestAudioFocus registered.
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
    }

    @Override
    public void requestAudioFocus() {
        // Asks for lasting focus on the music stream through the listener built in initialize.
        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }
    
    protected final synchronized boolean isFinished() {
        return mFinished;
    }
    
    @Override
    public void onOrientationChanged(final boolean islandscape) {
        if (islandscape) {
            onLandscape();
        } else {
            onPortrait();
        }
    }

    @Override
    public void onRotationChanged(final Rotation rotation) {
        // nothing to do
    }
    
    /**
     * Releases a forced orientation once the device really turns. For example, if portrait was
     * forced and the sensor reports landscape while the activity is still portrait, the sensor is
     * restored, the flag is cleared and the notifier is disabled.
     */
    public void onLandscape() {
        if (!OrientationManager.isLandscape(this) && sm.isForceOrientationApply()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            sm.setForceOrientationApply(false);
            orientationNotifier.disable();
        }
    }

    /**
     * Mirror of onLandscape: if landscape was forced and the sensor reports portrait while the
     * activity is still landscape, the forcing is released in the same three steps.
     */
    public void onPortrait() {
        if (OrientationManager.isLandscape(this) && sm.isForceOrientationApply()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            sm.setForceOrientationApply(false);
            orientationNotifier.disable();
        }
    }
    
    private synchronized void setFinished() {
        mFinished = true;
    }

    @Override
    public void onMergedHighlightAndMemoTap(final HighlightListElement highlightElement, final String[] memoIds) {
        MergeHighlightAndMemosPopupMenu hlAndMemoPopup = new MergeHighlightAndMemosPopupMenu(this.mEPUBController, mEPUBController);
        hlAndMemoPopup.setOnSelectedItem(new MergeHighlightAndMemosPopupMenu.OnSelectedItem() {
            @Override
            public void selectedItem(final int itemIndex) {
                switch (itemIndex) {
                    case 0:
                        // Set before posting, because showHighlightContextMenuImpl reads the
                        // colour and text from curElement.
                        curElement = highlightElement;
                        mUiHandler.post(new ShowHighlightContextMenuWeakRunnable(EPUBViewer.this , Integer.toString(highlightElement.getId()),
                                Library.getInstance().getCurrentBook()));
                        break;
                    case 1:
                        mUiHandler.post(new ShowMultyCommentsContextMenuWeakRunnable(EPUBViewer.this, memoIds));
                        break;
                }
            }
        });
        // The chooser is dismissed before it is shown.
        hlAndMemoPopup.dismiss();
        hlAndMemoPopup.show(0);
    }

    @Override
    public void onMultiMemoTap(final String[] ids) {
        mUiHandler.post(new ShowMultyCommentsContextMenuWeakRunnable(this, ids));
    }

    @Override
    public void onMemoTap(final HighlightListElement element) {
        // Set before posting, because showCommentContextMenuImpl reads curElement when the
        // runnable runs.
        curElement = element;
        mUiHandler.post(new ShowCommentContextMenuWeakRunnable(this));
    }

    @Override
    public void onHighlightTap(final HighlightListElement element) {
        curElement = element;
        mUiHandler.post(new ShowHighlightContextMenuWeakRunnable(this, Integer.toString(element.getId()),
                Library.getInstance().getCurrentBook()));
    }
    
    /**
     * The last id in the array decides the popup colour. For ids {"4", "9"}, highlight 9's colour
     * is looked up and mapped to a memo colour index. If that highlight is not found, no popup
     * opens. The popup receives every id and opens in update mode in the DELETE state.
     */
    protected void showMultyCommentsContextMenuImpl(final String[] highlightIds) {
        if (!isInvalid() && !ModelUtil.isSMemo()) {
            Book curBook = Library.getInstance().getCurrentBook();
            HighlightListElement curElem;

            String colorString;
            int color, lastMemoId = Integer.parseInt(highlightIds[highlightIds.length - 1]);
            curElem = Library.getInstance().getHighlight(curBook, lastMemoId);

            if (curElem != null) {
                colorString = curElem.getColor();
                color = sm.getMemosColorIndexByString(colorString);
                
                memoPopup = new MemoPopupMenu(this, mEPUBController, mEPUBController, color, true);

                memoPopup.setMemoIds(highlightIds);
                memoPopup.setUpdateMode(true);
                memoPopup.setState(MemoPopupMenu.MemoState.DELETE);
                memoPopup.show(0);
            }
        }
    }
    
    /**
     * Needs curElement to be set; both tap paths that post this method set it first. The popup is
     * built from the element's colour index, the parsed highlight id, the book id and the
     * highlighted text.
     */
    protected void showHighlightContextMenuImpl(final String highlightId, final Book curBook) {
        if (!isInvalid()) {
            String colorString = curElement.getColor();
            int color = sm.getHighlightsColorIndexByString(colorString);
            
            highlightPopup = new HighlightColorPopupMenu(this, mEPUBController, mEPUBController, color);
            highlightPopup.setId(Integer.parseInt(highlightId));
            highlightPopup.setBookId(curBook.getBookID());
            highlightPopup.setSelectedText(curElement.getHighlightedText());
            highlightPopup.setOnChangeColor(new HighlightColorPopupMenu.OnChangeColor() {
                {
                    // The instance initializer registers the listener in mInnerInstances, so
                    // destroyInnerInstances can later detach it from this activity.
                    addInnerInstance(this);
                }
                @Override
                public void changeColor(final String color) {
                    // A colour pick is saved as the new default highlight colour only while the
                    // listener is still attached and this activity is not invalid.
                    if (InnerClassHelper.isValid(this) && !isInvalid()) {
                        sm.setHighlightsColorIndex(sm.getHighlightsColorIndexByString(color));
                    }
                }
            });
            highlightPopup.show(0);
        }
    }

    protected void showCommentContextMenuImpl() {
        // Unlike the highlight path, this checks curElement for null and does nothing when no memo
        // was tapped.
        if (!isInvalid() && curElement != null && !ModelUtil.isSMemo()) {
            String colorString = curElement.getColor();
            int color = sm.getMemosColorIndexByString(colorString);
            
            memoPopup = new MemoPopupMenu(this, mEPUBController, mEPUBController, color, true);
            memoPopup.setMemo(curElement);
            memoPopup.setUpdateMode(true);
            memoPopup.setState(MemoPopupMenu.MemoState.DELETE);
            memoPopup.show(0);
        }
    }

    /**
     * Opens an empty memo popup in the current memo colour, not in update mode.
     */
    protected void showMemoPopupMenuImpl() {
        if (!isInvalid() && !ModelUtil.isSMemo()) {
            memoPopup = new MemoPopupMenu(this, mEPUBController, mEPUBController, sm.getCurrentMemosColorIndex(), false);
            memoPopup.show(0);
        }
    }

    @Override
    public void onCreateMemo() {
        // Wrapped with WeakRunnable.create before posting, as the other tap callbacks do with
        // their weak runnables.
        mUiHandler.post(WeakRunnable.create(new Runnable() {
            @Override
            public void run() {
                showMemoPopupMenuImpl();
            }
        }));
    }
    
    /**
     * Returns true only when a current book exists, it has a book context and that context reports
     * that a recalculation is needed. Every other case returns false.
     */
    public static boolean isCalculatingBook() {
        Library lib = Library.getInstance();

        if (lib == null) {
            log.error("isCalculatingBook() Library.getInstance() is null!!");
        }

        Book curBook = lib.getCurrentBook();
        if (curBook != null) {
            BookContext bk = curBook.getBookContext();
            if (bk != null) {
                return bk.isRecalcNeeded();
            }
        }
        return false;
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean result;

        // While the controller's effects are playing, false is returned, so Android shows no
        // options menu and the controller's menu setup is skipped.
        if (mEPUBController.isEffectsPlaying()) {
            result = false;
        } else {
            result = super.onCreateOptionsMenu(menu);
            log.verbose("Menu created..");
            mEPUBController.onCreateOptionsMenu(menu);              
        }

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        boolean result;

        if (mEPUBController.isEffectsPlaying()) {
            result = false;
        } else {
            // The controller prepares the menu first, given the scrap item's id, and then the
            // parent class adjusts it.
            mEPUBController.onPrepareOptionsMenu(menu, R.id.menu_scrap);
            result = super.onPrepareOptionsMenu(menu);
        }

        return result;
    }
    
    @Override
    public void failure() {
        log.info("failure()");
        finish();
    }
    
    @Override
    public void reachedLastPage() {
        // Removing the managed dialog first makes showDialog call onCreateDialog again, so a fresh
        // last-page dialog is built on every call.
        removeDialog(LAST_PAGE_DIALOG);
        showDialog(LAST_PAGE_DIALOG);
    }

    protected RelativeLayout getStatusBar() {
        return statusBar;
    }
    
    /**
     * Scans the GUI panel's children from last to first, which is topmost first in drawing order,
     * and returns the first child that is VISIBLE. For 3 children it checks indices 2, 1, then 0.
     * It returns null when there is no panel or no visible child.
     */
    private View getTopView() {
        if (getGuiPanel() != null) {
            int childCount = getGuiPanel().getChildCount();
            for (int i = 1; i <= childCount; i++) {
                final View tmpView = getGuiPanel().getChildAt(childCount - i);
                if (tmpView.getVisibility() != View.GONE && tmpView.getVisibility() != View.INVISIBLE) {
                    return tmpView;
                }
            }
        }
        return null;
    }
    
    protected RelativeLayout getGuiPanel() {
        return guiPanel;
    }
    
    @Override
    public void openWebPage(final String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
    
    @Override
    public void addHandwritingSettingView(final FrameLayout view, final FrameLayout.LayoutParams layoutParams) {
        addContentView(view, layoutParams);
    }
    
    @Override
    public void onTocNavButtonClicked() {
        if (Library.getInstance().getCurrentBook() != null) {
            final Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.sec.readershub", TOCActivity.class.getName()));
            intent.putExtra("mode", "tocMode");
            intent.putExtra("BOOK_ID", Library.getInstance().getCurrentBook().getBookID());
            startActivity(intent);
        }
    }
    
    @Override
    public void onStatusBarWorkerShow(final String statusBarText) {

    }

    @Override
    public void onStatusBarWorkerHide() {
        // Hides the bar only when this is the last pending hide. For example, a count of 2 drops
        // to 1 and the bar stays; the next call sees 1, fades the bar out over 300 ms and leaves
        // the count at 0. No decrement happens when there is no status bar.
        if (getStatusBar() != null) {
            if (statusBarCount == 1) {
                getStatusBar().setVisibility(View.GONE);
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(300);
                getStatusBar().startAnimation(animation);
            }
            statusBarCount--;
        }
    }
    
    @Override
    public void onProgressAnimationStart() {
        // bringToFront draws the spinner above its siblings; invalidate redraws it at once.
        if (animationIndicator != null) {
            animationIndicator.setVisibility(View.VISIBLE);
            animationIndicator.bringToFront();
            animationIndicator.invalidate();
        }
    }

    @Override
    public void onProgressAnimationStop() {
        if (animationIndicator != null) {
            animationIndicator.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void hideFastNavigationPanelPageNumberLayout() {
        fastNavigationPanelPageNumberLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void createScrapBitmap(final Bitmap bitmap, final String scrapTitle) {
        ScrapUtil.createScrapBitmap(bitmap, scrapTitle);
    }
    
    @Override
    public void deleteScrapFile(final int sourceType, final int sourceId) {
        ScrapUtil.deleteScrapFile(sourceType, sourceId);
    }
    
    @Override
    public void showFootnotePopupMenu(final String id, final String footnote,
        final int maxWidth, final int maxHeight,
        final int footnoteCoordsX, final int footnoteCoordsY) {
        FootNotePopupMenu footnotePopup = new FootNotePopupMenu(this, mEPUBController);
        footnotePopup.setFootNotePopupMenu(id, footnote, maxWidth, maxHeight, footnoteCoordsX, footnoteCoordsY);
        footnotePopup.show(3);
    }
    
    @Override
    public void onRedraw() {
        if (mainPanel != null) {
            mainPanel.requestRedrawPageControlsPanel();
        }
    }

    @Override
    public void unlockRotation() {
        OrientationManager.unlock(this);
    }

    @Override
    public final int getViewerType() {
        return 0;
    }

    public EPUBController getEPUBController() {
        return this.mEPUBController;
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		log.debug("onConfigurationChanged");
        mEPUBController.getEpubControllerLayout().getHighlightView().clear();
        if (sm.getPageTurningEffect() != SettingsManager.TurnEffect.PTE) {
        	mEPUBController.getEpubControllerLayout().getHighlightView().setVisibility(View.GONE);
        }
        
        if (!mEPUBController.isVideoFullScreen()) {
            OrientationManager.lock(this);
        }

        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.book_view);
        int width = (int) getResources().getDimension(R.dimen.reader_control_web_view_real_width);
        int height = (int) getResources().getDimension(R.dimen.reader_control_web_view_real_height);

        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(width, height);
        // Replaces the book view's layout params outright with the width and height from the
        // resources.
        rl.setLayoutParams(rl_params);
        rl.invalidate();

        mEPUBController.updateContext(this);
        
        SettingsManager.onRotate(this.getApplicationContext());
        
        SelectedPopupActionBar.setSettingsManager(sm);
        
        // The panels are looked up again and given to the controller before its onRotate runs.
        setControlsViews();
        
        mEPUBController.onRotate(sm);
        
        super.onConfigurationChanged(newConfig);
	}
    
    public void launchScreenOffSpacer() {
        // The no-animation flag and the zero pending transition both suppress any visible
        // transition to the spacer screen.
        log.debug("Request to launch: " + ScreenOffSpacer.class.getSimpleName());

        Intent screenIntent = new Intent(this, ScreenOffSpacer.class);
        screenIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(screenIntent);

        overridePendingTransition(0, 0);
    }

	@Override
	protected void unlockToolbarButtons() {
		Log.i("EPUBViewer", "unlockToolbarButtons");
		// Unlocks every button of the viewer-mode toolbar through the controller's switcher.
		mEPUBController.getViewerToolbarSwitcher().unlockViewerModeToolbarAllButtons();
	}
}
