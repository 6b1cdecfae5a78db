package com.sec.readershub.comics.imagecut.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.common.NaturalDrawing;
import com.sec.readershub.comics.image.engine.ComicBookEngine;
import com.sec.readershub.comics.imagecut.engine.ContentInfo;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.util.Util;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.lastpagemanager.LastpageManager;
import com.sec.readershub.common.handwriting.CanvasViewController;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenDrawingDialogFragment;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IPageTurnDirection;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.common.view.toolbar.ImageCutToolBarLayout;
import com.sec.readershub.common.view.toolbar.ImageToolBarLayout;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.IEpubDialogType;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.sound.BookSoundPlayer;
import java.util.HashMap;

/**
 * Viewer for two kinds of comic content, chosen once in onCreate from the "isCutContent" extra:
 * cut content goes through ContentManager, image content goes through ComicBookEngine. Each kind
 * has its own init, destroy and toolbar class.
 */
public class ComicViewActivity extends CaptureBlockerActivity
        implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, IBookmarkView,
        IAutoPageTurn, IScrapBookView, ReadersHubMessages, PageTurnListener, HandwritingContentType,
        IEpubDialogType, SpenDrawingDialogFragment.IClearDrawingDialogListener, IPageTurnDirection, NaturalDrawing {

    protected static final Log log =
            Log.getLog(ComicViewActivity.class, 6);

    // ****************************************** //
    // **************** Variables *************** //
    // ****************************************** //

    private static final String mLogTag = ComicViewActivity.class.getSimpleName();
    private boolean bDrmFree;
    private int mTotalPage = 0;
    private int comicID, mCurPageNo;
    private String mContentId;
    private String mContentPath;
    private Display mDefaultDisplay;
    private ScaleGestureDetector mScaleGestureDetector;
    private boolean mPageEffect = true;

    private CutEffectManager mCutEffectManager = null;
    private CutinCutManager mCutinCutManager = null;
    private ComicViewInitializer mComicInit = null;
    private ComicImageView mComicImageView = null;
    private ComicShotManager mShotMgr;
    private UIAnim mUIAnim = null;
    private ComicBookEngine mComicEngine;
    private String[] mComicSeq;

    /** 만화 부가정보 db */
    private ContentManager mContentManager;
    private ComicViewerPreference pref = null;
    private SettingsManager mSettingsManager = null;
    private boolean mIsLeftTurn;

    private SearchCut mSearchCut = null;

    private ViewFlipper mFlipperSlideAnim;

    private ViewFlipper mFlipperShot;
    private int mShotCount;

    private int mNewPageNo = 1;
    private int mNewHoveringPageNo;

    private boolean mIsCut; // 현재 컷모드 상태인지 체크하는 변수입니다.
    private boolean mIsEmulator = false;
    /**
     * Set only for cut content whose own device code is WVGA. When true, onResume never starts
     * LoadHQImages.
     */
    private boolean turnOffLoadHQImage = false;

    /**
     * Holds one entry per page plus one, so page numbers 1..mTotalPage index it directly. For
     * example, 20 pages give indices 0..20.
     */
    boolean[] preventBitmapRecycle;

    private Book mCurrentBook = null;

    LastpageManager mLastpageManager = null;
    CanvasViewController mCanvasViewController;
    private ImageView mDrawingView = null;
    private boolean mIsDrawingMode = false;
    protected final ComicViewActivity self = this;
    private boolean mIsCutContent; // Boolean value to know if Content is Imagecut
    private boolean isFromDrawingNote;
    private int orientationFromNote, firstOrientation;
    private boolean mIsExistThumbnailFiles;
    private boolean isLastPage;
    private int mMinPage;
    private HashMap<String, Bitmap> previewCoverImageCache;
    private boolean isAutoPagingOnPause;
    private boolean meetLastPage;
    private int previousPageNoLandscape;
    boolean isFakePageViewMode;
    private float scale_of_not_zoom_state;
    boolean stopThumbnailOp;
    private BookSoundPlayer bookSoundPlayer;
    private LoadHQImages loadHQImagesTask;
    Library library;
    private int autoPageTurnDelay;
    private boolean isAutoPaging;
    private boolean isFromDrawingMyNote;
    private boolean isLockScreenForDrawing;
    /**
     * Volatile and bumped before every LoadHQImages start and again on pause. Each task is handed
     * the value current at its start.
     */
    private volatile int pageLiftsId;
    private int lastPageNoWithHQImage;
    private final Handler mThumbHandler;
    private ScaleGestureDetector.SimpleOnScaleGestureListener mScaleGestureListener;

    /**
     * Filled by getComicInfo. A nonzero direction means left turn, and a currentPage of 0 means no
     * saved page.
     */
    private static class ComicBook {
        private String path;
        private ContentsEnums.Extension type;
        private int direction;
        private int currentPage;
    }



    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (Log.V_ENABLED) {
            Log.v(mLogTag, "Oncreate()");
        }

        // A missing extra defaults to false, so the image-content path is taken.
        mIsCutContent = getIntent().getBooleanExtra("isCutContent", false);

        mSettingsManager = SettingsManager.init(self);
        mLastpageManager = new LastpageManager(this.getApplicationContext());
        previewCoverImageCache = new HashMap<String, Bitmap>();
        if (isCutContent()) {
            if (Log.V_ENABLED) {
                Log.v(mLogTag, "This is CutView Content!!");
            }
            initCutViewContent(savedInstanceState);
        } else {
            if (Log.V_ENABLED) {
                Log.v(mLogTag, "This is ImageView Content!!");
            }
            initImageViewContent(savedInstanceState);
        }

        // Also runs when an init path bailed out early, because those paths only return or call
        // finish(), and finish() does not stop onCreate.
        initBroadcastReceiver(ComicViewActivity.this);
        registerReceiver();

        initCommon();

        // The image path enables the preview itself, and only when thumbnail files exist. Cut
        // content always enables it here.
        if (isCutContent()) {
            setPreviewEnable(true);
        }
    }

    public ComicViewerPreference getPref() {
        return pref;
    }

    /**
     * image content와 cut content의 공통 처리 내용
     */
    private void initCommon() {
        mScaleGestureDetector = new ScaleGestureDetector(CommonApplication.getApplicaitonContext(), mScaleGestureListener);
        super.insertAlwaysDBViewerOpen(mCurrentBook);
    }

    private void initImageViewContent(Bundle savedInstanceState) {
        log.debug(" onCreate ComicImageViewActivity");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(0, 0);

        library = Library.getInstance();

        pref = getComicViewerPreference();

        setTitle(getString(R.string.st_guide_page_direction));

        mDefaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics display_metrics = new DisplayMetrics();
        mDefaultDisplay.getMetrics(display_metrics);
        /*
         * -----------------------------------
         * 1. 컨탠츠 ID, path 가져오기
         * -----------------------------------
         */
        Intent intent = getIntent();
        // A missing BOOK_ID becomes 1. The long is narrowed to int, and mContentId is derived from
        // that int.
        comicID = (int) intent.getLongExtra("BOOK_ID", 1);
        mContentPath = intent.getStringExtra("comicPath");
        mContentId = Integer.valueOf(comicID).toString();
        // This -1 is only a placeholder. Step 10 replaces it with the saved page or mMinPage.
        mCurPageNo = (int) intent.getIntExtra("comicStartPage", -1);
        isFromDrawingNote = intent.getBooleanExtra("fromDrawingNote", false);
        orientationFromNote = intent.getIntExtra("orientationDrawingNote", -1);
        firstOrientation = OrientationManager.getOrientation(self);

        if (Log.V_ENABLED) {
            Log.v(mLogTag, "From Drawing Note : " + isFromDrawingNote + "!!!");
            Log.v(mLogTag, "Orientation of device : " + firstOrientation);
            Log.v(mLogTag, "Orientation of note : " + orientationFromNote);
        }
        // portrait note opened while the device is in landscape
        if (orientationFromNote != -1 && orientationFromNote == 1
                && firstOrientation == 2) {
            if (Log.V_ENABLED) {
                Log.v(mLogTag, "Portrait note in Landscape mode");
            }
            // Forces the note's portrait orientation and locks rotation. isLockScreenForDrawing
            // records that the lock was taken here.
            OrientationManager orientationManager = new OrientationManager(self);
            orientationManager.setOrientation(orientationFromNote);
            OrientationManager.lock(self);
            isLockScreenForDrawing = true;
        }
        if (Log.V_ENABLED) {
            Log.v(mLogTag, "From Drawing Note : " + isFromDrawingNote + "!!!");
            Log.v(mLogTag, "Orientation of device : " + firstOrientation);
            Log.v(mLogTag, "Orientation of current device : " + OrientationManager.getOrientation(self));
            Log.v(mLogTag, "Orientation of note : " + orientationFromNote);
        }

        mContentType = getIntent().getStringExtra("GUBUN");

        /*
         * -----------------------------------
         * 2. DB 에서 plain text 경로와 현재 페이지를 가지고 온다......
         * -----------------------------------
         */
        ComicBook comicBook;
        // On failure the user sees the message, but the rest of image init is skipped. Fields such
        // as mComicEngine and mContentManager stay null.
        try {
            comicBook = getComicInfo(comicID);
        } catch (EbookException e) {
            log.error("onCreate() " + e);
            this.alertDialog(e.getMessage());
            return;
        }

        // The intent's comicPath overrides whatever path getComicInfo read.
        comicBook.path = intent.getStringExtra("comicPath");

        /*
         * -----------------------------------
         * 3. Comic Book Engine Create
         * -----------------------------------
         */
        try {
            // An engine failure returns after only logging, with no dialog shown.
            mComicEngine = new ComicBookEngine(comicBook.path, comicBook.type, this.getApplicationContext());
        } catch (EbookException e) {
            log.error("onCreate()" + e);
            return;
        }
        mComicSeq = mComicEngine.getImgSequence();

        mTotalPage = mComicSeq.length;

        // Sized one larger than the page count so 1-based page numbers can index it.
        preventBitmapRecycle = new boolean[mTotalPage + 1];

        mContentManager = new ContentManager();
        mContentManager.initContentManagerForImageContent(self, mComicSeq, mComicEngine.getContentRoot());
        // For image content the page count is simply the number of images in the sequence.
        mContentManager.getContentInfo().getStory().setPageCount(mTotalPage);
        /*
         * -----------------------------------
         * 4. Comic View Initializer Create
         * -----------------------------------
         */
        decideTargetResolution();

        // The device code chosen by decideTargetResolution just above is already in ContentInfo
        // when initView reads the content manager.
        mComicInit = new ComicViewInitializer(mDefaultDisplay);
        mComicInit.initView(mContentManager, mIsEmulator, turnOffLoadHQImage);

        /*
         * -----------------------------------
         * 5. Comic Image View Create
         * -----------------------------------
         */
        mComicImageView = new ComicImageView(mContentManager, getResources(), mComicInit, mIsEmulator);
        mComicImageView.setIsCutContent(false);

        /*
         * -----------------------------------
         * 6. Shot 관련 초기화
         * -----------------------------------
         */
        mShotMgr =
                new ComicShotManager(mContentManager.getContentInfo().getImageWidth(), mContentManager.getContentInfo()
                        .getImageHeight(), Util.isLandscapeOrientation());
        mShotMgr.initShotMarix();

        this.initEtc();

        /*
         * -----------------------------------
         * 8. 화면 레이아웃 및 속성 변경
         * -----------------------------------
         */
        this.setComicViewerLayout();

        /*
         * -----------------------------------
         * 9. Flipper 화면 구성
         * -----------------------------------
         */
        this.setViewFlipper();
        Log.v("resolution test", "resolution >>>>>>>> " + mContentManager.getContentInfo().getDeviceCdStr());
        this.initToolbar();
        this.toolbarLayout.hide();
        initScrollbar(true);
        mIsExistThumbnailFiles = scanThumbnail();
        // With no thumbnail files, message 1 is posted to mThumbHandler and the user gets a toast
        // instead of the preview.
        if (mIsExistThumbnailFiles) {
            setPreviewEnable(mIsExistThumbnailFiles);
        } else {
            mThumbHandler.sendMessage(Message.obtain(mThumbHandler, 1));
        }
        if (!mIsExistThumbnailFiles) {
            Toast.makeText(self, R.string.st_comic_thumbnail_no, Toast.LENGTH_LONG).show();
        }
        /*
         * -----------------------------------
         * 10. 기타 정보 셋팅
         * -----------------------------------
         */
        StringBuffer sb = new StringBuffer();
        for (String comic : mComicSeq) {
            sb.append(comic + ", ");
        }
        log.verbose("onCreate() Comic Sequence: " + sb.toString());

        // Any nonzero direction counts as left turn.
        if (comicBook.direction != 0) {
            mIsLeftTurn = true;
        } else {
            mIsLeftTurn = false;
        }

        // A stored page of 0 means nothing was saved, so reading starts at mMinPage.
        mCurPageNo = comicBook.currentPage != 0 ? comicBook.currentPage : mMinPage;

        setContentInfoViewDirection();

        ((ImageToolBarLayout) toolbarLayout).directionIconInit();

        /*
         * -----------------------------------
         * 11. 페이지 그리기
         * -----------------------------------
         */
        initHandwriting();
        loadImages(mCurPageNo);

        initLandscapeForPhoneStaticVariables();
        setViewBackImage();

        initPreEffectsViewSurfaceViewParts();
        initializeGLView();
        initPageDirectImage();

        if (isLastPage) {
            showLastPageActivity();
        }
        // Landscape starts in pinch-zoom as a fake page view with scale marker -1 and remembers
        // the page it started on. Portrait starts with 1.0001f and hides the shot flipper.
        if (Util.isLandscapeOrientation()) {
            toPinchZoomMode(null, false);
            scale_of_not_zoom_state = -1;
            isFakePageViewMode = true;
            preventBlackPageErorInLand();
            previousPageNoLandscape = mCurPageNo;
        } else {
            scale_of_not_zoom_state = 1.0001f;
            mFlipperShot.setVisibility(View.GONE);
            isFakePageViewMode = false;
        }

        bookSoundPlayer = new BookSoundPlayer(getApplicationContext());

        loadPageUpDownAnimations();
    }

    private void initCutViewContent(Bundle savedInstanceState) {
        // Cut content carries BOOK_ID as a String, while image content carries it as a long.
        mContentId = getIntent().getStringExtra("BOOK_ID");
        mContentPath = getIntent().getStringExtra("COMIC_PATH");
        isFromDrawingMyNote = getIntent().getBooleanExtra("IS_FROM_DRAWING_NOTE", false);
        checkIsFromDrawingNote();

        // Always false on this path.
        bDrmFree = false;

        if (Log.V_ENABLED) {
            Log.v(mLogTag, "[onCreate:intent-mContentId]" + mContentId);
            Log.v(mLogTag, "[onCreate:intent-isFromDrawingMyNote]" + isFromDrawingMyNote);
        }
        mContentManager = new ContentManager();
        mContentManager.setThumbnailAsDefault(false);

        mContentManager.initContentManager(mContentPath, mContentId, bDrmFree, this);

        // finish() does not end onCreate, so the receiver registration and initCommon after this
        // method still run.
        if (mContentManager.getContentInfo() == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.st_exception_invalid_content), Toast.LENGTH_SHORT)
                    .show();
            this.finish();
        } else if (mContentManager.getContentInfo().getVer() > 2) {
            // 컨텐츠에서 요구하는 버전이 현재 뷰어보다 높을시 강제 업데이트를 유도함

            Toast.makeText(getApplicationContext(), getString(R.string.msg_image_viewer_client_update),
                    Toast.LENGTH_SHORT).show();

            SettingsManager sm = SettingsManager.init(getApplicationContext());
            if (sm.getAppUpdateCheck() == false) {
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(intent);
            }

            this.finish();

        } else {

            removePreviousDialog();
            this.initDB();

            // This decision uses the content's own device code, so it must come before
            // decideTargetResolution overwrites that code with the device's.
            if (mContentManager.getContentInfo().getDeviceCd() == ContentInfo.DEVICE_CD.WVGA) {
                turnOffLoadHQImage = true;
            } else {
                turnOffLoadHQImage = false;
            }
            decideTargetResolution();

            Log.v("resolution test", "resolution >>>>>>>> " + mContentManager.getContentInfo().getDeviceCdStr());

            mTotalPage = mContentManager.getContentInfo().getTotalPage();
            // Same 1-based sizing as in the image path.
            preventBitmapRecycle = new boolean[mTotalPage + 1];
            mIsLeftTurn =
                    mContentManager.getContentInfo().isLeftTurn();

            mDefaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics display_metrics = new DisplayMetrics();
            mDefaultDisplay.getMetrics(display_metrics);

            mComicInit = new ComicViewInitializer(mDefaultDisplay);
            mComicInit.setThumbnailAsDefault(false);
            mComicInit.initView(mContentManager, mIsEmulator, turnOffLoadHQImage);

            this.initEtc();
            this.setComicViewerLayout();
            this.setViewFlipper();
            this.initToolbar();
            initScrollbar(true);

            initPageDirectImage();
            setToolbarSeekbarGuideVisible(false);

            // Cut 초기화
            mSearchCut = new SearchCut();
            mSearchCut.initPagePos();
            mCutinCutManager = new CutinCutManager(this.getApplicationContext(), mContentManager, getWindow());
            mCutinCutManager.setFlipperSlideAnim(mFlipperSlideAnim);
            mCutinCutManager.setFlipperSlideAnimVisible(false);
            mCutEffectManager = new CutEffectManager(mContentManager, this, getWindowManager(), mCutinCutManager);

            /*
             * -----------------------------------
             * 5. Comic Image View Create
             * -----------------------------------
             */
            mComicImageView = new ComicImageView(mContentManager, getResources(), mComicInit, mIsEmulator);
            mComicImageView.setIsCutContent(true);
            mComicImageView.setHoverSupport(CommonApplication.isHoveringDevice);

            mUIAnim = new UIAnim();
            mUIAnim.createMediaPlayer(mContentManager);

            // Page counters start at 1.
            mNewPageNo = 1;
            mNewHoveringPageNo = 1;
            loadImages(mCurPageNo);

            initLandscapeForPhoneStaticVariables();
            setViewBackImage();

            this.mShotMgr =
                    new ComicShotManager(mContentManager.getContentInfo().getImageWidth(),
                            mContentManager.getContentInfo().getImageHeight(), Util.isLandscapeOrientation());
            this.mShotMgr.initShotMarix();

            this.mShotCount = 0;

            initPreEffectsViewSurfaceViewParts();
            initializeGLView();

            bookSoundPlayer = new BookSoundPlayer(getApplicationContext());
            addBroadcastReceiver();

            // True when reading starts on the final page.
            meetLastPage = mCurPageNo == mTotalPage;

            if (Util.isLandscapeOrientation()) {
                toPinchZoomMode(null, false);
                scale_of_not_zoom_state = -1;
                isFakePageViewMode = true;
                ((ImageCutToolBarLayout) toolbarLayout).showAutoPageTurnButton(false);
                preventBlackPageErorInLand();
                previousPageNoLandscape = mCurPageNo;
            } else {
                scale_of_not_zoom_state = 1.0001f;
                mFlipperShot.setVisibility(ViewFlipper.GONE);
                isFakePageViewMode = false;
                // For cut content, handwriting is initialized only in portrait.
                this.initHandwriting();
            }

            loadPageUpDownAnimations();

        }
    }

    /**
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Log.V_ENABLED) {
            Log.v(mLogTag, "onStart is called");
        }
    }

    /**
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        // Drawings are saved only while drawing mode is on and the canvas controller finished
        // initializing. The toolbar cast must match the content kind.
        if (mIsDrawingMode && mCanvasViewController != null && mCanvasViewController.isInitialized()) {
            if (isCutContent()) {
                ((ImageCutToolBarLayout) toolbarLayout).saveDrawings();
            } else {
                ((ImageToolBarLayout) toolbarLayout).saveDrawings();
            }
        }

        if (Log.V_ENABLED) {
            Log.v("CHAOS", "onStop is called");
        }
    }

    /**
     * @see android.app.Activity#onRestart()
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (Log.V_ENABLED) {
            Log.v("CHAOS", "onRestart is called");
        }
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every turning effect except SIMPLE enables the page effect.
        mPageEffect = (mSettingsManager.getPageTurningEffect() != SettingsManager.TurnEffect.SIMPLE);

        redrawOnResume();
        if (Log.V_ENABLED) {
            Log.v(mLogTag, "onResume() mCurPageNo= " + mCurPageNo + ", mPageEffect= " + mPageEffect);
        }

        if (!mIsDrawingMode) {
            showBookmarkPresentIcon();
        }

        // Resumes auto paging that onPause stopped, using the same delay.
        if (isAutoPagingOnPause) {
            autoPageTurn(autoPageTurnDelay);
            isAutoPagingOnPause = false;
        }

        // High-quality images load only in portrait, only when not turned off, and only if the
        // current page does not already have them.
        if (Util.isPortraitOrientation() && !turnOffLoadHQImage && lastPageNoWithHQImage != mCurPageNo) {
            pageLiftsId++;
            loadHQImagesTask = new LoadHQImages(pageLiftsId);
            loadHQImagesTask.execute(mCurPageNo);
        }
    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        // Auto paging is stopped here and flagged so onResume can restart it.
        if (isAutoPaging) {
            stopAutoPageTurn();
            isAutoPagingOnPause = true;
        }

        // A failed save is only printed and never blocks the pause.
        try {
            saveLastPosition();
            saveLastBookmarkPercent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bumping the id before cancelling means any running task no longer holds the current id.
        if (loadHQImagesTask != null) {
            pageLiftsId++;
            loadHQImagesTask.cancel(true);
        }

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        stopAutoPageTurn();

        // In cut mode, back returns to page view and shows the drawing layer again instead of
        // leaving the activity.
        if (mIsCut) {
            toPageViewMode(false);
            this.loadDrawing();
            if (mDrawingView != null) {
                mDrawingView.setVisibility(View.VISIBLE);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (Log.V_ENABLED) {
            Log.v(mLogTag, "onDestroy()");
        }

        // stop the thumbnail work
        stopThumbnailOp = true;

        // Detaching from the bus comes before the content-specific teardown.
        MessageBus.detach(this);

        unregisterReceiver();
        if (isCutContent()) {
            destroyCut();
        } else {

            destroyImage();
        }

        // The manager is cleared and dropped only when it has an alert dialog. Otherwise it is
        // left as is.
        if (mLastpageManager != null && mLastpageManager.getAlertDialog() != null) {
            mLastpageManager.getAlertDialog().dismiss();
            mLastpageManager.clear();
            mLastpageManager = null;
        }
        if (mCanvasViewController != null) {
            mCanvasViewController.deInitialize();
        }
    }

    // ****************************************** //
    // **************** Methods **************** //
    // ****************************************** //

    private void decideTargetResolution() {

        // Only WXGA and WVGA map to their own codes. Every other device resolution is treated as
        // HD.
        if (ViewerConstant.getDeviceResolution() == ViewerConstant.RESOLUTIONS.WXGA) {
            mContentManager.getContentInfo().setDeviceCd(ContentInfo.DEVICE_CD.WXGA);
        } else if (ViewerConstant.getDeviceResolution() == ViewerConstant.RESOLUTIONS.WVGA) {
            mContentManager.getContentInfo().setDeviceCd(ContentInfo.DEVICE_CD.WVGA);
        } else {
            mContentManager.getContentInfo().setDeviceCd(ContentInfo.DEVICE_CD.HD);
        }
        if (Log.V_ENABLED) {
            Log.v(mLogTag, "[init] targetResolution=" + mContentManager.getContentInfo().getDeviceCdStr());
        }
    }

}
