package com.sec.readershub.comics.imagecut.view;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.samsung.common.debug.Log;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.samsung.surc.effects.pagechange.ppte.PageTurnController;
import com.samsung.surc.opengl.surface.OpenGLSurfaceView;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.common.ComicControlsDataAdapter;
import com.sec.readershub.comics.common.ComicPageTurnThemeProvider;
import com.sec.readershub.comics.common.NaturalDrawing;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.util.Util;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenDrawingDialogFragment;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IPageTurnDirection;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.common.view.toolbar.ImageCutToolBarLayout;
import com.sec.readershub.epub.view.ebook.reader.IEpubDialogType;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.pdf.view.BookmarkView;
import com.sec.readershub.sound.BookSoundPlayer;

public class ComicViewActivity extends CaptureBlockerActivity implements
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, IBookmarkView, IAutoPageTurn, IScrapBookView, ReadersHubMessages, PageTurnListener,
        HandwritingContentType, IEpubDialogType, SpenDrawingDialogFragment.IClearDrawingDialogListener, IPageTurnDirection, NaturalDrawing {
    private static final String mLogTag = ComicViewActivity.class.getSimpleName();

    int DISPLAY_HEIGHT;
    int DISPLAY_WIDTH;

    private int mCurPTEPage;
    private boolean onConfigurationChanged = false;
    private int mTotalPage = 0;
    private int mStartPageNo; // 첫페이지번호
    private int mEndPageNo; // 마지막 페이지번호
    private boolean mPageEffect = true;
    private CutinCutManager mCutinCutManager = null;
    private Animation inAnim, outAnim;
    private ContentManager mContentManager;
    private ComicControlsDataAdapter mComicControlsDataAdapter;
    private PageTurnController mPageTurnController;
    private ComicPageTurnThemeProvider mPageTurnThemeProvider;
    private ComicViewInitializer mComicInit = null;
    private ComicImageView mComicImageView = null;
    private UIAnim mUIAnim = null;
    private ComicViewerPreference pref = null;
    private SearchCut mSearchCut = null;

    private boolean isClosedPageGuide;
    private boolean mIsEmulator = false;
    private boolean turnOffLoadHQImage = false;

    protected final ComicViewActivity self = this;

    private int previousPageNoLandscape;
    private boolean isScrollbarTouchedByUser;
    private int mSlowPTEArea;
    private float scale_of_not_zoom_state;
    private boolean mIsPinchZoom;
    private boolean meetLastPage;
    private int numPagesLiftedSinceStart;
    private int numPagesLifted;
    private boolean isConfigChanged;
    Handler mPagingHandler;
    private boolean isAutoPaging;
    Handler mRotationHandler;

    private boolean mIsCut;
    private int mCurCutSeq, mCurPageNo, mCurCutPageNo, mShotCount;

    private LoadHQImages loadHQImagesTask;
    /**
     * Generation id handed to each LoadHQImages run. It is volatile, so an increment made here is
     * visible to other threads that read it.
     */
    private volatile int pageLiftsId;
    private EffectsViewListenerImpl mEffectsViewListener;
    private BookSoundPlayer bookSoundPlayer;
    private volatile OpenGLSurfaceView glView;
    private ComicShotManager mShotMgr;
    private ViewFlipper mFlipperPort, mFlipperLand, mFlipperCut,mFlipperShot, mFlipperSlideAnim;
    boolean isFakePageViewMode;
    private BookmarkView mBookmark;
    private TextView tvComicPageNo;
    private ImageView ivZoomAnim;
    private boolean popupVisible;

    /**
     * Stops rendering before the theme provider is recycled and the GL view is dropped. The
     * listener is removed before the reference is cleared. Page-lift counters restart at 0.
     */
    private void clearGLs(boolean isDestroy) {
        if (mComicControlsDataAdapter!= null) {
            mComicControlsDataAdapter.stopRendering();
        }

        if (mPageTurnThemeProvider != null) {
            mPageTurnThemeProvider.recycle();
            mPageTurnThemeProvider = null;
        }

        if (glView != null) {
            glView.removeListener(mEffectsViewListener);
            glView = null;
        }

        mEffectsViewListener = null;

        // The controller's provider and adapter are detached only in portrait. In landscape they
        // keep their references.
        if (mPageTurnController != null && Util.isPortraitOrientation()) {
            mPageTurnController.setPageTurnThemeProvider(null);
            mPageTurnController.setControlsDataAdapter(null);
        }

        mComicControlsDataAdapter = null;

        // The sound player is released here and recreated after the rebuild when null. goNextPort
        // and goPrevPort call it without a null check.
        if (bookSoundPlayer != null) {
            bookSoundPlayer.releaseSoundService();
            bookSoundPlayer = null;
        }

        numPagesLifted = 0;
        numPagesLiftedSinceStart = 0;
    }

    private void configChangedCut(Configuration newConfig) {
        if (!mIsCut) {
            if (isAutoPaging)
                stopAutoPageTurn();
        }
        clearDrawingObject();
        clearGLs(false);

        // Pending what=4 paging messages are dropped only when portrait is reported.
        if (Util.isPortraitOrientation())
            if (mPagingHandler != null)
                mPagingHandler.removeMessages(4);

        if (loadHQImagesTask != null) {
            // Bumping the id before cancelling gives the next LoadHQImages a different id from the
            // cancelled one, so the two runs can be told apart.
            pageLiftsId++;
            loadHQImagesTask.cancel(true);
        }

        clearHQImage();
        mComicImageView.clearLandscapeHQImage(false);
        // When mComicInit is null, setComicViewerLayout below falls back to OrientationManager
        // sizes and skips setContentView.
        if (mComicInit != null) {
            mComicInit.setThumbnailAsDefault(false);
            mComicInit.initView(mContentManager, mIsEmulator, turnOffLoadHQImage);
        } else {
            if(Log.V_ENABLED)
                Log.v(mLogTag, "[onConfigurationChanged:mComicInit is null !!!]");
        }

        setComicViewerLayout(); //액티비티 기본 베이스 레이아웃 설정.
        setViewFlipper(); //각종 설정 플리퍼들을 셋팅함.
        setViewBackImage();

        mIsPinchZoom = false;
        pref = getComicViewerPreference();

        removeAllImageViews();
        initToolbar();

        toolbarLayout.changeToolbarIconByThema();

        initScrollbar(false);
        initPageDirectImage();

        setToolbarSeekbarGuideVisible(false);

        showPageDirectionPopup(true);

        if (mUIAnim == null) {
            mUIAnim = new UIAnim();
            mUIAnim.createMediaPlayer(mContentManager);
        }

        // In portrait, cut mode copies the cut's page first, so the end-page reset below is
        // checked against that page.
        if (mIsCut && Util.isPortraitOrientation())
            mCurPageNo = mCurCutPageNo;

        // A rotation on the end page reopens from the start page instead of staying on the end
        // page.
        if (mCurPageNo == mEndPageNo)
            mCurPageNo = mStartPageNo;
        loadImages(mCurPageNo);

        initLandscapeForPhoneStaticVariables();

        if (mSearchCut == null) {
            if (Log.V_ENABLED)
                Log.v(mLogTag, "[onConfigurationChanged:mSearchCut] mSearchCut is null !!!");
        }

        if (mIsCut) {
            loadCut();
            mFlipperCut.setDisplayedChild(mCurCutSeq);
            ((ImageCutToolBarLayout)toolbarLayout).showDrawingButtons(false);
        }

        setCurVisibleFlipper();
        // A new shot manager is built for the new orientation on every rotation, and the shot
        // count restarts at 0.
        mShotMgr = new ComicShotManager(mContentManager.getContentInfo().getImageWidth(),
                mContentManager.getContentInfo().getImageHeight(), Util.isLandscapeOrientation());

        mShotMgr.initShotMarix();
        mShotCount = 0;
        if (mCutinCutManager != null) {
            mCutinCutManager.setFlipperSlideAnim(mFlipperSlideAnim);
        } else {
            if (Log.V_ENABLED)
                Log.v(mLogTag, "[onConfigurationChanged:mCutinCutManager is null !!!] ");
        }
        isConfigChanged = true;
        showBookmarkPresentIcon();

        // GL setup runs under the activity's lock, so it happens as one step with respect to any
        // other block synchronized on this activity.
        synchronized (this) {
            initPreEffectsViewSurfaceViewParts();
            initializeGLView();
        }

        if (bookSoundPlayer == null)
            bookSoundPlayer = new BookSoundPlayer(getApplicationContext());

        isScrollbarTouchedByUser = false;
        // High-quality images are loaded only in portrait, outside cut mode, and only when loading
        // is not turned off. The run starts at the current page.
        if (Util.isPortraitOrientation() && !mIsCut && !turnOffLoadHQImage) {
            pageLiftsId++;
            loadHQImagesTask = new LoadHQImages(pageLiftsId);
            loadHQImagesTask.execute(mCurPageNo);
        }
        // Auto page turning is refused in landscape. In that branch, meetLastPage and the
        // landscape view state below are left as they were.
        if (!mIsCut && mComicInit.isLandscape() && isAutoPaging) {
            Toast.makeText(getApplicationContext(), getString(R.string.unable_to_autopageturn_in_landscape_message),
                    Toast.LENGTH_SHORT).show();
            stopAutoPageTurn();
        } else {
            // Keeps the two-step rule from goNextPort across a rotation. A rotation that lands on
            // page mTotalPage counts as having already met the last page.
            meetLastPage = mCurPageNo == mTotalPage ? true : false;
            // The cut variant applies landscape mode only outside cut mode, and hides the auto
            // page turn button there.
            if (Util.isLandscapeOrientation() && !mIsCut) {
                toPinchZoomMode(null, false);
                scale_of_not_zoom_state = -1f;
                isFakePageViewMode = true;
                ((ImageCutToolBarLayout)toolbarLayout).showAutoPageTurnButton(false);
                preventBlackPageErorInLand();
                previousPageNoLandscape = mCurPageNo;
            } else {
                scale_of_not_zoom_state = 1.0001f;
                mFlipperShot.setVisibility(View.GONE);
                isFakePageViewMode = false;
                ((ImageCutToolBarLayout)toolbarLayout).showAutoPageTurnButton(true);
            }

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isClosedPageGuide = true;
            }
        }
    }

    /** 이미지 전환 */
    private void configChangedImage(Configuration newConfig) {
        if (!mIsCut) {
            if (isAutoPaging)
                stopAutoPageTurn();
        }
        clearDrawingObject();
        clearGLs(false);

        if (Util.isPortraitOrientation())
            if (mPagingHandler != null)
                mPagingHandler.removeMessages(4);

        if (loadHQImagesTask != null) {
            pageLiftsId++;
            loadHQImagesTask.cancel(true);
        }

        clearHQImage();
        mComicImageView.clearLandscapeHQImage(false);
        if (mComicInit != null) {
            mComicInit.setThumbnailAsDefault(false);
            mComicInit.initView(mContentManager, mIsEmulator, turnOffLoadHQImage);
        } else {
            if (Log.V_ENABLED)
                Log.v(mLogTag, "[onConfigurationChanged:mComicInit is null !!!]");
        }

        setComicViewerLayout(); // 액티비티 기본 베이스 레이아웃 설정.
        setViewFlipper(); // 각종 설정 플리퍼들을 셋팅함.
        setViewBackImage();

        mIsPinchZoom = false;
        pref = getComicViewerPreference();

        removeAllImageViews();
        initToolbar();

        toolbarLayout.hide();

        toolbarLayout.changeToolbarIconByThema();

        initScrollbar(false);
        initPageDirectImage();

        setToolbarSeekbarGuideVisible(false);

        showPageDirectionPopup(true);

        if (mUIAnim == null) {
            mUIAnim = new UIAnim();
            mUIAnim.createMediaPlayer(mContentManager);
        }

        if (mIsCut && Util.isPortraitOrientation())
            mCurPageNo = mCurCutPageNo;

        if (mCurPageNo == mEndPageNo)
            mCurPageNo = mStartPageNo;

        // shotmanager init
        mShotMgr = new ComicShotManager(mContentManager.getContentInfo().getImageWidth(),
                mContentManager.getContentInfo().getImageHeight(), Util.isLandscapeOrientation());

        mShotMgr.initShotMarix();
        mShotCount = 0;

        loadImages(mCurPageNo);

        initLandscapeForPhoneStaticVariables();
        if (mSearchCut == null) {
            if (Log.V_ENABLED)
                Log.v(mLogTag, "[onConfigurationChanged:mSearchCut] mSearchCut is null !!!");
        }
        if (mCutinCutManager != null) {
            mCutinCutManager.setFlipperSlideAnim(mFlipperSlideAnim);
        } else {
            if (Log.V_ENABLED)
                Log.v(mLogTag, "[onConfigurationChanged:mCutinCutManager is null !!!] ");
        }
        isConfigChanged = true;
        showBookmarkPresentIcon();

        synchronized (this) {
            initPreEffectsViewSurfaceViewParts();
            initializeGLView();
        }

        if (bookSoundPlayer == null)
            bookSoundPlayer = new BookSoundPlayer(getApplicationContext());

        setCurVisibleFlipper();

        isScrollbarTouchedByUser = false;
        if (Util.isPortraitOrientation() && !mIsCut && !turnOffLoadHQImage) {
            pageLiftsId++;
            loadHQImagesTask = new LoadHQImages(pageLiftsId);
            loadHQImagesTask.execute(mCurPageNo);
        }
        if (!mIsCut && mComicInit.isLandscape() && isAutoPaging) {
            Toast.makeText(getApplicationContext(), getString(R.string.unable_to_autopageturn_in_landscape_message),
                    Toast.LENGTH_SHORT).show();
            stopAutoPageTurn();
        } else {
            meetLastPage = mCurPageNo == mTotalPage ? true : false;
            if (Util.isLandscapeOrientation()) {
                toPinchZoomMode(null, false);
                scale_of_not_zoom_state = -1f;
                isFakePageViewMode = true;
                preventBlackPageErorInLand();
                previousPageNoLandscape = mCurPageNo;
            } else {
                scale_of_not_zoom_state = 1.0001f;
                mFlipperShot.setVisibility(View.GONE);
                isFakePageViewMode = false;
            }

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isClosedPageGuide = true;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stays true only while the rotation rebuild runs below, and is reset at the end of this
        // method.
        onConfigurationChanged = true;
        if (Log.V_ENABLED)
            Log.v(mLogTag, "onConfigurationChanged() called ");

        // Message 1 goes out before the view is rebuilt, and message 0 is posted 2500 ms after the
        // rebuild. Keep this order if either message is moved.
        mRotationHandler.sendEmptyMessage(1);

        if (isCutContent())
            configChangedCut(newConfig);
        else
            configChangedImage(newConfig);

        int newScreenWidth = OrientationManager.getWidth(this);
        // Left padding pushes the bookmark into a 69dp strip at the right edge. For example, at a
        // width of 1080px with 69dp = 207px, the padding is 873px.
        mBookmark.setPadding(newScreenWidth - ResolutionSettingUtil.DpToPixel(69), 0, 0, 0);

        if (mIsCut) {
            showBookmarkIcon(false);
            ((ImageCutToolBarLayout)toolbarLayout).showBookmarkButton(false);
        }

        mRotationHandler.sendEmptyMessageDelayed(0, 2500L);
        onConfigurationChanged = false;
    }

    void redrawOnResume() {
        try {
            setCurrentPTEPage();
            
            if (Log.V_ENABLED)
                Log.v(mLogTag, "redrawOnResume(new ComicPage(page)) " + mCurPTEPage);

            pref = null;
            pref = getComicViewerPreference();
            showPageDirectionPopup(true);
            // The cut view is rebuilt only when no popup is showing. The popup flag is then
            // cleared in either case.
            if (!popupVisible && mIsCut && mComicInit != null) {
                getCurViewFlipper().removeAllViews();
                loadCut();
                CutView viewN = (CutView)getCurViewFlipper().getChildAt(mCurCutSeq);
                // Cuts of type "p" replay the slide animation with sound and vibration when the
                // view is redrawn.
                if (viewN.getCutType().equals("p")) {
                    startSlideCutAnimationNext(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
                    setVibSoundForSlideEffect(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
                }

                getCurViewFlipper().setDisplayedChild(mCurCutSeq);

                setViewBackImage();
            }
            setPopupVisibility(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setComicViewerLayout() {

        // Sizes from mComicInit take precedence. The device size is used only when it is null.
        if (mComicInit != null) {
            DISPLAY_WIDTH = mComicInit.getDeviceWidth();
            DISPLAY_HEIGHT = mComicInit.getDeviceHeight();
        } else {
            DISPLAY_WIDTH = OrientationManager.getWidth(self); // 디바이스 너비
            DISPLAY_HEIGHT = OrientationManager.getHeight(self); // 디바이스 높이
        }

        // PagingTransition Mode
        mSlowPTEArea = (int)(DISPLAY_WIDTH * 0.25); // 25%영역만 느리개

        if (mComicInit != null) {
            if (mComicInit.isLandscape()) {
                // The views looked up below, and in setViewFlipper, come from whichever layout was
                // set last. These calls must follow setContentView.
                setContentView(R.layout.comics_view_main_hd_land);
            } else {
                setContentView(R.layout.comics_view_main_hd_port);
            }
        } else {
            if (Log.V_ENABLED)
                Log.v(mLogTag, "[setComicVierLayout:mComicInit is null !!!] ");
        }

        tvComicPageNo = (TextView)findViewById(R.id.tvComicPage);
        ivZoomAnim = (ImageView)findViewById(R.id.IVComicZoomAnimation);
    }

    /**
     * Must run after setContentView, because the fields are re-read from the newly set layout.
     */
    private void setViewFlipper() {
        mFlipperPort = (ViewFlipper)findViewById(R.id.flipperPort);
        mFlipperLand = (ViewFlipper)findViewById(R.id.flipperLand);
        mFlipperCut = (ViewFlipper)findViewById(R.id.flipperCut);
        mFlipperShot = (ViewFlipper)findViewById(R.id.flipperShot);
        mFlipperSlideAnim = (ViewFlipper)findViewById(R.id.flipperSlideAnim);
        mFlipperSlideAnim.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * In landscape outside cut mode, only the shot flipper is shown. The GL surface is hidden in
     * cut mode and shown only in portrait outside cut mode.
     */
    private void setCurVisibleFlipper() {
        if (mComicInit != null) {
            if (mFlipperPort != null && mFlipperLand != null && mFlipperCut != null) {
                if (mComicInit.isLandscape()) {
                    if (mIsCut) {
                        mFlipperPort.setVisibility(View.GONE);
                        mFlipperLand.setVisibility(View.GONE);
                        mFlipperCut.setVisibility(View.VISIBLE);
                    } else {
                        mFlipperPort.setVisibility(View.GONE);
                        mFlipperLand.setVisibility(View.GONE);
                        mFlipperCut.setVisibility(View.GONE);
                        if (mFlipperShot != null)
                            mFlipperShot.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mIsCut) {
                        mFlipperPort.setVisibility(View.GONE);
                        mFlipperLand.setVisibility(View.GONE);
                        mFlipperCut.setVisibility(View.VISIBLE);
                    } else {
                        mFlipperPort.setVisibility(View.VISIBLE);
                        mFlipperLand.setVisibility(View.GONE);
                        mFlipperCut.setVisibility(View.GONE);
                        Log.v(mLogTag, "[setFlipperView:Portrait flipper is visible] ");
                    }
                }
            } else {
                Log.v(mLogTag, "[setFlipperView:flipper is null !!!] ");
            }
        } else {
            Log.v(mLogTag, "[setFlipperView:mComicInit is null !!!] ");
        }

        if (mIsCut) {
            if (glView != null) {
                glView.surfaceView().setVisibility(View.GONE);
            }
        } else {
            if (glView != null && Util.isPortraitOrientation()) {
                glView.surfaceView().setVisibility(View.VISIBLE);
            }
        }

        showPageNo();
    }

    public void setFlipperCutShotVisible(boolean isFlipperCutVisible, boolean isFlipperShotVisible) {
        // INVISIBLE, unlike GONE, keeps the flipper's space in the layout.
        if (isFlipperShotVisible)
            mFlipperShot.setVisibility(View.VISIBLE);
        else
            mFlipperShot.setVisibility(View.INVISIBLE);

        if (isFlipperCutVisible)
            mFlipperCut.setVisibility(View.VISIBLE);
        else
            mFlipperCut.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the port, land and cut flippers are emptied. The shot and slide flippers keep their
     * children.
     */
    private void removeAllImageViews() {
        try {
            if (mFlipperPort != null) {
                mFlipperPort.removeAllViews();
            }

            if (mFlipperLand != null) {
                mFlipperLand.removeAllViews();
            }

            if (mFlipperCut != null) {
                mFlipperCut.removeAllViews();
            }

            inAnim = null;
            outAnim = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both orientations resolve the same way: the cut flipper in cut mode, otherwise mFlipperPort.
     * Returns null when mComicInit is null.
     */
    private ViewFlipper getCurViewFlipper() {
        ViewFlipper flipper = null;

        if (mComicInit != null) {
            if (mComicInit.isLandscape()) {
                if (mIsCut) {
                    flipper = mFlipperCut;
                } else {
                    flipper = mFlipperPort;
                }
            } else {
                if (mIsCut) {
                    flipper = mFlipperCut;
                } else {
                    flipper = mFlipperPort;
                }
            }
        } else {
            if (Log.V_ENABLED)
                Log.v(mLogTag, "[getViewFlipper:mComicInit is null !!!] ");
        }

        return flipper;
    }

    /**
     * Returns null when there is no flipper or the cast fails.
     */
    private ImageView getCurrentImageView() {
        ImageView image_view = null;
        try {
            // current view flipper it depends on orientation-related variables
            ViewFlipper flipper = getCurViewFlipper();
            if (flipper != null)
                image_view = (ImageView)flipper.getCurrentView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image_view;
    }
    
    /**
     * The page number is hidden in cut mode. Otherwise it shows the current page out of
     * mTotalPage.
     */
    private void showPageNo() {
        if (tvComicPageNo != null) {
            if (mIsCut) {
                tvComicPageNo.setVisibility(View.GONE);
            } else {
                tvComicPageNo.setVisibility(View.VISIBLE);
                tvComicPageNo.setText(getString(R.string.st_name_comics_reading, mCurPageNo, mTotalPage));
            }
        }
    }

    private void hidePageNo() {
        tvComicPageNo.setVisibility(View.GONE);
    }

    private int getNextPortPageNo() {
        // MAX_PAGE보다 현재page가 작을경우 +1 해서 반환
        int comicPage = mCurPageNo;
        // Clamped at mTotalPage. On page 5 of 5 this returns 5, and goNextPort handles that case
        // before calling here.
        return mCurPageNo < mTotalPage ? ++comicPage : comicPage;
    }

    private void goNextPort(ViewFlipper flipper) {
        if (mPageEffect) {
            // With the page effect on, leaving the last page takes two steps. The first "next" on
            // the last page only sets meetLastPage, and the second opens the last-page screen.
            if(meetLastPage && mCurPageNo == mTotalPage) {
                showLastPageActivity();
                return;
            }

            if (!meetLastPage && mCurPageNo == mTotalPage) {
                meetLastPage = true;
            } else {
                meetLastPage = false;
            }
        } else {
            // Without the page effect, "next" on the last page opens the last-page screen at once.
            if (mCurPageNo == mTotalPage) {
                showLastPageActivity();
            } else {
                {
                    mCurPageNo = getNextPortPageNo();
                    loadImages(mCurPageNo);
                    // 페이지 넘김 효과음
                    if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
                        bookSoundPlayer.playSoundSeperatePickup();
                    }
                }
            }
        }
    }

    private int getPrevPortPageNo() {
        // MIN_PAGE보다 현재page가 클경우 -1 해서 반환
        int comicPage = mCurPageNo;
        // Pages count from 1. On page 1 this returns 1, which goNextPort's counterpart treats as
        // no move.
        return mCurPageNo > 1 ? --comicPage : comicPage;
    }

    private void goPrevPort(ViewFlipper flipper) {
        // Going back clears meetLastPage, so the next "next" on the last page needs two steps
        // again.
        meetLastPage = false;
        int n_pageNo = getPrevPortPageNo();
        if (mPageEffect) {
            if (mCurPageNo != n_pageNo) {
            }
        } else {
            if (mCurPageNo == n_pageNo) {
            } else {
                mCurPageNo = n_pageNo;
                loadImages(mCurPageNo);
                // 페이지 넘김 효과음
                if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
                    bookSoundPlayer.playSoundSeperatePickup();
                }
            }
        }
    }

}
