/*
 * Runs the full-screen comic reader for image content, read from a comic archive, and cut content,
 * whose pages carry panel rectangles shown one at a time in cut mode. Portrait page view keeps a
 * page flipper under an OpenGL page-turn surface, while landscape shows the page as a scrolled,
 * matrix-scaled shot. Gesture, scale and page-turn touch handlers drive navigation methods that
 * move the shared counters mCurPageNo, mCurCutPageNo and mCurCutSeq, then reload images, drawings,
 * bookmarks and the scrollbar. onCreate builds the content manager, layout, flippers, toolbar and
 * scrollbar before the first load. The page-turn controller appears only after the GL surface
 * exists, and rotation rebuilds everything in the same order.
 */
package com.sec.readershub.comics.imagecut.view;
import java.lang.reflect.Proxy;
import java.lang.reflect.Method;
import java.lang.reflect.InvocationHandler;
import com.samsung.common.reflect.ReflectHelper;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.common.debug.Log;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.samsung.surc.effects.pagechange.ppte.PageTurnController;
import com.samsung.surc.opengl.surface.OpenGLSurfaceView;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.common.NaturalDrawing;
import com.sec.readershub.comics.common.PTEBridge;
import com.sec.readershub.comics.image.engine.ComicBookEngine;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.util.FileUtil;
import com.sec.readershub.comics.imagecut.engine.util.Util;
import com.sec.readershub.common.handwriting.CanvasConstants;
import com.sec.readershub.common.handwriting.CanvasViewController;
import com.sec.readershub.common.handwriting.ComicCanvasViewController;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.HandwritingController;
import com.sec.readershub.common.handwriting.NoteDocLoader;
import com.sec.readershub.common.handwriting.SpenControllerGetter;
import com.sec.readershub.common.handwriting.SpenDrawingDialogFragment;
import com.sec.readershub.common.model.DrmViewerConstants;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IPageTurnDirection;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.IEpubDialogType;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;
import com.sec.readershub.pdf.view.BookmarkView;
import com.sec.readershub.sound.BookSoundPlayer;
import java.util.HashMap;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.comics.imagecut.engine.ContentInfo;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.lastpagemanager.LastpageManager;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.view.toolbar.ImageCutToolBarLayout;
import com.sec.readershub.common.view.toolbar.ImageToolBarLayout;
import com.sec.readershub.db.library.Book;
import android.content.res.Configuration;
import android.widget.TextView;
import com.sec.readershub.comics.common.ComicControlsDataAdapter;
import com.sec.readershub.comics.common.ComicPageTurnThemeProvider;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.comics.imagecut.engine.CutEffect;
import com.sec.readershub.comics.imagecut.engine.PageInfo;
import com.sec.readershub.comics.common.ImagePage;
import com.sec.readershub.comics.imagecut.engine.CutInfo;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import java.io.IOException;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import com.samsung.common.messagebus.MessageBusCallback;
import com.sec.readershub.common.view.toolbar.AbstractToolbarLayout;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.CustomSeekBar;
import android.view.KeyEvent;
import android.widget.ImageView.ScaleType;
import com.samsung.surc.effects.pagechange.ppte.TouchHandlerMulti;
import android.view.ViewGroup;
import com.samsung.surc.effects.pagechange.ControlsDataAdapter;
import com.samsung.surc.opengl.surface.EGLConfiguration;
import com.sec.readershub.comics.common.ComicPTEPage;
import com.sec.readershub.common.engine.scraputil.ScrapUtil;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import com.sec.readershub.common.handwriting.Handwriting;
import com.sec.readershub.db.library.BookContent;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.PointerIcon;
import android.view.animation.AnimationUtils;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import com.samsung.common.bitmap.BitmapUtils;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.model.drmmanager.DrmEnums;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import com.samsung.elibreader.format.drm.controls.pte.PteAdaptedListener;
import com.samsung.surc.effects.pagechange.ppte.single.profiles.SingleModeProfileId;
import com.samsung.surc.opengl.surface.EffectsView;
import com.sec.readershub.common.engine.FontUtil;
import com.sec.readershub.epub.view.ebook.reader.PageTurnControllerListenerImpl;
import com.sec.readershub.opengl.controls.fake.FakeEffect;
/**
 * The activity is its own gesture, double-tap, bookmark, auto page turn, scrap and page-turn
 * listener, so the callbacks below all read and write the same fields. The field order matters for
 * instance initialization: initializer blocks that assign listeners run in textual order before
 * the constructor body, and later field declarations without an initializer leave those
 * assignments alone.
 */
public class ComicViewActivity extends 
CaptureBlockerActivity
implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, IBookmarkView, IAutoPageTurn,
IScrapBookView, ReadersHubMessages, PageTurnListener, HandwritingContentType, IEpubDialogType,
SpenDrawingDialogFragment.IClearDrawingDialogListener, IPageTurnDirection, NaturalDrawing {

	private final static String mLogTag = ComicViewActivity.class.getSimpleName();
	/**
	 * Snapshot of the portrait page used while zooming. It is recycled and replaced each time
	 * startPinchZoomMode runs in portrait, and recycled again when the activity is destroyed.
	 */
	private Bitmap mBmPinchZoom;
	/**
	 * Page bitmap, with handwriting and page number drawn on it, that startPinchZoomMode puts into
	 * the shot flipper as the zoom target in portrait.
	 */
	private Bitmap mBmZoomAnim;
	/**
	 * One-based page chosen by dragging the seekbar. onProgressChanged keeps it in range and
	 * onStopTrackingTouch copies it into mCurPageNo.
	 */
	private int mNewPageNo = 1;
	private ScrollbarManager mScrollbarManager = null;
	private ComicBookEngine mComicEngine;
	/**
	 * Source of page info, cut info, previews and the image caches. loadCut recreates it when it
	 * is null, and destroyCut and destroyImage clear it and set it to null.
	 */
	private ContentManager mContentManager;
	/**
	 * Image view in the shot flipper that the zoom matrix is applied to. It is null whenever no
	 * zoom shot is set up, so every matrix update checks it first.
	 */
	private ImageView mCurShot;
	/**
	 * Holds the zoom shot views. In landscape its children are scroll views whose vertical
	 * position also drives page turning by fling and by the up/down slide animations.
	 */
	private ViewFlipper mFlipperShot;
	private ViewFlipper mFlipperPort;
	private ComicShotManager mShotMgr;
	private ComicViewInitializer mComicInit = null;
	/**
	 * Page-turn effect controller. It is built only in onFakeEffectFinished once the GL surface
	 * exists, and clearDrawingObject sets it to null during rotation, so calls made before the
	 * surface is ready must check it.
	 */
	private PageTurnController mPageTurnController;
	private PTEBridge mPTEBridge = null;
	private ImageView ivZoomAnim;
	/**
	 * Remembers whether the toolbar had already locked rotation when a zoom animation started, so
	 * the animation's end handler only unlocks what the start handler locked.
	 */
	private boolean isToolbarRotationLocked;
	/**
	 * Image file names in reading order for image content. Its length gives mTotalPage, and entry
	 * 0 is loaded as the cover preview.
	 */
	private String[] mComicSeq;
	/**
	 * True when pages advance leftward. Seekbar progress is mirrored and left/right taps swap
	 * meaning for these books, and changeDirection flips it at run time.
	 */
	private boolean mIsLeftTurn;
	/**
	 * True while cut mode shows single cuts in mFlipperCut instead of whole pages.
	 */
	private boolean mIsCut;
	private int mTotalPage = 0;
	/**
	 * False only when settings choose the simple turning effect. It is re-read on every onResume,
	 * and when false pages change immediately without the GL page-turn surface.
	 */
	private boolean mPageEffect = true;
	/**
	 * One-based current page in page view. Every page-mode navigation path writes it and then
	 * calls loadImages.
	 */
	private int mCurPageNo;
	/**
	 * Page whose cuts are in mFlipperCut. loadCut clamps it to 1..mTotalPage and toPageViewMode
	 * sets it back to 0.
	 */
	private int mCurCutPageNo;
	/**
	 * Zero-based index of the shown cut within mFlipperCut, so it must stay below the page's cut
	 * count.
	 */
	private int mCurCutSeq;
	/**
	 * Zoom shot count: 0 means no zoom shot exists and setMovedPageMatrix shows the page flipper
	 * again; above 0 means the shot flipper holds the zoomed page.
	 */
	private int mShotCount;
	/**
	 * First page loaded by the last loadImages call, paired with mEndPageNo, which holds the page
	 * number loadImagesPort returns in portrait and 0 in landscape.
	 */
	private int mStartPageNo;
	private int mEndPageNo;
	/**
	 * Vertical scroll offset added to zoom midpoints and passed to the shot manager for range
	 * limits. loadImages resets it to 0 through initLandscapeForPhoneDynamicVariables, and
	 * toPageViewMode sets it to the last cut's top edge.
	 */
	int totalY;
	/**
	 * Width of the left and right bands, each a quarter of the display. With a 720-pixel display
	 * the bands are 180 pixels wide, and a down touch between x=180 and x=540 sets mIsFastPTE.
	 */
	private int mSlowPTEArea = 0;
	/**
	 * While true, raw touches are not passed to the page-turn touch handler. ACTION_DOWN in the
	 * middle band sets it and ACTION_UP clears it.
	 */
	private boolean mIsFastPTE = true;
	private boolean mIsCutContent = false;

	/**
	 * Tracks pinch-zoom state: DRAG while a one-finger pan moves the zoomed shot, ZOOM during
	 * scaling, NONE otherwise.
	 */
	private int mTouchMode = ViewerConstant.TOUCH_MODE_NONE;
	/**
	 * Pivot for scaling in image coordinates. Its y value includes the landscape scroll offset so
	 * the zoom centers on the touched content.
	 */
	private PointF mMidPoint = new PointF();
	/**
	 * Set for WVGA cut content. It stops every high-quality page load started from rotation,
	 * resume, seekbar and page changes.
	 */
	private boolean turnOffLoadHQImage = false;
	/**
	 * Blocks portrait touches for 300 ms after a pinch zoom ends, so the release does not also
	 * turn a page. mRotationHandler message 2 clears it.
	 */
	private boolean mIsInput = false;
	private ImageView mDrawingView = null;
	private boolean mIsDrawingMode = false;
	CanvasViewController mCanvasViewController;
	HandwritingController mHandwritingController;
	/**
	 * Set from the intent when the reader was opened from a drawing note. orientationFromNote and
	 * firstOrientation are compared against 1 and 2 in initImageViewContent.
	 */
	private boolean isFromDrawingNote = false;
	private int orientationFromNote = -1;
	private int firstOrientation = -1;
	/**
	 * Whether every page has a non-empty thumbnail file. It decides whether the seekbar preview
	 * shows page thumbnails or only the cover.
	 */
	private boolean mIsExistThumbnailFiles = false;
	/**
	 * First center tap or Enter key press starts thumbnail generation when thumbnails are missing;
	 * after that it stays false.
	 */
	private boolean mIsFirstSeekbarTouch = true;
	private boolean isLastPage = false;
	private int mMinPage = 1;
	/**
	 * When true, seekbar dragging shows per-page thumbnails from the content manager; when false
	 * it shows the cached cover image.
	 */
	private boolean isPreviewEnable = false;
	/**
	 * True while a zoom animation plays. onTouchEvent stops before scaling and onDoubleTap returns
	 * false so a second zoom cannot start mid-animation.
	 */
	private boolean isZoomAnimationDisplaying = false;

	int CANVAS_MARGIN_LEFT = CanvasConstants.CANVAS_MARGIN_LEFT;
	int CANVAS_MARGIN_RIGHT = CanvasConstants.CANVAS_MARGIN_RIGHT;
	int COMIC_CANVAS_MARGIN_TOP = DrmViewerConstants.COMIC_CANVAS_MARGIN_TOP;

	/**
	 * Holds at most one entry, under the key "cover", filled on first use by getCoverImagePreview.
	 */
	private HashMap<String, Bitmap> previewCoverImageCache = null;
	/**
	 * Volatile because the GL surface callback reads it off the UI thread while the UI thread
	 * replaces it during rotation and sets it to null in clearGLs.
	 */
	private volatile OpenGLSurfaceView glView;

	/**
	 * Lifted-minus-dropped count from the page-turn callbacks. onPageDroped shows the drawing view
	 * again only when this returns to 0.
	 */
	private int numberOfPagesLifted = 0;

	/**
	 * Records that auto paging ran when the activity paused, so onResume restarts it with the
	 * saved delay.
	 */
	private boolean isAutoPagingOnPause = false;

	/**
	 * Set only when mRotationHandler itself locked orientation, so message 0 unlocks only a lock
	 * this handler made and leaves a user's toolbar lock in place.
	 */
	private boolean isLockRotation = false;

	/**
	 * Two-step guard for the last page in effect mode. The first forward turn at the last page
	 * sets it, and the next forward turn opens the last-page dialog instead of turning.
	 */
	private boolean meetLastPage = false;

	/**
	 * Last in/out animations of the cut flipper. goNextCut and goPrevCut return early while either
	 * has started but not ended, so cuts cannot be skipped mid-animation.
	 */
	private Animation inAnim = null;
	private Animation outAnim = null;

	private boolean isUserCheckedPageGuide = false;

	private boolean isClosedPageGuide = false;

	/**
	 * Time the last zoom ended. Touches within 500 ms of it do not re-arm mFinishShiftCalled, so
	 * the release of a zoom gesture does not start a page shift.
	 */
	private long zoomEndTime = 0;

	protected final ComicViewActivity self = this;
	/**
	 * Field initializers and initializer blocks run in textual order, so this detector exists by
	 * the time the block below registers the double-tap listener. The application context is used
	 * because the activity is still being constructed.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(CommonApplication.getApplicaitonContext(), self);

	{
		mGestureDetector.setOnDoubleTapListener(self);
	}

	/**
	 * True only for the duration of onConfigurationChanged, so onStopTrackingTouch ignores the
	 * seekbar stop that the layout rebuild can fire.
	 */
	private boolean onConfigurationChanged = false;

	/**
	 * Fling thresholds in pixels and pixels per second. initLandscapeForPhoneStaticVariables sets
	 * the minimum horizontal distance to 50 in portrait and 200 in landscape, and the two Y
	 * thresholds are used only for landscape vertical flings.
	 */
	int SWIPE_MIN_DISTANCE = 50;
	int SWIPE_MAX_OFF_PATH = 250;
	int SWIPE_THRESHOLD_VELOCITY = 100;
	int SWIPE_MIN_DISTANCE_BY_Y = 200;
	int SWIPE_MIN_VELOCITY_BY_Y = 400;

	/**
	 * Refreshes the landscape top/bottom flags from the shot flipper's scroll view whenever a
	 * message arrives. onFling posts message 4 after 100 ms when neither edge was reached, so the
	 * next vertical fling sees where the scroll settled.
	 */
	Handler mPagingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Direction 0 is treated as the top of the page and 2 as the bottom. Any other value
			// leaves both flags as they are.
			switch (needToGo()) {
			case 0:
				isPageTop = true;
				isPageBottom = false;
				break;
			case 2:
				isPageTop = false;
				isPageBottom = true;
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Serializes orientation and input-state changes on the main thread: what 1 locks, 0 unlocks,
	 * 2 ends the post-zoom input block, and anything else clears isPTEing. onConfigurationChanged
	 * sends 1 at once and 0 after 2.5 s, so the screen cannot rotate again mid-rebuild.
	 */
	Handler mRotationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) { // lock rotation
				// A toolbar lock made by the user already holds the orientation, so the handler
				// neither locks again nor marks isLockRotation.
				if (!toolbarLayout.isRotationLocked()) {
					OrientationManager.lock(self);
					if (Log.V_ENABLED) {
						Log.v(mLogTag, "MSG_ROTATION_LOCK");
					}
					isLockRotation = true;
				}
			} else if (msg.what == 0) { // unlock rotation
				if (isLockRotation) {
					if (!toolbarLayout.isRotationLocked()) {
						// While the screen is locked to portrait for a drawing note, the unlock is
						// skipped; the first touch in onTouchEvent releases that lock instead.
						if (!isLockScreenForDrawing) {
							OrientationManager.unlock(self);
						}
						if (Log.V_ENABLED) {
							Log.v(mLogTag, "MSG_ROTATION_UNLOCK");
						}
					}
					isLockRotation = false;
				}
			} else if (msg.what == 2) {
				// Accept input again once the delay has passed
				mIsInput = false;
			} else {
				// Any other message, in practice the one hidePTE posts after 100 ms, ends the
				// page-turn state so scaling and cut toggling are allowed again.
				isPTEing = false;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Page shown before the last landscape turn. onFling compares it with mTotalPage so that a
	 * fling past the last page does not rebuild the shot under the last-page dialog.
	 */
	private int previousPageNoLandscape = 0;

	/**
	 * Timestamp of the last accepted double tap or cut toggle. Both ignore a new request within
	 * 1000 ms of it.
	 */
	long lastDoubleTapTS = 0;
	final long MAX_DOUBLETAP_GAP = 1000;
	final float MAX_ZOOM = 2.0f;
	/**
	 * True in landscape page view, where the page is shown as a zoom shot at scale 1. onScale then
	 * leaves the page number and toolbar alone on its first event.
	 */
	boolean isFakePageViewMode = false;

	/**
	 * Records whether the last progress change came from the user, so changeScrollbarPosition
	 * skips exactly one programmatic update that would fight the drag.
	 */
	private boolean isScrollbarTouchedByUser = false;
	/**
	 * Seekbar listener that previews a page while dragging and jumps to it on release. Progress is
	 * zero-based while pages are one-based, and the mapping is mirrored for left-turn books.
	 */
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			isScrollbarTouchedByUser = fromUser;

			// Mirrored mapping: with 100 pages the max is 99, so progress 99 gives page 1 and
			// progress 0 gives page 100. The lower clamp keeps a stale max from producing page 0.
			if (mIsLeftTurn) {
				mNewPageNo = seekBar.getMax() - progress + 1;
				if (mNewPageNo < 1) {
					mNewPageNo = 1;
				}
			} else {
				// Direct mapping: progress 0 gives page 1. The clamp caps it at mTotalPage when
				// progress exceeds the page count.
				mNewPageNo = progress + 1;
				if (mNewPageNo > mTotalPage) {
					mNewPageNo = mTotalPage;
				}
			}

			// for changing the preview image of the page
			ImageView imgPreviewThumbCenter = (ImageView) findViewById(R.id.imgPagePreviewThumbCenter);
			// With thumbnails, portrait updates the center preview image directly while landscape
			// goes through setThumbLandscape; both update only while the preview panel is visible.
			if (isPreviewEnable()) {

				if (Util.isPortraitOrientation()) {
					if (imgPreviewThumbCenter != null) {

						if (findViewById(R.id.imgPagePreviewBack).getVisibility() == View.VISIBLE) {
							imgPreviewThumbCenter.setImageBitmap(mContentManager
									.getPreview(mNewPageNo));
						}
					} else {
						if (Log.V_ENABLED) {
							Log.v(mLogTag, "[onProgressChanged:imgPreviewThumbCenter is null !!!] "
									+ " ");
						}
					}
				} else {
					if (findViewById(R.id.imgPagePreviewBack).getVisibility() == View.VISIBLE) {
						setThumbLandscape();
					}

				}
			} else {
				// Without thumbnails every page shows the same cover image as its preview.
				if (imgPreviewThumbCenter != null) {
					if (findViewById(R.id.imgPagePreviewBack).getVisibility() == View.VISIBLE) {
						imgPreviewThumbCenter.setImageBitmap(getCoverImagePreview());
					}
				} else {
					if (Log.V_ENABLED) {
						Log.v(mLogTag, "[onProgressChanged:imgPreviewThumbCenter is null !!!] " + " ");
					}
				}
			}
			showPageNo();// execute when progress changed

			// The preview page label is refreshed only while the preview panel is visible.
			if (findViewById(R.id.imgPagePreviewBack).getVisibility() == View.VISIBLE) {
				setThumbPageNo();
				setThumbPageNoVisible(true);
			}
		}

		// Loads the first image of the sequence once and caches it under "cover", so later calls
		// during a drag reuse the same bitmap.
		private Bitmap getCoverImagePreview() {
			Bitmap coverImagePreview = previewCoverImageCache.get("cover");
			if (coverImagePreview == null) {
				String path = mComicEngine.getContentRoot() + "/" + mComicSeq[0];
				coverImagePreview = FileUtil.loadCoverImage(path);
				previewCoverImageCache.put("cover", coverImagePreview);
			}
			return coverImagePreview;
		}

		// The toolbar is locked so that the auto-hide logic cannot close it while the user drags,
		// and the preview panel is shown immediately with the page that was current before the
		// drag.
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			// Lock the toolbar
			lockToolbar(true);
			if (mScrollbarManager != null) {
				mScrollbarManager.setPreviewVisible(true);
			}

			// for changing the preview image of the page
			ImageView imgPreviewThumbCenter = (ImageView) findViewById(R.id.imgPagePreviewThumbCenter);
			// Unlike onProgressChanged, the thumbnail is set here without checking the panel's
			// visibility, because setPreviewVisible(true) was just called.
			if (isPreviewEnable()) {

				if (imgPreviewThumbCenter != null) {
					imgPreviewThumbCenter.setImageBitmap(mContentManager.getPreview(mNewPageNo));

				}
			} else {

				if (imgPreviewThumbCenter != null) {
					if (findViewById(R.id.imgPagePreviewBack).getVisibility() == View.VISIBLE) {
						imgPreviewThumbCenter.setImageBitmap(getCoverImagePreview());
					}

				} else {
					if (Log.V_ENABLED) {
						Log.v(mLogTag, "[onProgressChanged:imgPreviewThumbCenter is null !!!] " + " ");
					}
				}
			}

			showPageNo();
			setThumbPageNo();
			setThumbPageNoVisible(true);

		}

		// Commits the dragged page: it unlocks the toolbar, hides the preview, moves to
		// mNewPageNo, reloads images and drawings, and refreshes page number, bookmark icon and
		// the last-page flag.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			// During a configuration change the seekbar is being rebuilt and mNewPageNo may be
			// stale, so the stop is ignored.
			if (onConfigurationChanged) {
				return;
			}

			// UnLock the toolbar
			lockToolbar(false);
			if (mScrollbarManager != null) {
				mScrollbarManager.setPreviewVisible(false);
				mScrollbarManager.setProgressValue(seekBar.getProgress());
			}

			mCurPageNo = mNewPageNo;

			// Portrait bumps pageLiftsId so any running high-quality load for the old page
			// discards its result, then starts a load for the new page unless high-quality loading
			// is off.
			if (Util.isPortraitOrientation()) {
				pageLiftsId++;
				if (!turnOffLoadHQImage) {
					loadHQImagesTask = new LoadHQImages(pageLiftsId);
					loadHQImagesTask.execute(mCurPageNo);
				}
			} else {
				// In landscape the shot matrix is reapplied to the new page instead of loading a
				// high-quality image.
				if (getCurViewFlipper() != null) {
					setMovedPageMatrix();
				}
			}

			// A zoomed shot is clamped to the new page's bounds so a zoom carried over from the
			// old page cannot leave the image off screen.
			if ((mCurShot != null) && (mShotCount > 0)) {
				if (mShotMgr != null) {
					if (Log.V_ENABLED) {
						Log.v("PZ", "in onStopTrackingTouch()");
					}
					mShotMgr.limitShotPinchZoomRange(mCurShot);
					mCurShot.setImageMatrix(mShotMgr.getCurShotMatrix());
				} else {
					if (Log.V_ENABLED) {
						Log.v(mLogTag, "[onStopTracking:mShotMgr is null !!!]");
					}
				}
			} else {
				if (Log.V_ENABLED) {
					Log.v(mLogTag, "[onStopTracking:mCurShot is null !!!]");
				}
			}

			// In effect mode the page-turn controller is pointed at the new page before loading,
			// so the next lift starts from the correct page.
			if (mPageEffect && Util.isPortraitOrientation()) {
				setCurrentPTEPage();
				loadImages(mCurPageNo);
			} else {
				loadImages(mCurPageNo);
				// Landscape shows the new page as a fresh scale-1 shot at the top.
				if (Util.isLandscapeOrientation()) {
					toPinchZoomMode(null, false);
				}
			}

			showPageNo();// execute when seekbar moved

			setThumbPageNo();
			setThumbPageNoVisible(false);
			showBookmarkPresentIcon();
			loadDrawing();
			// Entering the last page by seekbar arms the two-step last-page guard immediately.
			meetLastPage = (mCurPageNo == mTotalPage) ? true : false;
		}

	};

	/**
	 * True when no page shift is pending. ACTION_MOVE clears it on the first real move and
	 * ACTION_UP sets it again, except around pinch zoom and within 500 ms of a zoom ending.
	 */
	private boolean mFinishShiftCalled = true;

	/**
	 * Set in onDestroy; scanThumbnail and the thumbnail thread check it each page and stop early.
	 */
	boolean stopThumbnailOp = false;

	/**
	 * Volatile guard so only one thumbnail thread runs; it is set on the main thread and cleared
	 * at the end of the worker thread.
	 */
	private volatile boolean mIsMakingThumbnail = false;

	/**
	 * Mirrors toolbar visibility. setToolbarSeekbarGuideVisible writes it, and the Enter and arrow
	 * keys read it to decide between seekbar adjustment and page turning.
	 */
	boolean isToolbarDisplayed = false;

	private BookSoundPlayer bookSoundPlayer = null;

	private LoadHQImages loadHQImagesTask = null;
	/**
	 * Becomes true after the first rotation, after which initializeGLView also re-runs
	 * setCurVisibleFlipper so the new GL surface gets the right visibility.
	 */
	private boolean isConfigChanged = false;

	/**
	 * Set to false by the bookmark-deleted message so the next bookmark lookup bypasses the cache
	 * once; showBookmarkPresentIcon turns caching back on.
	 */
	private boolean bUseCache = true;

	/**
	 * Auto page turn delay in seconds, kept so onResume can restart auto paging with the same
	 * delay.
	 */
	private int autoPageTurnDelay = 5;

	private boolean isAutoPaging = false;

	/**
	 * Drives auto paging with message 2: each message performs one step and posts the next with
	 * the delay stored in its bundle. The loop ends when stopAutoPageTurn removes pending message
	 * 2 and clears isAutoPaging, or when the last page or last cut is reached.
	 */
	private Handler autoPagingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// A message that was already queued when auto paging stopped finds isAutoPage() false
			// and does nothing.
			if (isAutoPage()) {

				// Page Direction Guide disappear
				showPageDirectionPopup(false);

				if (mIsCut) { // if cut page

					// Stops at the last cut of the last page. With 5 cuts on the last page,
					// sequence 4 gives 4 + 1 >= 5, so auto paging stops and the last-page dialog
					// opens.
					if (mCurCutPageNo >= mTotalPage
							&& (mCurCutSeq + 1) >= mContentManager.getContentInfo().getPageInfo(mCurCutPageNo).getCutCount()) {
						stopAutoPageTurn();
						showLastPageActivity();
					} else {

						int cut_total = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo).getCutCount();
						// Advances one cut using the right-turn limit of the display as a
						// synthetic tap x, so cut effects behave as if the right edge had been
						// tapped.
						goNextCut(getCurViewFlipper(), cut_total, ViewerUtil
								.getRightTurnLimit(getWindowManager().getDefaultDisplay(), true), 0.0f);
								processAutoPaging(msg.getData().getLong("Key_AutoPaging_Delay"));
					}

				} else { // if not cut
					int pageNo = mCurPageNo;

					if (pageNo < mTotalPage) {

						// Without the page effect, pages inside the loaded range advance by two in
						// landscape and one in portrait. Outside the range, the next page is
						// loaded and mCurPageNo is set to mStartPageNo, which loadImages has just
						// set to that next page.
						if (!mPageEffect) {
							if ((mStartPageNo <= mCurPageNo) && (mCurPageNo < mEndPageNo)) {
								if (mComicInit.isLandscape()) {
									mCurPageNo += 2;
								} else
									mCurPageNo += 1;
								loadImages(mCurPageNo);
							} else {
								if (mCurPageNo < mTotalPage) {
									loadImages(mCurPageNo + 1);
									mCurPageNo = mStartPageNo;
								}
							}

							if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
								bookSoundPlayer.playSoundSeperatePickup();
							}
							showPageNo();
							showBookmarkPresentIcon();
							loadDrawing();

						} else {
							// With the effect on, onPageLifted skips its UI work during auto
							// paging, so the same steps run here: hide the pen canvas, show the GL
							// surface, count the lift and play the sound.
							if (isAutoPaging && mPageEffect) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										SpenSurfaceView canvasView = ((ComicCanvasViewController) mCanvasViewController)
										.getSpenCanvasView();
										if (canvasView != null) {
											canvasView.setVisibility(View.INVISIBLE);
										}
										showPTE();
										numPagesLifted++;
										numPagesLiftedSinceStart++;
										if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
											bookSoundPlayer.playSoundSeperatePickup();
										}
										/* Cancel the pending HQ image load on the second page lift */
										if (numPagesLiftedSinceStart == 2) {
											pageLiftsId++;
											if (loadHQImagesTask != null) {
												loadHQImagesTask.cancel(true);
												loadHQImagesTask = null;
											}
										}

										if (mDrawingView != null) {
											mDrawingView.setVisibility(View.GONE);
										}
										isFirstMove = false;
									}
								});

							}

							// Right-turn content animates a forward turn with turnPage(false), and
							// other content with turnPage(true); the actual page change then
							// arrives through onPageChanged.
							if (mPageTurnController != null) {
								if (mContentManager.getContentInfo().isRightTurn()) {
									mPageTurnController.turnPage(false);
								} else {
									mPageTurnController.turnPage(true);
								}
							}
						}

						processAutoPaging(msg.getData().getLong("Key_AutoPaging_Delay"));

					} else {
						stopAutoPageTurn();
						showLastPageActivity();
					}
				}
				super.handleMessage(msg);
			}
		}
	};

	private boolean isFromDrawingMyNote = false;
	/**
	 * True while orientation is forced to portrait for a drawing note. The first touch in
	 * onTouchEvent unlocks orientation and is consumed.
	 */
	private boolean isLockScreenForDrawing = false;
	private BookmarkView mBookmark = null;
	Library library = null;

	ImageView mImgPageDirection = null;
	LinearLayout mPageDirectionGuide = null;
	private boolean isFirstMove = true;
	private FrameLayout mOrigialComicView = null;
	/**
	 * Current page in the page-turn controller's numbering. setCurrentPTEPage converts mCurPageNo
	 * into it, and onPageChanged converts it back.
	 */
	private int mCurPTEPage = 0;
	/**
	 * True from showPTE until hidePTE's delayed message clears it. Scaling, double-tap cut
	 * toggling and zoom teardown are refused in the meantime.
	 */
	boolean isPTEing = false;
	/**
	 * Set once the page-turn controller exists. Until then, in effect mode, onTouchEvent and
	 * dispatchKeyEvent swallow all input.
	 */
	private boolean isGLViewReady = false;
	/**
	 * Net number of pages currently lifted in the GL effect. Double taps are ignored while it is
	 * above 0, and hidePTE runs when it drops to 0.
	 */
	private int numPagesLifted = 0;
	/**
	 * Lifts since the last page change. The second lift cancels the pending high-quality load, and
	 * onPageChanged resets it.
	 */
	private int numPagesLiftedSinceStart = 0;
	/**
	 * Generation counter: each LoadHQImages task keeps the value it was created with and discards
	 * its result when the field has changed. Volatile because the background step reads it.
	 */
	private volatile int pageLiftsId = 0;
	/**
	 * Page whose high-quality bitmap is cached in bitmapForCutView; loadCut reloads the bitmap
	 * only when the cut page differs from this.
	 */
	int pageNoForCutView = -1;
	Bitmap bitmapForCutView = null;
	/**
	 * High-quality bitmap last shown in the portrait flipper, kept so clearHQImage can recycle it
	 * unless its page is protected by preventBitmapRecycle.
	 */
	Bitmap oldHQImage = null;
	/**
	 * Page whose high-quality image is in the portrait flipper. Ending a zoom restores the GL
	 * surface and fitted matrix only when this equals mCurPageNo, and onResume reloads when it
	 * differs.
	 */
	private int lastPageNoWithHQImage = 0;
	/**
	 * Whether the landscape scroll view is at the top or bottom edge. Vertical flings turn to the
	 * previous page only at the top and to the next only at the bottom.
	 */
	boolean isPageTop = false;
	boolean isPageBottom = false;
	private UnlockReceiver unlockReceiver = null;

	/**
	 * Runs reAllocateEGL on the main thread 500 ms after UnlockReceiver sees the user unlock the
	 * device.
	 */
	private Handler reAllocateEGLHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			reAllocateEGL();
		}
	};

	/**
	 * Supplies the handwriting code with a capture of the page area and with the fragment manager.
	 * getBitmap returns null for highlights and outside drawing mode.
	 */
	private SpenControllerGetter spenGetter = new SpenControllerGetter() {

		@Override
		public Bitmap getBitmap(Boolean isHighlights) {
			Bitmap bitmap = null;
			if (!isHighlights && mIsDrawingMode) { // handwriting
				DisplayMetrics outMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

				int APPLICATION_WIDTH = outMetrics.widthPixels;
				int APPLICATION_HEIGHT = outMetrics.heightPixels;

				// The bitmap excludes the left/right canvas margins and the top margin on both top
				// and bottom; the left shift by << 1 doubles COMIC_CANVAS_MARGIN_TOP.
				bitmap = Bitmap.createBitmap(APPLICATION_WIDTH - (CANVAS_MARGIN_LEFT + CANVAS_MARGIN_RIGHT),
						APPLICATION_HEIGHT - (COMIC_CANVAS_MARGIN_TOP << 1), Bitmap.Config.RGB_565);
						Canvas canvas = new Canvas(bitmap);
						// Shifting the canvas by the negative margins makes the page area's
						// top-left land at the bitmap origin when the whole view is drawn.
						canvas.translate(-CANVAS_MARGIN_LEFT, -COMIC_CANVAS_MARGIN_TOP);
						getScrapTargetView().draw(canvas);
			}
			return bitmap;
		}

		@Override
		public FragmentManager getSupportFragmentManager() {
			return self.getSupportFragmentManager();
		}

	};

	/**
	 * Forwards note document loading and saving to mHandwritingController, which initHandwriting
	 * creates, so these calls need handwriting initialized first.
	 */
	private NoteDocLoader noteDocLoader = new NoteDocLoader() {

		@Override
		public SpenNoteDoc loadNoteDoc(Context context, int canvasWidthL, int canvasWidthP) {
			return mHandwritingController.loadNoteDoc(context, canvasWidthL, canvasWidthP);
		}

		@Override
		public boolean saveNoteDoc() {
			return mHandwritingController.saveNoteDoc();
		}

		@Override
		public void onCreatedNoteDoc(SpenNoteDoc noteDoc) {
			mHandwritingController.onCreatedNoteDoc(noteDoc);
		}
	};

	{
		// Listener for the landscape previous-page slide-in. At its start it scrolls the incoming
		// page to its bottom, so going back lands at the end of the previous page, and it marks
		// the scroll view as paging.
		mPagePrevInAnimListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation ani) {

				// Cut content scrolls by the original image height; image content scales that
				// height by display width over original width.
				if (isCutContent()) {
					((ComicLandScrollView) mFlipperShot.getCurrentView()).scrollTo(0, mComicInit.getOrgImageHeight());
				} else {
					float ratio = OrientationManager.getWidth(self) / mComicInit.getOrgImageWidth();
					int height = (int) (mComicInit.getOrgImageHeight() * ratio);

					((ComicLandScrollView) mFlipperShot.getCurrentView()).scrollTo(0, height);
				}

				((ComicLandScrollView) mFlipperShot.getCurrentView()).setPagingNow(true);
			}

			@Override
			public void onAnimationRepeat(Animation ani) {
			}
			@Override
			public void onAnimationEnd(Animation ani) {
			}
		};
	}

	{
		// When the previous-page slide-out ends, the paging flag is cleared and the flipper
		// animations are removed, so later child changes are not animated.
		mPagePrevOutAnimListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation ani) {
			}
			@Override
			public void onAnimationRepeat(Animation ani) {
			}
			@Override
			public void onAnimationEnd(Animation ani) {
				((ComicLandScrollView) mFlipperShot.getCurrentView()).setPagingNow(false);
				mFlipperShot.setInAnimation(null);
				mFlipperShot.setOutAnimation(null);

			}
		};
	}

	{
		// The next-page slide-in only marks the scroll view as paging; the new page keeps its
		// default top position.
		mPageNextInAnimListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation ani) {
				((ComicLandScrollView) mFlipperShot.getCurrentView()).setPagingNow(true);
			}
			@Override
			public void onAnimationRepeat(Animation ani) {
			}
			@Override
			public void onAnimationEnd(Animation ani) {
			}
		};
	}

	{
		// Clears the paging flag and the flipper animations once the next-page slide-out ends,
		// matching the previous-page listener.
		mPageNextOutAnimListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation ani) {
			}
			@Override
			public void onAnimationRepeat(Animation ani) {
			}
			@Override
			public void onAnimationEnd(Animation ani) {
				((ComicLandScrollView) mFlipperShot.getCurrentView()).setPagingNow(false);

				mFlipperShot.setInAnimation(null);
				mFlipperShot.setOutAnimation(null);

			}
		};
	}

	/**
	 * Message codes for mThumbHandler, assigned in the block below. Only codes 1 and 3 are handled
	 * there.
	 */
	private int MSG_SHOW_THUMBNAIL_DIALOG, MSG_PROGRESS_DLG, MSG_MAKE_THUMBNAIL_COMPLETED, MSG_DISMISS_THUMBNAIL_DIALOG;

	{
		MSG_SHOW_THUMBNAIL_DIALOG = 1;
		MSG_PROGRESS_DLG = 2;
		MSG_MAKE_THUMBNAIL_COMPLETED = 3;
		MSG_DISMISS_THUMBNAIL_DIALOG = 5;
	}

	/**
	 * Runs on the main thread: code 1 starts thumbnail generation and code 3 reports completion.
	 * The thumbnail thread posts code 3 so the toast is shown from the main thread.
	 */
	private final Handler mThumbHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOW_THUMBNAIL_DIALOG) {
				makeThumbnail();
			} else if (msg.what == MSG_MAKE_THUMBNAIL_COMPLETED) {
				Toast.makeText(self, R.string.st_comic_thumbnail_making_completed, Toast.LENGTH_LONG).show();
			}
		}
	};

	{
		// Portrait zoom-in animation listener. It locks orientation for the animation unless the
		// toolbar lock already holds it, and at the end shows the zoomed shot and hides the
		// animation image.
		mComicZoomInAnimPortraitListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation ani) {
				if (Log.V_ENABLED) {
					Log.v(mLogTag, "Animation : ComicZoom In start");
				}

				isToolbarRotationLocked = toolbarLayout.isRotationLocked();
				if (!isToolbarRotationLocked) {
					OrientationManager.lock(self);
				}
				isZoomAnimationDisplaying = true;
			}

			@Override
			public void onAnimationRepeat(Animation ani) {
			}

			@Override
			public void onAnimationEnd(Animation ani) {
				if (Log.V_ENABLED) {
					Log.v(mLogTag, "Animation : ComicZoom In end");
				}

				isZoomAnimationDisplaying = false;

				mCurShot.setVisibility(View.VISIBLE);
				ivZoomAnim.setVisibility(View.GONE);

				if (!isToolbarRotationLocked) {
					OrientationManager.unlock(self);
				}
			}
		};
	}

	{
		// Portrait zoom-out animation listener. It restores page view at the start with
		// finishPinchZoomMode so the page is ready under the fading image, then shows the drawing
		// layer and page number at the end.
		mComicZoomOutAnimPortraitListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation ani) {
				if (Log.V_ENABLED) {
					Log.v(mLogTag, "Animation : ComicZoom Out");
				}

				hidePageNo();

				isToolbarRotationLocked = toolbarLayout.isRotationLocked();
				if (!isToolbarRotationLocked) {
					OrientationManager.lock(self);
				}
				isZoomAnimationDisplaying = true;
				finishPinchZoomMode(null);
			}

			@Override
			public void onAnimationRepeat(Animation ani) {
			}

			@Override
			public void onAnimationEnd(Animation ani) {

				mDrawingView.setVisibility(View.VISIBLE);
				isZoomAnimationDisplaying = false;

				ivZoomAnim.setVisibility(View.GONE);

				if (!isToolbarRotationLocked) {
					OrientationManager.unlock(self);
				}

				showPageNo();
			}
		};
	}

	{
		// Landscape zoom-in listener. It only manages the animation flag, the animation image and
		// the orientation lock; the zoom matrix is set before the animation starts.
		mComicZoomInAnimLandscapeListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation ani) {
				if (Log.V_ENABLED) {
					Log.v(mLogTag, "Animation : ComicZoom In");
				}

				isZoomAnimationDisplaying = true;

				// Lock the toolbar rotation
				isToolbarRotationLocked = toolbarLayout.isRotationLocked();
				if (!isToolbarRotationLocked) {
					OrientationManager.lock(self);
				}
			}

			@Override
			public void onAnimationRepeat(Animation ani) {
			}

			@Override
			public void onAnimationEnd(Animation ani) {
				isZoomAnimationDisplaying = false;
				ivZoomAnim.setVisibility(View.GONE);

				if (!isToolbarRotationLocked) {
					OrientationManager.unlock(self);
				}
			}
		};
	}

	{
		// Landscape zoom-out listener, the same lock handling as zoom-in; finishPinchZoomMode has
		// already reset the shot when this starts.
		mComicZoomOutAnimLandscapeListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation ani) {
				if (Log.V_ENABLED) {
					Log.v(mLogTag, "Animation : ComicZoom Out");
				}

				isZoomAnimationDisplaying = true;

				isToolbarRotationLocked = toolbarLayout.isRotationLocked();
				if (!isToolbarRotationLocked) {
					OrientationManager.lock(self);
				}
			}

			@Override
			public void onAnimationRepeat(Animation ani) {
			}

			@Override
			public void onAnimationEnd(Animation ani) {
				isZoomAnimationDisplaying = false;
				ivZoomAnim.setVisibility(View.GONE);

				if (!isToolbarRotationLocked) {
					OrientationManager.unlock(self);
				}

			}
		};
	}

	{
		// Scale listener for pinch zoom on whole pages. The first event of a gesture sets up the
		// shot and pivot, later events post-scale the shot matrix, and the end decides whether the
		// page has returned to unzoomed view.
		mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			// Per-gesture state: onScaleBegin resets isFirstOnScale, and the first onScale
			// captures the scroll offset of the landscape scroll view.
			boolean isFirstOnScale = true;

			View currentScrollView = null;
			int scrollY = 0;

			float[] cur_matrix_values = new float[9];
			private float scaleWidth = 1;
			private float scaleHeight = 1;

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Factors within 1% of 1.0 are ignored, so finger jitter neither starts zoom mode
				// nor rescales.
				if (detector.getScaleFactor() > 0.99 && detector.getScaleFactor() < 1.01)
					return false;

				// Setup runs once per gesture: enter zoom mode, hide overlays and the GL surface,
				// and fix the pivot at the fingers' focus.
				if (isFirstOnScale) {
					mIsPinchZoom = true;

					if (!isFakePageViewMode) {
						hidePageNo();
						showPageDirectionPopup(false);
						setToolbarSeekbarGuideVisible(false);
					}
					glView.surfaceView().setVisibility(View.GONE);

					mTouchMode = ViewerConstant.TOUCH_MODE_ZOOM;

					if (Util.isLandscapeOrientation()) {
						currentScrollView = mFlipperShot.getCurrentView();
						if (currentScrollView != null) {
							scrollY = currentScrollView.getScrollY();

						}
					} else {
						scrollY = 0;
					}

					// The pivot's y adds the scroll offset so it is in image coordinates; in
					// portrait scrollY is 0.
					mMidPoint.set(detector.getFocusX(), detector.getFocusY() + scrollY);
					if (mShotMgr != null) {
						if (Util.isLandscapeOrientation() && !mIsPinchZoom) {
							mShotMgr.getCurShotMatrix().getValues(tmp_values);
							tmp_values[5] = totalY * tmp_values[4] * -1;
							mShotMgr.getCurShotMatrix().setValues(tmp_values);

							mShotMgr.setSavedShotMatrix2(mShotMgr.getCurShotMatrix());
						}
						mShotMgr.savedShotMatrix();
					} else {
						if (Log.V_ENABLED) {
							Log.v(mLogTag, "[mShotMgr is null !!!]");
						}
					}
					// Only the first zoom builds the shot views; later gestures reuse the existing
					// shot and keep the count at 1.
					if (mShotCount == 0) {
						startPinchZoomMode();
						mShotCount++;
					}
					isFirstOnScale = false;
				}

				// No scaling in cut mode, during a page-turn animation, or when no shot view
				// exists.
				if (mIsCut || isPTEing || mShotCount < 1 || mCurShot == null) {
					return false;
				}
				// A single step outside 0.8–2.0 is dropped to ignore abrupt factor jumps, but the
				// matrix is still clamped and reapplied below.
				if (detector.getScaleFactor() < 2.0f && detector.getScaleFactor() > 0.8f) {
					mShotMgr.postScaleCurMatrix(detector.getScaleFactor(), mMidPoint.x, mMidPoint.y);
				}

				mShotMgr.setScrollY(totalY);
				mShotMgr.limitShotPinchZoomRange(mCurShot);
				mCurShot.setImageMatrix(mShotMgr.getCurShotMatrix());

				return true;
			}

			// Refuses the gesture in cut mode, during a page turn, or during the 300 ms input
			// block after a previous zoom.
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				if (mIsCut || isPTEing || mIsInput)
					return false;
				isFirstOnScale = true;

				return true;
			}

			// Leaves zoom only when the matrix scale has fallen back to scale_of_not_zoom_state or
			// below. In landscape that threshold is -1, so a positive scale never leaves zoom
			// there and landscape stays in shot view.
			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {

				mTouchMode = ViewerConstant.TOUCH_MODE_NONE;

				if (!mIsCut && !isPTEing) {
					mShotMgr.getCurShotMatrix().getValues(cur_matrix_values);

					if (!(cur_matrix_values[4] > scale_of_not_zoom_state)) {

						// Starts the 300 ms input block; mRotationHandler message 2 ends it.
						mIsInput = true;
						mRotationHandler.sendEmptyMessageDelayed(2, 300);
						mIsPinchZoom = false;
						if (mDrawingView != null) {
							mDrawingView.setVisibility(ImageView.VISIBLE);
						}

						// Tears down the shot: the count goes to 0, the shot views are removed and
						// mCurShot is cleared so later touches stop applying matrices.
						mShotCount = 0;
						mFlipperShot.removeAllViews();
						mCurShot = null;
						zoomEndTime = System.currentTimeMillis();

						showPageNo();
						isFirstMove = true;
						isToolbarDisplayed = true;
						setToolbarSeekbarGuideVisible(isToolbarDisplayed);

						if (Log.V_ENABLED) {
							Log.v(mLogTag, "lastPageNoWithHQImage : " + lastPageNoWithHQImage + "mCurPageNo : " + mCurPageNo);
						}

						// The GL surface and fitted page matrix come back only if the portrait
						// flipper already holds this page's high-quality image; otherwise the
						// plain page flipper is shown instead.
						if (Util.isPortraitOrientation() && lastPageNoWithHQImage == mCurPageNo) {
							glView.surfaceView().setVisibility(View.VISIBLE);
							setMovedPageMatrix();
							ImageView image_view = getCurrentImageView();

							// Scale factors fit the image into the portrait content box. For
							// example, a 720×1100 box and a 1440×2200 image give 0.5 in both
							// directions.
							if (isCutContent()) {
								scaleWidth = (float) mComicInit.getContentWidthPortrait()
										/ (float) mContentManager.getContentInfo().getImageWidth();
										scaleHeight = (float) mComicInit.getContentHeightPortrait()
										/ (float) mContentManager.getContentInfo().getImageHeight();
							} else {
								scaleWidth = (float) mComicInit.getContentWidthPortrait()
										/ ((BitmapDrawable) image_view.getDrawable()).getBitmap().getWidth();
										scaleHeight = (float) mComicInit.getContentHeightPortrait()
										/ ((BitmapDrawable) image_view.getDrawable()).getBitmap().getHeight();
							}

							Matrix newMatrix = new Matrix();
							newMatrix.reset();
							newMatrix.postScale(scaleWidth, scaleHeight);
							newMatrix.postTranslate(mComicInit.getContentLeftPortrait(), mComicInit.getContentTopPortrait());

							if (image_view != null)
								image_view.setImageMatrix(newMatrix);
							if (Log.V_ENABLED) {
								Log.v(mLogTag, "Matrix reset." + " scaleWidth : " + scaleWidth + ", scaleHeight : " + scaleHeight);
							}

						} else {
							mFlipperShot.setVisibility(View.INVISIBLE);
							mFlipperPort.setVisibility(View.VISIBLE);
						}

					}
				}
			}

		};
	}

	/**
	 * True while zoom mode is active. In landscape it stays true because the page itself is
	 * displayed as a scale-1 shot.
	 */
	private boolean mIsPinchZoom = false;
	private boolean mIsDoubleTapZoom = false;
	private boolean bIsPinchZoomOverRange = false;

	/**
	 * Highest matrix scale still counted as unzoomed: 1.0001 in portrait and -1 in landscape,
	 * where the page view is itself a shot and may not be torn down.
	 */
	private float scale_of_not_zoom_state = 1.0001f;

	/**
	 * Scratch matrix values for onScale, reused to avoid allocating an array per event.
	 */
	private float[] tmp_values = new float[9];

    protected static final Log log =
            Log.getLog(ComicViewActivity.class, 6);
    /**
     * Always false for cut content, and passed to the content manager when it is created or
     * recreated.
     */
    private boolean bDrmFree;
    private String mContentId;
    private String mContentPath;
    private Display mDefaultDisplay;
    private ScaleGestureDetector mScaleGestureDetector;

    private CutEffectManager mCutEffectManager = null;
    private CutinCutManager mCutinCutManager = null;
    private ComicImageView mComicImageView = null;
    private UIAnim mUIAnim = null;
    private ComicViewerPreference pref = null;
    private SettingsManager mSettingsManager = null;

    private SearchCut mSearchCut = null;

    /**
     * Flipper for slide animations of cuts; drawn in a software layer, set in setViewFlipper.
     */
    private ViewFlipper mFlipperSlideAnim;
    private int comicID;
    private ViewFlipper mFlipperLand;
    /**
     * Page under the hover pointer on the seekbar, computed like mNewPageNo but only for the hover
     * preview.
     */
    private int mNewHoveringPageNo; // 현재 컷모드 상태인지 체크하는 변수입니다.
    private boolean mIsEmulator = false;

    /**
     * Indexed by page number 1..mTotalPage, hence size mTotalPage + 1. LoadHQImages sets an entry
     * when it takes a page bitmap, and clearHQImage and updatePageImages then leave that page's
     * bitmap unrecycled.
     */
    boolean[] preventBitmapRecycle;

    private Book mCurrentBook = null;

    LastpageManager mLastpageManager = null;
    /**
     * Assigned in an initializer block earlier in the class; this declaration has no initializer,
     * so the assignment survives construction.
     */
    private ScaleGestureDetector.SimpleOnScaleGestureListener mScaleGestureListener;

    /**
     * Book record for image content, filled from the library by getComicInfo. path is later
     * replaced by the intent's path.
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

        // Chooses the initialization path by the "isCutContent" extra, then registers the screen
        // on/off receiver and builds the scale detector common to both paths.
        super.onCreate(savedInstanceState);
        if (Log.V_ENABLED) {
            Log.v(mLogTag, "Oncreate()");
        }

        // Fixed for the activity's lifetime; isCutContent reads it everywhere to pick toolbar
        // types and cleanup paths.
        mIsCutContent = getIntent().getBooleanExtra("isCutContent", false);

        mSettingsManager = SettingsManager.init(self);
        mLastpageManager = new LastpageManager(this.getApplicationContext());
        // Created before either init path because the seekbar preview reads the cache.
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

        // The receiver is created first and then registered by this class's own no-argument
        // registerReceiver, which expects mLcdOffReceiver to be set.
        initBroadcastReceiver(ComicViewActivity.this);
        registerReceiver();

        // Runs after content init because it records the viewer-open entry for mCurrentBook, which
        // the init paths set.
        initCommon();

        // Cut content always offers page previews, regardless of thumbnail files.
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
        // Built here, after the instance initializer has assigned mScaleGestureListener, so the
        // detector gets a non-null listener.
        mScaleGestureDetector = new ScaleGestureDetector(CommonApplication.getApplicaitonContext(), mScaleGestureListener);
        super.insertAlwaysDBViewerOpen(mCurrentBook);
    }

    /**
     * Opens image content: read the book from the library, build the comic engine and content
     * manager from the archive, lay out the views, then load the saved page. The numbered comment
     * blocks below mark the required order.
     */
    private void initImageViewContent(Bundle savedInstanceState) {
        log.debug(" onCreate ComicImageViewActivity");

        // The window is full screen and the transition is suppressed before any layout is set.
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
        // The book id arrives as a long (default 1) and is kept as an int and as a string;
        // getScrapContentId later parses the string.
        comicID = (int) intent.getLongExtra("BOOK_ID", 1);
        mContentPath = intent.getStringExtra("comicPath");
        mContentId = Integer.valueOf(comicID).toString();
        // Read here but replaced below by the page saved for the book, or mMinPage when none is
        // saved.
        mCurPageNo = intent.getIntExtra("comicStartPage", -1);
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
        // On an invalid book the dialog's buttons finish the activity, and this method returns
        // before any views are built.
        try {
            comicBook = getComicInfo(comicID);
        } catch (EbookException e) {
            log.error("onCreate() " + e);
            this.alertDialog(e.getMessage());
            return;
        }

        // The intent's path replaces the path stored in the library record.
        comicBook.path = intent.getStringExtra("comicPath");

        /*
         * -----------------------------------
         * 3. Comic Book Engine Create
         * -----------------------------------
         */
        try {
            // If the engine cannot open the archive the method returns and nothing after it is
            // initialized.
            mComicEngine = new ComicBookEngine(comicBook.path, comicBook.type, this.getApplicationContext());
        } catch (EbookException e) {
            log.error("onCreate()" + e);
            return;
        }
        mComicSeq = mComicEngine.getImgSequence();

        // Page count equals the number of images in the sequence.
        mTotalPage = mComicSeq.length;

        preventBitmapRecycle = new boolean[mTotalPage + 1];

        mContentManager = new ContentManager();
        // The content manager is given the image sequence and content root, and the story's page
        // count is set to match.
        mContentManager.initContentManagerForImageContent(self, mComicSeq, mComicEngine.getContentRoot());
        mContentManager.getContentInfo().getStory().setPageCount(mTotalPage);
        /*
         * -----------------------------------
         * 4. Comic View Initializer Create
         * -----------------------------------
         */
        decideTargetResolution();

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

        // Computes the left and right tap zones from the display widths.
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
        // If any thumbnail is missing or empty, generation starts through message 1, and a toast
        // says thumbnails are not yet available.
        mIsExistThumbnailFiles = scanThumbnail();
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

        // Any nonzero stored direction means a left-turn book.
        if (comicBook.direction != 0) {
            mIsLeftTurn = true;
        } else {
            mIsLeftTurn = false;
        }

        mCurPageNo = comicBook.currentPage != 0 ? comicBook.currentPage : mMinPage;

        // The content info's view direction follows mIsLeftTurn, then the toolbar's direction icon
        // is initialized from it.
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

        // The theme provider and data adapter must exist before the GL view, because the
        // surface-created callback hands them to the page-turn controller.
        initPreEffectsViewSurfaceViewParts();
        initializeGLView();
        initPageDirectImage();

        if (isLastPage) {
            showLastPageActivity();
        }
        // In landscape the page is shown as a scale-1 shot at the top, and the not-zoomed
        // threshold becomes -1 so pinch zoom never tears that shot down.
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

        // Loads the slide animations used for landscape up/down page turns.
        loadPageUpDownAnimations();
    }

    /**
     * Opens cut content: build the content manager from the intent's path and id, reject unusable
     * or too-new content, then set up views, cut helpers and the GL view, loading the page saved
     * in the library.
     */
    private void initCutViewContent(Bundle savedInstanceState) {
        mContentId = getIntent().getStringExtra("BOOK_ID");
        mContentPath = getIntent().getStringExtra("COMIC_PATH");
        isFromDrawingMyNote = getIntent().getBooleanExtra("IS_FROM_DRAWING_NOTE", false);
        // Checked early so the orientation is forced to portrait before any layout is chosen.
        checkIsFromDrawingNote();

        bDrmFree = false;

        if (Log.V_ENABLED) {
            Log.v(mLogTag, "[onCreate:intent-mContentId]" + mContentId);
            Log.v(mLogTag, "[onCreate:intent-isFromDrawingMyNote]" + isFromDrawingMyNote);
        }
        mContentManager = new ContentManager();
        mContentManager.setThumbnailAsDefault(false);

        mContentManager.initContentManager(mContentPath, mContentId, bDrmFree, this);

        // Unreadable content shows a toast and finishes the activity.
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

            // Removes any dialog fragment left under the "dialog" tag from an earlier instance.
            removePreviousDialog();
            // Sets mCurrentBook and mCurPageNo from the library.
            this.initDB();

            // WVGA content turns off background high-quality loading for the whole session.
            if (mContentManager.getContentInfo().getDeviceCd() == ContentInfo.DEVICE_CD.WVGA) {
                turnOffLoadHQImage = true;
            } else {
                turnOffLoadHQImage = false;
            }
            decideTargetResolution();

            Log.v("resolution test", "resolution >>>>>>>> " + mContentManager.getContentInfo().getDeviceCdStr());

            // Page count, recycle-protection array and turn direction come from the content info
            // here, not from an image sequence.
            mTotalPage = mContentManager.getContentInfo().getTotalPage();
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

            // Both preview counters start at page 1.
            mNewPageNo = 1;
            mNewHoveringPageNo = 1;
            loadImages(mCurPageNo);

            initLandscapeForPhoneStaticVariables();
            setViewBackImage();

            this.mShotMgr =
                    new ComicShotManager(mContentManager.getContentInfo().getImageWidth(),
                            mContentManager.getContentInfo().getImageHeight(), Util.isLandscapeOrientation());
            this.mShotMgr.initShotMarix();

            // No zoom shot exists at first.
            this.mShotCount = 0;

            initPreEffectsViewSurfaceViewParts();
            initializeGLView();

            bookSoundPlayer = new BookSoundPlayer(getApplicationContext());
            // Cut content listens for the device being unlocked to make the GL surface visible
            // again.
            addBroadcastReceiver();

            meetLastPage = mCurPageNo == mTotalPage;

            // Landscape shows the page as a scale-1 shot without an auto-turn button; portrait
            // hides the shot flipper and starts handwriting.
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
        // Only logs; nothing is restored here.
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
        // Pending drawings are saved through the toolbar when the activity stops in drawing mode
        // with an initialized canvas.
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
        // The page-turn setting is re-read on every resume, so a change made in settings applies
        // when the reader comes back.
        mPageEffect = (mSettingsManager.getPageTurningEffect() != SettingsManager.TurnEffect.SIMPLE);

        // Re-syncs the page-turn page, reloads preferences and rebuilds cut mode if needed.
        redrawOnResume();
        if (Log.V_ENABLED) {
            Log.v(mLogTag, "onResume() mCurPageNo= " + mCurPageNo + ", mPageEffect= " + mPageEffect);
        }

        if (!mIsDrawingMode) {
            showBookmarkPresentIcon();
        }

        // Auto paging that was running at pause restarts with the delay saved in
        // autoPageTurnDelay.
        if (isAutoPagingOnPause) {
            autoPageTurn(autoPageTurnDelay);
            isAutoPagingOnPause = false;
        }

        // The high-quality image is reloaded when the page shown in the flipper is not the current
        // one.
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
        // Auto paging stops but is remembered so onResume can restart it.
        if (isAutoPaging) {
            stopAutoPageTurn();
            isAutoPagingOnPause = true;
        }

        // Save failures are only printed so that super.onPause still runs.
        try {
            saveLastPosition();
            saveLastBookmarkPercent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bumping the counter makes the cancelled task discard any result it still delivers.
        if (loadHQImagesTask != null) {
            pageLiftsId++;
            loadHQImagesTask.cancel(true);
        }

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back always stops auto paging first; in cut mode it returns to page view with drawings
        // instead of leaving the reader.
        stopAutoPageTurn();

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

        // Stops message bus callbacks before the views and controllers they touch are released.
        MessageBus.detach(this);

        // destroyCut and destroyImage clear mCanvasViewController, so it is kept here for the
        // release below.
        final CanvasViewController canvasViewController = mCanvasViewController;
        // The screen on/off receiver is removed before the content-specific cleanup.
        unregisterReceiver();
        if (isCutContent()) {
            destroyCut();
        } else {

            destroyImage();
        }

        // A visible last-page dialog is dismissed and the manager dropped, so the dialog does not
        // outlive the activity.
        if (mLastpageManager != null && mLastpageManager.getAlertDialog() != null) {
            mLastpageManager.getAlertDialog().dismiss();
            mLastpageManager.clear();
            mLastpageManager = null;
        }
        if (canvasViewController != null) {
            canvasViewController.deInitialize();
        }
    }

    // ****************************************** //
    // **************** Methods **************** //
    // ****************************************** //

    private void decideTargetResolution() {

        // Maps the device resolution to the content's device code; anything other than WXGA or
        // WVGA is treated as HD.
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

    /**
     * Display size in pixels, taken from the initializer when available; setComicViewerLayout sets
     * it, and the slow-turn band, theme provider and cut search read it.
     */
    int DISPLAY_HEIGHT;
    int DISPLAY_WIDTH;
    private ComicControlsDataAdapter mComicControlsDataAdapter;
    private ComicPageTurnThemeProvider mPageTurnThemeProvider;
    private EffectsViewListenerImpl mEffectsViewListener;
    private TextView tvComicPageNo;
    private boolean popupVisible;

    /**
     * Releases the page-turn GL parts in order: stop rendering, recycle the theme, detach the
     * listener and drop the GL view, unhook the controller in portrait, release sounds, and zero
     * the lift counters so no stale lift blocks input afterwards.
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

        if (mPageTurnController != null && Util.isPortraitOrientation()) {
            mPageTurnController.setPageTurnThemeProvider(null);
            mPageTurnController.setControlsDataAdapter(null);
        }

        mComicControlsDataAdapter = null;

        if (bookSoundPlayer != null) {
            bookSoundPlayer.releaseSoundService();
            bookSoundPlayer = null;
        }

        numPagesLifted = 0;
        numPagesLiftedSinceStart = 0;
    }

    /**
     * Rebuilds the cut-content reader after rotation: saves and drops drawings and GL parts,
     * reinitializes layout, flippers, toolbar, scrollbar and images for the new orientation,
     * restores cut mode if active, then rebuilds the GL view and restarts high-quality loading.
     */
    private void configChangedCut(Configuration newConfig) {
        if (!mIsCut) {
            if (isAutoPaging)
                stopAutoPageTurn();
        }
        // Saves any pending drawing and sets mPageTurnController and mShotMgr to null, so both are
        // rebuilt further down.
        clearDrawingObject();
        clearGLs(false);

        if (Util.isPortraitOrientation())
            if (mPagingHandler != null)
                mPagingHandler.removeMessages(4);

        // The old page's high-quality load is cancelled and its result invalidated before the
        // views it would update are replaced.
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
            if(Log.V_ENABLED)
                Log.v(mLogTag, "[onConfigurationChanged:mComicInit is null !!!]");
        }

        // The new layout must be inflated before the flippers are looked up in it.
        setComicViewerLayout(); //액티비티 기본 베이스 레이아웃 설정.
        setViewFlipper(); //각종 설정 플리퍼들을 셋팅함.
        setViewBackImage();

        mIsPinchZoom = false;
        pref = getComicViewerPreference();

        // The flippers looked up just above belong to the new layout; clearing them and the cut
        // animations leaves nothing from the old orientation.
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

        // In portrait cut mode the page view follows the cut page, so returning from cut mode
        // lands on the same page.
        if (mIsCut && Util.isPortraitOrientation())
            mCurPageNo = mCurCutPageNo;

        // When the current page is the end of the loaded range, the load restarts from the range's
        // start.
        if (mCurPageNo == mEndPageNo)
            mCurPageNo = mStartPageNo;
        loadImages(mCurPageNo);

        initLandscapeForPhoneStaticVariables();

        if (mSearchCut == null) {
            if (Log.V_ENABLED)
                Log.v(mLogTag, "[onConfigurationChanged:mSearchCut] mSearchCut is null !!!");
        }

        // Cut mode is rebuilt for the new orientation and the same cut index is shown; drawing
        // buttons stay hidden in cut mode.
        if (mIsCut) {
            loadCut();
            mFlipperCut.setDisplayedChild(mCurCutSeq);
            ((ImageCutToolBarLayout)toolbarLayout).showDrawingButtons(false);
        }

        setCurVisibleFlipper();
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

        // Held on the activity while the GL parts are rebuilt.
        synchronized (this) {
            initPreEffectsViewSurfaceViewParts();
            initializeGLView();
        }

        if (bookSoundPlayer == null)
            bookSoundPlayer = new BookSoundPlayer(getApplicationContext());

        isScrollbarTouchedByUser = false;
        // Portrait page view restarts the high-quality load under a fresh generation number.
        if (Util.isPortraitOrientation() && !mIsCut && !turnOffLoadHQImage) {
            pageLiftsId++;
            loadHQImagesTask = new LoadHQImages(pageLiftsId);
            loadHQImagesTask.execute(mCurPageNo);
        }
        // Auto paging is not allowed in landscape page view, so it stops with a message.
        if (!mIsCut && mComicInit.isLandscape() && isAutoPaging) {
            Toast.makeText(getApplicationContext(), getString(R.string.unable_to_autopageturn_in_landscape_message),
                    Toast.LENGTH_SHORT).show();
            stopAutoPageTurn();
        } else {
            meetLastPage = mCurPageNo == mTotalPage ? true : false;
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

            // Rotating to portrait marks the landscape page guide as closed.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isClosedPageGuide = true;
            }
        }
    }

    /** 이미지 전환 */
    private void configChangedImage(Configuration newConfig) {
        // Rebuilds the image-content reader after rotation; the same order as configChangedCut,
        // but the toolbar starts hidden, the shot manager is rebuilt before images load, and cut
        // mode is not restored.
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
            // Landscape page view is again shown as a scale-1 shot.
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
        // The flag makes onStopTrackingTouch ignore seekbar events fired while the layout is
        // replaced.
        super.onConfigurationChanged(newConfig);
        onConfigurationChanged = true;
        if (Log.V_ENABLED)
            Log.v(mLogTag, "onConfigurationChanged() called ");

        // Orientation is locked during the rebuild; message 0, sent 2.5 s later, unlocks it unless
        // the toolbar or a drawing note holds the lock.
        mRotationHandler.sendEmptyMessage(1);

        if (isCutContent())
            configChangedCut(newConfig);
        else
            configChangedImage(newConfig);

        int newScreenWidth = OrientationManager.getWidth(this);
        // The bookmark ribbon is placed 69 dp from the new right edge.
        mBookmark.setPadding(newScreenWidth - ResolutionSettingUtil.DpToPixel(69), 0, 0, 0);

        // Cut mode never shows the bookmark ribbon or button.
        if (mIsCut) {
            showBookmarkIcon(false);
            ((ImageCutToolBarLayout)toolbarLayout).showBookmarkButton(false);
        }

        mRotationHandler.sendEmptyMessageDelayed(0, 2500L);
        onConfigurationChanged = false;
    }

    /**
     * Restores state after resume: re-syncs the page-turn page, reloads preferences, shows the
     * direction guide if due, and rebuilds cut mode unless a popup was open. Exceptions are
     * printed so a failure cannot stop the resume.
     */
    void redrawOnResume() {
        try {
            setCurrentPTEPage();
            
            if (Log.V_ENABLED)
                Log.v(mLogTag, "redrawOnResume(new ComicPage(page)) " + mCurPTEPage);

            pref = null;
            pref = getComicViewerPreference();
            showPageDirectionPopup(true);
            // A popup left visible at pause means the cut views are still in place, so they are
            // not rebuilt.
            if (!popupVisible && mIsCut && mComicInit != null) {
                getCurViewFlipper().removeAllViews();
                loadCut();
                CutView viewN = (CutView)getCurViewFlipper().getChildAt(mCurCutSeq);
                // A cut of type "p" restarts its slide animation with its vibration and sound.
                if (viewN.getCutType().equals("p")) {
                    startSlideCutAnimationNext(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
                    setVibSoundForSlideEffect(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
                }

                getCurViewFlipper().setDisplayedChild(mCurCutSeq);

                setViewBackImage();
            }
            // The popup flag is consumed here.
            setPopupVisibility(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets display size, the slow-turn band and the orientation's layout, then looks up the page
     * number label and the zoom animation image in that layout.
     */
    private void setComicViewerLayout() {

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
     * Looks up all five flippers in the current layout; the slide animation flipper is drawn in a
     * software layer.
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
     * Shows exactly one page flipper for the current mode and orientation: the cut flipper in cut
     * mode, the portrait flipper in portrait page view, and the shot flipper in landscape page
     * view. The GL surface is hidden in cut mode and shown in portrait page view.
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
     * Clears the portrait, landscape and cut flippers and forgets the cut animations, so a stale
     * animation cannot block the next cut step.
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
     * Returns the cut flipper in cut mode and the portrait flipper otherwise, in either
     * orientation; returns null when the initializer does not exist.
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
     * A failing cast or lookup is printed and yields null, so callers must handle a null view.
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
     * Cut mode hides the page label; page view shows "current / total".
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

    /**
     * For example, with 10 pages page 9 gives 10 and page 10 stays 10.
     */
    private int getNextPortPageNo() {
        // MAX_PAGE보다 현재page가 작을경우 +1 해서 반환
        int comicPage = mCurPageNo;
        return mCurPageNo < mTotalPage ? ++comicPage : comicPage;
    }

    /**
     * In effect mode the page number is not changed here; the GL controller turns the page and
     * onPageChanged moves mCurPageNo. At the last page the first call arms meetLastPage and the
     * next call opens the last-page dialog. Without the effect the next page loads directly with a
     * turn sound.
     */
    private void goNextPort(ViewFlipper flipper) {
        if (mPageEffect) {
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

    /**
     * For example, page 1 stays 1 and page 5 gives 4.
     */
    private int getPrevPortPageNo() {
        // MIN_PAGE보다 현재page가 클경우 -1 해서 반환
        int comicPage = mCurPageNo;
        return mCurPageNo > 1 ? --comicPage : comicPage;
    }

    /**
     * Clears the last-page guard. In effect mode the page change comes from onPageChanged;
     * otherwise the previous page loads directly with a turn sound.
     */
    private void goPrevPort(ViewFlipper flipper) {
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

    /**
     * Background color for cut masking, taken from preferences in createCutView.
     */
    private int mCutBgColor;

    /**
     * ViewFlipper object for the page
     */
    private ViewFlipper mFlipperCut;

    /**
     * Gets the next View(for landscape) page number.
     *
     * @return The next page number
     */
    private int getNextLandPageNo() {
        // For example, with 10 pages page 9 gives 10 and page 10 stays 10.
        int nextPage = mCurPageNo;
        if (mCurPageNo < mTotalPage) {
            nextPage++;
        }
        return nextPage;
    }

    /**
     * Display the next View(for landscape) page.
     */

    private void goNextLand() {
        // Records the departing page, then at the last page shows the last-page dialog instead of
        // moving.
        previousPageNoLandscape = mCurPageNo;
        if (mCurPageNo == mTotalPage) {
            showLastPageActivity();
        } else {
            mCurPageNo++;
            loadImages(mCurPageNo);
        }
    }

    /**
     * Gets the previous View(for landscape) page number.
     *
     * @return The previous page number
     */
    private int getPrevLandPageNo() {
        int nextPage = mCurPageNo;
        if (mCurPageNo > 1) {
            nextPage--;
        }
        return nextPage;
    }

    /**
     * Display the previous paging View(for landscape)
     */
    private void goPrevLand() {
        // Loads the previous page with toPrev set, so the landscape scroll position flags start at
        // the bottom of that page.
        if (mCurPageNo > 1) {
            previousPageNoLandscape = mCurPageNo;
            mCurPageNo--;
            loadImages(mCurPageNo, true);
        }
    }

    /**
     * set a vibrator and a sound effect of slide animation
     *
     * @param isSlideAnim
     *            Animation on or about
     * @param nextCutDir How to go to next cut
     */
    private void setVibSoundForSlideEffect(boolean isSlideAnim,
            int nextCutDir) {
        // for Vibrate and Sound
        if (isSlideAnim) {
            // Picks the effect of the cut being moved to and passes its duration to the effect
            // manager. The speed is in seconds, so an effect speed of 0.5 gives 500 ms.
            PageInfo page_info = mContentManager.getContentInfo()
                    .getPageInfo(mCurCutPageNo);
            CutEffect cut_effect = null;
            int total_cut = page_info.getCutCount();

            // Move to the no-pannel cut or a new page
            if (nextCutDir == ViewerConstant.NEXT_CUT_DIRECT_NONE) {
                // Moving to a new page or to a cut without a panel uses the current cut's effect,
                // or a no-effect placeholder when the cut is missing.
                if (page_info.getCutInfo(mCurCutSeq) != null) {

                    cut_effect = page_info.getCutInfo(mCurCutSeq)
                            .getCutEffect();
                } else {
                    cut_effect = new CutEffect(ViewerConstant.CUT_EFFECT_NONE);
                }
            }
            // Move to the right cut
            else if (nextCutDir == ViewerConstant.NEXT_CUT_DIRECT_RIGHT) {
                if (mCurCutSeq + 1 < total_cut) {
                    cut_effect = page_info.getCutInfo(mCurCutSeq + 1)
                            .getCutEffect();
                }
            }
            // Move to the left cut
            else if (nextCutDir == ViewerConstant.NEXT_CUT_DIRECT_LEFT) {
                if (mCurCutSeq > 0) {
                    cut_effect = page_info.getCutInfo(mCurCutSeq - 1)
                            .getCutEffect();
                } else {
                    cut_effect = page_info.getCutInfo(0).getCutEffect();
                }
            }

            // Animation speed in milliseconds
            long animationSpeed = 0;
            if (cut_effect != null) {
                animationSpeed = (long) (cut_effect.getAnimationSpeed() * 1000);
            }

            // Vibrate
            if (mCutEffectManager != null) {
                mCutEffectManager.setCutEffectVibSound(cut_effect, mUIAnim, animationSpeed, mFlipperCut);
            }
        }
    }

    /**
     * Prepares the slide page bitmap and starts the slide animation when going to the next cut.
     *
     * @param isStartCut
     *            whether the cut is the first one of a newly loaded page
     * @param nextCutDir
     *            direction of the next cut
     * @return to execute the slide animation or not(true:execute slide
     *         animation , false:not execute slide animation)
     */
    private boolean startSlideCutAnimationNext(boolean isStartCut,
            int nextCutDir) {

        // Prepares the slide bitmap from the page bitmap cached for cut views and asks the slide
        // manager to animate. The return value tells callers whether a slide ran, in which case
        // they skip the normal cut effect.
        boolean isSlideAnim = false;
        if (mSearchCut != null) {

            PageInfo pageInfo = mContentManager.getContentInfo().getPageInfo(
                    mCurCutPageNo);
            int cut_total = pageInfo.getCutCount();
            // init original image width and height
            if (mComicInit != null) {
                // The initializer's original image size is preferred; the content info's size is
                // used only without an initializer.
                mCutinCutManager.initSlidePageBitmap(bitmapForCutView, mComicInit
                        .getOrgImageWidth(), mComicInit.getOrgImageHeight(),
                        mFlipperCut, mCurCutSeq, cut_total, nextCutDir);
            } else {
                mCutinCutManager.initSlidePageBitmap(bitmapForCutView, mContentManager.getContentInfo()
                        .getImageWidth(), mContentManager.getContentInfo()
                        .getImageHeight(), mFlipperCut, mCurCutSeq,
                        cut_total, nextCutDir);
            }

            // execute the slide animation
            isSlideAnim = mCutinCutManager.startSlideAnimation(isStartCut,
                    nextCutDir, mFlipperCut, mCurCutSeq, cut_total,
                    mCurCutPageNo, mCutBgColor);

        } else {
            if (Log.V_ENABLED) Log.v(mLogTag, "[startSlideCutAnimationNext:mSearchCut_1111]mSearchCut is null !!! ");
        }
        return isSlideAnim;
    }

    /**
     * Prepares the slide page bitmap and starts the slide animation when going to the previous cut.
     *
     * @param isStartCut
     *            whether the cut is the first one of a newly loaded page
     * @param nextCutDir
     *            direction of the next cut
     * @return to execute the slide animation or not(true:execute slide
     *         animation , false:not execute slide animation)
     */
    private boolean startSlideCutAnimationPrev(boolean isStartCut,
            int nextCutDir) {

        // Same as startSlideCutAnimationNext for backward moves; the direction argument tells the
        // slide manager which way to move.
        boolean isSlideAnim = false;
        if (mSearchCut != null) {

            PageInfo pageInfo = mContentManager.getContentInfo().getPageInfo(
                    mCurCutPageNo);
            int cut_total = pageInfo.getCutCount();
            // init original image width and height

            if (mComicInit != null) {
                mCutinCutManager.initSlidePageBitmap(bitmapForCutView, mComicInit
                        .getOrgImageWidth(), mComicInit.getOrgImageHeight(),
                        mFlipperCut, mCurCutSeq, cut_total, nextCutDir);
            } else {
                mCutinCutManager.initSlidePageBitmap(bitmapForCutView, mContentManager.getContentInfo()
                                .getImageWidth(), mContentManager.getContentInfo()
                                .getImageHeight(), mFlipperCut, mCurCutSeq,
                        cut_total, nextCutDir);
            }

            // execute the slide animation
            isSlideAnim = mCutinCutManager.startSlideAnimation(isStartCut,
                    nextCutDir, mFlipperCut, mCurCutSeq, cut_total,
                    mCurCutPageNo, mCutBgColor);

        } else {
            if (Log.V_ENABLED) Log.v(mLogTag, "[startSlideCutAnimationPrev:mSearchCut_1111]mSearchCut is null !!! ");
        }
        return isSlideAnim;
    }

    /**
     * Moves to the next cut.
     *
     * @param flipper
     *            The ViewFlipper which have the pages.
     */
    private void goNextCut(ViewFlipper flipper, int cut_total, float x, float y) {
        // Steps to the next cut, or to the first cut of the next page when the page's cuts are
        // used up. Within a page a step is ignored while the previous flipper animation runs;
        // across pages the cuts are reloaded and the page's effect or slide starts.
        if (mCurCutSeq < cut_total - 1) {
            if ((inAnim != null && inAnim.hasStarted() && !inAnim.hasEnded())
                    || (outAnim != null && outAnim.hasStarted() && !outAnim
                            .hasEnded())) {
                return;
            }

            // The slide and its vibration or sound are started before the index moves, with the
            // direction pointing to the cut after the current one.
            boolean isSlideAnim = startSlideCutAnimationNext(false, ViewerConstant.NEXT_CUT_DIRECT_RIGHT);
            setVibSoundForSlideEffect(isSlideAnim,
                    ViewerConstant.NEXT_CUT_DIRECT_RIGHT);

            mCurCutSeq++;

            CutView cut_view = (CutView) mFlipperCut.getChildAt(mCurCutSeq);

            // Set the cut effect
            if (!isSlideAnim) {

                if (mSearchCut != null && mSearchCut.isRightPage()) {
                    if (mIsLeftTurn) {
                        mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                flipper, true, false, mUIAnim, false);
                    } else {
                        if(mCurCutPageNo==mTotalPage){
                            mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                    mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                    flipper, true, false, mUIAnim, false);
                        } else {
                            mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                    mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                    flipper, true, false, mUIAnim, false);
                        }
                    }
                } else {
                    if (mIsLeftTurn) {

                        if (mComicInit != null) {
                            if (mComicInit.isLandscape()) {
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                        mCurCutPageNo, mCurCutSeq, mUIAnim,
                                        mSearchCut, flipper, true, false, mUIAnim, false);
                            }                            else{
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                        mCurCutPageNo, mCurCutSeq, mUIAnim,
                                        mSearchCut, flipper, true, false, mUIAnim, false);
                            }
                        } else {
                            if (Log.V_ENABLED) Log.v(mLogTag, "[goNextCut:mComicInit_11111]  mComicInit is null !!!!");
                        }
                    } else {
                        mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                flipper, true, false, mUIAnim, false);
                    }

                }
            }

            // The flipper's animations are kept so the next step can tell whether they are still
            // running.
            inAnim = mFlipperCut.getInAnimation();
            outAnim = mFlipperCut.getOutAnimation();

            mCutEffectManager.setDisplayedChild(mCurCutSeq, flipper, mUIAnim,false);

        } else {
            inAnim = null;
            outAnim = null;

            // Pages before the last two are handled here. With 10 pages, page 8 moves to 9 here,
            // page 9 is passed to goNextCutLandLastPage, which moves to 10, and page 10 opens the
            // last-page dialog there.
            if (mCurCutPageNo < mTotalPage-1) {
                mCurCutSeq = 0;
                mCurCutPageNo++;

                int nextCutCnt = 0;
                if (mSearchCut != null) {
                    if (mSearchCut.isRightPage()) {
                        if (mIsLeftTurn) {
                            if(mCurCutPageNo==mTotalPage){
                                nextCutCnt = mContentManager.getContentInfo().getPageInfo(
                                        mCurCutPageNo).getCutCount();
                                return;
                            }else {
                            nextCutCnt = mContentManager.getContentInfo()
                                    .getPageInfo(mCurCutPageNo)
                                    .getCutCount();
                            }
                        } else {
                            if(mCurCutPageNo==mTotalPage){
                                nextCutCnt = mContentManager.getContentInfo().getPageInfo(
                                        mCurCutPageNo).getCutCount();
                                return;
                            }else {
                                nextCutCnt = mContentManager.getContentInfo()
                                        .getPageInfo(mCurCutPageNo)
                                        .getCutCount();
                            }
                        }
                    } else {
                        nextCutCnt = mContentManager.getContentInfo()
                                .getPageInfo(mCurCutPageNo).getCutCount();
                    }

                } else {
                    if (Log.V_ENABLED) Log.v(mLogTag,"[goNextCut:mSearchCut_2222]mSearchCut is null !!! ");
                }

                // A next page with cuts is reloaded into the cut flipper; a page without cuts is
                // shown whole as one cut through goBackToCutNoPage.
                if (nextCutCnt > 0) {

                    flipper.removeAllViews();
                    loadCut();

                    // In landscape the tapped half of the screen decides the right-page flag;
                    // portrait is always the left page.
                    if(mComicInit.isLandscape()) {
                        mSearchCut.setIsRightPage(x,getWindowManager());
                    }else{
                        mSearchCut.setIsRightPage(false);
                    }

                    boolean isSlideAnim = startSlideCutAnimationNext(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
                    setVibSoundForSlideEffect(isSlideAnim,
                                            ViewerConstant.NEXT_CUT_DIRECT_NONE);

                    CutView cut_view = (CutView) mFlipperCut.getChildAt(mCurCutSeq);

                    // Set the cut effect
                    if (!isSlideAnim) {
                        if (mSearchCut.isRightPage()) {
                            if (mIsLeftTurn) {
                                if(mCurCutPageNo==mTotalPage){
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                            mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                            flipper, true, false, mUIAnim, true);
                                } else {
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                        mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                        flipper, true, false, mUIAnim, true);
                                }
                            } else {
                                if(mCurCutPageNo==mTotalPage){
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                            mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                            flipper, true, false, mUIAnim, true);
                                } else {
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                            mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                            flipper, true, false, mUIAnim, true);
                                }
                            }
                        } else {
                            if (mComicInit.isLandscape()) {
                                if(mCurCutPageNo==mTotalPage){
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                            mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                            flipper, true, false, mUIAnim, true);
                                } else {
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                        mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                        flipper, true, false, mUIAnim, true);
                                }
                            } else {
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                    mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                    flipper, true, false, mUIAnim, true);
                            }
                        }
                    }

                    mCutEffectManager.setDisplayedChild(mCurCutSeq, flipper, mUIAnim,false);

                } else {
                    goBackToCutNoPage(mCurCutPageNo, flipper, true);
                }
            } else {

                if(mSearchCut != null) {
                    if(mComicInit != null) {
                        if(mComicInit.isLandscape()) {
                            mSearchCut.setIsRightPage(x,getWindowManager());
                        }else{
                            mSearchCut.setIsRightPage(false);
                        }
                    }
                }
                goNextCutLandLastPage(flipper, x, y);
            }
        }
    }

    /**
     * Moves to the previous cut.
     *
     * @param flipper
     *            The ViewFlipper which have the pages.
     */
    private void goPrevCut(ViewFlipper flipper, float x, float y) {
        // Steps to the previous cut, or to the last cut of the previous page. The structure
        // mirrors goNextCut, with movement toward lower indices.
        if (mCurCutSeq > 0) {
            if ((inAnim != null && inAnim.hasStarted() && !inAnim.hasEnded())
                    || (outAnim != null && outAnim.hasStarted() && !outAnim
                            .hasEnded())) {
                return;
            }

            boolean isSlideAnim = startSlideCutAnimationPrev(false,
                    ViewerConstant.NEXT_CUT_DIRECT_LEFT);
            setVibSoundForSlideEffect(isSlideAnim,
                    ViewerConstant.NEXT_CUT_DIRECT_LEFT);

            mCurCutSeq--;

            CutView cut_view = (CutView) mFlipperCut.getChildAt(mCurCutSeq);

            // Set the cut effect
            if (!isSlideAnim) {

                if (mSearchCut != null && mSearchCut.isRightPage()) {
                    if (mIsLeftTurn) {
                            mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                flipper, false, false, mUIAnim, false);
                    } else {
                        mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                flipper, false, false, mUIAnim, false);
                    }
                } else {
                    if (mIsLeftTurn) {
                        if(mCurCutPageNo==mTotalPage){
                            mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                    mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                    flipper, false, false, mUIAnim, false);
                        }else{
                        if (mComicInit != null) {
                            if (mComicInit.isLandscape()) {
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                        mCurCutPageNo, mCurCutSeq, mUIAnim,
                                        mSearchCut, flipper, false, false, mUIAnim, false);
                            }  else{
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                        mCurCutPageNo, mCurCutSeq, mUIAnim,
                                        mSearchCut, flipper, false, false, mUIAnim, false);
                            }
                        } else {
                            if (Log.V_ENABLED) Log.v(mLogTag, "[goPrevCut:mComicInit_11111]  mComicInit is null !!!!");
                        }
                        }
                    } else {
                        mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                flipper, false, false, mUIAnim, false);
                    }
                }
            }

            inAnim = mFlipperCut.getInAnimation();
            outAnim = mFlipperCut.getOutAnimation();

            mCutEffectManager.setDisplayedChild(mCurCutSeq, flipper, mUIAnim,false);
        } else {
            //initialize
            inAnim = null;
            outAnim = null;

            // Going back from any page after the first loads the previous page and starts at its
            // last cut.
            if (mCurCutPageNo > 1) {
                mCurCutPageNo--;
                int prevCutCnt = 0;

                if (mSearchCut != null && mSearchCut.isRightPage()) {
                    if (mIsLeftTurn) {
                        prevCutCnt = mContentManager.getContentInfo()
                                .getPageInfo(mCurCutPageNo)
                                .getCutCount();
                        mCurCutSeq = mContentManager.getContentInfo().getPageInfo(
                                mCurCutPageNo).getCutCount() - 1;
                    } else {
                            prevCutCnt = mContentManager.getContentInfo()
                                    .getPageInfo(mCurCutPageNo)
                                    .getCutCount();
                            mCurCutSeq = mContentManager.getContentInfo().getPageInfo(
                                    mCurCutPageNo).getCutCount() - 1;
                    }
                } else {
                    if (mIsLeftTurn) {
                        if(mCurCutPageNo==mTotalPage){
                            prevCutCnt = mContentManager.getContentInfo()
                                    .getPageInfo(mCurCutPageNo)
                                    .getCutCount();
                            mCurCutSeq = mContentManager.getContentInfo().getPageInfo(
                                    mCurCutPageNo).getCutCount() - 1;
                        }else {

                            if (mComicInit != null) {
                                if (mComicInit.isLandscape()) {

                                    prevCutCnt = mContentManager.getContentInfo()
                                            .getPageInfo(mCurCutPageNo)
                                            .getCutCount();
                                    mCurCutSeq = mContentManager.getContentInfo().getPageInfo(
                                            mCurCutPageNo).getCutCount() - 1;

                                } else {
                                    prevCutCnt = mContentManager.getContentInfo()
                                            .getPageInfo(mCurCutPageNo)
                                            .getCutCount();
                                    mCurCutSeq = mContentManager.getContentInfo().getPageInfo(
                                            mCurCutPageNo).getCutCount() - 1;
                                }
                            } else {
                                if (Log.V_ENABLED) Log.v(mLogTag, "[goPrevCut:mComicInit_22222]  mComicInit is null !!!!");
                            }
                        }
                    } else {
                        prevCutCnt = mContentManager.getContentInfo()
                                .getPageInfo(mCurCutPageNo)
                                .getCutCount();
                        mCurCutSeq = mContentManager.getContentInfo().getPageInfo(
                                mCurCutPageNo).getCutCount() - 1;
                    }

                }

                if (prevCutCnt > 0) {

                    flipper.removeAllViews();
                    loadCut();

                    if (mSearchCut != null) {
                        if (mComicInit != null) {
                            if (mComicInit.isLandscape()) {

                                mSearchCut.setIsRightPage(x,getWindowManager());
                            } else {
                                mSearchCut.setIsRightPage(false);
                            }
                        }
                    }

                    boolean isSlideAnim = startSlideCutAnimationPrev(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
                    setVibSoundForSlideEffect(isSlideAnim, ViewerConstant.NEXT_CUT_DIRECT_NONE);

                    CutView cut_view = (CutView) mFlipperCut.getChildAt(mCurCutSeq);

                    // Set the cut effect
                    if (!isSlideAnim) {

                        if (mSearchCut != null && mSearchCut.isRightPage()) {
                            if (mIsLeftTurn) {
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                    mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                    flipper, false, false, mUIAnim, true);
                            }  else{
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                    mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                    flipper, false, false, mUIAnim, true);
                            }
                        } else {
                            if (mIsLeftTurn) {
                                if(mCurCutPageNo==mTotalPage){
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                            mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
                                            flipper, false, false, mUIAnim, true);
                                }else{
                                if (mComicInit != null) {
                                    if (mComicInit.isLandscape()) {
                                        mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                                mCurCutPageNo, mCurCutSeq, mUIAnim,
                                                mSearchCut, flipper, false, false, mUIAnim, true);
                                    } else {
                                        mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                                mCurCutPageNo, mCurCutSeq, mUIAnim,
                                                mSearchCut, flipper, false, false, mUIAnim, true);
                                    }
                                } else {
                                    if (Log.V_ENABLED) Log.v(mLogTag, "[goPrevCut:mComicInit_3333]  mComicInit is null !!!!");
                                }
                                }
                            } else {
                                mCutEffectManager.setCutPageEffect(cut_view, 0, x, y,
                                        mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut, flipper, false, false, mUIAnim, true);
                            }

                        }

                    }

                    mCutEffectManager.setDisplayedChild(mCurCutSeq, flipper, mUIAnim,false);

                } else {
                    goBackToCutNoPage(mCurCutPageNo, flipper, false);
                }
            } else {
                if (mSearchCut != null) {
                    if (mComicInit != null) {
                        if (mComicInit.isLandscape()) {
                            mSearchCut.setIsRightPage(x,getWindowManager());
                        } else {
                            mSearchCut.setIsRightPage(false);
                        }
                    }

                }

                // On the first page, goPrevCutLandFirstPage decides whether there is anything to
                // go back to.
                goPrevCutLandFirstPage(flipper, x, y);
            }
        }
    }

	/**
	 * Effect name from preferences. createCutView applies it to every cut whose own effect is not
	 * shake.
	 */
	private String mCutEffect;

	/**
	 * True after cut mode has shown a page without cuts as one whole-page cut. Page turns in page
	 * view then reopen cut view whenever the target page has cuts.
	 */
	private boolean mCutBackMode = false;
			
	/**
	 * Handles the last pages when moving forward in cut mode: at the last page it opens the
	 * last-page dialog; otherwise it moves to the first cut of the next page, reloads cuts and
	 * starts the page's slide or effect.
	 */
	private void goNextCutLandLastPage(ViewFlipper flipper, float x, float y)
	{
		if (mCurCutPageNo == mTotalPage)					
		{
			showLastPageActivity();
		}
		else // cut view case
		{
			if (mSearchCut != null)
			{
				if (mComicInit != null)
				{
					if (mComicInit.isLandscape())
					{
						if (mSearchCut.isRightPage()) 
						{
							if (mIsLeftTurn)
							{
								mCurCutPageNo++;
								mCurCutSeq = 0;
							}
							else
							{
								mCurCutPageNo++;
								mCurCutSeq = 0;
							}
						}
						else
						{
							if (mIsLeftTurn)	
							{
								mCurCutPageNo++;
								mCurCutSeq = 0;
							}
							else
							{
								mCurCutPageNo++;
								mCurCutSeq = 0;					
							}
						}
					}
					else
					{
						if (mIsLeftTurn)
						{
							mCurCutPageNo++;
							mCurCutSeq = 0;
						}
						else
						{
							mCurCutPageNo++;
							mCurCutSeq = 0;
						}
					}
				}
				else
				{
					if (Log.V_ENABLED)
						Log.v(mLogTag,"[goNextCutLandLastPage:mComicInit_11111]mComicInit is null !!! ");
				}
			}
			else
			{
				if (Log.V_ENABLED)
					Log.v(mLogTag,"[goNextCutLandLastPage:mSearchCut_11111]mSearchCut is null !!! ");
			}

			// The flipper is cleared before loadCut adds the new cuts; loadCut also clears
			// mFlipperCut itself.
			if (flipper != null)
				flipper.removeAllViews();

			loadCut();

			boolean isSlideAnim = startSlideCutAnimationNext(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
			setVibSoundForSlideEffect(isSlideAnim, ViewerConstant.NEXT_CUT_DIRECT_NONE);

			CutView cut_view = (CutView) mFlipperCut.getChildAt(mCurCutSeq);
			if (!isSlideAnim)
				mCutEffectManager.setCutPageEffect(cut_view, 0, x, y, mCurCutPageNo, mCurCutSeq,
						mUIAnim, mSearchCut, flipper, true, false, mUIAnim, true);
			
			mCutEffectManager.setDisplayedChild(mCurCutSeq, flipper, mUIAnim, false);
		}
	}
	
	/**
	 * Handles moving backward from the first page in cut mode. On page 1 it stops at the boundary
	 * cut; otherwise it selects the last cut of the current page, sets the right-page flag from
	 * the turn direction, reloads cuts and starts the effect.
	 */
	private void goPrevCutLandFirstPage(ViewFlipper flipper, float x, float y)
	{
		if (mCurCutPageNo == 1)
		{
			if (mSearchCut != null) // stop at the first cut of the first page
			{
				if (mSearchCut.isRightPage()) 
				{
					if (mIsLeftTurn)
					{						
						// A left-turn book on its right page stops when already at the page's last
						// cut.
						if (mCurCutSeq == mContentManager.getContentInfo()
								.getPageInfo(mCurCutPageNo).getCutCount() - 1)
						{						
							return;
						}
					}
				}
				else
				{
					// Otherwise the first cut is the boundary.
					if (mCurCutSeq == 0)
					{
						return;
					}
				}
			}
			else
			{
				if (Log.V_ENABLED)
					Log.v(mLogTag,"[goPrevCutLandFirstPage:mSearchCut_11111]mSearchCut is null !!! ");
			}				
		}
		
		// Repositions to the page's last cut; a page with zero cuts gives -1 here.
		mCurCutSeq = mContentManager.getContentInfo()
				.getPageInfo(mCurCutPageNo).getCutCount() - 1;

		if (mSearchCut != null)
		{
			if (mSearchCut.isRightPage()) 
			{
				// Left-turn books mark the right page, other books the left page.
				if (mIsLeftTurn)
				{
					mSearchCut.setIsRightPage(true);
				}
				else
				{
					mSearchCut.setIsRightPage(false);
				}
			}
			else
			{
				if (mIsLeftTurn)	
				{
					mSearchCut.setIsRightPage(true);
				}
				else
				{
					mSearchCut.setIsRightPage(false);
				}
			}
		}
		else
		{
			if (Log.V_ENABLED)
				Log.v(mLogTag,"[goPrevCutLandFirstPage:mSearchCut_22222]mSearchCut is null !!! ");
		}
	
		flipper.removeAllViews();
		loadCut();

		boolean isSlideAnim = startSlideCutAnimationPrev(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
		setVibSoundForSlideEffect(isSlideAnim, ViewerConstant.NEXT_CUT_DIRECT_NONE);

		CutView cut_view = (CutView) mFlipperCut.getChildAt(mCurCutSeq);
		if (!isSlideAnim)
			mCutEffectManager.setCutPageEffect(cut_view, 0, x, y, mCurCutPageNo, mCurCutSeq,
					mUIAnim, mSearchCut, flipper, false, false, mUIAnim, true);
		
		mCutEffectManager.setDisplayedChild(mCurCutSeq, flipper, mUIAnim, false);
	}

	/**
	 * Reopens cut view on a page that has cuts after whole-page cut mode. Moving to a lower page
	 * starts at its last cut with a synthetic tap at the display's bottom-right corner; moving
	 * forward starts at its first cut.
	 */
	private void goBackToPageCut(int pageNo, int totalCuts)
	{
		float px = 0;
		float py = 0;

		// go to last cut
		if (pageNo < mCurPageNo) {			
			px = ViewerUtil.getDisplayWidth(mDefaultDisplay);
			py = ViewerUtil.getDisplayHeight(mDefaultDisplay);
			mCurCutSeq = totalCuts - 1;
		} else {
			mCurCutSeq = 0;
		}

		// load cut
		mCurPageNo = pageNo;
		mCurCutPageNo = mCurPageNo;
		mIsCut = true;
		mCutBackMode = false;

		// When no cut views can be built, the flipper's matrix is reset instead of applying an
		// effect.
		boolean cut_view_success = loadCut(false, false);

		if (!cut_view_success) {
			if (mComicInit != null)
				mComicInit.initMatrix(this.getCurViewFlipper());
			else
			{
				if (Log.V_ENABLED)
					Log.v(mLogTag,"[goBackToPageNo:mComicInit is null !!!] ");
			}
		} else {
			
			// apply effect
			CutView cut_view = (CutView) mFlipperCut.getChildAt(mCurCutSeq);
			mCutEffectManager.setCutPageEffect(cut_view, 0, px, py, mCurCutPageNo, mCurCutSeq,
					mUIAnim, mSearchCut, this.getCurViewFlipper(), false, false, mUIAnim, false);
			
			
			// The cut flipper shows the chosen cut; any other flipper shows child 0 for odd pages
			// and child 1 for even pages.
			if (this.getCurViewFlipper() == mFlipperCut)
				this.getCurViewFlipper().setDisplayedChild(mCurCutSeq);
			else
				this.getCurViewFlipper().setDisplayedChild((mCurCutPageNo % 2 == 1 ? 0 : 1));
			
		}

		this.setViewBackImage();
	}

	/**
	 * Shows a page without cuts as one whole-page cut and sets cut-back mode, so later page turns
	 * can reopen cut view on pages that have cuts. Any zoom shot is discarded first.
	 */
	private void goBackToCutNoPage(int curCutPageNo, ViewFlipper flipper, boolean goNext)
	{		
		mCurPageNo = curCutPageNo;
		mCutBackMode = true;
		
		// load cut
		mCurCutSeq = 0;
		// isBackToCutNoPage makes loadCut build a single whole-page cut with no effect.
		loadCut(false, true);

		mCurPageNo = curCutPageNo; 

		// if change mode from shotmode, then clear it 
		if (mFlipperShot != null)
			mFlipperShot.removeAllViews();
		mShotCount = 0;

		CutView cut_view = (CutView) mFlipperCut.getChildAt(mCurCutSeq);

		// apply effect
		mCutEffectManager.setCutPageEffect(cut_view, 0, 0, 0, mCurCutPageNo, mCurCutSeq,
				mUIAnim, mSearchCut, this.getCurViewFlipper(), goNext, false, mUIAnim, false);
		
		mCutEffectManager.setDisplayedChild(mCurCutSeq, flipper, mUIAnim, false);

		setCurVisibleFlipper();
		setViewBackImage();
	}

	/**
	 * Loads moving forward, so landscape pages start at the top.
	 */
	private boolean loadImages(int start_page) {
		return loadImages(start_page, false);
	}
	
	/**
	 * Loads the page set starting at start_page for the current orientation and records the loaded
	 * range. Landscape warms the high-quality cache for the neighbours and resizes the shot to the
	 * page; portrait fills mFlipperPort. It always returns true except after a DRM failure in
	 * portrait.
	 */
	private boolean loadImages(int start_page, boolean toPrev)
	{
		
		Log.v("CHAOS", "loadImages is called. page no=[" + start_page + "]");
		
		if (mComicImageView != null && mContentManager != null && mContentManager.mHQImageCache != null)
		{
			if (mComicInit != null)
			{
				int remain_page = 0;		

				// Scroll and drag offsets are reset because each new page starts unscrolled.
				initLandscapeForPhoneDynamicVariables();

				if (mComicInit.isLandscape())
				{			
					try {
						// Requesting the previous and next pages fills the cache around the shown
						// page; only the middle result is used.
						mContentManager.mHQImageCache.getImagePage(start_page - 1);
						ImagePage page = mContentManager.mHQImageCache.getImagePage(start_page);
						mContentManager.mHQImageCache.getImagePage(start_page + 1);
						// Image content can have pages of different sizes, so the shot manager and
						// initializer are resized to the actual bitmap and the shot matrix reset.
						if ( !isCutContent() && mShotMgr != null && page != null)
						{
							mShotMgr.updateImageSize(page.bitmap().getWidth(), 
									page.bitmap().getHeight());
							mComicInit.updateImageSize(page.bitmap().getWidth(), 
									page.bitmap().getHeight());

							mShotMgr.initShotMarix();

						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (EbookException e) {
						e.printStackTrace();
					} catch (BadDrmException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else
				{
					try {
						// Returns the page number the portrait load ended at, stored as
						// mEndPageNo.
						remain_page = mComicImageView.loadImagesPort(start_page, mFlipperPort, mIsLeftTurn, mComicInit);				
						if ( !isCutContent() && mShotMgr != null)
						{
							mShotMgr.updateImageSize(mComicInit.getOrgImageWidth(), 
									mComicInit.getOrgImageHeight());
						}
					} catch (BadDrmException e) {
						// A DRM failure shows an error, finishes the activity and returns false so
						// callers stop.
						Toast.makeText(getApplicationContext(),
								getString(R.string.st_msg_error_drm), Toast.LENGTH_LONG)
								.show();
						finish();
						return false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				mStartPageNo = start_page;
				mEndPageNo = remain_page;
			}
			else
			{
				if (Log.V_ENABLED)
					Log.v(mLogTag,"[loadImages:mComicInit] mComicInit is null !!!");
			}
		}
		else
		{
			if (Log.V_ENABLED)
				Log.v(mLogTag,"[loadImages:mComicImageView] mComicImageView is null !!!");
		}
		
		// Moves the seekbar to the new page unless the user just dragged it.
		this.changeScrollbarPosition();
		
		// positioning for scrolling-up, scrolling-down
		isPageTop = true;
		isPageBottom = false;		
		
		// A backward landscape load lands at the page bottom, so the next upward fling can
		// continue to the page before.
		if (Util.isLandscapeOrientation())
		{
			if (toPrev)
			{
				isPageTop = false;
				isPageBottom = true;
			}
			else
			{
				isPageTop = true;
				isPageBottom = false;
			}				
		}		

		return true;
	}

	/**
	 * Loads real cuts of the current cut page.
	 */
	private boolean loadCut() {
		return loadCut(false, false);
	}
	
	/**
	 * Fills mFlipperCut with one view per cut of mCurCutPageNo. isBackToCutNoPage shows the page
	 * whole as one cut; pages without cuts get a single whole-display cut. It returns true only
	 * when cut views were built from cut data or the whole-page collapse, and false for the
	 * empty-page and null-view cases.
	 */
	private boolean loadCut(boolean isSearchCut, boolean isBackToCutNoPage) 
	{
		//pre-process
		mFlipperCut.removeAllViews(); // clear prior cuts

		Bitmap cur_page_image = null; 
		float cur_x1 = 0;
		float cur_x2 = 0;
		float cur_y1 = 0;
		float cur_y2 = 0;
		
		if (mContentManager == null)
		{
			if (Log.V_ENABLED)
				Log.v(mLogTag,"mContentManager is null!! reset mContentManager");
			mContentManager = new ContentManager();			
			mContentManager.initContentManager(mContentPath, mContentId, bDrmFree, this);	
		}
		
		// The page is clamped so page info lookups stay in 1..mTotalPage.
		if (mCurCutPageNo < 1) // page limit
			mCurCutPageNo = mMinPage;
		else if (mCurCutPageNo > mTotalPage) 
			mCurCutPageNo = mTotalPage;

		PageInfo page_info = mContentManager.getContentInfo()
				.getPageInfo(mCurCutPageNo);
		
		// cut
		int cut_total = page_info.getCutCount();		
		
		// Pages with cuts take the high-quality page image; a DRM failure finishes the activity.
		if (!isBackToCutNoPage && cut_total != 0)
		{
			try {
				cur_page_image = mContentManager.getHQPage(mCurCutPageNo)
						.getPageImage();
			} catch (BadDrmException e) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.st_msg_error_drm),
						Toast.LENGTH_LONG).show();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else 
		{
			// The whole-page path renders the page into the shot flipper and takes its bitmap for
			// the orientation.
			if (mComicImageView != null)
			{
				if (mComicInit != null)
				{
					if (mComicInit.isLandscape())
					{
						try { 
							mComicImageView.loadImagesDrawableShot(mCurCutPageNo, 
									mFlipperShot, mContentManager.getContentInfo().isLeftTurn(), mComicInit, true);				
						} catch (BadDrmException e) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.st_msg_error_drm),
									Toast.LENGTH_LONG).show();
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (mComicImageView != null)
							cur_page_image = mComicImageView.getCutBitmapLand();
					}
					else
					{
						try {
							mComicImageView.loadImagesDrawableShot(mCurCutPageNo, 
									mFlipperShot, mContentManager.getContentInfo().isLeftTurn(), mComicInit, true);
						} catch (BadDrmException e) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.st_msg_error_drm),
									Toast.LENGTH_LONG).show();
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (mComicImageView != null)
							cur_page_image = mComicImageView.getCutBitmapPort();
					}
				}
				else
				{
					if (Log.V_ENABLED)
						Log.v(mLogTag,"[loadCut:mComicInit_1111111]  mComicInit is null !!!!");
				}				
			}
			else
			{
				if (Log.V_ENABLED)
					Log.v(mLogTag,"[loadCut:mComicImageView]  mComicImageView is null !!!!");
			}

			if (cut_total > 0)
			{
				// The whole page is shown as a single cut.
				cut_total = 1; // show the whole page as a single cut
			}
		}

		if (Log.V_ENABLED)
			Log.v(mLogTag,"[loadCut:cut_total]  " + cut_total);		
		
		if (cut_total > 0) 
		{
			mIsCut = true;
			
			// reload the cached bitmap only when the page changes
			if (mCurCutPageNo != pageNoForCutView)
			{		
				clearBitmapForCutView();
				
				try
				{
					bitmapForCutView = mContentManager.mImageCache.getHQImage(mCurCutPageNo);
				} catch (BadDrmException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				pageNoForCutView = mCurCutPageNo;
			}
			
			int cut_no = 0;
			while (cut_no < cut_total) 
			{
				// create cut view
				CutInfo cut_info = null;
				
				if (isBackToCutNoPage)
				{
					if (mComicInit != null)
					{
						// Whole-page cuts are synthetic: type "r", effect "no", covering the
						// display for the orientation.
						cut_info = new CutInfo();
						cut_info.setCutType("r");
						CutEffect cutEffect = new CutEffect("no");
						cut_info.setCutEffect(cutEffect);

						if (mComicInit.isLandscape())
						{		
							cur_x1 = 0;
							cur_x2 = mComicInit.getDisplayWidthLandscape();
							cur_y1 = 0;
							cur_y2 = mComicInit.getDisplayHeightLandscape();
						}
						else
						{		
							cur_x1 = 0;
							cur_x2 = mComicInit.getDisplayWidthPortrait();
							cur_y1 = 0;
							cur_y2 = mComicInit.getDisplayHeightPortrait();
						}	
					}
					else
					{
						if (Log.V_ENABLED)
							Log.v(mLogTag,"[loadCut:mComicInit_222222]  mComicInit is null !!!!");
					}
				}
				else
				{
					// Missing cut info becomes an empty CutInfo so the view can still be created.
					cut_info = page_info.getCutInfo(cut_no);
					if (cut_info == null)
					{
						cut_info = new CutInfo();						
					}

					cur_x1 = cut_info.getX1();
					cur_x2 = cut_info.getX2();
					cur_y1 = cut_info.getY1();
					cur_y2 = cut_info.getY2();
				}

				// The cut sequence falls back to 1 when no cut info exists.
				CutView cut_view = createCutView(bitmapForCutView, mFlipperCut, cut_info,
						cut_info != null ? cut_info.getCutSequence() : 1,
						cur_x1, cur_y1, cur_x2, cur_y2);
				
				// A null view means the initializer was missing; the method stops with false and
				// the cuts added so far stay in the flipper.
				if (cut_view == null)
				{
					Log.e(mLogTag, "loadCut()ing... but, there's null cutview");
					return false;
				}

				mFlipperCut.addView(cut_view);
				
				cut_no++;				
			}
			
			this.setCurVisibleFlipper();
			return true;
		} 
		else 
		{			
			// No cuts: the page image fills one synthetic whole-display cut and any zoom shot is
			// discarded.
			mIsCut = true;
			CutInfo cut_info = new CutInfo();
			CutView cut_view = null;			
			if (mComicInit != null)
			{
				cut_info.setCutType("r");		
				CutEffect cutEffect = new CutEffect("no");
				cut_info.setCutEffect(cutEffect);

				if (mComicInit.isLandscape() )
				{		
					cur_x1 = 0;
					cur_x2 = mComicInit.getDisplayWidthLandscape();
					cur_y1 = 0;
					cur_y2 = mComicInit.getDisplayHeightLandscape();
				}	
				else
				{		
					cur_x1 = 0;
					cur_x2 = mComicInit.getDisplayWidthPortrait();
					cur_y1 = 0;
					cur_y2 = mComicInit.getDisplayHeightPortrait();
				}		
			}
			else
			{
				if (Log.V_ENABLED)
					Log.v(mLogTag,"[loadCut:mComicInit_333333]  mComicInit is null !!!!");
			}
			
			cut_view = createCutView(cur_page_image, mFlipperCut, cut_info,
					cut_info.getCutSequence(), cur_x1, cur_y1, cur_x2, cur_y2);
		
			mFlipperCut.addView(cut_view);		
			
			this.setCurVisibleFlipper();
			if (mFlipperShot != null)
				mFlipperShot.removeAllViews();
			mShotCount = 0;			
		}
		
		return false;
	}
	
	/**
	 * Builds one CutView for a cut rectangle of the page bitmap. Preferences supply the mask color
	 * and the effect; the content's effect is replaced by the preference effect unless it is
	 * shake. Returns null when the initializer does not exist.
	 */
	private CutView createCutView(Bitmap cur_page_image, ViewFlipper flipper, CutInfo cutInfo, int cut_seq, float left, float top, float right, float bottom)
	{		
		/*** cut view creation ***/
		CutView cut_view = null;
		
		boolean mIsCutMask = true;

		//init cut view cut-effect setting
		mCutBgColor = pref.getCutMaskValue();
		
		// always set cutEffect variable(string) as a setting
		mCutEffect = pref.getCutEffect();
		// A missing preference effect means no effect.
		if (mCutEffect == null)
			mCutEffect = ViewerConstant.CUT_EFFECT_NONE;
		else
			mCutEffect = pref.getCutEffect();

		CutEffect cutEffect = null;

		// the content's cut effect is replaced by the setting's, except for the shake effect
		if (cutInfo != null)
		{
			cutEffect = cutInfo.getCutEffect();	
		}
		else //case: cutInfo is null
		{		
			if (Log.V_ENABLED)
				Log.v(mLogTag,"[createCutView:mCutInfo is null !!!] ");
			// Without cut info, the preference effect is used on a new empty cut.
			cutEffect = new CutEffect(mCutEffect); // cut effect from the setting
			cutInfo = new CutInfo();
		}

		if (cutEffect != null)
		{
			//if the cut-effect is shake effect, don't change!!
			if (!ViewerConstant.CUT_EFFECT_SHAKE.equals(cutEffect.getCutEffects()))
			{
				//set the cut_effect for cut_view to setting's cut effect;
				cutEffect.setCutEffects(mCutEffect);
				cutInfo.setCutEffect(cutEffect);
			}
		}

		if (Log.V_ENABLED)
			Log.v(mLogTag,"[createCutView: Setting's CutEffect is " + mCutEffect);
		if (Log.V_ENABLED)
			Log.v(mLogTag,"[createCutView: Content's CutEffect is " + cutInfo.getCutEffect().getCutEffects());

		// set background color to cut-in-cut manager
		if (mCutinCutManager != null)
			mCutinCutManager.setCutBgColor(mCutBgColor);
		else
		{
			if (Log.V_ENABLED)
				Log.v(mLogTag,"[createCutView:mCutinCutManager is null !!!] ");
		}
		if (mComicInit != null)
		{	
			cut_view = new CutView(getApplicationContext(), mCutBgColor);
			
			// The view needs the content's resolution flags to map cut coordinates to the bitmap
			// and display.
			cut_view.setCutInfo(cur_page_image, flipper, cutInfo, cut_seq, 
					left, top, right, bottom, mComicInit.isLandscape(), mIsCutMask, 
					mContentManager.getContentInfo().isHD(), mContentManager.getContentInfo().isWXGA(), 
					mContentManager.getContentInfo().isWVGA(), mContentManager.getContentInfo().isWSVGA(), mCutinCutManager, mIsEmulator);
		}
		else
		{
			if (Log.V_ENABLED)
				Log.v(mLogTag,"[createCutView:mComicInit is null !!!] ");
		}
		
		return cut_view;
	}

	/**
	 * Creates a new preference object for this content each call and fills it from the settings
	 * screen's stored values.
	 */
	private ComicViewerPreference getComicViewerPreference() {
		ComicViewerPreference pref = new ComicViewerPreference(mContentId);
		pref.setInfoFromSettinActivity(this);
		return pref;
	}
	/**
	 * Mirrors toolbar visibility; onSingleTapConfirmed shows the toolbar when this is false and
	 * hides it when true.
	 */
	private boolean mSingleTapUp = false;
	private Animation mInAnimationPrev = null;
	private Animation mOutAnimationPrev = null;
	private Animation mInAnimationNext = null;
	private Animation mOutAnimationNext = null;

	/**
	 * Creates or reinitializes the toolbar for the content type and adds it and the bookmark
	 * ribbon as extra content views. After setContentView replaces the layout they are added again
	 * to the new one.
	 */
	public void initToolbar() {
		if (isCutContent()) {
			if (toolbarLayout != null) {
				((ImageCutToolBarLayout) toolbarLayout).init(this, "COMIC");
			} else {
				ComicEditModeController editModeController = new ComicEditModeController(
						this);
				toolbarLayout = new ImageCutToolBarLayout(this, "COMIC",
						Long.valueOf(mContentId), editModeController);
			}
		} else {
			if (toolbarLayout != null) {
				((ImageToolBarLayout) toolbarLayout).init(this, "COMIC");
			} else {
				ComicEditModeController editModeController = new ComicEditModeController(
						this);
				toolbarLayout = new ImageToolBarLayout(this, "COMIC",
						Long.valueOf(mContentId), editModeController);
			}
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		
		addContentView((LinearLayout) toolbarLayout, layoutParams);

		mBookmark = new BookmarkView(this, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setBookmark();
			}
		});
		int screenWidth = OrientationManager.getWidth(this);
		// The ribbon is padded so it sits 69 dp from the right edge of the screen.
		mBookmark.setPadding(screenWidth - ResolutionSettingUtil.DpToPixel(69),
				0, 0, 0);
		addContentView(mBookmark, layoutParams);
	}

	/**
	 * Tap zones are the outer tenth of the width on each side; with a 720-pixel portrait width,
	 * taps below 72 or above 648 turn pages.
	 */
	private void initEtc() {
		MAX_X_FOR_LEFTTURN_PORT = mComicInit.getDisplayWidthPortrait() * 0.1f;
		MIN_X_FOR_RIGHTTURN_PORT = mComicInit.getDisplayWidthPortrait() * 0.9f;
		MAX_X_FOR_LEFTTURN_LAND = mComicInit.getDisplayWidthLandscape() * 0.1f;
		MIN_X_FOR_RIGHTTURN_LAND = mComicInit.getDisplayWidthLandscape() * 0.9f;
	}

	/**
	 * Rebuilds the seekbar wrapper for the current layout with a zero-based range of mTotalPage -
	 * 1. On create it starts at page 1, otherwise at the current page, with positions mirrored for
	 * left-turn books.
	 */
	public void initScrollbar(boolean isOnCreate) {
		if (mScrollbarManager != null) {
			mScrollbarManager = null;
		}
		mScrollbarManager = new ScrollbarManager();
		mScrollbarManager.setScrollBarLayout(
				(CustomSeekBar) findViewById(R.id.seekBarPages),
				(LinearLayout) findViewById(R.id.imgPagePreviewBack),
				(ImageView) findViewById(R.id.imgPagePreviewThumbCenter), null,
				null, (FrameLayout) findViewById(R.id.frameSeekbar));
		mScrollbarManager.setTotalPage(mTotalPage);
		mScrollbarManager.initScrollBarManager(this, mContentManager, isCutContent());

		// With 100 pages the range is 0..99.
		int maxRange = mScrollbarManager.getTotalPage() - 1;
		mScrollbarManager.getScrollBar().setMax(maxRange);
		mScrollbarManager.getScrollBar().setThumbOffset(0);

		
		if (isOnCreate) {
			// On create a left-turn book starts at progress 99 of 99, which is page 1.
			if (mIsLeftTurn) {
				mScrollbarManager.setProgressValue(maxRange);
				mScrollbarManager.getScrollBar().setProgress(maxRange);
			} else {
				mScrollbarManager.setProgressValue(0);
				mScrollbarManager.getScrollBar().setProgress(0);
			}
			mScrollbarManager.initProgressValue(mIsLeftTurn);
		} else {
			// With max 99, page 1 gives progress 99 and page 100 gives 0.
			if (mIsLeftTurn) {
				// LeftTurn Mode
				mScrollbarManager.getScrollBar().setProgress(
						(mScrollbarManager.getScrollBar().getMax() - mCurPageNo + 1));
			} else {
				// RightTurn Mode
				mScrollbarManager.getScrollBar().setProgress(mCurPageNo - 1);
			}
		}

		// The listener is attached last so the progress settings above do not count as user
		// changes.
		mScrollbarManager.getScrollBar().setOnSeekBarChangeListener(
				mOnSeekBarChangeListener);
		checkHoverSupport();
	}

	/**
	 * Locks or unlocks the toolbar; reached from the seekbar and through the message bus.
	 */
	@MessageBusCallback("ReadersHubMessages.LOCK_TOOLBAR")
	public void lockToolbar(boolean isLock) {
		if (isLock) {
			((AbstractToolbarLayout) toolbarLayout).lock();
		} else {
			((AbstractToolbarLayout) toolbarLayout).unlock();
		}
	}

	/**
	 * This function sets both visibility of action bar and seek bar to
	 * given value(true or false)
	 */
	public void setToolbarSeekbarGuideVisible(boolean toggleState) {
		// Shows or hides the toolbar and seekbar together and keeps mSingleTapUp and
		// isToolbarDisplayed in step with that state. The seekbar stays hidden in cut mode, and
		// the preview panel is always hidden.
		if (toggleState) {
			toolbarLayout.show();
			if (!mIsCut) {
				mScrollbarManager.setScrollBarVisible(true);
				mScrollbarManager.setPreviewVisible(false);
			}
		} else {
			toolbarLayout.hide();
			mScrollbarManager.setScrollBarVisible(toggleState);
		}

		mScrollbarManager.setPreviewVisible(false);
		mSingleTapUp = toggleState;
		isToolbarDisplayed = toggleState;
	}

	/**
	 * Initializes the page direction guide popup
	 */
	public void initPageDirectImage() {
		// Sets the guide icon for orientation and direction; in landscape it also wires the "don't
		// show again" checkbox and the close button.
		mPageDirectionGuide = (LinearLayout) findViewById(R.id.pageDirectionGuide);
		mImgPageDirection = (ImageView) findViewById(R.id.ivPageDirection);
		if (Util.isLandscapeOrientation()) {
			mImgPageDirection
					.setImageResource(R.drawable.comics_popup_icon_page_feed_direction);
		} else {
			if (mIsLeftTurn) {
				mImgPageDirection
						.setImageResource(R.drawable.comics_popup_icon_page_direction_right);
			} else {
				mImgPageDirection
						.setImageResource(R.drawable.comics_popup_icon_page_direction_left);
			}
		}
		/*
		 * @description If 'Do not show this guide' button is clicked,
		 */
		if (Util.isLandscapeOrientation()) {
			View dontShowGuide = findViewById(R.id.dontShowGuideLand);
			// The first click always shows the box unchecked; later clicks toggle the stored
			// preference, so the second click checks it.
			dontShowGuide.setOnClickListener(new View.OnClickListener() {
				ImageView checkPageDirection = (ImageView) findViewById(R.id.checkPageDirection);

				@Override
				public void onClick(View arg0) {
					checkPageDirection.playSoundEffect(SoundEffectConstants.CLICK);

					boolean doNotShow = false;
					if (isUserCheckedPageGuide) {
						if (!pref.doNotShowPageViewGuideLand()) {
							doNotShow = true;
						} else {
							doNotShow = false;
						}
					} else {
						doNotShow = false;
					}
					toggleCheckBox(checkPageDirection, doNotShow);
					pref.setDoNotShowPageViewGuideLand(doNotShow);
					isUserCheckedPageGuide = true;
				}
			});

			ImageView ivPageDirectionClose = (ImageView) findViewById(R.id.ivPageDirectionClose);
			// Closing without touching the checkbox counts as "don't show again"; the setting is
			// saved and the guide marked closed for this session.
			ivPageDirectionClose.setOnClickListener(new View.OnClickListener() {
				ImageView checkPageDirection = (ImageView) findViewById(R.id.checkPageDirection);

				@Override
				public void onClick(View arg0) {

					checkPageDirection.playSoundEffect(SoundEffectConstants.CLICK);

					if (!isUserCheckedPageGuide) {
						pref.setDoNotShowPageViewGuideLand(true);
					}
					pref.saveDoNotShowPageViewGuideLand(self);
					mPageDirectionGuide.setVisibility(View.GONE);
					isClosedPageGuide = true;
				}
			});
		}
	}

	/**
	 * Cut mode uses the mask color chosen in preferences; page view uses plain white in landscape
	 * and the page background in portrait.
	 */
	public void setViewBackImage() {
		FrameLayout frame = (FrameLayout) findViewById(R.id.frameBack);
		if (frame != null) {
			if (mIsCut) {
				// Cut view mode
				if (Log.V_ENABLED)
					Log.v(mLogTag, "[setViewBackImage : Cut view mode]");
				frame.setBackgroundResource(0);
				if (this.pref.getCutMaskValue() == ViewerConstant.SETTING_MASK_WHITE) {
					frame.setBackgroundColor(ViewerConstant.SETTING_MASK_WHITE);
				} else if (this.pref.getCutMaskValue() == ViewerConstant.SETTING_MASK_BLACK) {
					frame.setBackgroundColor(ViewerConstant.SETTING_MASK_BLACK);
				}
			} else {
				// Page view mode
				if (Log.V_ENABLED)
					Log.v(mLogTag, "[setViewBackImage : Page view mode]");

				if (Util.isLandscapeOrientation()) {
					frame.setBackgroundColor(Color.WHITE);
				} else {
					frame.setBackgroundResource(R.drawable.ebook_bg_white_v_01);
				}
			}
		}
	}

	/**
	 * Tap zone limits in pixels, set by initEtc.
	 */
	private float MAX_X_FOR_LEFTTURN_PORT;
	private float MIN_X_FOR_RIGHTTURN_PORT;
	private float MAX_X_FOR_LEFTTURN_LAND;
	private float MIN_X_FOR_RIGHTTURN_LAND;
	/**
	 * Pan position computed by the zoom entry methods, clamped to the display.
	 */
	float newPosX, newPosY;

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {
		return false;
	}

	/**
	 * Returning true lets the gesture detector keep tracking the touch, so fling and tap callbacks
	 * still arrive.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * Turns pages or cuts on a fling, ignored while auto paging. Landscape unzoomed page view uses
	 * vertical flings at the scroll view's top or bottom edge; otherwise horizontal flings longer
	 * than SWIPE_MIN_DISTANCE and faster than SWIPE_THRESHOLD_VELOCITY are used. Cut mode steps
	 * cuts, and page view turns pages unless zoomed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (!isAutoPaging) {
			boolean bLeftTouch = false;
			try {
				
				showPageDirectionPopup(false);

				ViewFlipper flip = null;

				if (!mIsCut && Util.isLandscapeOrientation()) {
					float scale_x = getValueFromMatrix(
							mShotMgr.getCurShotMatrix(), Matrix.MSCALE_X);

					
					// A scale below 1.0001 means the landscape shot is at fit width, so vertical
					// flings can turn pages.
					if (scale_x < 1.0001f) {

						if (!isPageTop && !isPageBottom) {
							// Neither edge reached yet: the edge flags are refreshed 100 ms later.
							mPagingHandler.sendEmptyMessageDelayed(4, 100);
						}

						if (Math.abs(e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE_BY_Y
								&& Math.abs(velocityY) > SWIPE_MIN_VELOCITY_BY_Y) {
							// fling top/bottom
							if (needToGo() == 0 && mCurPageNo != 1
									&& isPageTop) {
								mFlipperShot.setInAnimation(mInAnimationPrev);
								mFlipperShot.setOutAnimation(mOutAnimationPrev);
								goPrevLand();
								toPinchZoomMode(null, true);

							} else if (needToGo() == 2 && isPageBottom) {
								mFlipperShot.setInAnimation(mInAnimationNext);
								mFlipperShot.setOutAnimation(mOutAnimationNext);
								goNextLand();
								// When the departing page was already the last one, goNextLand
								// only opened the last-page dialog, so the shot is left as is.
								if (previousPageNoLandscape == mTotalPage) {
									// the previous page was already the last one
									return true;
								} else {
									// The new page's shot is built unless the last-page dialog is
									// showing.
									if (mLastpageManager.getAlertDialog() == null) {
										toPinchZoomMode(null, false);
									} else if (!mLastpageManager
											.getAlertDialog().isShowing()) {
										toPinchZoomMode(null, false);
									}
								}
							}
							showBookmarkPresentIcon();
							return true;
						}
					}
				}
				// fling left/right
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A right-to-left fling counts as a right-side gesture, a left-to-right fling
					// as a left-side gesture.
					bLeftTouch = false;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					bLeftTouch = true;
				} else {
					if (Log.V_ENABLED)
						Log.v(mLogTag,
								"BLUR onFling : unable to decide bLeftTouch");
					return true;
				}

				// Landscape page view ignores horizontal flings.
				if (mIsCut || !mComicInit.isLandscape()) {
					flip = getCurViewFlipper();
				} else {
					return true;
				}

				if (mIsCut) {
					PageInfo page_info = mContentManager.getContentInfo()
							.getPageInfo(mCurCutPageNo);

					if (Log.V_ENABLED)
						Log.v(mLogTag,
								"####################################################");
					if (Log.V_ENABLED)
						Log.v(mLogTag,
								"[onFling:mSearchCut.isRightPage()]  "
										+ mSearchCut.isRightPage());
					if (Log.V_ENABLED)
						Log.v(mLogTag, "[onFling:mIsLeftTurn]  " + mIsLeftTurn);
					if (Log.V_ENABLED)
						Log.v(mLogTag, "[onFling:mCurCutPageNo]  "
								+ mCurCutPageNo);
					if (Log.V_ENABLED)
						Log.v(mLogTag, "[onFling:mCurCutSeq]  " + mCurCutSeq);
					if (Log.V_ENABLED)
						Log.v(mLogTag,
								"####################################################");

					// Cut steps are ignored while a slide animation is still attached to the slide
					// view.
					if (mCutinCutManager.getImgSlideView().getAnimation() == null) {
						int cut_total = page_info.getCutCount();
						// Left-turn books step forward on a left-side gesture, other books
						// backward.
						if (bLeftTouch) {
							if (mIsLeftTurn) {
								goNextCut(flip, cut_total, e1.getX(),
										e1.getY());
							} else {
								goPrevCut(flip, e1.getX(), e1.getY());
							}
						} else {
							if (mIsLeftTurn) {
								goPrevCut(flip, e1.getX(), e1.getY());
							} else {
								goNextCut(flip, cut_total, e1.getX(),
										e1.getY());
							}
						}
					} else {
						return true;
					}
				} else if (!mIsPinchZoom && !mIsDoubleTapZoom) {
					if (bLeftTouch) {
						if (mIsLeftTurn) { // LeftTurn
							if (Util.isPortraitOrientation())
								goNextPort(flip);
							else
								goNextLand();
						} else { // RightTurn
							if (Util.isPortraitOrientation())
								goPrevPort(flip);
							else
								goPrevLand();
						}
						// In fast mode the bridge animates the turn in the GL effect.
						if (!mIsCut && mIsFastPTE && mPTEBridge != null
								& mPageEffect) {
							mPTEBridge.PageTurnPage(true);
						}
					} else {
						if (mIsLeftTurn) { // LeftTurn
							if (Util.isPortraitOrientation())
								goPrevPort(flip);
							else
								goPrevLand();
						} else { // RightTurn
							if (Util.isPortraitOrientation())
								goNextPort(flip);
							else
								goNextLand();
						}
						if (!mIsCut && mIsFastPTE && mPTEBridge != null
								& mPageEffect) {
							mPTEBridge.PageTurnPage(false);
						}
					}

					showPageNo();
					showBookmarkPresentIcon();

					// Without the page effect the drawing is reloaded here; with it, onPageChanged
					// does so.
					if (!mPageEffect) {
						loadDrawing();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			printPageInfo();
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	/**
	 * Enters zoom mode and rebuilds the shot at a pure scale: 1 with no event, as used for the
	 * landscape page view, or 2 at a tap. The shot manager's current and saved matrices are set to
	 * the same matrix so later drags start from it.
	 */
	private void toPinchZoomMode(MotionEvent e, boolean isLandPrevPage) {

		mIsPinchZoom = true;

		float zoom_ratio = 1.0f;
		float x = 0.0f;
		float y = 0.0f;
		// A tap-driven zoom hides the page number, guides, toolbar, drawing layer and GL surface.
		if (e != null) {
			hidePageNo();
			showPageDirectionPopup(false);
			setToolbarSeekbarGuideVisible(false);
			mDrawingView.setVisibility(View.GONE);
			glView.surfaceView().setVisibility(View.GONE);
			zoom_ratio = 2.0f;
			x = e.getX();
			y = e.getY();
		}

		// Entering from a state other than scaling carries the toolbar visibility over.
		if (this.mTouchMode != ViewerConstant.TOUCH_MODE_ZOOM) {
			isToolbarDisplayed = mSingleTapUp;
		}

		this.mTouchMode = ViewerConstant.TOUCH_MODE_NONE;
		mMidPoint.set(x, totalY + y);
		if (mShotMgr != null) {
			mShotMgr.savedShotMatrix();
		} else {
			if (Log.V_ENABLED)
				Log.v(mLogTag, "[mShotMgr is null !!!]");
		}
		mShotCount = 1;
		startPinchZoomMode();
		Matrix matrix = new Matrix();
		matrix.setScale(zoom_ratio, zoom_ratio);


		if (mComicInit != null) {
			// Pan is computed so the tapped point moves to the center, then clamped. For a
			// 720×1280 display and a tap at (100, 200) at scale 2, x gives 360 − 200 = 160 and y
			// gives 640 − 400 = 240, both clamped to 0.
			newPosX = mComicInit.getDisplayWidth() / 2 - x * zoom_ratio;
			if (Util.isPortraitOrientation()) {
				newPosY = mComicInit.getDisplayHeight() / 2 - y
						* zoom_ratio;
			} else {
				newPosY = mComicInit.getDisplayHeight() / 2 - (totalY + y)
						* zoom_ratio;
			}
		} else {

			newPosX = OrientationManager.getWidth(self) / 2 - x
					* zoom_ratio;
			if (Util.isPortraitOrientation()) {
				newPosY = OrientationManager.getHeight(self) / 2 - y
						* zoom_ratio;
			} else {
				newPosY = OrientationManager.getHeight(self) / 2 - (totalY + y)
						* zoom_ratio;
			}
		}
		if (newPosX > 0)
			newPosX = 0;
		if (newPosY > 0)
			newPosY = 0;

		float scaledHeight = 0;
		if (mComicInit != null) {
			float maxPosY;
			if (Util.isLandscapeOrientation()) {
				// In landscape the lowest y position is the display height minus the zoomed page
				// height, where the page height is scaled to the display width.
				if (isCutContent()) {
					float ratio = ((float) mComicInit.getDisplayWidth())
							/ (float) mContentManager.getContentInfo()
									.getImageWidth();
					scaledHeight = (mContentManager.getContentInfo()
							.getImageHeight() * ratio) * zoom_ratio;
				} else {
					try {
						float ratio = ((float) mComicInit.getDisplayWidth())
								/ (float) mContentManager.getPage(mCurPageNo)
										.getPageImage().getWidth();
						scaledHeight = (mContentManager.getPage(mCurPageNo)
								.getPageImage().getHeight() * ratio)
								* zoom_ratio;
					} catch (BadDrmException e1) {
						e1.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				maxPosY = mComicInit.getDisplayHeight()
						- scaledHeight;
			} else {
				maxPosY = (float) (mComicInit.getDisplayHeight() * -1)
						* zoom_ratio;
			}
			if (newPosX < mComicInit.getDisplayWidth() * -1)
				newPosX = (float) (mComicInit.getDisplayWidth() * -1);

			if (newPosY < maxPosY)
				newPosY = maxPosY;

		}
		if (mCurShot != null) {
			mCurShot.setImageMatrix(matrix);
		}
		if (mShotMgr != null) {
			mShotMgr.setCurShotMatrix(matrix);
			mShotMgr.savedShotMatrix();
			mShotMgr.setSavedShotMatrix2(matrix);
		}
	}
	private boolean mIsDoubleTapToggle;

	/**
	 * Double tap: in cut content it enters or leaves cut mode at the tapped cut; in image content
	 * it zooms in or out with an animation. Portrait image content that is already zoomed skips
	 * straight to the zoom-out animation at the end.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if(isCutContent() || !Util.isPortraitOrientation() || !mIsPinchZoom){
			// Double taps are ignored during zoom animations, auto paging, page lifts, and within
			// 1000 ms of the previous one.
			if(isZoomAnimationDisplaying){
				return false;
			}
			if(isAutoPaging) {
				return true;
			}
			// restrict other interaction before page turn end
			if( numPagesLifted > 0 )
			{
				return true;
			} // end of if( numPagesLifted > 0 )
			
			float positonX = e.getX();
			float positonY = e.getY();

			if( System.currentTimeMillis() - lastDoubleTapTS <= 1000 )
			{
				if( Log.V_ENABLED ) Log.i( mLogTag, "ignore fast double tap event" );

				return true;
			} // end of if( System.currentTimeMillis() - lastDoubleTapTS <= 1000 )
			
			lastDoubleTapTS = System.currentTimeMillis();
			
			if (isCutContent()) {

				// Entering cut mode hides the GL surface, drawing layer and bookmark, switches the
				// toolbar to cut mode, and finds the cut under the tap.
				if (!mIsCut) {
					mCurCutPageNo = mCurPageNo;
					if (mPageEffect) {
						glView.surfaceView().setVisibility(View.GONE);
					}
					if (mDrawingView != null) {
						mDrawingView.setVisibility(View.GONE);
					}
					showBookmarkIcon(false);
					((ImageCutToolBarLayout) toolbarLayout).showAutoPageTurnButton(true);
					((ImageCutToolBarLayout) toolbarLayout).showBookmarkButton(false);
					((ImageCutToolBarLayout) toolbarLayout).setCutMode(true); 
					((ImageCutToolBarLayout) toolbarLayout).showDrawingButtons(false);
					
					boolean cut_view_success = loadCut(true, false);
					PageInfo page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);

					int imgWidth = mContentManager.getContentInfo().getImageWidth();
					int imgHeight = mContentManager.getContentInfo().getImageHeight();
					
					// In landscape the image is scaled to the display width and the tap y includes
					// the scroll. An 800×1200 image on a 1280-wide display gives rate 1.6 and
					// height 1920.
					if(Util.isLandscapeOrientation()) {
						float widthRate = (float)DISPLAY_WIDTH / (float)imgWidth;

						imgWidth = DISPLAY_WIDTH;
						imgHeight = (int)((float)imgHeight * widthRate);

						int scrollPosition = mFlipperShot.getCurrentView().getScrollY();					
						positonY += (float)scrollPosition;

						if (Log.V_ENABLED) Log.i(mLogTag, "Image w/h =["+ imgWidth +"/" + imgHeight + "], scrollY=["+ scrollPosition+"]");
					}
					
					if(mSearchCut != null && mComicInit != null) {
						mSearchCut.searchCutInfo(page_info, positonX, positonY,
								imgWidth, imgHeight,
								getWindowManager(), mContentManager, mCurCutPageNo, mIsLeftTurn,
								mFlipperCut, mComicInit.isLandscape(), mIsEmulator);
						mCurCutSeq = mSearchCut.getCutNo();
					}

					// When no cut views were built, the flipper's matrix is reset and cut mode
					// effects are skipped.
					if (!cut_view_success) {
						if (mComicInit != null) {
							mComicInit.initMatrix(getCurViewFlipper());
						} else {
							if (Log.V_ENABLED) Log.v(mLogTag, "[goBackToPageNo:mComicInit is null !!!] ");
						}
					} else {
						ViewFlipper flipper = getCurViewFlipper();
						if (Log.V_ENABLED) Log.v(mLogTag, "############################################################################## ");
						if (Log.V_ENABLED) Log.v(mLogTag, "############## ON DOUBLETAP( LOAD CUT OK ): mCurCutPageNo #################### " + mCurCutPageNo);
						if (Log.V_ENABLED) Log.v(mLogTag, "############## ON DOUBLETAP( LOAD CUT OK ): mCurCutSeq #################### " + mCurCutSeq);
						if (Log.V_ENABLED) Log.v(mLogTag, "############################################################################## ");

						CutView cut_view = (CutView)mFlipperCut.getChildAt(mCurCutSeq);
						if(cut_view == null) {
							return false;
						}

						// A cut that is not a slide cut gets its effect as a next-cut move for
						// right-turn books; a slide cut of type "p" starts its slide.
						if (mCutEffectManager != null && !cut_view.isSlideCut()) {
							if(mSearchCut != null) {
								boolean isNextCut = mIsLeftTurn ? false: true;									
								mCutEffectManager.setCutPageEffect(cut_view,
										0, e.getX(), e.getY(),
										mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
										flipper, isNextCut, true, mUIAnim, false);
							}
						} else {
							CutView cutView = (CutView)flipper.getChildAt(mCurCutSeq);
							if(cutView.getCutType().equals("p")) {
								startSlideCutAnimationNext(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
								setVibSoundForSlideEffect(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
							}
						}

						if (flipper != null) {
							if (flipper == mFlipperCut) {
								flipper.setDisplayedChild(mCurCutSeq);
							} else {
								flipper.setDisplayedChild(0);
							}
							flipper.setInAnimation(null);
							flipper.setOutAnimation(null);
						}
						// The shot flipper is hidden so the cut flipper shows the selected cut.
						mIsDoubleTapToggle = !mIsDoubleTapToggle;
						mFlipperShot.setVisibility(View.INVISIBLE);
						if (flipper != null) {
							flipper.setVisibility(View.VISIBLE);
						}
						mCutinCutManager.getImgSlideView().clearAnimation();
						mShotCount++;

						setToolbarSeekbarGuideVisible(false);
					}
					if (mIsCut && mScrollbarManager != null) {
						mScrollbarManager.setScrollBarVisible(false);
						mScrollbarManager.setPreviewVisible(false);
					}
					setThumbPageNoVisible(false);
				} else {
					// Leaving cut mode resets the right-page flag and returns to page view.
					mSearchCut.setIsRightPage(false);				
					toPageViewMode(true);
				}
				setViewBackImage();
								
			}else{
				// Landscape image content toggles zoom by the current scale: below 1.0001 zooms
				// in, otherwise zooms out.
				if(mComicInit.isLandscape()){
					float[] values = new float[9];
					mShotMgr.getCurShotMatrix().getValues(values);
					float scaleX =values[0];

					if(scaleX < 1.0001){
						toPinchZoomModeOnDoubleTap(e);
						setZoomInAnimationLandscape(e);
					}else{
						setZoomOutAnimationLandscape_new(e);
						finishPinchZoomMode(e);						
					}
					return true;
				}

				// Portrait image content zooms in with an animation built from the page bitmap;
				// the tap position is limited inside toPinchZoomModeOnDoubleTap before the
				// animation uses it.
				if(!isZoomAnimationDisplaying){
					if(mIsPinchZoom){
						finishPinchZoomMode(e);
					}else{
						ivZoomAnim.setImageBitmap(getPageBitmapImagePortrait());
						toPinchZoomModeOnDoubleTap(e);
						setZoomInAnimationPortrait(e);
					}
				}
			}
			return true;
		}
		
		// Reached only for portrait image content already zoomed: plays the zoom-out animation,
		// whose start listener restores page view.
		ivZoomAnim.setVisibility(View.VISIBLE);		
		setZoomOutAnimationPortrait(e);
		return true;
	}
	
	/**
	 * Recorded so redrawOnResume can skip rebuilding cut views while a popup is open.
	 */
	public void setPopupVisibility(boolean isVisible) {
		popupVisible = isVisible;
		
	}
	
	/**
	 * Toolbar-driven cut toggle without a tap position. It stops auto paging, ignores the request
	 * during a page turn, during portrait zoom or within 1000 ms of the last toggle, and then
	 * enters cut mode at the first cut or returns to page view.
	 */
	public void toggleCutView() {
		if (Log.V_ENABLED) Log.v(mLogTag, "toggleCutView");
		if(isAutoPaging) {
			stopAutoPageTurn();
		}
		if(isAutoPaging || isPTEing ||
				(Util.isPortraitOrientation() && mIsPinchZoom)
				|| System.currentTimeMillis() - lastDoubleTapTS <= 1000){
			return;
		}
		
		lastDoubleTapTS = System.currentTimeMillis();
		
		if (!mIsCut) {
			if(mDrawingView != null) mDrawingView.setVisibility(View.GONE);
			
			if (mPageEffect) {
				glView.surfaceView().setVisibility(View.INVISIBLE);
			}
			
			mCurCutPageNo = mCurPageNo;
			
			boolean cut_view_success = loadCut(true, false);
			if (Log.V_ENABLED) Log.v(mLogTag, "loadCut in toogleCutView");
			
			showBookmarkIcon(false);

			((ImageCutToolBarLayout) toolbarLayout).showAutoPageTurnButton(true);
			((ImageCutToolBarLayout) toolbarLayout).showBookmarkButton(false);
			((ImageCutToolBarLayout) toolbarLayout).setCutMode(true);
			((ImageCutToolBarLayout) toolbarLayout).showDrawingButtons(false);


			// Without a tap the first cut is used, with a synthetic point at (50, 50) for the
			// effect.
			mCurCutSeq = 0;
			if (!cut_view_success) {
				if (mComicInit != null) {
					mComicInit.initMatrix(getCurViewFlipper());
				} else {
					if (Log.V_ENABLED) Log.v(mLogTag, "[goBackToPageNo:mComicInit is null !!!] ");
				}
			} else {

				ViewFlipper flipper = getCurViewFlipper();
				if (Log.V_ENABLED) Log.v(mLogTag, "############################################################################## ");
				if (Log.V_ENABLED) Log.v(mLogTag, "############## toggleCutView( LOAD CUT OK ): mCurCutPageNo #################### " + mCurCutPageNo);
				if (Log.V_ENABLED) Log.v(mLogTag, "############## toggleCutView( LOAD CUT OK ): mCurCutSeq #################### " + mCurCutSeq);
				if (Log.V_ENABLED) Log.v(mLogTag, "############################################################################## ");
				
				CutView cut_view = (CutView)mFlipperCut.getChildAt(mCurCutSeq);
				if(cut_view == null)
					return;

				if (mCutEffectManager != null && !cut_view.isSlideCut()) {
					if(mSearchCut != null) {

						if (mIsLeftTurn) {
							mCutEffectManager.setCutPageEffect(cut_view,
									0, 50, 50,
									mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
									flipper, false, true, mUIAnim, false);
						} else {
							mCutEffectManager.setCutPageEffect(cut_view,
									0, 50, 50,
									mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
									flipper, true, true, mUIAnim, false);
						}
					}
				} else {
					if(mCutEffectManager != null) {
						CutView cutView = (CutView)flipper.getChildAt(mCurCutSeq);
						if(cutView.getCutType().equals("p")) {
							startSlideCutAnimationNext(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
							setVibSoundForSlideEffect(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
						}
					}
				}

				// Flippers other than the cut flipper choose child 0 or 1 from page parity; for
				// example, page 3 is odd and shows child 0.
				if (flipper != null) {
					if (flipper == mFlipperCut) {
						flipper.setDisplayedChild(mCurCutSeq);
					} else if (mSearchCut != null && mSearchCut.isRightPage()){
						if (mIsLeftTurn) {
							if(mCurCutPageNo == mTotalPage)	flipper.setDisplayedChild((mCurCutPageNo%2 == 1)? 0 : 1);
							else flipper.setDisplayedChild((mCurCutPageNo%2 == 1)? 0 : 1);
						}
						else {
							if(mCurCutPageNo == mTotalPage)	flipper.setDisplayedChild((mCurCutPageNo%2 == 1)? 0 : 1);
							else flipper.setDisplayedChild((mCurCutPageNo+1)%2 == 1? 0 : 1);
						}
					} else {
						if (mIsLeftTurn) flipper.setDisplayedChild((mCurCutPageNo+1)%2 == 1? 0 : 1);
						else flipper.setDisplayedChild((mCurCutPageNo%2 == 1)? 0 : 1);						
					}
					flipper.setInAnimation(null);
					flipper.setOutAnimation(null);
				}
				mIsDoubleTapToggle = !mIsDoubleTapToggle;
				mFlipperShot.setVisibility(View.GONE);
				mFlipperPort.setVisibility(View.GONE);
				if (flipper != null) {
					flipper.setVisibility(View.VISIBLE);
				}

				mCutinCutManager.getImgSlideView().clearAnimation();
				mShotCount++;

				setToolbarSeekbarGuideVisible(false);
			}
			if (mIsCut && mScrollbarManager != null) {
				mScrollbarManager.setScrollBarVisible(false);
				mScrollbarManager.setPreviewVisible(false);
			}
			setThumbPageNoVisible(false);
		} else {
			mSearchCut.setIsRightPage(false);			
			toPageViewMode(true);
		}
		setViewBackImage();

	}

    int totalX;

    /**
     * Tap-driven cut toggle used on phones. It looks up the cut under the tap, adding the scroll
     * offsets in landscape, and otherwise follows toggleCutView(). It returns true except when the
     * chosen cut view is missing.
     */
    public boolean toggleCutView(MotionEvent e) {
        if (Log.V_ENABLED) {
            Log.v(mLogTag, "toggleCutView");
        }
        if(isAutoPaging || mIsPinchZoom || isPTEing){
            return true;
        }
        float px = e.getX();
        float py = e.getY();
        // ignore a repeated double tap within one second
        if ((System.currentTimeMillis() - lastDoubleTapTS) <= 1000) {
            return true;
        } else{
            lastDoubleTapTS = System.currentTimeMillis();
        }
        if (!mIsCut) {
            //change to cutview
            showBookmarkIcon(false);
            if (mDrawingView != null) {
                mDrawingView.setVisibility(View.GONE);
            }
            if(mPageEffect){
                glView.surfaceView().setVisibility(View.INVISIBLE);
            }
            boolean cut_view_success = false;
            mCurCutPageNo = mCurPageNo;
            cut_view_success = loadCut(true, false);
            PageInfo page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);

            int imageWidth = mContentManager.getContentInfo()
                .getImageWidth();
            int imageHeight = mContentManager.getContentInfo()
                .getImageHeight();
            if (mSearchCut != null &&  mComicInit != null) {
                // Landscape adds totalX and totalY so the search uses page coordinates.
                if (Util.isLandscapeOrientation()){
                    mSearchCut.searchCutInfoForPhone(page_info, px + totalX, py + totalY, imageWidth, imageHeight, getWindowManager(), mContentManager, mCurCutPageNo, mIsLeftTurn, mFlipperCut, false, mIsEmulator);
                } else {
                    mSearchCut.searchCutInfoForPhone(page_info, px, py, imageWidth, imageHeight, getWindowManager(), mContentManager, mCurCutPageNo, mIsLeftTurn, mFlipperCut, false, mIsEmulator);
                }

                mCurCutSeq = mSearchCut.getCutNo();

            }

            if (!cut_view_success) {
                if(mComicInit != null) {
                    mComicInit.initMatrix(getCurViewFlipper());
                } else {
                    if (Log.V_ENABLED) {
                        Log.v(mLogTag, "[goBackToPageNo:mComicInit is null !!!] ");
                    }
                }
            } else {
                ((ImageCutToolBarLayout)toolbarLayout).showDrawingButtons(false);

                ViewFlipper flipper = getCurViewFlipper();
                if (Log.V_ENABLED) {
                    Log.v(mLogTag, "############################################################################## ");
                }
                if (Log.V_ENABLED) {
                    Log.v(mLogTag, "############## toggleCutView_motion( LOAD CUT OK ): mCurCutPageNo #################### " + mCurCutPageNo);
                }
                if (Log.V_ENABLED) {
                    Log.v(mLogTag, "############## toggleCutView_motion( LOAD CUT OK ): mCurCutSeq #################### " + mCurCutSeq);
                }
                if (Log.V_ENABLED) {
                    Log.v(mLogTag, "############################################################################## ");
                }
                CutView cut_view = (CutView) mFlipperCut.getChildAt(mCurCutSeq);
                if(cut_view == null) return false;

                if (mCutEffectManager != null && ! cut_view.isSlideCut()){
                    if (mSearchCut != null) {
                        if (mSearchCut.isRightPage()) {
                            if(mIsLeftTurn) {
                                if(mCurCutPageNo == mTotalPage) {
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, e.getX(), e.getY(), mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut, flipper,false, true, mUIAnim, false);
                                }else {
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, e.getX(), e.getY(), mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut, flipper,false, true, mUIAnim, false);
                                }
                            } else {
                                if(mCurCutPageNo == mTotalPage) {
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, e.getX(), e.getY(), mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut, flipper,true, true, mUIAnim, false);
                                } else {
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, e.getX(), e.getY(), mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut, flipper,true, true, mUIAnim, false);
                                }

                            }
                        } else{ //left page
                            if(mIsLeftTurn) {
                                if (Util.isPortraitOrientation()) {
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, e.getX(), e.getY(), mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut, flipper, false, true, mUIAnim, false);
                                } else {
                                    mCutEffectManager.setCutPageEffect(cut_view, 0, e.getX(), e.getY(), mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut, flipper, false, true, mUIAnim, false);
                                }
                            } else {
                                mCutEffectManager.setCutPageEffect(cut_view, 0, e.getX(), e.getY(), mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut, flipper, true, true, mUIAnim, false);
                            }
                        }
                    }
                } else if (mCutEffectManager != null) {
                    CutView cutView = (CutView) flipper.getChildAt(mCurCutSeq);
                    if (cutView.getCutType().equals("p")) {
                        startSlideCutAnimationNext(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
                        setVibSoundForSlideEffect(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
                    }
                }
                if(flipper != null) {
                    if(flipper == mFlipperCut) {
                        flipper.setDisplayedChild(mCurCutSeq);
                    } else {
                        if (mSearchCut != null && mSearchCut.isRightPage()) {
                            if(mIsLeftTurn) {
                                if(mCurCutPageNo == mTotalPage) {
                                    flipper.setDisplayedChild((mCurCutPageNo % 2 == 1) ? 0:1);
                                } else {
                                    flipper.setDisplayedChild((mCurCutPageNo % 2 == 1) ? 0:1);
                                }
                            } else {
                                if(mCurCutPageNo == mTotalPage) {
                                    flipper.setDisplayedChild((mCurCutPageNo % 2 == 1) ? 0:1);
                                } else {
                                    flipper.setDisplayedChild((((mCurCutPageNo + 1) % 2 == 1) ? 0:1));
                                }
                            }
                        } else {
                            if (mIsLeftTurn) {
                                flipper.setDisplayedChild((((mCurCutPageNo + 1) % 2) == 1) ? 0 : 1);
                            } else {
                                flipper.setDisplayedChild(((mCurCutPageNo % 2) == 1) ? 0 : 1);
                            }
                        }
                    }
                    flipper.setInAnimation((Animation)null);
                    flipper.setOutAnimation((Animation)null);
                }

                mIsDoubleTapToggle = !mIsDoubleTapToggle;
                mFlipperShot.setVisibility(View.INVISIBLE);
                flipper.setVisibility(View.VISIBLE);
                mCutinCutManager.getImgSlideView().clearAnimation();
                mShotCount++;
                setToolbarSeekbarGuideVisible(false);
            }

            if (mIsCut && mScrollbarManager != null) {
                mScrollbarManager.setScrollBarVisible(false);
                mScrollbarManager.setPreviewVisible(false);
            }

            setThumbPageNoVisible(false);
        } else {

            // Leaving cut mode sets the right-page flag from the tapped half in landscape, or to
            // the left page in portrait.
            if(mComicInit.isLandscape()) {
                mSearchCut.setIsRightPage(e.getX(), getWindowManager());
            }else {
                mSearchCut.setIsRightPage(false);
            }

            toPageViewMode(true);
        }
        setViewBackImage();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e){
        return true;
    }

    /**
     * Single tap: the middle of the screen toggles the toolbar and page guide, and the side zones
     * turn pages or step cuts. Portrait zoom consumes taps, and taps in the top 90 pixels are
     * ignored.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if(Log.V_ENABLED) {
            Log.v("CHAOS", "onSingleTap is called");
        }
        if(mIsPinchZoom && Util.isPortraitOrientation()){
            return true;
        } else{
            // The first tap with no thumbnails starts generating them, but not while the direction
            // guide is visible.
            if (mIsFirstSeekbarTouch && !isCutContent() && mPageDirectionGuide.getVisibility()!=View.VISIBLE) {
                mIsFirstSeekbarTouch = false;
                if (!mIsExistThumbnailFiles) {// thumbnails not generated yet
                    mThumbHandler.sendMessage(Message.obtain(mThumbHandler, 1));
                }
            }

            boolean bRightTouch = false;
            boolean bLeftTouch = false;
            float px = e.getX();
            float py = e.getY();
            float MAX_X_FOR_LEFTTURN = 0;
            float MIN_X_FOR_RIGHTTURN = 0;
            if(py<90){
                return true;
            }
            if(mComicInit != null) {
                if(mComicInit.isLandscape()) {
                    MAX_X_FOR_LEFTTURN = MAX_X_FOR_LEFTTURN_LAND;
                    MIN_X_FOR_RIGHTTURN = MIN_X_FOR_RIGHTTURN_LAND;
                } else {
                    MAX_X_FOR_LEFTTURN = MAX_X_FOR_LEFTTURN_PORT;
                    MIN_X_FOR_RIGHTTURN = MIN_X_FOR_RIGHTTURN_PORT;
                }
            }

            ViewFlipper flipper = getCurViewFlipper();

            // Side zones come from initEtc: left below 10% of width, right above 90%.
            if (px < MAX_X_FOR_LEFTTURN) {
                bLeftTouch = true;
            } else {
                if (px > MIN_X_FOR_RIGHTTURN) {
                    bRightTouch = true;
                }
            }
            if (!bLeftTouch && !bRightTouch) {
                boolean toggleState = false;
                if( !mSingleTapUp) {
                    toggleState = true;
                }
                log.debug("onSingleTapConfirmed setting toolbar "+toggleState);
                // Toggling the toolbar also hides the GL surface so the toolbar is not covered.
                hidePTE();
                setToolbarSeekbarGuideVisible(toggleState);
                if(mIsLeftTurn){
                    // Mirrored position for left-turn books; with max 99, page 5 gives 99 − 4 =
                    // 95.
                    int japanPageNo = mScrollbarManager.getScrollBar().getMax() - (mCurPageNo -1);
                    mScrollbarManager.getScrollBar().setProgress(japanPageNo);
                } else {
                    mScrollbarManager.getScrollBar().setProgress(mCurPageNo -1);
                }
                showBookmarkPresentIcon();
                if(Util.isPortraitOrientation()){
                    showPageDirectionPopup(toggleState);
                }
            } else {
                // Side taps turn pages in portrait and in cut mode; landscape page view and auto
                // paging ignore them.
                if((mIsCut || mComicInit==null || !mComicInit.isLandscape()) && !isAutoPaging && (!Util.isLandscapeOrientation() || mIsCut)){
                    if (mIsCut) { //cut mode
                        PageInfo page_info = null;
                        if (mSearchCut != null) {
                            if (mSearchCut.isRightPage()) {
                                if (mIsLeftTurn) {
                                    page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                                } else {
                                    page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                                }
                            } else {
                                if (mIsLeftTurn) {
                                    if (mCurCutPageNo == mTotalPage) {
                                        page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                                    } else if (mComicInit != null){
                                        if (mComicInit.isLandscape()) {
                                            page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                                        } else {
                                            page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                                        }
                                    }
                                } else {
                                    page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                                }
                            }
                        }
                        // cant click during the animation
                        if(mCutinCutManager.getImgSlideView().getAnimation() != null) {
                            return true;
                        }
                        int cut_total = 1;
                        if (page_info != null) {
                            cut_total = page_info.getCutCount();
                        }
                        if (bLeftTouch) {
                            if(mIsLeftTurn) {  //left
                                goNextCut(flipper, cut_total, e.getX(), e.getY());
                            } else {    //right
                                goPrevCut(flipper, e.getX(), e.getY());
                            }
                        } else {
                            if(mIsLeftTurn) {  //left
                                goPrevCut(flipper, e.getX(), e.getY());
                            } else {    //right
                                goNextCut(flipper, cut_total, e.getX(), e.getY());
                            }
                        }
                    } else {//page mode
                        if(mCurPageNo == mTotalPage){
                            meetLastPage = true;
                        } else {
                            meetLastPage = false;
                        }
                        int newPageNo;
                        // In cut-back mode a target page with cuts reopens cut view at its first
                        // or last cut instead of a page turn; a target equal to the current page
                        // ends the tap.
                        if(mCutBackMode == true){
                            if (bLeftTouch) {
                                if (mIsLeftTurn) {
                                    if (Util.isPortraitOrientation()) {
                                        newPageNo = getNextPortPageNo();
                                    } else {
                                        newPageNo = getNextLandPageNo();
                                    }

                                } else {
                                    if (Util.isPortraitOrientation()) {
                                        newPageNo = getPrevPortPageNo();
                                    } else {
                                        newPageNo = getPrevLandPageNo();
                                    }
                                }
                            }else {
                                if (mIsLeftTurn) {
                                    if (Util.isPortraitOrientation()) {
                                        newPageNo = getPrevPortPageNo();
                                    } else {
                                        newPageNo = getPrevLandPageNo();
                                    }

                                } else {
                                    if (Util.isPortraitOrientation()) {
                                        newPageNo = getNextPortPageNo();
                                    } else {
                                        newPageNo = getNextLandPageNo();
                                    }
                                }
                            }
                            if(mCurPageNo == newPageNo){
                                return true;
                            }
                            int totalCuts = mContentManager.getContentInfo().getPageInfo(newPageNo).getCutCount();
                            if(totalCuts > 0){
                                goBackToPageCut(newPageNo, totalCuts);
                                return true;
                            }
                        }
                        if (bLeftTouch) {
                            if (mIsLeftTurn) {
                                if (Util.isPortraitOrientation()) {
                                    goNextPort(flipper);
                                } else {
                                    goNextLand();
                                }
                            } else {
                                if (Util.isPortraitOrientation()) {
                                    goPrevPort(flipper);
                                } else {
                                    goPrevLand();
                                }
                            }
                            // In effect mode the GL controller animates the turn; the page number
                            // changes later in onPageChanged.
                            if(Util.isPortraitOrientation() && mPageEffect){
                                mPageTurnController.turnPage(true);
                                isFirstMove = true;
                            }
                            showPageNo();
                            showBookmarkPresentIcon();
                        } else {
                            if (mIsLeftTurn) {
                                if (Util.isPortraitOrientation()) {
                                    goPrevPort(flipper);
                                } else {
                                    goPrevLand();
                                }
                            } else {
                                if (Util.isPortraitOrientation()) {
                                    goNextPort(flipper);
                                } else {
                                    goNextLand();
                                }
                            }
                            if(Util.isPortraitOrientation() && mPageEffect) {
                                mPageTurnController.turnPage(false);
                                isFirstMove = true;
                            }
                            showPageNo();
                            showBookmarkPresentIcon();
                        }
                        loadDrawing();
                    }
                    printPageInfo();
                }

            }
            return true;
        }
    }

    //thumbnail
    private void setThumbPageNo(){
        // Shows the seekbar target mNewPageNo as "page / total" on the preview.
        TextView tvPreviewPageNo = (TextView)findViewById(R.id.textPreviewPageNo);
        StringBuffer pageNo = new StringBuffer();
        pageNo.append(Integer.toString(mNewPageNo))
                .append(" / ")
                .append(Integer.toString(mTotalPage));
        if(tvPreviewPageNo != null){
            tvPreviewPageNo.setText(pageNo);
        }
    }

    /**
     * Same label for an explicit page, used by the hover preview.
     */
    private void setThumbPageNo(int newPageNo){
        TextView tvPreviewPageNo = (TextView)findViewById(R.id.textPreviewPageNo);
        StringBuffer pageNo = new StringBuffer();
        pageNo.append(Integer.toString(newPageNo))
                .append(" / ")
                .append(Integer.toString(mTotalPage));
        if(tvPreviewPageNo != null){
            tvPreviewPageNo.setText(pageNo);
        }
    }

    private void setThumbPageNoVisible(boolean isVisible) {
        TextView tvPrevPageNo = (TextView)findViewById(R.id.textPreviewPageNo);
        if (tvPrevPageNo != null) {
            if (isVisible) {
                tvPrevPageNo.setVisibility(View.VISIBLE);
            } else {
                tvPrevPageNo.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Landscape preview image for mNewPageNo.
     */
    private void setThumbLandscape(){
        if(Log.V_ENABLED) {
            Log.v(mLogTag ,"[setThumbLandscape:mNewPageNo]  "  + mNewPageNo);
        }
        Bitmap preview =  mContentManager.getPreview(mNewPageNo);
        ImageView imgPreview = (ImageView)findViewById(R.id.imgPagePreviewThumbCenter);
        imgPreview.setImageBitmap(preview);
    }

    private void setThumbLandscape(int newPageNo){
        Bitmap preview =  mContentManager.getPreview(newPageNo);
        ImageView imgPreview = (ImageView)findViewById(R.id.imgPagePreviewThumbCenter);
        imgPreview.setImageBitmap(preview);
    }

    /**
     * In portrait the guide is shown at most once ever, because the preference is cleared on first
     * show. In landscape it is shown until closed this session or turned off, and never in cut
     * mode.
     */
    public void showPageDirectionPopup(boolean visible){
        if(Util.isPortraitOrientation()){
            if(visible) {
                if (pref.isNeedToShowDirectionPopup()) {
                    pref.saveNeedToShowDirectionPopup(this, false);
                    mPageDirectionGuide.setVisibility(View.VISIBLE);
                } else {
                    mPageDirectionGuide.setVisibility(View.INVISIBLE);
                }
            } else {
                mPageDirectionGuide.setVisibility(View.INVISIBLE);
            }
        } else {//LandScape
            if (!isClosedPageGuide) {
                if(!pref.doNotShowPageViewGuideLand()){
                    if(!mIsCut){
                        mPageDirectionGuide.setVisibility(View.VISIBLE);
                    }
                } else {
                    mPageDirectionGuide.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Scroll wheel events pan a zoomed shot. Axis values are scaled by 10 and doubled in the
     * translation, so one notch moves 20 pixels; outside zoom the event is only logged.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_SCROLL:
                if (mIsPinchZoom) {
                    mShotMgr.savedShotMatrix();
                    float dX = e.getAxisValue(MotionEvent.AXIS_HSCROLL) * 10;
                    float dY = e.getAxisValue(MotionEvent.AXIS_VSCROLL) * 10;
                    Log.e(mLogTag, "ACTION_SCROLL! dx:" + dX + ", dy: " + dY);
                    if(!mIsCut) {
                        mShotMgr.updateCurShotMatrix();
                        mShotMgr.postTranslateCurMatrix(dX*2,dY*2);
                        if(mCurShot == null) {
                            if(Log.V_ENABLED) {
                                Log.v(mLogTag, "[mCurShot is null !!!]");
                            }
                        }
                    }
                    if(mCurShot != null) {
                        mShotMgr.setScrollY(totalY);
                        mShotMgr.limitShotPinchZoomRange(mCurShot);
                        mCurShot.setImageMatrix(mShotMgr.getCurShotMatrix());
                    }

                } else {
                    Log.e(mLogTag, "ACTION_SCROLL fail!");
                }
                break;
        }
        return super.onGenericMotionEvent(e);
    }
    /**
     * Touch state: the drag start point, the down position and time of the current gesture, and
     * the page-turn touch handler whose listener is set when the controller is built.
     */
    private PointF mStartPoint = new PointF();
    float downX;
    float downY;
    float firstDownPosX;
    float firstDownPosY;
    long firstDownTime;
    private final TouchHandlerMulti mTouchHandleManager = new TouchHandlerMulti();

    /**
     * Central touch handler. Gates run in order: the post-zoom input block, the drawing-note lock,
     * GL readiness, the last-page dialog and drawing mode. Then the gesture detector always sees
     * the event, auto paging and zoom animations stop there, and scaling, panning and page-turn
     * touches follow.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!mComicInit.isLandscape() && mIsInput) {
            return false;
        }

        // The first touch after a forced portrait lock only unlocks orientation and is consumed.
        if (isLockScreenForDrawing) {
            isLockScreenForDrawing = false;
            OrientationManager.unlock(this);
            return true;
        }

        if (mPageEffect && isGLViewReady == false) {
            return true;
        }

        if (mLastpageManager.getAlertDialog() != null && mLastpageManager.getAlertDialog().isShowing()) {
            return true;
        }

        // handwriting
        if (mIsDrawingMode) {
            return true;
        }

        // Runs before the auto-paging check so double tap and fling callbacks can still see events
        // and apply their own guards.
        mGestureDetector.onTouchEvent(event);

        if (isAutoPaging) {
            return true;
        }

        if (isZoomAnimationDisplaying) {
            return false;
        }

        mScaleGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // check slow/fast PTE area
            if (!mIsCut) {
                downX = event.getX();
                downY = event.getY();
                // Middle-band downs set fast mode, which keeps the touch from the page-turn
                // handler; edge downs keep the previous value, which ACTION_UP resets to false.
                if (downX > mSlowPTEArea && downX < (DISPLAY_WIDTH - mSlowPTEArea)) {
                    mIsFastPTE = true;
                }

                firstDownPosX = event.getX();
                firstDownPosY = event.getY();
                firstDownTime = event.getDownTime();

                // In zoom mode a down starts a drag from this point with the current matrix saved.
                if (mIsPinchZoom) {
                    // pinch zoom
                    mTouchMode = ViewerConstant.TOUCH_MODE_DRAG;
                    mStartPoint.set(event.getX(), event.getY());

                    if (mShotMgr != null) {
                        mShotMgr.savedShotMatrix();
                    } else {
                        if (Log.V_ENABLED)
                            Log.v(mLogTag, "[mShotMgr is null !!!]");
                    }
                }
            }

            break;
        case MotionEvent.ACTION_UP:

            if (mPageEffect && !mIsCut && !mFinishShiftCalled) {
                // protect this logic from pinch zoom
                if (mIsPinchZoom) {
                } else if (mIsDoubleTapZoom) {
                } else {
                    // The shift flag is re-armed only when the last zoom ended more than 500 ms
                    // ago.
                    if (System.currentTimeMillis() - zoomEndTime > 500) {
                        isFirstMove = true;
                        mFinishShiftCalled = true;
                    }
                }
            }

            firstDownPosX = 0;
            firstDownPosY = 0;
            firstDownTime = 0;
            mIsFastPTE = false;

            break;
        case MotionEvent.ACTION_MOVE:

            if (mTouchMode == ViewerConstant.TOUCH_MODE_DRAG) {
                // Moves under 10 pixels horizontally from the down point are ignored as jitter.
                if (Math.abs(event.getX() - firstDownPosX) < 10) {
                    break;
                }

                // reset 'mFinishShiftCalled' when the user starts to move
                if (mPageEffect && !mIsCut) {
                    // protect this logic from pinch zoom
                    if (mIsPinchZoom) {
                    } else if (mIsDoubleTapZoom) {
                    } else {
                        if (System.currentTimeMillis() - zoomEndTime > 500) {
                            if (isFirstMove) {
                                mFinishShiftCalled = false;
                            }
                        }
                    }
                }

                final float dx = event.getX() - mStartPoint.x;
                final float dy = event.getY() - mStartPoint.y;
                if (mIsPinchZoom && !mIsCut) {
                    // Pinch zoom
                    if (mShotMgr != null) {
                        mShotMgr.updateCurShotMatrix();
                        // The drag offset is doubled, so a 30-pixel finger move pans 60 pixels.
                        mShotMgr.postTranslateCurMatrix(dx * 2, dy * 2);
                    } else {
                        if (Log.V_ENABLED)
                            Log.v(mLogTag, "[mShotMgr is null !!!]");
                        break;
                    }

                    if (mCurShot == null) {
                        if (Log.V_ENABLED)
                            Log.v(mLogTag, "[mCurShot is null !!!]");
                        break;
                    }
                }
            }
            break;
        }

        // call page turn effect
        if (mPageEffect) {
            // Raw touches reach the page-turn handler only outside fast mode, cut mode and zoom.
            if (!mIsFastPTE && !mIsCut && !mIsPinchZoom) {
                mTouchHandleManager.onTouch(getCurrentFocus(), event);
            }
        }

        // Every event ends by clamping the shot to the page and applying the matrix.
        if (mCurShot != null && mShotMgr != null) {
            // limit the moving range
            mShotMgr.setScrollY(totalY);
            mShotMgr.limitShotPinchZoomRange(mCurShot);

            mCurShot.setImageMatrix(mShotMgr.getCurShotMatrix());
        }

        return true;
    }

    /****
     * Applies the current shot matrix to the moved page, or hides the shot
     * flipper when there are no shots.
     */
    private void setMovedPageMatrix() {
        // With a shot present in portrait, the page is re-rendered into the shot flipper with the
        // current matrix and the page flipper hidden; without shots the shot flipper is hidden and
        // the count reset.
        if (mShotCount > 0) {
            if (mComicInit != null) {
                if (!mComicInit.isLandscape()) { // portrait
                    try {
                        mComicImageView.loadImagesDrawableShot(mCurPageNo, mFlipperShot, mIsLeftTurn, mComicInit, false);
                    } catch (BadDrmException e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.st_msg_error_drm), Toast.LENGTH_LONG)
                                .show();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mFlipperShot.setVisibility(View.VISIBLE);
                    mFlipperPort.setVisibility(View.INVISIBLE);

                    mCurShot = (ImageView) mFlipperShot.getCurrentView();
                    mCurShot.setScaleType(ScaleType.MATRIX);
                    mCurShot.setImageMatrix(mShotMgr.getCurShotMatrix());

                    mShotMgr.setSavedShotMatrix2(mShotMgr.getCurShotMatrix());

                    FrameLayout frame = (FrameLayout) findViewById(R.id.frameBack);
                    frame.setBackgroundDrawable(null);

                }
            } else if (Log.V_ENABLED) {
                Log.v(mLogTag, "[setMovedPageMatrix:mComicInit_1111] mComicInit is null !!!");
            }
        } else {
            if (mComicInit != null) {
                if (mComicInit.isLandscape()) {
                    mFlipperShot.setVisibility(View.INVISIBLE);
                } else {
                    mFlipperShot.setVisibility(View.INVISIBLE);
                    mFlipperPort.setVisibility(View.VISIBLE);
                }
            } else if (Log.V_ENABLED) {
                Log.v(mLogTag, "[setMovedPageMatrix:mComicInit_2222] mComicInit is null !!!");
            }
            mShotCount = 0;
        }
    }

    /***********************************************************************
     * Pinch zoom
     ***********************************************************************/
    private void startPinchZoomMode() {
        // Builds the shot to zoom into. Landscape captures the page into the shot flipper;
        // portrait adds an image view with the page bitmap. Afterwards the shot matrix is reset,
        // the page flipper and drawing layer are hidden, and mCurShot points at the new shot.
        if (mComicImageView != null) {
            if (mComicInit != null) {
                if (mComicInit.isLandscape()) {
                    try {
                        mComicImageView.loadImagesLandCaptureforPhone(mCurPageNo, mFlipperShot, mComicInit);
                    } catch (BadDrmException e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.st_msg_error_drm), Toast.LENGTH_LONG)
                                .show();
                        finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The previous snapshot is recycled before a new one is taken.
                    if (mBmPinchZoom != null) {
                        mBmPinchZoom.recycle();
                        mBmPinchZoom = null;
                    }
                    mFlipperShot.removeAllViews();

                    mBmPinchZoom = makeSnapshotForZoom();

                    // for animating
                    mBmZoomAnim = getPageBitmapImagePortrait();
                    ImageView iv = new ImageView(getApplicationContext());
                    iv.setImageBitmap(mBmZoomAnim);
                    mFlipperShot.addView(iv);
                }
                if (mShotMgr != null) {
                    mShotMgr.initShotMarix();
                }
                mFlipperPort.setVisibility(View.INVISIBLE);
                mFlipperShot.setVisibility(View.VISIBLE);
                if (mDrawingView != null) {
                    mDrawingView.setVisibility(View.INVISIBLE);
                }
            } else if (Log.V_ENABLED) {
                Log.v(mLogTag, "[mComicInit] mComicInit is null !!!");
            }
        } else if (Log.V_ENABLED) {
            Log.v(mLogTag, "[mComicImageView] mComicImageView is null !!!");
        }

        // In landscape only the displayed shot is kept, so mCurShot and the flipper agree.
        if (Util.isLandscapeOrientation()) {
            int current = mFlipperShot.getDisplayedChild();
            for (int i = mFlipperShot.getChildCount() - 1; i >= 0; i--) {
                if (i != current)
                    mFlipperShot.removeViewAt(i);
            }
            if (mComicImageView != null) {
                mCurShot = mComicImageView.getCurImageView();
            }
        } else
            mCurShot = (ImageView) mFlipperShot.getChildAt(0);
        if (mCurShot != null)
            mCurShot.setScaleType(ScaleType.MATRIX);
    }

    /**
     * Key handling: Back leaves cut mode or the activity, Enter toggles the toolbar, and the
     * left/right keys move the seekbar while the toolbar is visible or turn pages otherwise. In
     * effect mode keys are swallowed until the GL view is ready.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (mPageEffect && isGLViewReady == false) {
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
        } else {

            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                // checks thumbnail file exist or not
                if (!isCutContent() && mIsFirstSeekbarTouch) {
                    mIsFirstSeekbarTouch = false;

                    if (mIsExistThumbnailFiles) {
                    } else {
                        mThumbHandler.sendMessage(Message.obtain(mThumbHandler, 1));
                        return true;
                    }
                }

                if (mIsCut) { // center key does nothing in cut mode
                    return true;
                }

                // toggle the toolbar seekbar
                if (isToolbarDisplayed) {
                    // Hiding the toolbar commits the seekbar position as if the drag had stopped.
                    mOnSeekBarChangeListener.onStopTrackingTouch(mScrollbarManager.getScrollBar());
                    isToolbarDisplayed = false;
                    setToolbarSeekbarGuideVisible(isToolbarDisplayed);
                    showBookmarkPresentIcon();
                    return true;
                } else {
                    isToolbarDisplayed = true;
                    setToolbarSeekbarGuideVisible(isToolbarDisplayed);
                    if (mIsLeftTurn) {
                        // reversed progress for left-turning books
                        int japanPageNo = mScrollbarManager.getScrollBar().getMax() - mCurPageNo + 1;
                        mScrollbarManager.getScrollBar().setProgress(japanPageNo);
                    } else {
                        mScrollbarManager.getScrollBar().setProgress(mCurPageNo - 1);
                    }
                    showBookmarkPresentIcon();

                    mOnSeekBarChangeListener.onStartTrackingTouch(mScrollbarManager.getScrollBar());
                }
            }

            // left key - turn to left page
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (isToolbarDisplayed) { // seekbar adjust
                    int progress = mScrollbarManager.getScrollBar().getProgress();
                    // Landscape steps by two; for example, progress 1 in portrait gives 1 > 1
                    // false, so it becomes 0.
                    int factor = Util.isLandscapeOrientation() ? 2 : 1;
                    if (progress > 1 * factor) {
                        progress -= (1 * factor);
                    } else {
                        progress = 0;
                    }

                    mScrollbarManager.getScrollBar().setProgress(progress);
                    return true;
                } else {
                    turnPageByTouchOrKeyBoard(true);
                }
            }

            // right key - turn to right page
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (isToolbarDisplayed) { // seekbar adjust
                    int progress = mScrollbarManager.getScrollBar().getProgress();
                    int factor = Util.isLandscapeOrientation() ? 2 : 1;
                    // The step stops before the range end; with 100 pages and factor 1, progress
                    // 98 becomes 99.
                    if (progress < mTotalPage - 1 * factor) {
                        progress += (1 * factor);
                    }

                    mScrollbarManager.getScrollBar().setProgress(progress);
                    return true;
                } else {
                    turnPageByTouchOrKeyBoard(false);
                }
            }

            return super.dispatchKeyEvent(event);
        }

        return true;
    }

    /**
     * Turns a page or steps a cut as if a side zone were tapped. Cut mode passes a synthetic point
     * inside the tapped zone so effects start from that side; page view honours cut-back mode and
     * then turns in the book's direction.
     */
    public void turnPageByTouchOrKeyBoard(boolean bLeftTouch) {

        final ViewFlipper flipper = getCurViewFlipper();
        if (mIsCut) {
            PageInfo page_info = null;

            if (mSearchCut != null) {
                if (mSearchCut.isRightPage()) {
                    if (mIsLeftTurn) {
                        page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                    } else {
                        page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                    }
                } else {
                    if (mIsLeftTurn) {
                        if (mCurCutPageNo == mTotalPage) {
                            page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                        } else if (mComicInit != null) {
                            if (mComicInit.isLandscape()) {
                                page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                            } else {
                                page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                            }
                        } else if (Log.V_ENABLED) {
                            Log.v(mLogTag, "[mComicInit_11111]  mComicInit is null !!!!");
                        }
                    } else {
                        page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);
                    }
                }
            } else if (Log.V_ENABLED) {
                Log.v(mLogTag, "[mSearchCut]  mSearchCut is null !!!!");
            }
            // only when no slide animation is running
            if (mCutinCutManager.getImgSlideView().getAnimation() == null) {
                int cut_total = 1;
                if (page_info != null) {
                    cut_total = page_info.getCutCount();
                }

                // Synthetic point 10 pixels inside the zone; with a 720-pixel width, left is x=62
                // and right x=658.
                float fakeX = MAX_X_FOR_LEFTTURN_PORT - 10;
                float fakeY = 10;
                if (bLeftTouch == false) {
                    if (Util.isPortraitOrientation()) {
                        fakeX = MIN_X_FOR_RIGHTTURN_PORT + 10;
                    } else {
                        fakeX = MIN_X_FOR_RIGHTTURN_LAND + 10;
                    }
                }

                if (bLeftTouch) {
                    if (mIsLeftTurn) {
                        goNextCut(flipper, cut_total, fakeX, fakeY);
                    } else {
                        goPrevCut(flipper, fakeX, fakeY);
                    }
                } else {
                    if (mIsLeftTurn) {
                        goPrevCut(flipper, fakeX, fakeY);
                    } else {
                        goNextCut(flipper, cut_total, fakeX, fakeY);
                    }
                }
            }
        } else {
            // DO turning page
            int willPageNo;
            // In cut-back mode, a target page that has cuts is reopened in cut view, and the normal
            // page turn below is skipped.
            if (mCutBackMode) {
                if (bLeftTouch) {
                    if (mIsLeftTurn) {
                        if (Util.isPortraitOrientation()) {
                            willPageNo = getNextPortPageNo();
                        } else {
                            willPageNo = getNextLandPageNo();
                        }
                    } else {
                        if (Util.isPortraitOrientation()) {
                            willPageNo = getPrevPortPageNo();
                        } else {
                            willPageNo = getPrevLandPageNo();
                        }
                    }
                } else {
                    if (mIsLeftTurn) {
                        if (Util.isPortraitOrientation()) {
                            willPageNo = getPrevPortPageNo();
                        } else {
                            willPageNo = getPrevLandPageNo();
                        }
                    } else {
                        if (Util.isPortraitOrientation()) {
                            willPageNo = getNextPortPageNo();
                        } else {
                            willPageNo = getNextLandPageNo();
                        }
                    }
                }

                // A target page with cuts reopens cut view instead of turning.
                if (mCurPageNo != willPageNo) {
                    PageInfo page_info = mContentManager.getContentInfo().getPageInfo(willPageNo);
                    int size = page_info.getCutCount();
                    if (size > 0) {
                        goBackToPageCut(willPageNo, size);
                        return;
                    }
                }
            }

            if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
                bookSoundPlayer.playSoundSeperatePickup();
            }

            if (bLeftTouch) {
                if (mIsLeftTurn) {
                    if (Util.isPortraitOrientation()) {
                        goNextPort(flipper);
                    } else {
                        goNextLand();
                    }
                } else {
                    if (Util.isPortraitOrientation()) {
                        goPrevPort(flipper);
                    } else {
                        goPrevLand();
                    }
                }

                if (mPageEffect) {
                    if (Util.isPortraitOrientation()) {
                        mPageTurnController.turnPage(true);
                        isFirstMove = true;
                    }
                }

                showPageNo();
                showBookmarkPresentIcon();
            } else {
                if (mIsLeftTurn) {
                    if (Util.isPortraitOrientation()) {
                        goPrevPort(flipper);
                    } else {
                        goPrevLand();
                    }
                } else {
                    if (Util.isPortraitOrientation()) {
                        goNextPort(flipper);
                    } else {
                        goNextLand();
                    }
                }

                if (mPageEffect) {
                    if (Util.isPortraitOrientation()) {
                        mPageTurnController.turnPage(false);
                        isFirstMove = true;
                    }
                }

                showPageNo();
                showBookmarkPresentIcon();
            }
        }
    }

    /* open DB to get initial position */
    private void initDB() {
        // Loads the current book for cut content from the library, once per activity, and takes
        // its saved page with a minimum of 1. A non-comic or missing book only shows a toast.
        if (library == null) {
            // DBManager init
            library = Library.getInstance();
            library.init(getApplicationContext());
            mCurrentBook = library.getBookById(getScrapContentId());
            if (mCurrentBook != null && mCurrentBook.getDetailGenre() == ContentsEnums.Genre.COMIC) {
                try {
                    library.setCurrentBook(mCurrentBook);
                    mCurPageNo = (mCurrentBook.getCurrentPage() < 1) ? 1 : mCurrentBook.getCurrentPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.st_exception_invalid_content),
                        Toast.LENGTH_SHORT).show();
            }
        }

        if (mCurPageNo < 1) {
            mCurPageNo = 1;
        }

        if (Log.V_ENABLED)
            Log.v(mLogTag, "[initDB] mCurPageNo= " + mCurPageNo);
    }

    /* save current position as last position */
    public void saveLastPosition() {
        // Saves the current page and page count to the library and to mCurrentBook when the id is
        // positive.
        long bookId = getScrapContentId();
        if (Log.V_ENABLED)
            Log.v(mLogTag, "[saveLastPosition] bookId = " + bookId + ", lastPageNo = " + mCurPageNo);

        if (bookId > 0) {
            library.saveBook(library.getBookById(bookId), mCurPageNo, mTotalPage);
            mCurrentBook.setCurrentPage(mCurPageNo);
            mCurrentBook.setPageCount(mTotalPage);
        }
    }

    /**
     * Set when the page-turn controller reports a page change; the next drawing load passes it
     * once and clears it.
     */
    private boolean afterPageChanged;

    /**
     * Auto-turn interval in milliseconds, the delay in seconds times 1000.
     */
    private int mAutoFlipInterval = 5000;

    /**
     * Page whose drawing is loaded, or -1 to force the next loadDrawing to reload.
     */
    private int currentDrawingPage = -1;

    /**
     * Toggles the bookmark on the current page, using the ribbon's visibility as the current
     * state. Adding stores the page as a fraction of the book, for example page 25 of 100 gives
     * 0.25, with a timestamp.
     */
    public void setBookmark() {
        if (mIsCut) { // Cut 모드에서는 북마크 넣지 않음.
            Toast.makeText(getApplicationContext(), getString(R.string.unable_to_bookmark_in_cutmode_message), Toast.LENGTH_SHORT).show();
        } else {
            boolean onoff = mBookmark.getVisibility() == View.VISIBLE ? false : true;
            if (onoff) {
                showBookmarkIcon(true);
                float percent = (float) mCurPageNo / mTotalPage;
                Date now = new Date();
                DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = dfm.format(now);
                if (mCurrentBook != null) {
                    mCurrentBook.addBookmark(mCurrentBook.getBookID(), mCurrentBook.getTitle(), percent, date, mCurPageNo, 0L, null);
                }
            } else {
                deleteBookmarksOnCurrentPage();
            }
        }
    }

    /**
     * The bookmark-deleted message makes the next lookup skip the cache.
     */
    @MessageBusCallback("ReadersHubMessages.EPUB_VIEWER_DELETE_BOOKMARK")
    public void setBookmarkCacheDisabled(boolean bUse, int pageIndex) {
        bUseCache = false;
    }

    /**
     * Returns whether any bookmark is on the current page and shows the ribbon accordingly in page
     * view. A one-time cache bypass is turned off again after the lookup.
     */
    public boolean showBookmarkPresentIcon() {
        boolean bookmarkIsPresent = false;
        List<BookmarkListElement> bookmarks = getBookmarksListItems(bUseCache);
        for (BookmarkListElement bookmarkListElement : bookmarks) {
            if (mCurPageNo == bookmarkListElement.getPageNumber()) {
                bookmarkIsPresent = true;
                break;
            }
        }
        if (false == bUseCache) {
            bUseCache = true;
        }

        if (!mIsCut) {
            showBookmarkIcon(bookmarkIsPresent);
        }
        return bookmarkIsPresent;
    }

    /**
     * The toolbar icon shows the opposite of the ribbon in page view and matches the argument in
     * cut mode.
     */
    public void showBookmarkIcon(boolean visible) {
        if (visible) {
            mBookmark.show();
        } else {
            mBookmark.hide();
        }
        toolbarLayout.setBookmarkIcon(mIsCut ? visible : !visible);
    }

    /**
     * Deletes the bookmarks on the current page. Does nothing if there are no
     * bookmarks on the current page.
     */
    private void deleteBookmarksOnCurrentPage() {
        // Deletes every bookmark whose page is the current page, together with its scrap file.
        // Does nothing when no bookmarks exist, and returns early with a warning if none match.
        long workingTime = System.currentTimeMillis();

        if (Log.V_ENABLED) {
            Log.v(mLogTag, "addBookmarkButton deleteBookmarksOnCurrentPage() called");
        }

        if (!getBookmarksListItems(true).isEmpty()) {
            showBookmarkIcon(false);

            List<Integer> selectedBookmarks = new ArrayList<Integer>();
            if (mCurrentBook != null) {
                List<BookmarkListElement> bookmarks = getBookmarksListItems(false);
                for (BookmarkListElement bookmarkListElement : bookmarks) {
                    if (mCurPageNo == bookmarkListElement.getPageNumber()) {
                        selectedBookmarks.add(bookmarkListElement.getId());
                    }
                }

                if (selectedBookmarks.isEmpty()) {
                    Log.w(mLogTag, "deleteBookmarksOnCurrentPage(): didn't find selected bookmark in bookmarks list.");
                    return;
                }

                mCurrentBook.deleteBookmarks(selectedBookmarks);
                for (Integer id : selectedBookmarks) {
                    ScrapUtil.deleteScrapFile(3, id);
                }
            }

            if (Log.V_ENABLED) {
                Log.v(mLogTag, "addBookmarkButton deleteBookmarksOnCurrentPage() takes " + (System.currentTimeMillis() - workingTime));
            }
        }
    }

    /**
     * Same as deleteBookmarksOnCurrentPage for a list of pages; each bookmark on any listed page
     * is removed with its scrap file.
     */
    public void deleteBookmarks(List<Integer> pages) {
        long workingTime = System.currentTimeMillis();

        if (Log.V_ENABLED) {
            Log.v(mLogTag, "addBookmarkButton deleteBookmarks() called");
        }

        if (!getBookmarksListItems(true).isEmpty()) {
            showBookmarkIcon(false);

            List<Integer> selectedBookmarks = new ArrayList<Integer>();
            if (mCurrentBook != null) {
                List<BookmarkListElement> bookmarks = getBookmarksListItems(false);
                for (BookmarkListElement bookmarkListElement : bookmarks) {
                    for (Integer page : pages) {
                        if (page == bookmarkListElement.getPageNumber()) {
                            selectedBookmarks.add(bookmarkListElement.getId());
                        }
                    }
                }

                if (selectedBookmarks.isEmpty()) {
                    Log.w(mLogTag, "deleteBookmarks(): didn't find selected bookmark in bookmarks list.");
                    return;
                }

                mCurrentBook.deleteBookmarks(selectedBookmarks);
                for (int id : selectedBookmarks) {
                    ScrapUtil.deleteScrapFile(3, id);
                }
            }

            if (Log.V_ENABLED) {
                Log.v(mLogTag, "addBookmarkButton deleteBookmarks() takes " + (System.currentTimeMillis() - workingTime));
            }
        }
    }

    /**
     * Without a current book an empty list is returned.
     */
    protected List<BookmarkListElement> getBookmarksListItems(boolean fromCache) {
        return mCurrentBook != null ? mCurrentBook.getBookmarks(mCurrentBook.getBookID(), fromCache) : new LinkedList<BookmarkListElement>();
    }

    public String getBookInfo() {
        Library lib = Library.getInstance();
        return lib.getCurrentBook().getTitle();
    }

    @Override
    public View getScrapTargetView() {
        return (FrameLayout) findViewById(R.id.frameContainer_Head);
    }

    /**
     * Starts auto paging with a delay in seconds, refused in landscape page view. The first step
     * runs after one full interval; 5 seconds gives 5000 ms.
     */
    @Override
    public void autoPageTurn(int autoPageTurnDelayTime) {
        if (!mIsCut) {
            if (mComicInit.isLandscape()) {
                Toast.makeText(getApplicationContext(), getString(R.string.unable_to_autopageturn_in_landscape_message), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        isAutoPaging = true;
        autoPageTurnDelay = autoPageTurnDelayTime;
        toolbarLayout.rotationLockForTts();
        mAutoFlipInterval = autoPageTurnDelayTime * 1000;
        processAutoPaging(mAutoFlipInterval);
        if (isCutContent()) {
            ((ImageCutToolBarLayout) toolbarLayout).setAutoPageTurnIcon(true);
        } else {
            ((ImageToolBarLayout) toolbarLayout).setAutoPageTurnIcon(true);
        }
        setToolbarSeekbarGuideVisible(false);
        Toast.makeText(this, R.string.st_auto_turn_on, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes the pending step, restores toolbar icon and rotation handling, and re-arms the
     * first-move flag. The "off" toast shows only if auto paging was running.
     */
    @Override
    public void stopAutoPageTurn() {
        if (Log.V_ENABLED) {
            Log.v(mLogTag, "APT stop is called!!!!!!");
        }
        autoPagingHandler.removeMessages(2);
        if (isCutContent()) {
            ((ImageCutToolBarLayout) toolbarLayout).setAutoPageTurnIcon(false);
        } else {
            ((ImageToolBarLayout) toolbarLayout).setAutoPageTurnIcon(false);
        }
        if (isAutoPaging) {
            Toast.makeText(this, R.string.st_auto_turn_off, Toast.LENGTH_SHORT).show();
        }
        isAutoPaging = false;
        isFirstMove = true;
        toolbarLayout.rotationLockInitForTts();
    }

    @Override
    public boolean isAutoPage() {
        return isAutoPaging;
    }

    /**
     * The delay travels in the message bundle so each step can post the next with the same delay.
     */
    private void processAutoPaging(long delay) {
        Message msg = autoPagingHandler.obtainMessage(2);
        Bundle data = new Bundle();
        data.putLong("Key_AutoPaging_Delay", delay);
        msg.setData(data);
        autoPagingHandler.sendMessageDelayed(msg, delay);
        if (Log.V_ENABLED) {
            Log.v(mLogTag, "processAutoPaging is called");
        }
    }

    @Override
    public long getScrapContentId() {
        // The content id string is parsed as a long; a non-numeric id throws.
        return Long.parseLong(mContentId);
    }

    @Override
    public String getScrapContentTitle() {
        return Library.getInstance().getBookById(getScrapContentId()).getTitle();
    }

    public void setIsFromDrawingNote() {
        isFromDrawingMyNote = true;
    }

    /**
     * A drawing note opened in landscape forces portrait and locks it until the first touch, and
     * the flag is consumed.
     */
    private void checkIsFromDrawingNote() {
        // Coming from a drawing note in landscape: switch to portrait and lock it
        if (isFromDrawingMyNote && OrientationManager.getOrientation(getApplicationContext()) == 2) {
            OrientationManager orientationManager = new OrientationManager(this);
            orientationManager.setOrientation(1);
            OrientationManager.lock(this);
            isLockScreenForDrawing = true;
            isFromDrawingMyNote = false;
        }
    }

    /**
     * Opening a drawing from the note list leaves zoom and jumps to its page.
     */
    @MessageBusCallback("ReadersHubMessages.GOTO_DRAWING")
    public void gotoDrawing(int pageNo) {
        setIsFromDrawingNote();
        finishPinchZoomMode(null);
        gotoPage(pageNo);
    }

    /**
     * Jumps to a page from outside the reader. Cut mode returns to page view on that page;
     * landscape rebuilds the shot at scale 1 without the auto-turn button; portrait loads the
     * page, drawing and bookmark state and syncs the page-turn controller.
     */
    @MessageBusCallback("ReadersHubMessages.OPEN_PAGE")
    public void gotoPage(int pageNo) {
        mCurPageNo = pageNo;
        checkIsFromDrawingNote();
        if (mIsCut) {
            mCurCutPageNo = pageNo;
            toPageViewMode(false);
        } else {
            if (Util.isLandscapeOrientation()) {
                toPinchZoomMode(null, false);
                scale_of_not_zoom_state = -1;
                isFakePageViewMode = true;
                if (isCutContent()) {
                    ((ImageCutToolBarLayout) toolbarLayout).showAutoPageTurnButton(false);
                } else {
                    ((ImageToolBarLayout) toolbarLayout).setAutoPageTurnIcon(false);
                }
                changeScrollbarPosition();
            } else {
                loadImages(mCurPageNo);
                setViewBackImage();
                showPageNo();
                showBookmarkPresentIcon();
                loadDrawing();

                if (mPageEffect) {
                    setCurrentPTEPage();
                }
            }
        }
    }

    private void changeScrollbarPosition() {
        if (!isScrollbarTouchedByUser && mScrollbarManager != null) {
            // Left-turn books run the scrollbar in reverse: with max 99, page 1 gives progress 99.
            // Otherwise progress is zero-based, so page 1 gives 0.
            if (mIsLeftTurn)
                mScrollbarManager.getScrollBar().setProgress(mScrollbarManager.getScrollBar().getMax() - mCurPageNo + 1);
            else
                mScrollbarManager.getScrollBar().setProgress(mCurPageNo - 1);
        } else {
            isScrollbarTouchedByUser = false;
        }
    }

    /**
     * Creates a new GL surface with an RGB 565 configuration and no depth or stencil, inserts it
     * at the bottom of the container, then brings the surface and then the page frame to front so
     * the page frame covers the surface until showPTE raises it.
     */
    private void initializeGLView() {
        if (Log.V_ENABLED) {
            Log.v("comics_pte", "initializeGLView()");
        }
        
        FrameLayout mFrameContainer = (FrameLayout) findViewById(R.id.frameContainer);
        mOrigialComicView = (FrameLayout) findViewById(R.id.frameBack);
        mEffectsViewListener = new EffectsViewListenerImpl();
        
        glView = new OpenGLSurfaceView(getApplicationContext(), null);
        
        glView.setEGLConfiguration(new EGLConfiguration(EGLConfiguration.ContextVersion.OPEN_GL_2, 5, 6, 5, 0, 0, 0));
        glView.addListener(mEffectsViewListener);
        mFrameContainer.addView(glView.surfaceView(), 0);
        glView.surfaceView().setFocusable(true);
        bringToFront(glView.surfaceView());
        bringToFront(mOrigialComicView);
        if (isConfigChanged) {
            setCurVisibleFlipper();
        }
    }
    
    /**
     * The parent is re-laid out and redrawn so the new order takes effect at once.
     */
    private void bringToFront(View target) {
        if (target != null) {
            target.bringToFront();
            ((ViewGroup) target.getParent()).requestLayout();
            ((ViewGroup) target.getParent()).invalidate();
        }
    }
    
    /**
     * Raises the GL surface above the page and marks a page turn in progress; portrait only and
     * only once the controller exists.
     */
    public void showPTE() {
        if (Log.V_ENABLED) {
            Log.v("comics_pte", "showPTE() is called");
        }
        
        if(mPageTurnController != null && !Util.isLandscapeOrientation()) {
            showBookmarkIcon(false);
            setToolbarSeekbarGuideVisible(false);
            bringToFront(glView.surfaceView());
            isPTEing = true;
        }
    }

    /**
     * Puts the page frame back on top, and 100 ms later mRotationHandler clears isPTEing.
     */
    public void hidePTE() {
        if (Log.V_ENABLED) {
            Log.v("comics_pte", "hidePTE() is called");
        }

        if (mPageTurnController != null && !Util.isLandscapeOrientation()) {
            bringToFront(mOrigialComicView);
            mRotationHandler.sendEmptyMessageDelayed(3, 100L);
        }
    }

    /**
     * Converts mCurPageNo into the controller's page numbering, reversed for books that are not
     * right-turn, and tells the controller in portrait.
     */
    public void setCurrentPTEPage() {
        if (mPageTurnController != null) {
            if (mContentManager != null && mComicControlsDataAdapter != null) {
                if (Util.isPortraitOrientation()) {
                    if (mContentManager.getContentInfo().isRightTurn()) {
                        mCurPTEPage = mComicControlsDataAdapter.realPageNumToPTEPageNum(mCurPageNo);
                    } else {
                        mCurPTEPage = mComicControlsDataAdapter.reversedPageNumToPTEPageNum(mCurPageNo);
                    }
                    mPageTurnController.setCurrentPage(new ComicPTEPage(mCurPTEPage));
                }
            }
        }
    }

    /**
     * Called by the page-turn controller, possibly off the main thread, so the work is posted. It
     * converts the controller's page back to a book page, reloads images, bookmarks and drawing,
     * and restarts the high-quality load under a new generation.
     */
    @Override
    public void onPageChanged(final ControlsDataAdapter.Page page) {
        if (Log.V_ENABLED) {
            Log.v("comics_pte", "onPageChanged() is called");
        }
        
        afterPageChanged = true;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                pageLiftsId++;
                int pageNum = page.intValue();
                numPagesLiftedSinceStart = 0;
                // Repeated reports for the same page are ignored.
                if (pageNum != mCurPTEPage) {
                    mCurPTEPage = pageNum;
                    if (mIsLeftTurn) {
                        mCurPageNo = mComicControlsDataAdapter.PTEPageNumToReversedPageNum(pageNum);
                    } else {
                        mCurPageNo = mComicControlsDataAdapter.PTEPageNumToRealPageNum(pageNum);
                    }

                    loadImages(mCurPageNo);
                    showBookmarkPresentIcon();
                    loadDrawing();
                    if (loadHQImagesTask != null) {
                        loadHQImagesTask.cancel(true);
                    }
                    if (Util.isPortraitOrientation() && !turnOffLoadHQImage) {
                        loadHQImagesTask = new LoadHQImages(pageLiftsId);
                        loadHQImagesTask.execute(mCurPageNo);
                    } else if (numPagesLifted <= 0 && Util.isPortraitOrientation()) {
                        hidePTE();
                        numPagesLifted = 0;
                    }
                }
            }
        });

    }

    @Override
    public void onPageUpdated(ControlsDataAdapter.Page page, double[] area) {
        if (Log.V_ENABLED) {
            Log.v("comics_pte", "onPageUpdated() is called");
        }
    }

    @Override
    public void onPagesUpdated() {
        if (Log.V_ENABLED) {
            Log.v("comics_pte", "onPagesUpdated() is called");
        }
        
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Loads the drawing only if none has been loaded since the last reset.
                if (currentDrawingPage < 0) {
                    loadDrawing();
                }
            }
        });
    }

    /**
     * Called when the user lifts a page in the GL effect. The UI part is skipped when auto paging
     * with the effect, because the auto-paging handler does the same work itself.
     */
    @Override
    public void onPageLifted() {
        if (Log.V_ENABLED) {
            Log.v("comics_pte", "onPageLifted() is called");
        }
        
        numberOfPagesLifted++;
        if (!isAutoPaging || !mPageEffect) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    SpenSurfaceView canvasView = ((ComicCanvasViewController) mCanvasViewController).getSpenCanvasView();
                    if (canvasView != null) {
                        canvasView.setVisibility(View.INVISIBLE);
                    }
                    showPTE();
                    numPagesLifted++;
                    numPagesLiftedSinceStart++;
                    if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
                        bookSoundPlayer.playSoundSeperatePickup();
                    }
                    // The second lift since the last page change abandons the pending high-quality
                    // load.
                    if (numPagesLiftedSinceStart == 2) {
                        pageLiftsId++;
                        if (loadHQImagesTask != null) {
                            loadHQImagesTask.cancel(true);
                            loadHQImagesTask = null;
                        }
                    }
                    if (mDrawingView != null) {
                        mDrawingView.setVisibility(View.GONE);
                    }
                    isFirstMove = false;
                }
            });
        }
    }
    private BookContent mBookContent;
    private RelativeLayout mCanvasViewContainer = null;
    private ImageView mDrawingViewLowRes = null;
    private boolean initHandwritingCalled = false;

    /**
     * Landscape geometry computed by initLandscapeForPhoneStaticVariables.
     */
    int landBitmapWidth, landBitmapHeight;
    int maxX, maxY;
    int maxLeft, maxRight, maxTop, maxBottom;
    int scrollByX, scrollByY;

    /**
     * Called when a lifted page is dropped. When no pages remain lifted, the GL surface is hidden,
     * the cache removal method is reset and the turning sound plays.
     */
    @Override
    public void onPageDroped() {
        if (Log.V_ENABLED)
            Log.v("comics_pte", "onPageDroped() is called");
        numberOfPagesLifted--;

        this.runOnUiThread(new Runnable() {
            public void run() {
                showBookmarkPresentIcon();
                numPagesLifted--;

                if (numPagesLifted <= 0) {
                    mContentManager.mImageCache.setRemoveMethod(0);

                    hidePTE();
                    numPagesLifted = 0;

                    if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
                        bookSoundPlayer.playSoundSeperateTurning();
                    }
                }

                // The drawing layer reappears only when the outer lift counter is back at 0.
                if (mDrawingView != null && numberOfPagesLifted == 0) {
                    mDrawingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onStartAutoAnimation(boolean isPageChanged) {
    }

    /**
     * Builds the theme provider and data adapter the page-turn controller needs, sized to the
     * display and the content area for the orientation. Must run before initializeGLView.
     */
    private void initPreEffectsViewSurfaceViewParts() {
        mPageTurnThemeProvider = new ComicPageTurnThemeProvider(
                getApplicationContext(), DISPLAY_WIDTH, DISPLAY_HEIGHT,
                Util.isPortraitOrientation());

        mComicControlsDataAdapter = new ComicControlsDataAdapter(
                mPageTurnThemeProvider, mContentManager.getImageCache(),
                mTotalPage, Util.isPortraitOrientation(), mIsLeftTurn, this);

        mComicControlsDataAdapter.keepAspectRatio(false);

        if (Util.isPortraitOrientation()) {
            mComicControlsDataAdapter.setPortraitMeassures(
                    mComicInit.getContentLeftPortrait(),
                    mComicInit.getContentTopPortrait(),
                    mComicInit.getContentWidthPortrait(),
                    mComicInit.getContentHeightPortrait());
        } else {
            // Landscape passes the content left edge shifted by the cover margin, the content left
            // plus one, the top, and the page size used for the effect.
            mComicControlsDataAdapter.setLandscapeMeassures(
                    mComicInit.getContentLeftLandscape()
                            - mPageTurnThemeProvider.getCoverMargins()[0],
                    mComicInit.getContentLeftLandscape() + 1,
                    mComicInit.getContentTopLandscape(),
                    mComicInit.getContentWidthLandForPTE(),
                    mComicInit.getContentHeightLandForPTE());
        }
    }

    private void printPageInfo() {
    }

    /**
     * Opens the last-page dialog when there is no book record or the book allows it.
     */
    private void showLastPageActivity() {
        Library.getInstance().init(getApplicationContext());
        if (mCurrentBook == null || mCurrentBook.isShowLastPageDialog()) {
            mLastpageManager.initBookData(mCurrentBook);
            mLastpageManager.showLastpageDialog(this, mCurrentBook);
        }
    }

    public int getCurrentPageNo() {
        return mCurPageNo;
    }

    /**
     * Drops the reference only; the bitmap is recycled in destroyCut and destroyImage.
     */
    private void clearBitmapForCutView() {
        if (bitmapForCutView != null) {
            bitmapForCutView = null;
        }
    }

    /**
     * Leaves cut mode and shows the cut's page in page view. Portrait restores handwriting, the
     * drawing layer and the page flipper; landscape rebuilds the shot and scrolls to the last
     * cut's top edge. It then resets cut counters, re-syncs the page-turn controller and restarts
     * high-quality loading.
     */
    private void toPageViewMode(boolean isFromDoubleTap) {
        if (Log.V_ENABLED)
            Log.v(mLogTag, "[toPageViewMode]: pageNoForCutView/mCurCutPageNo/start/end:" +
                    pageNoForCutView + "/" + mCurCutPageNo + "/" + mStartPageNo + "/" + mEndPageNo);

        inAnim = null;
        outAnim = null;

        mCurPageNo = mCurCutPageNo;

        if (isCutContent())
            ((ImageCutToolBarLayout) toolbarLayout).setCutMode(false);

        if (mPageEffect) {
            glView.surfaceView().setVisibility(View.VISIBLE);
        }
        if (Util.isPortraitOrientation()) {
            if (mDrawingView != null) {
                // The drawing view is cleared and the loaded page forgotten so loadDrawing reloads
                // it.
                mDrawingView.setImageBitmap(null);
                mDrawingView.setVisibility(View.VISIBLE);
                currentDrawingPage = -1;
                loadDrawing();
            }
        }
        loadImages(mCurPageNo);

        if (isCutContent()) {
            final ImageCutToolBarLayout toolBarLayout = (ImageCutToolBarLayout) toolbarLayout;
            if (Util.isPortraitOrientation()) {
                toolBarLayout.showBookmarkButton(true);
            } else {
                toolBarLayout.showBookmarkButton(true);
            }
        }

        if (Util.isPortraitOrientation()) {
            initHandwriting();

            if (isCutContent()) {
                ((ImageCutToolBarLayout) toolbarLayout).showAutoPageTurnButton(true);
            } else {
                ((ImageToolBarLayout) toolbarLayout).setAutoPageTurnIcon(true);
            }

            // The portrait flipper shows child 0 when the current page is the loaded range's
            // start, otherwise child 1.
            final int idx = (mStartPageNo == mCurPageNo ? 0
                    : 1);
            mFlipperPort.setDisplayedChild(idx);

            if (isCutContent()) {
                ((ImageCutToolBarLayout) toolbarLayout).showDrawingButtons(true);
            } else {
                mIsPinchZoom = false;
            }

            mShotMgr.resetShotMarix();
            mShotMgr.getSavedhotMatrix2().reset();
        } else {
            if (isCutContent()) {
                toolbarLayout.hide();

                ((ImageCutToolBarLayout) toolbarLayout).showAutoPageTurnButton(false);
            } else {
                ((ImageToolBarLayout) toolbarLayout).setAutoPageTurnIcon(false);
            }


            // The last cut's top edge is scaled to display width to find the scroll offset. A 1280
            // display and 800-pixel image give 1.6, so a cut starting at y=500 scrolls to 800,
            // clamped to maxBottom.
            final float zoom_factor = (float) DISPLAY_WIDTH
                    / mContentManager.getContentInfo().getImageWidth();
            final CutInfo lastCutInfo = mContentManager.getContentInfo()
                    .getPageInfo(mCurCutPageNo).getCutInfo(mCurCutSeq);

            this.totalY = (int) (lastCutInfo == null ? 0.0f : lastCutInfo.getY1() * zoom_factor);
            if (totalY > maxBottom)
                totalY = maxBottom;

            toPinchZoomMode(null, false);

            final ScrollView sv = (ScrollView) mFlipperShot
                    .getChildAt(mFlipperShot.getDisplayedChild());

            // scroll once the view has been laid out
            sv.post(new Runnable() {
                public void run() {
                    sv.scrollTo(0, totalY);
                }
            });
        }

        setCurrentPTEPage();

        mIsCut = false;
        mCutBackMode = false;

        mCurCutPageNo = 0;
        mCurCutSeq = 0;

        mFlipperCut.removeAllViews();
        mFlipperSlideAnim.setVisibility(View.INVISIBLE);

        setCurVisibleFlipper();

        // Flips the toggle flag.
        mIsDoubleTapToggle = mIsDoubleTapToggle ? false : true;

        // update page images after returning to page view mode
        setViewBackImage();

        if (isCutContent())
            mCutinCutManager.getImgSlideView().clearAnimation();

        // load HQ image again for the flipper view
        if (Util.isPortraitOrientation() && !turnOffLoadHQImage) {
            pageLiftsId++;

            loadHQImagesTask = new LoadHQImages(pageLiftsId);
            loadHQImagesTask.execute(mCurPageNo);
        }

        showBookmarkPresentIcon();

        meetLastPage = (mCurPageNo == mTotalPage);
        zoomEndTime = System.currentTimeMillis();
    }

    @Override
    public float getScrapContentPage() {
        return mCurPageNo;
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    /**
     * Puts a high-quality bitmap into the current portrait page view, fitted to the content box,
     * records its page, and hides the GL surface if no page is lifted. A null bitmap is only
     * logged.
     */
    private void updatePageImages(Bitmap HQImage) {
        if (HQImage == null) {
            Log.e(mLogTag, "updatePageImage: HQImage is null");
        } else {
            if (oldHQImage != null && !isCutContent() && !preventBitmapRecycle[mCurPageNo])
                oldHQImage = null;

            final ImageView image_view = (ImageView) mFlipperPort.getCurrentView();
            image_view.setImageBitmap(HQImage);

            // For example, a 720×1100 box and a 1440×2200 bitmap give 0.5 in both directions, then
            // the box's left and top are added.
            float scaleWidth = (float) mComicInit.getContentWidthPortrait()
                    / (float) HQImage.getWidth();
            float scaleHeight = (float) mComicInit.getContentHeightPortrait()
                    / (float) HQImage.getHeight();

            Matrix newMatrix = new Matrix();
            newMatrix.reset();

            newMatrix.postScale(scaleWidth, scaleHeight);
            newMatrix.postTranslate(mComicInit.getContentLeftPortrait(),
                    mComicInit.getContentTopPortrait());

            image_view.setImageMatrix(newMatrix);

            if (Log.V_ENABLED) {
                Log.v("CHAOS", "updatePageImage, scaleW/H=" + scaleWidth + "/" + scaleHeight +
                        ", HQImage W/H=" + HQImage.getWidth() + "/" + HQImage.getHeight() +
                        ", L/T=" + mComicInit.getContentLeftPortrait() + "/" + mComicInit.getContentTopPortrait() +
                        ", target port H=" + mComicInit.getContentHeightPortrait());
            }

            setCurVisibleFlipper();

            // remember the shown HQ image unless recycling of this page is prevented in page mode
            if (isCutContent() || !preventBitmapRecycle[mCurPageNo])
                oldHQImage = HQImage;

            lastPageNoWithHQImage = mCurPageNo;

            if (numPagesLifted <= 0) {
                hidePTE();
                numPagesLifted = 0;
            }
        }
    }

    /**
     * Sets fling thresholds for the orientation and, in landscape, the page size scaled to the
     * display width and the scroll limits. For a 1600×2400 image (halved to 800×1200) on a
     * 1280×720 display, the page height is 1920, maxY 600 and maxBottom 1200.
     */
    private void initLandscapeForPhoneStaticVariables() {
        if (Util.isPortraitOrientation()) {
            // portrait mode
            SWIPE_MIN_DISTANCE = 50;
            SWIPE_MAX_OFF_PATH = 250;
            SWIPE_THRESHOLD_VELOCITY = 100;

            return;
        }

        // landscape mode
        SWIPE_MIN_DISTANCE = 200;
        SWIPE_MAX_OFF_PATH = 250;
        SWIPE_THRESHOLD_VELOCITY = 100;

        int iw = mContentManager.getContentInfo().getImageWidth(); // original image
        int ih = mContentManager.getContentInfo().getImageHeight();

        // Images taller than 1024 are halved in both directions before scaling.
        if (ih > 1024) {
            ih = ih / 2; // high-res to med-res
            iw = iw / 2;
        }

        landBitmapWidth = mDefaultDisplay.getWidth(); // target, L-view port
        landBitmapHeight = (int) ((float) ih * ((float) mDefaultDisplay.getWidth() / (float) iw));

        maxX = landBitmapWidth / 2 - mDefaultDisplay.getWidth() / 2;
        maxY = landBitmapHeight / 2 - mDefaultDisplay.getHeight() / 2;

        maxLeft = maxX * (-1);
        maxRight = maxX;
        maxTop = 0;
        maxBottom = landBitmapHeight - mDefaultDisplay.getHeight();
    }

    /**
     * Resets drag and scroll offsets for a newly loaded page.
     */
    private void initLandscapeForPhoneDynamicVariables() {
        downX = 0.0f;
        downY = 0.0f;

        totalX = 0;
        totalY = 0;

        scrollByX = 0;
        scrollByY = 0;
    }

    /**
     * Registers for device unlock; used for cut content.
     */
    private void addBroadcastReceiver() {
        if (Log.V_ENABLED)
            Log.v("CHAOS", "register BR with Intent.ACTION_USER_PRESENT");

        IntentFilter unlockReceiverFilter = new IntentFilter();
        unlockReceiverFilter.addAction(Intent.ACTION_USER_PRESENT);

        unlockReceiver = new UnlockReceiver();
        registerReceiver(unlockReceiver, unlockReceiverFilter);
    }

    private void removeBroadcastReceiver() {
        if (Log.V_ENABLED)
            Log.v("CHAOS", "unregister BR with Intent.ACTION_USER_PRESENT");

        if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }
    }

    /**
     * On device unlock, asks the main-thread handler to show the GL surface again after 500 ms.
     */
    private class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                Log.i(mLogTag, "send msg to reallocateEGLHandler");
                reAllocateEGLHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    /**
     * Only page view with the effect on shows the GL surface.
     */
    private void reAllocateEGL() {
        if (mPageEffect && !mIsCut) {
            glView.surfaceView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the handwriting key for the current page: content type 3, portrait orientation, font
     * "Comics", size 0, and the current time.
     */
    private Handwriting.HandwritingContext getCurrentHandwritingContext() {
        final int contentType = 3;
        final long bookID = mCurrentBook.getBookID();
        final int pageNumber = mCurPageNo;
        final String label = mCurrentBook.getTitle();
        final int orientationType = Configuration.ORIENTATION_PORTRAIT;
        final String fontType = "Comics";
        final int fontSize = 0;
        final int themeType = sm.getCurrentThemeIndex();

        final Date now = new Date();
        final DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String date = dfm.format(now);

        final Handwriting.HandwritingContext result = new Handwriting.HandwritingContext(
                contentType, bookID, pageNumber, orientationType, fontType,
                fontSize, themeType, date, 0L, 0, label);

        return result;
    }

    /**
     * Same key for an explicit page number.
     */
    private Handwriting.HandwritingContext getCurrentHandwritingContext(int pageNum) {
        final int contentType = 3;
        final long bookID = mCurrentBook.getBookID();
        final int pageNumber = pageNum;
        final String label = mCurrentBook.getTitle();
        final int orientationType = Configuration.ORIENTATION_PORTRAIT;
        final String fontType = "Comics";
        final int fontSize = 0;
        final int themeType = sm.getCurrentThemeIndex();

        final Date now = new Date();
        final DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String date = dfm.format(now);

        final Handwriting.HandwritingContext result = new Handwriting.HandwritingContext(
                contentType, bookID, pageNumber, orientationType, fontType,
                fontSize, themeType, date, 0L, 0, label);

        return result;
    }

    /**
     * Sets up handwriting once per portrait session: looks up the drawing views, creates the
     * canvas controller and handwriting controller for the book, clears the book's cached
     * handwriting list and loads the drawing list. Landscape skips it, and clearDrawingObject
     * resets the once-only flag.
     */
    private void initHandwriting() {
        if (Util.isLandscapeOrientation()) {
            if (Log.V_ENABLED)
                Log.i("drawing",
                        "initHandwriting() is ignored: drawing in landscape is not supported in phone version");
        } else {
            if (initHandwritingCalled) {
                if (Log.V_ENABLED)
                    Log.i("drawing", "initHandwriting() is ignored: already called");
                return;
            }

            if (Log.V_ENABLED)
                Log.v("drawing", "initHandwriting started");
            initHandwritingCalled = true;

            mBookContent = Library.getInstance().getCurrentBook().getBookContent();
            mDrawingView = (ImageView) findViewById(R.id.drawing_view);
            mDrawingView.setVisibility(View.INVISIBLE);
            mDrawingViewLowRes = (ImageView) findViewById(R.id.drawing_view_low_res);
            mDrawingViewLowRes.setVisibility(View.INVISIBLE);
            mCanvasViewController = new ComicCanvasViewController(sm, mDrawingView,
                    mDrawingViewLowRes, new OrientationManager(this), spenGetter, noteDocLoader);

            mHandwritingController = new HandwritingController(mBookContent);
            if (mBookContent.getHandwritings() != null) {
                mBookContent.getHandwritings().clear();
            }

            mHandwritingController.loadListOfDrawings();
            if (Log.V_ENABLED)
                Log.v("drawing", "initHandwriting end");
        }
    }

    /**
     * Creates the pen canvas once, sized for both orientations minus the margins; portrait
     * subtracts the top margin twice.
     */
    public void initCanvasView() {
        if (mCanvasViewController != null && !mCanvasViewController.isInitialized()) {
            mCanvasViewContainer = (RelativeLayout) findViewById(R.id.canvas_view);

            mCanvasViewController.initialize(
                    mCanvasViewContainer,
                    mComicInit.getDisplayWidthLandscape() - (CANVAS_MARGIN_LEFT + CANVAS_MARGIN_RIGHT),
                    mComicInit.getDisplayHeightLandscape() - COMIC_CANVAS_MARGIN_TOP,
                    mComicInit.getDisplayWidthPortrait() - (CANVAS_MARGIN_LEFT + CANVAS_MARGIN_RIGHT),
                    mComicInit.getDisplayHeightPortrait() - 2 * COMIC_CANVAS_MARGIN_TOP);
        }
    }

    /**
     * Edit-mode page turn toward the left: forward for left-turn books, backward otherwise.
     */
    public void prevPage() {
            meetLastPage = (mCurPageNo == mTotalPage);
            if (mIsLeftTurn)
                goNextPortEditMode();
            else
                goPrevPortEditMode();

        showPageNo();
        loadDrawing();
    }

    /**
     * Edit-mode page turn toward the right, the mirror of prevPage.
     */
    public void nextPage() {
            meetLastPage = (mCurPageNo == mTotalPage);
            if (mIsLeftTurn)
                goPrevPortEditMode();
            else
                goNextPortEditMode();

        showPageNo();
        loadDrawing();
    }

    /**
     * Moves back one page without the GL effect, with a turn sound; page 1 stays put.
     */
    private void goPrevPortEditMode() {
        meetLastPage = false;
        final int prevPageNo = getPrevPortPageNo();
        if (mCurPageNo != prevPageNo) {
            mCurPageNo = prevPageNo;
            loadImages(mCurPageNo);
            if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
                bookSoundPlayer.playSoundSeperatePickup();
            }
        }
    }

    /**
     * Moves forward one page without the GL effect; at the last page the same page reloads.
     */
    private void goNextPortEditMode() {
        mCurPageNo = getNextPortPageNo();

        loadImages(mCurPageNo);

        if (SettingsManager.init(getApplicationContext()).getPageTurningSoundFlag()) {
            bookSoundPlayer.playSoundSeperatePickup();
        }
    }
    /**
     * Whether the loaded drawing is the high-resolution one; loadHigresDrawing skips reloading
     * when it already is for the current page.
     */
    private boolean currentDrawingIsHighRes                 = false;
    private Bitmap drawingBackground;
	
	/**
	 * Reports whether a turn toward the left is possible, showing a toast at the end: the last
	 * page for left-turn books, the first page otherwise.
	 */
	public boolean hasPrevPage(){ // This will be coming while turning the pages
		if(mIsLeftTurn){
			if(mCurPageNo == mTotalPage){
				Toast.makeText(self, R.string.st_name_no_more_next, Toast.LENGTH_SHORT).show();
				return false;
			}
				
		}else{
			if(mCurPageNo == mMinPage){
				Toast.makeText(self, R.string.st_name_no_more_prev, Toast.LENGTH_SHORT).show();
				return false;
			}
				
		}
		
		return true;

	}

	/**
	 * Reports whether a turn toward the right is possible: the first page for left-turn books, the
	 * last page otherwise.
	 */
	public boolean hasNextPage(){ // This will be coming while turning the pages
		if(mIsLeftTurn){
			if(mCurPageNo == mMinPage){
				Toast.makeText(self, R.string.st_name_no_more_prev, Toast.LENGTH_SHORT).show();
				return false;
			}
				
		}else{
			if(mCurPageNo == mTotalPage){
				Toast.makeText(self, R.string.st_name_no_more_next, Toast.LENGTH_SHORT).show();
				return false;
			}			
		}
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.common_menu, menu);
		// Note, info and settings are disabled while drawing.
		if (mIsDrawingMode){
			menu.findItem(R.id.menu_my_note).setEnabled(false);
			menu.findItem(R.id.menu_info).setEnabled(false);
			menu.findItem(R.id.menu_setting).setEnabled(false);
		}else{
			menu.findItem(R.id.menu_my_note).setEnabled(true);
			menu.findItem(R.id.menu_info).setEnabled(true);
			menu.findItem(R.id.menu_setting).setEnabled(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Drawing mode hides the GL surface and the seekbar.
	 */
	public void enableEditMode(){
		mIsDrawingMode = true;
		glView.surfaceView().setVisibility(View.INVISIBLE);
		mScrollbarManager.getScrollBar().setVisibility(View.INVISIBLE);
	}
	
	public void disableEditMode(){
		mIsDrawingMode = false;
		glView.surfaceView().setVisibility(View.VISIBLE);
		mScrollbarManager.getScrollBar().setVisibility(View.VISIBLE);
	}
	
	/**
	 * Draws the drawing over the background at the origin into a new RGB 565 bitmap of the
	 * background's size.
	 */
	public Bitmap makeImageforNotes(Bitmap backgroundImage, Bitmap drawing) {
		Bitmap cs = Bitmap.createBitmap(backgroundImage.getWidth(),backgroundImage.getHeight(), Bitmap.Config.RGB_565);
		Canvas comboImage = new Canvas(cs);
		comboImage.drawBitmap(backgroundImage, 0f, 0f, null);
		comboImage.drawBitmap(drawing, 0f, 0f, null);
		return cs;
	}
	
	/**
	 * Saves the drawing for the current page. An empty canvas deletes the stored drawing and
	 * refreshes that page in the page-turn controller; otherwise it composites the drawing over
	 * the scaled page image, saves both, and resets the controller.
	 */
	public void saveDrawing(Bitmap drawImage){
		
			if(mHandwritingController!=null)
			{
				if( !mCanvasViewController.hasCanvasDrawings())
				{
					deleteCurrentHandwritingFromDB();
					// just reset page
					
					 ComicPTEPage[] pages = new ComicPTEPage[] {new ComicPTEPage(getCurrentPTEPagePortrait(mCurPageNo))};
					 mPageTurnController.updatePages(null, pages);
				}
				else
				{
					 Bitmap bitmap = null;
						try {
							// The page is scaled to the portrait content box so the drawing lines
							// up with it; a failure returns without saving.
							drawingBackground = Bitmap.createScaledBitmap(
									mContentManager.getPage(mCurPageNo)
											.getPageImage(), 
											mComicInit.getContentWidthPortrait(), 
											mComicInit.getContentHeightPortrait(), 
											true);
						} catch (BadDrmException e) {
							e.printStackTrace();
							return;
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					bitmap = makeImageforNotes(drawingBackground, drawImage);
					mHandwritingController.setCurrentHandwritingContext(getCurrentHandwritingContext());
					mHandwritingController.saveDrawing(drawImage, bitmap);
					mPageTurnController.reset();
					setCurrentPTEPage();
				}
			}
	}
	
	/**
	 * Loads the current page's drawing into the canvas view, only in portrait and only when the
	 * page differs from the one already loaded.
	 */
	public void loadDrawing() {
		
		if (Log.V_ENABLED) {  
			Log.i("drawing", "loadDrawing() started. currentDrawingPage/mCurPageNo=[" + currentDrawingPage + "/" + mCurPageNo + "]");
		}

		if(mHandwritingController!=null)
		{
			if (!Util.isLandscapeOrientation() 	&& currentDrawingPage!= mCurPageNo ) 
			{
				currentDrawingPage = mCurPageNo;
				mHandwritingController.setCurrentHandwritingContext(getCurrentHandwritingContext());
				Bitmap bmp = mHandwritingController.loadDrawingBitmap(false);
				
				mDrawingView.setImageBitmap(null);			
				mCanvasViewController.updateDrawingViewFromBitmap(bmp, false,afterPageChanged );
				afterPageChanged = false;
				if (Log.V_ENABLED) {
					Log.i("drawing", "loadDrawing() ended. currentDrawingPage/mCurPageNo=[" + currentDrawingPage + "/" + mCurPageNo + "]");
				}
				
			}
		}
	}
	
	/**
	 * Loads the drawing for any page by switching the handwriting context to that page and back to
	 * the current page afterwards.
	 */
	@Override
	public Bitmap getDrawing(int PageNumber)
	{
		if(mHandwritingController == null)
		{
			mHandwritingController = new HandwritingController(Library.getInstance().getCurrentBook().getBookContent());
		}

		mHandwritingController.setCurrentHandwritingContext(getCurrentHandwritingContext(PageNumber));
		Bitmap bmp = mHandwritingController.loadDrawingBitmap(false);
		mHandwritingController.setCurrentHandwritingContext(getCurrentHandwritingContext());
		return bmp;
	}
	
	@Override
	public WindowManager getComicWindowManager() 
	{
		return getWindowManager();
	}
	
	/**
	 * Loads the current page's drawing unless it is already loaded at high resolution.
	 */
	public void loadHigresDrawing() {

		if(mHandwritingController!=null)
		{
			if (Log.V_ENABLED) {
				Log.i(mLogTag, "loadHigresDrawing()");
			}
			
			if (currentDrawingIsHighRes && currentDrawingPage == mCurPageNo) {
				// Do nothing
			} 
			else 
			{
				
				currentDrawingPage = mCurPageNo;
				mHandwritingController.setCurrentHandwritingContext(getCurrentHandwritingContext());
				currentDrawingIsHighRes = true;
				Bitmap bmp = mHandwritingController.loadDrawingBitmap(false);
				mCanvasViewController.updateDrawingViewFromBitmap(bmp, false,afterPageChanged);
				afterPageChanged = false;
			}
		}

	}

	public CanvasViewController getCanvasViewController()
	{
		return mCanvasViewController;
	}
	
	/**
	 * Saves a pending drawing, replaces the toolbar when drawing was on, and clears all
	 * handwriting and page-turn references; mPageTurnController and mShotMgr become null and must
	 * be rebuilt by the caller.
	 */
	private void clearDrawingObject()
	{
		if (mIsDrawingMode)
		{
				// When drawing is on, the sketch needs to be stored
				if (mCanvasViewController != null && mCanvasViewController.isInitialized()) {
					if (mCanvasViewController.isPageDocUndoable())
						saveDrawing(mCanvasViewController.getCanvasBitmap());
				}	
				
			if(isCutContent()){
				((ImageCutToolBarLayout) toolbarLayout).clearDrawingState();
				ComicEditModeController editModeController = new ComicEditModeController(this);
				toolbarLayout = new ImageCutToolBarLayout(this, "COMIC",
						Long.valueOf(mContentId), editModeController);
			}
			else {
				((ImageToolBarLayout)toolbarLayout).clearDrawingState();
				ComicEditModeController editModeController = new ComicEditModeController(this);
				toolbarLayout = new ImageToolBarLayout(this, "COMIC", Long.valueOf(mContentId), editModeController);	
			}
								
		}
		initHandwritingCalled = false; 
		mIsDrawingMode = false;
		currentDrawingPage = -1;
		mPageTurnController = null;
    	mCanvasViewContainer = null;
    	mBookContent = null;
    	mDrawingView = null;
		mHandwritingController = null;
    	mDrawingViewLowRes = null;
		mCanvasViewController = null;
		mShotMgr = null;
	}
	
	private void toggleCheckBox(ImageView iv, boolean newState) {
		if (newState) {
			iv.setImageResource(R.drawable.btn_check_on_holo_dark);
		} else {
			iv.setImageResource(R.drawable.btn_check_off_holo_dark);
		}
	}
	
	/**
	 * Reads one entry of a 3×3 matrix; a null matrix gives 0.
	 */
	private float getValueFromMatrix(Matrix matrix, int index) {
		if (matrix == null) {
			return 0f;
		}
		float[] values = new float[9];
		matrix.getValues(values);
		return values[index];
	}
	
	/**
	 * On a phone call, stops auto paging, saves the position and cancels the high-quality load.
	 */
	@Override
	public void onPhoneCall() {
		if(Log.V_ENABLED){			
			Log.v(mLogTag,"onPhoneCall()...");
		}
		if(isAutoPaging){
			stopAutoPageTurn();
		}
		
		try {
			saveLastPosition();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		if(loadHQImagesTask!= null)
		{
			pageLiftsId++;
			loadHQImagesTask.cancel(true);
		}
	}
	
	@Override
	public String getSharedPrefName() {
		
		return null;
	}
	/**
	 * Recycles the last high-quality bitmap unless it belongs to cut content or a protected page.
	 */
	private void clearHQImage() {
		if (oldHQImage != null) {
			if(!isCutContent() && !preventBitmapRecycle[mCurPageNo]){
				oldHQImage.recycle();
				oldHQImage = null;
			}
		}
	}
	/**
	 * Direction reported by the landscape scroll view: 0 at the top, 2 at the bottom.
	 */
	private int needToGo() {
		return ((ComicLandScrollView) mFlipperShot.getCurrentView()).getPageDirection() ;
		
	
	}
	
	/**
	 * Previous-page slides come from the bottom and next-page slides from the top, each wired to
	 * its listener.
	 */
	private void loadPageUpDownAnimations()
	{
		mInAnimationPrev  = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_bottom_in_1sec);
		mOutAnimationPrev = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_bottom_out_1sec);
		
		mInAnimationNext  = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_top_in_1sec);
		mOutAnimationNext = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_top_out_1sec);
		
		mInAnimationPrev.setAnimationListener(mPagePrevInAnimListener);
		mOutAnimationPrev.setAnimationListener(mPagePrevOutAnimListener);
		
		mInAnimationNext.setAnimationListener(mPageNextInAnimListener);
		mOutAnimationNext.setAnimationListener(mPageNextOutAnimListener);
	}
	
	/**
	 * Assigned by initializer blocks near the top; declared without initializers so those
	 * assignments remain.
	 */
	Animation.AnimationListener mPagePrevInAnimListener;
	
	Animation.AnimationListener mPagePrevOutAnimListener;
		
	Animation.AnimationListener mPageNextInAnimListener;
	
	Animation.AnimationListener mPageNextOutAnimListener;
	
		/**
		 * Clears both landscape edge flags.
		 */
		public void resetPageValues(){
			isPageTop = false;
			isPageBottom = false;
		}
	
	@MessageBusCallback("ReadersHubMessages.EPUB_VIEWER_FINISH")
	public void finish(boolean exitByBack) {
		super.finish();
	}

	@MessageBusCallback("ReadersHubMessages.EPUB_VIEWER_DELETE_DRAWING")
	public void deleteHandWritingItems(List<Handwriting.HandwritingContext> delList)
	{
	}
	
	/**
	 * Refreshes every page whose drawing was deleted in the page-turn controller, and resets the
	 * canvas if one of them is loaded.
	 */
	@MessageBusCallback("ReadersHubMessages.EPUB_VIEWER_DELETE_DRAWING")
	public void onDrawingsDeleted(List<Handwriting.HandwritingContext> delList) {		
			if(delList.size()!=0)
			{
				ComicPTEPage[] pages = new ComicPTEPage[delList.size()];
				for(int i=0;i<delList.size();i++)
				{
					Handwriting.HandwritingContext handwriting = delList.get(i);
					
					pages[i] = new ComicPTEPage(
							getCurrentPTEPagePortrait(handwriting.pageNumber));
					
					if(currentDrawingPage==handwriting.pageNumber)
						mCanvasViewController.resetDrawing();					
				}
				
				mPageTurnController.updatePages(null, pages);
			}
	}

	/**
	 * Maps a book page to the controller's index. With 10 pages, page 3 gives 2 for right-turn
	 * content and 7 otherwise.
	 */
	private int getCurrentPTEPagePortrait(int pageNumber) {
		return mContentManager.getContentInfo().isRightTurn() ? pageNumber - 1
				: mTotalPage - pageNumber;
	}
	
	/**
	 * Copies the view's drawing cache into a new bitmap and releases the cache.
	 */
	private static Bitmap getCaptureBitmap(View v)
	{
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap bb = v.getDrawingCache();
		if (bb == null) {
			BitmapDrawable defaultBitmap = new BitmapDrawable();
			return defaultBitmap.getBitmap();
		} else {
			Bitmap bitmap = Bitmap.createBitmap(bb);
			v.destroyDrawingCache();
			v.setDrawingCacheEnabled(false);
			return bitmap;
		}
	}
	
	/**
	 * On hover-capable devices, wires seekbar hover to preview pages like a drag, and switches the
	 * pointer icon while hovering the seekbar.
	 */
	private void checkHoverSupport()
	{
		if(CommonApplication.isHoveringDevice){
	        // Hover callbacks with the same names and parameters as the framework listener; the
	        // proxy below looks them up by reflection.
	        final Object mOnSeekBarHoverListener = new Object() {		
	            public void onStopTrackingHover (SeekBar seekBar) { 	 
				   lockToolbar(false);
				   if (mScrollbarManager != null){
					  mScrollbarManager.setPreviewVisible(false);
					  mScrollbarManager.setProgressValue(seekBar.getProgress());
					  mScrollbarManager.getScrollBar().setHover(false);
					  mScrollbarManager.getScrollBar().invalidate();
				   }
			    }
			    public void onStartTrackingHover (SeekBar seekBar, int progress) {
			    	    lockToolbar(true);
			    	    if(mIsLeftTurn){
			    	    	// Hover uses the same mapping as the seekbar drag, mirrored for
			    	    	// left-turn books.
			    	    	mNewHoveringPageNo = seekBar.getMax() - progress + 1;
			    	    	if (mNewHoveringPageNo < 1) {
			    	    		mNewHoveringPageNo = 1;
			    	    	}
			    	    	
			    	    } else {
			    	    	mNewHoveringPageNo = (progress + 1);
			    	    	if (mNewHoveringPageNo > mTotalPage) {
			    	    		mNewHoveringPageNo = mTotalPage;
			    	    	}
			    	    }
			    	    if (mScrollbarManager != null){
							mScrollbarManager.setPreviewVisible(true);
							mScrollbarManager.getScrollBar().setHover(true);
							mScrollbarManager.getScrollBar().invalidate();
						 }
			    	    ImageView imgPreviewThumbCenter = (ImageView)findViewById(R.id.imgPagePreviewThumbCenter);
						if(imgPreviewThumbCenter !=null){
							imgPreviewThumbCenter.setImageBitmap(mContentManager.getPreview(mNewHoveringPageNo));
							}
						showPageNo();
				    	setThumbPageNo(mNewHoveringPageNo);
				        setThumbPageNoVisible(true);
			    	}
	            public void onHoverChanged(SeekBar seekBar, int progress, boolean fromUser) {
						if(mIsLeftTurn){
			    	    	mNewHoveringPageNo = seekBar.getMax() - progress + 1;
			    	    	if (mNewHoveringPageNo < 1) {
			    	    		mNewHoveringPageNo = 1;
			    	    	}
			    	    	
			    	    } else {
			    	    	mNewHoveringPageNo = progress+1;
			    	    	if (mNewHoveringPageNo > mTotalPage) {
			    	    		mNewHoveringPageNo = mTotalPage;
			    	    	}
						}	
						if (Util.isPortraitOrientation()) {
							ImageView imgPreviewThumbCenter = (ImageView)findViewById(R.id.imgPagePreviewThumbCenter);
							if(imgPreviewThumbCenter !=null){
								if(findViewById(R.id.imgPagePreviewBack).getVisibility() == View.VISIBLE)
									imgPreviewThumbCenter.setImageBitmap(mContentManager.getPreview(mNewHoveringPageNo));
							} else {
								if (Log.V_ENABLED) Log.v(mLogTag, "[onProgressChanged:imgPreviewThumbCenter is null !!!]  ");
							}
						} else {
							if(findViewById(R.id.imgPagePreviewBack).getVisibility() == View.VISIBLE)
								setThumbLandscape(mNewHoveringPageNo);
						}
						showPageNo();
						if(findViewById(R.id.imgPagePreviewBack).getVisibility() == View.VISIBLE){
					    	setThumbPageNo(mNewHoveringPageNo);
					        setThumbPageNoVisible(true);
						}
				    }
			    
			 };
        final SeekBar seekbar = mScrollbarManager.getScrollBar();
		if (CommonApplication.isHoverPopupWindowClass){
		   // Select the popup type shown when hovering, before the hover listener is registered
		   ReflectHelper.invokeIfPresent(seekbar, "setHoverPopupType", 3);
		}
		// Register the hover callback
		// The listener type exists only in the device maker's framework: a proxy of it hands each
		// call to the method of the same name above.
		try {
			Class<?> hoverListenerClass = Class.forName("android.widget.SeekBar$OnSeekBarHoverListener");
			Object hoverListener = Proxy.newProxyInstance(hoverListenerClass.getClassLoader(),
					new Class<?>[] { hoverListenerClass }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
					Method target = ReflectHelper.getMethod(mOnSeekBarHoverListener.getClass(), method.getName(), method.getParameterTypes());
					return target == null ? null : target.invoke(mOnSeekBarHoverListener, args);
				}
			});
			ReflectHelper.invokeMethod(seekbar, "setOnSeekBarHoverListener", new Class<?>[] { hoverListenerClass }, hoverListener);
		} catch (ClassNotFoundException e) {
			// no hover listener on this framework
		}

		 // Pointer icon changes are looked up by reflection; if the method is missing the hover is
		 // not handled.
		 mScrollbarManager.getScrollBar().setOnHoverListener(new View.OnHoverListener() {
				@Override
			    public boolean onHover(View v, MotionEvent event) {
			    	try{
			    		Method setHoveringSpenIcon = ReflectHelper.getMethod(PointerIcon.class, "setHoveringSpenIcon", int.class, int.class);
			    		if (setHoveringSpenIcon == null)
			    			return false;
			    		if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
			    			setHoveringSpenIcon.invoke(null, 6, -1);
			    		else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
			    			setHoveringSpenIcon.invoke(null, 1, -1);
			    	}catch(Exception e){
			    		
			    	}
		        	return false;
			    }
			});
		}
	}
	
	@Override
	public Bitmap getSnapshot(View targetView) {
		return null;
	}
	
	@Override
	public long getScrapContentSpineId() {
		return -1;
	}
	
	/**
	 * Saves the last bookmark's position as a percent of the book; page 30 of 120 gives 25.
	 * Without a bookmark the percent is 0.
	 */
	private void saveLastBookmarkPercent() {
		float percent = 0f;
		
		Library library = Library.getInstance();
		library.init(this);
		try {
			BookmarkListElement bookmarkElement = library.getLastBookmark(mCurrentBook);
			if (bookmarkElement != null){
				percent = ( (float)(bookmarkElement.getPageNumber() ) / (float)mCurrentBook.getPageCount() ) * 100f;
			}
			library.saveLastBookmark(mCurrentBook.getBookID(), percent);
			mCurrentBook.setTodayEndPage(percent);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	private Bitmap makeSnapshotForZoom() {
		return getCaptureBitmap(getScrapTargetView());
	}
    
    /**
     * Removes a dialog fragment tagged "dialog", allowing state loss.
     */
    private void removePreviousDialog()
    {
       FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
       Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
       if (prev != null) {
           ft.remove(prev);
           ft.commitAllowingStateLoss();
       }
    }

    /**
     * Shows the clear-all-drawings confirmation; other ids do nothing.
     */
    @MessageBusCallback ("ReadersHubMessages.SHOW_CUSTOM_DIALOG")
    public void showCustomDialog(int dialogID) {
    	removePreviousDialog();
    	switch(dialogID){
    	case CLEAR_ALL_DRAWING_FROM_PAGE: 
    		DialogFragment newFragment = SpenDrawingDialogFragment.newInstance(R.string.erase_all);
    		newFragment.show(getSupportFragmentManager(),"dialog");
    		 break;
		default:
			break;
    	}

    }

    /**
     * Clears the canvas, deletes the stored drawing and tells the toolbar to release the eraser.
     */
    @Override
    public void clearAllDrawingsFromPage() {
       mCanvasViewController.clearCanvas();
       deleteCurrentHandwritingFromDB();
       MessageBus.send("ReadersHubMessages.RELEASE_ERASER_BUTTON");
    }
	
    private void deleteCurrentHandwritingFromDB() {
    	 mHandwritingController.setCurrentHandwritingContext(getCurrentHandwritingContext());
       mHandwritingController.removeExistingDrawing();
	}

    /**
     * Scrolls the displayed landscape shot to y=10 once it is laid out.
     */
    private void preventBlackPageErorInLand() {
        final ScrollView sv = (ScrollView) mFlipperShot.getChildAt(mFlipperShot.getDisplayedChild());

        sv.post(new Runnable()
        {
            @Override
            public void run()
            {
            	sv.scrollTo(0, 10);
            }
        });
    }

    public boolean isCutContent()
    {
        return mIsCutContent;
    }

    /**
     * Reads path, saved page, file type and direction of a comic from the library and makes it the
     * current book; non-comic or missing books throw.
     */
    private ComicBook getComicInfo(int comicID) throws EbookException
    {
        ComicBook info = new ComicBook();
        library.init(getApplicationContext());
        mCurrentBook = library.getBookById(comicID);
        
        if(mCurrentBook != null && mCurrentBook.getDetailGenre() == ContentsEnums.Genre.COMIC){
        	info.path = mCurrentBook.getPath();
        	info.currentPage = mCurrentBook.getCurrentPage();
        	info.type = mCurrentBook.getFiletype();
        	info.direction = mCurrentBook.getDirection();
        }
        else {
        	throw new EbookException(getString(R.string.st_exception_invalid_content));
        }
        
        try 
        {
        	library.setCurrentBook(mCurrentBook);
        }
        catch (Exception e) 
        {
        	log.error("getComicInfo() "+e);
		}

        return info;
    }

    /**
     * Alert dialog that will be displayed if open error occurs
     * 
     * @param msg
     *            Title Message to display in alert dialog
     */
    private void alertDialog(String msg)
    {
		// Any dismissal of the dialog, by button or cancel, finishes the activity.
		new AlertDialog.Builder(new ContextThemeWrapper(this, ThemeSettingUtil.getDialogTheme()))
            .setMessage(msg)
            .setNeutralButton(getString(R.string.st_name_close), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dlg, int which)
				{
					ComicViewActivity.this.finish();

				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
	
				@Override
				public void onCancel(DialogInterface dialog)
				{
	            	ComicViewActivity.this.finish();
				}
	        }).show();
    }
    

    /**
     * Returns true only if every page has a non-empty thumbnail; the first missing or empty file
     * stops the scan, and an empty file is deleted. Found thumbnails are registered as previews as
     * the scan goes.
     */
    private boolean scanThumbnail(){
        boolean bExistThumbnail = true;
    	for(int i = 1; i < mTotalPage+1; i++){
    		if(stopThumbnailOp) {
    			bExistThumbnail = false;
    			break;
    		}
        	String thumpath = mComicEngine.getContentRoot() + "/preview/" + "thumb_" + i + ".cover";
    		File	fileThumb = new File(mComicEngine.getContentRoot() + "/preview/" ,"thumb_" + i + ".cover");
    		if(fileThumb.exists()) {
    			if(fileThumb.length() == 0){
                    if(Log.V_ENABLED) {
                        Log.v(mLogTag,"delete thumbnail image : page " + i );
                    }
    				fileThumb.delete();
    				bExistThumbnail = false;
    				break;
    			}
       		    else{
                   bExistThumbnail = true;
                   if(mContentManager != null) {
                       mContentManager.getContentInfo().getStory().getPageInfo(i).setPreviewFile(thumpath);
                       mContentManager.setPreviewImage(i, FileUtil.loadImage(thumpath));
                   }
  		       }
    		}
    		else {
                bExistThumbnail = false;
    			break;
    		}
    	}

    	return bExistThumbnail;
    }

    /**
     * Releases cut-content resources: drawings, zoom bitmap, receivers, pending handler messages,
     * high-quality images and tasks, views, GL parts, scrollbar, content manager and cut bitmap,
     * and then calls super.onDestroy.
     */
    private void destroyCut()
    // Clear and recycle all resource of CutContent(On destroy)
    {
    	
    	if(mPTEBridge != null)mPTEBridge.clear();
    	clearDrawingObject();
        if (mBmPinchZoom != null)
        {
            mBmPinchZoom.recycle();
            mBmPinchZoom = null;
        }
        removeBroadcastReceiver();
       
        //Removes pending reallocation messages
        if(reAllocateEGLHandler != null){
        	reAllocateEGLHandler.removeMessages(1);
        	reAllocateEGLHandler = null;
        }

        if (mPagingHandler != null)
        {
            mPagingHandler.removeMessages(4);
            mPagingHandler = null;
        }

        //AutoPaging Handler clear
        if(autoPagingHandler != null)
        {
            autoPagingHandler.removeMessages(2);
            autoPagingHandler = null;
        }

        //Loading tasks cancelled and old high-quality images are recycled
        if(oldHQImage != null)
        {
            oldHQImage.recycle();
            oldHQImage = null;
        }
        if(loadHQImagesTask != null)
        {
        	pageLiftsId++;
            loadHQImagesTask.cancel(true);
        }

        removeAllImageViews();
      
        if( mFlipperShot != null) {
           mFlipperShot.removeAllViews();
        }
        if( mFlipperSlideAnim != null) {
           mFlipperSlideAnim.removeAllViews();
        }
        clearGLs(true);
        if (mScrollbarManager != null){
        	mScrollbarManager.releaseScrollBarLayout();
            mScrollbarManager = null;
        }
        if (mContentManager != null)
        {
            mContentManager.clear();
        	mContentManager = null;
        }
        if (mComicImageView != null) {
        	mComicImageView.clearAll(true);
        }
        if( bitmapForCutView != null){
        	BitmapUtils.recycle(bitmapForCutView);
        	bitmapForCutView = null;
        }
        
        if(mLastpageManager.getAlertDialog() != null) {
        	mLastpageManager.getAlertDialog().dismiss();
        }
        
        mOrigialComicView = null;

        if (Log.V_ENABLED)
            Log.v(mLogTag, "~~~~~~~~~ ON DESTROY ~~~~~~~~~~~ ");
        super.onDestroy();
        // Request garbage collection
        System.gc();
    }
    
    /**
     * The same release sequence for image content.
     */
    private void destroyImage() 
    // Clear and recycle all resource of image content(On destroy)
    {    	
    	if(mPTEBridge != null)mPTEBridge.clear();
    	clearDrawingObject();
        if (mBmPinchZoom != null)
        {
            mBmPinchZoom.recycle();
            mBmPinchZoom = null;
        }
        removeBroadcastReceiver();
        
        //Removes pending reallocation messages
        if(reAllocateEGLHandler != null){
        	reAllocateEGLHandler.removeMessages(1);
        	reAllocateEGLHandler = null;
        }

        if (mPagingHandler != null) {
            mPagingHandler.removeMessages(4);
            mPagingHandler = null;
        }

        //AutoPaging Handler clear
        if(autoPagingHandler != null)
        {
            autoPagingHandler.removeMessages(2);
            autoPagingHandler = null;
        }

        //Loading tasks cancelled and old high-quality images are recycled
        if(oldHQImage != null)
        {
            oldHQImage.recycle();
            oldHQImage = null;
        }
        if(loadHQImagesTask != null)
        {
        	pageLiftsId++;
        	loadHQImagesTask.cancel(true);
        }

        removeAllImageViews();
      
        if( mFlipperShot != null) {
           mFlipperShot.removeAllViews();
        }
        if( mFlipperSlideAnim != null) {
           mFlipperSlideAnim.removeAllViews();
        }
        clearGLs(true);
        if (mScrollbarManager != null){
        	mScrollbarManager.releaseScrollBarLayout();
            mScrollbarManager = null;
        }
        if (mContentManager != null) {
            mContentManager.clear();
            mContentManager = null;
        }

        if (mComicImageView != null) {
        	mComicImageView.clearAll(true);
        }
        if( bitmapForCutView != null){
        	BitmapUtils.recycle(bitmapForCutView);
        	bitmapForCutView = null;
        }
        
        if(mLastpageManager.getAlertDialog() != null) {
        	mLastpageManager.getAlertDialog().dismiss();
        }
        
        mOrigialComicView = null;

        if (Log.V_ENABLED)
            Log.v(mLogTag, "~~~~~~~~~ ON DESTROY ~~~~~~~~~~~ ");
        super.onDestroy();
        // Request garbage collection
        System.gc();
    }

    @Override
    public boolean isLeft()
    {
    	return mIsLeftTurn;
    }
    
    private void setContentInfoViewDirection()
    {
        if ( mIsLeftTurn ) {
            mContentManager.getContentInfo().setViewDirection(ContentInfo.VIEW_DIRECTION.RL);                   
        } else {
            mContentManager.getContentInfo().setViewDirection(ContentInfo.VIEW_DIRECTION.LR);                   
        }
    }
    /**
     * Reverses the turn direction, stores it in the book and library, reverses the adapter's page
     * order, resets the page-turn controller, and reloads the current page with the direction
     * guide shown.
     */
    @Override
    public void changeDirection() 
    {
    	mIsLeftTurn = !mIsLeftTurn;
    	setContentInfoViewDirection();

        // update the book's page turn direction
        if(mCurrentBook != null) {
           int sendIntParam = (mIsLeftTurn ) ? 1 : 0 ;
           mCurrentBook.setDirection(sendIntParam);
           // Update Library Db
           Library.getInstance().setBookPageTurnDirection(mCurrentBook.getBookID(),sendIntParam);

        }

        if(mComicControlsDataAdapter != null) {
         mComicControlsDataAdapter.setReversedPageOrder(mIsLeftTurn);
        }

        if (mPageTurnController != null) {
          mPageTurnController.reset();
        }

        initPageDirectImage();
     // Updated direction 
        gotoPage(mCurPageNo);
     
     // Flip Page direction Guide
        mPageDirectionGuide.setVisibility(View.VISIBLE);
    }
    
    public void hidePageDirectionGuide() {
    	 if(mPageDirectionGuide.getVisibility() == View.VISIBLE) {
 			 mPageDirectionGuide.setVisibility(View.GONE);
 		 }
    }

    /**
     * Generates missing thumbnails on a worker thread: each page image is decoded with subsampling
     * and written as JPEG; the thread then rescans, enables previews and posts the completion
     * message. Only one thread runs at a time.
     */
    public void makeThumbnail()
    {
        // Only one thumbnail thread writes the files at a time.
        if (mIsMakingThumbnail) {
            return;
        }
        mIsMakingThumbnail = true;
        // Create thumbnail through Thread
        if (Log.V_ENABLED)
            Log.v(mLogTag, "make thumbnail images : START!!!");
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run()
            {
                FileOutputStream fOut = null;
            	BitmapFactory.Options opt = new BitmapFactory.Options();
                ByteArrayInputStream in = null;
            	opt.inSampleSize = 5;
            	String thumpath =  mComicEngine.getContentRoot() + "/preview/";
                DirectoryManager.makeDir(thumpath);
                byte[] drmfreebyte = null;
                
            	for (int i = 1; i < mTotalPage + 1; i++)
            	{
                    fOut = null;
                    if(stopThumbnailOp) break;
            		// Existing thumbnail files are kept.
            		File file = new File(thumpath, "thumb_" + i + ".cover");
            		if (!file.exists())
            		{
                        String  fullpath_imgFileName = mComicEngine.getContentRoot()
                                + "/" + mComicSeq[i-1];
                        DrmUtil drmUtil = new DrmUtil(fullpath_imgFileName, null, getApplicationContext());
                        boolean bSuccess = false;			
                        try {
                            DrmEnums.Type drmType = drmUtil.getDrmType();
                            drmfreebyte = drmUtil.getDrmFreeBytes(drmType);
                            
                            try {
								// A 50 ms pause per page spaces out the decoding work.
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
                            fOut = new FileOutputStream(file);

                            if (drmfreebyte != null) {
                               BitmapFactory.Options options = new BitmapFactory.Options();
                               options.inSampleSize = 5; // width*height/25

                               // decode this
                               Bitmap bmp = BitmapFactory.decodeByteArray(drmfreebyte, 0, drmfreebyte.length, options);

                               if(bmp != null) {
                            	   bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                            	   bSuccess = true;
                               }
                            }
                            
                            if (in != null) {
                               in.close();
                            }
                            if(Log.V_ENABLED) {
            	               Log.v(mLogTag, "make thumbnail images : page " + i + " " + bSuccess);
                            }
                        } catch(EbookException e) {
                            e.printStackTrace();
                        } catch (BadDrmException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if ( fOut != null ) {
                                try {
                                          fOut.flush();
                                          fOut.close();
                                          fOut = null;
                                    } catch (IOException e) {
                                          e.printStackTrace();
                                    }
                              }
                        }
            		}
            	}

            	// The rescan decides whether previews are enabled and whether the completion toast
            	// appears.
            	mIsExistThumbnailFiles = scanThumbnail();
            	setPreviewEnable(mIsExistThumbnailFiles);
            	mIsMakingThumbnail = false;
            	if(Log.V_ENABLED)
            		Log.v(mLogTag, "Make thumbnail images : END!!!");
            	if(mIsExistThumbnailFiles)
            		mThumbHandler.sendMessage(Message.obtain(mThumbHandler, 3));
            }


        });
        thread.start();
    }

    public boolean isPreviewEnable() {
        return isPreviewEnable;
    }

	public void setPreviewEnable(boolean isPreviewEnable) {
		this.isPreviewEnable = isPreviewEnable;
	}

    /**
     * Zoom animation center and translation in screen pixels, set by the tap limiting methods.
     */
    private float centerX;
    private float centerY;
    private float transX;
    private float transY;

    Animation.AnimationListener mComicZoomInAnimPortraitListener;
    Animation.AnimationListener mComicZoomOutAnimPortraitListener;
    Animation.AnimationListener mComicZoomInAnimLandscapeListener;
    Animation.AnimationListener mComicZoomOutAnimLandscapeListener;

    /**
     * Zoom-in animation for portrait: scales from 1 to 2 about centerX/centerY, translates by
     * transX/transY and fades out, all over 500 ms. Uses values computed by
     * limitTapPositionPortrait.
     */
    private void setZoomInAnimationPortrait(MotionEvent e) {
        if (!isZoomAnimationDisplaying) {
            isZoomAnimationDisplaying = true;
            Animation scaleAni = new ScaleAnimation(1, 2, 1, 2, centerX, centerY);
            scaleAni.setDuration(500);
            scaleAni.setRepeatCount(0);
            scaleAni.setInterpolator(self, android.R.anim.accelerate_interpolator);
            Animation transAni = new TranslateAnimation(0, transX, 0, transY);
            transAni.setDuration(500);
            transAni.setRepeatCount(0);
            transAni.setInterpolator(self, android.R.anim.accelerate_interpolator);
            Animation alphaAni = new AlphaAnimation(1, 0);
            alphaAni.setDuration(500);
            alphaAni.setInterpolator(self, android.R.anim.accelerate_interpolator);

            AnimationSet anims = new AnimationSet(true);
            anims.addAnimation(scaleAni);
            anims.addAnimation(transAni);
            anims.addAnimation(alphaAni);
            anims.setAnimationListener(mComicZoomInAnimPortraitListener);
            ivZoomAnim.startAnimation(anims);
        }
    }

    /**
     * Zoom-out animation for portrait from the saved shot matrix. With a 720-pixel width, scale 2
     * and translate −360, curScale2 is 720 and the start x is −360 + (720 − 360) = 0.
     */
    private void setZoomOutAnimationPortrait(MotionEvent e) {
        int displayW = mComicInit.getDisplayWidth();
        int displayH = mComicInit.getDisplayHeight();

        ivZoomAnim.setImageBitmap(getPageBitmapImagePortrait());
        float[] values = { 1.0f, 2.0f, 3.0f, 4.0f, 5.0f, 6.0f, 7.0f, 8.0f, 9.0f };
        mShotMgr.getSavedShotMatrix().getValues(values);

        float curScale = values[Matrix.MSCALE_X];
        float curScale2 = displayW * curScale / 2;
        float curScale3 = displayH * curScale / 2;
        float curTransX = (values[Matrix.MTRANS_X]) + (curScale2 - displayW / 2);
        float curTransY = (values[Matrix.MTRANS_Y]) + (curScale3 - displayH / 2);

        Animation scaleAni = new ScaleAnimation(curScale, 1, curScale, 1, displayW / 2, displayH / 2);
        scaleAni.setDuration(500);
        scaleAni.setRepeatCount(0);
        scaleAni.setInterpolator(self, android.R.anim.accelerate_interpolator);
        Animation transAni = new TranslateAnimation(curTransX, 0, curTransY, 0);
        transAni.setDuration(500);
        transAni.setRepeatCount(0);
        transAni.setInterpolator(self, android.R.anim.accelerate_interpolator);
        Animation alphaAni = new AlphaAnimation(1, 0);
        alphaAni.setDuration(500);
        alphaAni.setInterpolator(self, android.R.anim.accelerate_interpolator);

        AnimationSet anims = new AnimationSet(true);
        anims.addAnimation(scaleAni);
        anims.addAnimation(transAni);
        anims.addAnimation(alphaAni);
        anims.setAnimationListener(mComicZoomOutAnimPortraitListener);
        ivZoomAnim.startAnimation(anims);
    }

    /**
     * Zoom-in animation for landscape, starting from the page image offset by the current scroll.
     * The tap is kept out of the outer quarters of the display so the zoomed view stays on the
     * page.
     */
    private void setZoomInAnimationLandscape(MotionEvent e) {
        int displayW = mComicInit.getDisplayWidth();
        int displayH = mComicInit.getDisplayHeight();

        ivZoomAnim.setImageBitmap(getPageBitmapImageLandscape());
        ivZoomAnim.setVisibility(View.VISIBLE);

        View view = mFlipperShot.getCurrentView();
        int scrollY = view.getScrollY();

        // Align the animation image with the current scroll position
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, scrollY * -1.0f);
        ivZoomAnim.setImageMatrix(matrix);

        if (!isZoomAnimationDisplaying) {
            float curTransX;
            float curTransY;
            float scaleSize = 2.0f;
            float duration = 500f;

            {
                curTransX = displayW / 2 - e.getRawX();
                centerX = e.getRawX();
                centerY = e.getRawY();

                // For example, on a 1280×720 display a tap at y=100 is below 180, so centerY
                // becomes 180 and the translation 180.
                if (e.getRawY() < displayH / 4) {
                    curTransY = displayH / 4;
                    centerY = displayH / 4;
                } else if (e.getRawY() > displayH * 3 / 4) {
                    curTransY = displayH / -4;
                    centerY = displayH * 3 / 4;
                } else {
                    curTransY = displayH / 2 - e.getRawY();
                }

                if (e.getRawX() < displayW / 4) {
                    curTransX = displayW / 4;
                    centerX = displayW / 4;
                } else if (e.getRawX() > displayW * 3 / 4) {
                    curTransX = displayW / -4;
                    centerX = displayW * 3 / 4;
                } else {
                    curTransX = displayW / 2 - e.getRawX();
                }
            }

            Animation scaleAni = new ScaleAnimation(1, scaleSize, 1, scaleSize, centerX, centerY);
            scaleAni.setDuration((long) duration);
            scaleAni.setInterpolator(self, android.R.anim.accelerate_interpolator);
            Animation transAni = new TranslateAnimation(0, curTransX, 0, curTransY);
            transAni.setDuration((long) duration);
            transAni.setInterpolator(self, android.R.anim.accelerate_interpolator);

            AnimationSet anims = new AnimationSet(true);
            Animation alphaAni = new AlphaAnimation(1, 0);
            alphaAni.setDuration((long) duration);
            alphaAni.setInterpolator(self, android.R.anim.accelerate_interpolator);

            anims.setAnimationListener(mComicZoomInAnimLandscapeListener);

            anims.addAnimation(scaleAni);
            anims.addAnimation(transAni);
            anims.addAnimation(alphaAni);

            ivZoomAnim.startAnimation(anims);
        }
    }

    /**
     * Zoom-out animation for landscape. It classifies the zoomed shot as near the page top, near
     * the bottom, or in between, then animates from the saved matrix back to the page at the
     * matching scroll.
     */
    private void setZoomOutAnimationLandscape_new(MotionEvent e) {
        if (!isZoomAnimationDisplaying) {
            isZoomAnimationDisplaying = true;
        } else {
            return;
        }

        int displayW = mComicInit.getDisplayWidth();
        int displayH = mComicInit.getDisplayHeight();
        int scrollY = 0;

        View view = mFlipperShot.getCurrentView();
        scrollY = view.getScrollY();

        if (Log.V_ENABLED) {
            Log.v(mLogTag, "ZoomOut land - scrollY in ScrollView : " + scrollY);
        }
        int curWidth = displayW;
        float curHeight = 0;

        // Page height scaled to the display width
        try {
            int srcWidth = mContentManager.getPage(mCurPageNo).getPageImage().getWidth();
            curHeight = mContentManager.getPage(mCurPageNo).getPageImage().getHeight()
                    * ((float) curWidth / srcWidth);
        } catch (BadDrmException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        float scale_x;
        float trans_y;

        float[] shot_values = new float[9];
        float[] values_in = new float[9];
        mShotMgr.getSavedShotMatrix().getValues(shot_values);
        mShotMgr.getCurShotMatrix().getValues(values_in);
        scale_x = shot_values[Matrix.MSCALE_X];
        trans_y = shot_values[Matrix.MTRANS_Y];

        int swipe = 0; // 0: near the top, 1: near the bottom, 2: in between
        float curOld2PrevPortocol1 = trans_y - scrollY;
        // Offsets within a quarter display of the top count as the top; offsets near the page end
        // count as the bottom.
        if (curOld2PrevPortocol1 >= displayH / -4 * scale_x) {
            swipe = 0;
        } else if (curOld2PrevPortocol1 <= -1.0f * curHeight * scale_x + displayH + (displayH * scale_x / 4)) {
            swipe = 1;
        } else {
            swipe = 2;
        }
        Matrix tempMatrix = new Matrix(Matrix.IDENTITY_MATRIX);

        ivZoomAnim.setImageBitmap(getPageBitmapImageLandscape());
        ivZoomAnim.setVisibility(View.VISIBLE);

        float curTransX1 = shot_values[Matrix.MTRANS_X];
        float curTransY1 = curOld2PrevPortocol1;
        float curScaleX = displayW * scale_x / 2;
        float curScaleY = displayH * scale_x / 2;

        float curTransX2 = curTransX1 + (curScaleX - displayW / 2);
        float curTransY2 = curTransY1 + (curScaleY - displayH / 2);

        float curRatio = scale_x;
        float curTransYEnd;
        float pivotX;
        float pivotY;
        float duplicatedY = 0;

        switch (swipe) {
        case 0:
            int xLength = displayW / 2;
            int yLength = displayH / 2;
            pivotX = xLength;
            pivotY = yLength;
            duplicatedY = (curOld2PrevPortocol1 - yLength) / curRatio;
            float transY_new = duplicatedY + yLength;
            curTransYEnd = 0;
            tempMatrix.setTranslate(0, 0);

            centerY = 0;

            break;
        case 1:
            xLength = displayW / 2;
            yLength = displayH / 2;
            pivotX = xLength;
            pivotY = yLength;
            duplicatedY = (curOld2PrevPortocol1 - yLength) / curRatio;
            float dt = (curHeight - displayH) * -1.0f;
            curTransY2 = (curOld2PrevPortocol1 + ((curHeight - displayH) * curRatio)) / 2;
            curTransYEnd = 0;
            tempMatrix.setTranslate(0, dt);
            centerY = displayH;
            break;
        default:
            curTransY2 = 0;
            curTransYEnd = 0;
            xLength = displayW / 2;
            yLength = displayH / 2;
            pivotX = xLength;
            pivotY = yLength;
            duplicatedY = (curOld2PrevPortocol1 - yLength) / curRatio;
            float transY_new2 = duplicatedY + yLength;
            centerY = displayH / 2;
            tempMatrix.setTranslate(0, transY_new2);

            break;
        }
        ivZoomAnim.setImageMatrix(tempMatrix);

        Animation scaleAni = new ScaleAnimation(curRatio, 1, curRatio, 1, pivotX, pivotY);
        scaleAni.setDuration((long) 500);
        scaleAni.setInterpolator(self, android.R.anim.accelerate_interpolator);
        Animation transAni = new TranslateAnimation(curTransX2, 0, curTransY2, curTransYEnd);
        transAni.setDuration((long) 500);
        transAni.setInterpolator(self, android.R.anim.accelerate_interpolator);
        Animation alphaAni = new AlphaAnimation(1, 0);
        alphaAni.setDuration((long) 500);
        alphaAni.setInterpolator(self, android.R.anim.accelerate_interpolator);

        AnimationSet anims = new AnimationSet(true);
        anims.addAnimation(scaleAni);
        anims.addAnimation(transAni);
        anims.addAnimation(alphaAni);

        anims.setAnimationListener(mComicZoomOutAnimLandscapeListener);
        ivZoomAnim.startAnimation(anims);
    }

    /**
     * Keeps the zoom center out of the outer quarters. On a 720×1280 display, a tap at (100, 1100)
     * gives centerX 180, transX 180, centerY 960 and transY −320.
     */
    private void limitTapPositionPortrait(MotionEvent e) {
        int displayW = mComicInit.getDisplayWidth();
        int displayH = mComicInit.getDisplayHeight();
        {
            transX = displayW / 2 - e.getRawX();
            transY = 0;
            centerX = e.getRawX();
            centerY = e.getRawY();

            if (e.getRawY() < displayH / 4) {
                transY = displayH / 4;
                centerY = displayH / 4;
            } else if (e.getRawY() > displayH * 3 / 4) {
                transY = displayH / -4;
                centerY = displayH * 3 / 4;
            } else {
                transY = displayH / 2 - e.getRawY();
            }

            if (e.getRawX() < displayW / 4) {
                transX = displayW / 4;
                centerX = displayW / 4;
            } else if (e.getRawX() > displayW * 3 / 4) {
                transX = displayW / -4;
                centerX = displayW * 3 / 4;
            } else {
                transX = displayW / 2 - e.getRawX();
            }
        }
    }

    private void limitTapPositionLandscape(MotionEvent e) {
        int displayW = mComicInit.getDisplayWidth();
        int displayH = mComicInit.getDisplayHeight();
        {
            transX = displayW / 2 - e.getRawX();
            transY = 0;
            centerX = e.getRawX();
            centerY = e.getRawY();

            if (e.getRawY() < displayH / 4) {
                transY = displayH / 4;
                centerY = displayH / 4;
            } else if (e.getRawY() > displayH * 3 / 4) {
                transY = displayH / -4;
                centerY = displayH * 3 / 4;
            } else {
                transY = displayH / 2 - e.getRawY();
            }

            if (e.getRawX() < displayW / 4) {
                transX = displayW / 4;
                centerX = displayW / 4;
            } else if (e.getRawX() > displayW * 3 / 4) {
                transX = displayW / -4;
                centerX = displayW * 3 / 4;
            } else {
                transX = displayW / 2 - e.getRawX();
            }
        }
    }

    /**
     * Leaves zoom mode. Landscape only resets the shot to identity; portrait resets the matrix,
     * removes the shot, and restores the page flipper or GL surface as onScaleEnd does.
     */
    private void finishPinchZoomMode(MotionEvent e) {
        if (mComicInit.isLandscape() == true) {
            mShotMgr.initShotMarix();
            if (mCurShot != null) {
                mCurShot.setImageMatrix(Matrix.IDENTITY_MATRIX);
            }
        } else {
            float[] cur_shot_values = new float[9];

            if (Log.V_ENABLED) {
                Log.v("PZ", "TOUCH_MODE_ZOOM-3. midPoint=(" + mMidPoint.x + "," + mMidPoint.y + ")");
            }
            mShotMgr.updateCurShotMatrix();
            mShotMgr.initShotMarix();
            mShotMgr.getCurShotMatrix().getValues(cur_shot_values);
            float[] cur_matrix_values = new float[9];
            mShotMgr.getCurShotMatrix().getValues(cur_matrix_values);

            if (mIsCut == false && isPTEing == false) { // When not cut and not PTE-ing
                if (mComicInit.isLandscape() == false) {
                    mIsPinchZoom = false;
                }

                mShotCount = 0;
                mFlipperShot.removeAllViews();
                mCurShot = null;
                zoomEndTime = System.currentTimeMillis();
                isFirstMove = true;
                setToolbarSeekbarGuideVisible(isToolbarDisplayed);
                if (Util.isPortraitOrientation() && lastPageNoWithHQImage == mCurPageNo) {
                    glView.surfaceView().setVisibility(View.VISIBLE);
                    setMovedPageMatrix();

                    // Fit the current page image into the portrait content area
                    final ImageView image_view = getCurrentImageView();
                    float xScale;
                    float yScale;
                    if (isCutContent()) {
                        xScale = (float) mComicInit.getContentWidthPortrait() / mContentManager.getContentInfo().getImageWidth();
                        yScale = (float) mComicInit.getContentHeightPortrait() / mContentManager.getContentInfo().getImageHeight();
                    } else {
                        xScale = (float) mComicInit.getContentWidthPortrait() / ((BitmapDrawable) image_view.getDrawable()).getBitmap().getWidth();
                        yScale = (float) mComicInit.getContentHeightPortrait() / ((BitmapDrawable) image_view.getDrawable()).getBitmap().getHeight();
                    }
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postScale(xScale, yScale);
                    matrix.postTranslate(mComicInit.getContentLeftPortrait(), mComicInit.getContentTopPortrait());

                    if (image_view != null) {
                        image_view.setImageMatrix(matrix);
                    }
                } else {
                    mFlipperShot.setVisibility(View.INVISIBLE);
                    mFlipperPort.setVisibility(View.VISIBLE);
                }
            }

            mTouchMode = ViewerConstant.TOUCH_MODE_NONE;

            if (mPageEffect == true && mIsFastPTE == false && mIsCut == false) {
                if (mIsPinchZoom == false) {
                    if (e != null) {
                        mTouchHandleManager.onTouch(getCurrentFocus(), e);
                    }
                }
            }

            if (mCurShot != null) {
                mShotMgr.setScrollY(totalY);
                mShotMgr.limitShotPinchZoomRange(mCurShot);
                mCurShot.setImageMatrix(mShotMgr.getCurShotMatrix());
                if (bIsPinchZoomOverRange == true) {
                    mShotMgr.savedShotMatrix();
                    bIsPinchZoomOverRange = false;
                }
            }
        }
    }
	private PageTurnListener mPageTurnControllerListener;

	/**
	 * Zooms in by double tap. Landscape sets the matrix around the limited tap; portrait builds
	 * the shot from the page bitmap, limits the tap, and sets a scale-2 matrix clamped to the
	 * display.
	 */
	private void toPinchZoomModeOnDoubleTap(MotionEvent e) {
		if (mComicInit.isLandscape()) {
			setZoomModeLandscape(e);
		} else {
			mIsPinchZoom = true;
			float zoom_ratio = 2f;
			float x = 0;
			float y = 0;
			if (e != null) {
				hidePageNo();
				showPageDirectionPopup(false);
				setToolbarSeekbarGuideVisible(false);
				if (!mComicInit.isLandscape()) {
					mFlipperShot.removeAllViews();
					mBmPinchZoom = getPageBitmapImagePortrait();
					ImageView iv = new ImageView(getApplicationContext());
					iv.setImageBitmap(mBmPinchZoom);
					mFlipperShot.addView(iv);
				}
				zoom_ratio = 2f;
				limitTapPositionPortrait(e);
				x = this.centerX;
				y = this.centerY;
			}

			if (mTouchMode != ViewerConstant.TOUCH_MODE_ZOOM)
				this.isToolbarDisplayed = this.mSingleTapUp;
			mTouchMode = ViewerConstant.TOUCH_MODE_ZOOM;
			this.mMidPoint.set(x, this.totalY + y);
			if (this.mShotMgr != null) {
				this.mShotMgr.savedShotMatrix();
			} else {
				if (Log.V_ENABLED)
					Log.v(mLogTag, "[mShotMgr is null !!!]");
			}
			mShotCount = 1;

			if (!mComicInit.isLandscape()) {
				this.mDrawingView.setVisibility(View.GONE);
				this.glView.surfaceView().setVisibility(View.GONE);
				this.ivZoomAnim.setVisibility(View.VISIBLE);
			}

			this.startPinchZoomMode();
			Matrix matrix = new Matrix();
			matrix.setScale(zoom_ratio, zoom_ratio);
			// For a 720×1280 display and a center of (180, 320) at scale 2, x gives 0 and y gives
			// 0.
			this.newPosX = mComicInit.getDisplayWidth() / 2 - x * zoom_ratio;
			if (Util.isPortraitOrientation())
				this.newPosY = mComicInit.getDisplayHeight() / 2 - y * zoom_ratio;
			else
				this.newPosY = mComicInit.getDisplayHeight() / 2 - (this.totalY + y) * zoom_ratio;
			if (this.newPosX > 0)
				this.newPosX = 0;
			if (this.newPosY > 0)
				this.newPosY = 0;

			float templateImageHeight = 0;
			float maxPosY = 0;
			if (mComicInit != null) {
				if (Util.isLandscapeOrientation()) {
					if (isCutContent()) {
						float widthRatioToDisplay = (float) mComicInit.getDisplayWidth()
								/ this.mContentManager.getContentInfo().getImageWidth();
						templateImageHeight = (float) this.mContentManager.getContentInfo().getImageHeight()
								* widthRatioToDisplay * zoom_ratio;
					} else {
						try {
							float widthRatioToDisplay = (float) mComicInit.getDisplayWidth()
									/ this.mContentManager.getPage(mCurPageNo).getPageImage().getWidth();
							templateImageHeight = (float) this.mContentManager.getPage(mCurPageNo).getPageImage().getHeight()
									* widthRatioToDisplay * zoom_ratio;
						} catch (BadDrmException e1) {
							e1.printStackTrace();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					maxPosY = mComicInit.getDisplayHeight() - templateImageHeight;
				} else {
					maxPosY = mComicInit.getDisplayHeight() * -1 * zoom_ratio;
				}
				if (this.newPosX < mComicInit.getDisplayWidth() * -1) {
					this.newPosX = mComicInit.getDisplayWidth() * -1;
				}
				if (this.newPosY < maxPosY) {
					this.newPosY = maxPosY;
				}
			}
			matrix.postTranslate(this.newPosX, this.newPosY);

			if (this.mCurShot != null) {
				this.mCurShot.setImageMatrix(matrix);
			}

			if (this.mShotMgr != null) {
				this.mShotMgr.setCurShotMatrix(matrix);
				this.mShotMgr.savedShotMatrix();
				this.mShotMgr.setSavedShotMatrix2(matrix);
			}
			if (mComicInit.isLandscape()) {
			}
		}
	}

	/**
	 * Sets a 2× matrix about the limited tap and offsets it by the scroll mapped onto the zoomed
	 * page. With page height 2000, display 720 and scroll 640, the mapped scroll is 640 × 2000 /
	 * 1280 = 1000.
	 */
	private void setZoomModeLandscape(MotionEvent e) {
		limitTapPositionLandscape(e);
		View currentShot = this.mFlipperShot.getCurrentView();
		int pureScrollY = currentShot.getScrollY();
		if (Log.V_ENABLED) {
			Log.v(mLogTag, "ZoomMode - Landscape Y scroll : " + pureScrollY);
		}
		Matrix matrix = new Matrix();
		matrix.postScale((float) 2, (float) 2, centerX, centerY);

		float templateImageHeight = 0;
		try {
			int originalWidth = this.mContentManager.getPage(mCurPageNo).getPageImage().getWidth();
			templateImageHeight = (float) this.mContentManager.getPage(mCurPageNo).getPageImage().getHeight()
					* ((float) mComicInit.getDisplayWidth() / (float) originalWidth);
		} catch (BadDrmException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		float scrollYOfZoomedImage = pureScrollY * templateImageHeight / (templateImageHeight - mComicInit.getDisplayHeight());
		matrix.postTranslate(transX, (-1) * (transY + scrollYOfZoomedImage) + mComicInit.getDisplayHeight() / 2);
		if (Log.V_ENABLED) {
			Log.v(mLogTag, "ZoomMode - translate X : " + transX);
		}
		if (this.mCurShot != null) {
			this.mCurShot.setImageMatrix(matrix);
		}
		if (this.mShotMgr != null) {
			this.mShotMgr.setCurShotMatrix(matrix);
			this.mShotMgr.savedShotMatrix();
			this.mShotMgr.setSavedShotMatrix2(matrix);
		}
	}

	/**
	 * Composes the portrait zoom image: a blank full page, the page scaled to the content box, the
	 * handwriting layer at 15 dp by 50 dp, and "page / total" at the bottom right.
	 */
	private Bitmap getPageBitmapImagePortrait() {
		this.mDrawingView.setDrawingCacheEnabled(true);
		this.mDrawingView.buildDrawingCache();
		Bitmap bmHandWriting = null;
		Bitmap cache = null;
		cache = this.mDrawingView.getDrawingCache(false);
		if (cache != null) {
			bmHandWriting = Bitmap.createBitmap(cache);
		}
		this.mDrawingView.destroyDrawingCache();
		this.mDrawingView.setDrawingCacheEnabled(false);
		Bitmap bmPage = null;
		try {
			bmPage = Bitmap.createScaledBitmap(this.mContentManager.getPage(mCurPageNo).getPageImage(),
					mComicInit.getContentWidthPortrait(), mComicInit.getContentHeightPortrait(), true);
		} catch (BadDrmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Bitmap bm = this.mPageTurnThemeProvider.getFullBlank();
		Canvas canvas = new Canvas(bm);

		canvas.drawBitmap(bmPage, mComicInit.getContentLeftPortrait(), mComicInit.getContentTopPortrait(), null);
		if (bmHandWriting != null) {
			canvas.drawBitmap(bmHandWriting, ResolutionSettingUtil.DpToPixel(15), ResolutionSettingUtil.DpToPixel(50), null);
		} else {
			if (Log.V_ENABLED) {
				Log.v(mLogTag, "handwriting view is null!!!!!!");
			}
		}

		Paint pt = new Paint();
		pt.setAntiAlias(true);
		pt.setTypeface(Typeface.create(FontUtil.getFont("Roboto-Regular.ttf"), Typeface.NORMAL));
		pt.setTextSize(CommonApplication.getApplicaitonContext().getResources()
				.getDimension(R.dimen.pageNumber_display_ZoomedImage_fontSize));
		String countOfPage = mCurPageNo + " / " + this.mTotalPage;
		canvas.drawText(
				countOfPage,
				bm.getWidth()
						- pt.measureText(countOfPage)
						- CommonApplication.getApplicaitonContext().getResources()
								.getDimension(R.dimen.pageNumber_display_ZoomedImage_xAdjust),
				bm.getHeight()
						- CommonApplication.getApplicaitonContext().getResources()
								.getDimension(R.dimen.pageNumber_display_ZoomedImage_yAdjust), pt);
		return bm;
	}

	/**
	 * Scales the shot's bitmap to the device width; an 800×1200 bitmap on a 1280 width gives
	 * height 1920.
	 */
	private Bitmap getPageBitmapImageLandscape() {
		Bitmap bmPage = ((BitmapDrawable) this.mCurShot.getDrawable()).getBitmap();
		int height = mComicInit.getDeviceWidth() * bmPage.getHeight() / bmPage.getWidth();
		bmPage = Bitmap.createScaledBitmap(bmPage, mComicInit.getDeviceWidth(), height, true);
		Bitmap bm = Bitmap.createBitmap(mComicInit.getDeviceWidth(), height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bm);
		canvas.drawBitmap(bmPage, 0, 0, null);
		return bm;
	}

	private BroadcastReceiver mLcdOffReceiver;

	/**
	 * Creates the screen on/off receiver, which only logs the events.
	 */
	private boolean initBroadcastReceiver(Context context) {
		this.mLcdOffReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {
					if (Log.V_ENABLED)
						Log.v(mLogTag, "LCD_ON!");
				} else if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
					if (Log.V_ENABLED)
						Log.v(mLogTag, "LCD_OFF!");
				}
			}
		};
		return true;
	}

	/**
	 * Registers the screen on/off receiver; this no-argument method is the class's own.
	 */
	private boolean registerReceiver() {
		IntentFilter LcdFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		LcdFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(this.mLcdOffReceiver, LcdFilter);
		return true;
	}

	private boolean unregisterReceiver() {
		if (this.mLcdOffReceiver != null) {
			unregisterReceiver(this.mLcdOffReceiver);
		}
		this.mLcdOffReceiver = null;
		return true;
	}

	/**
	 * Loads the high-quality bitmap for a page in the background and shows it in the portrait page
	 * view. Each task holds the pageLiftsId it was created with and discards its result when a
	 * newer turn has changed it.
	 */
	private class LoadHQImages extends AsyncTask<Integer, Integer, Bitmap[]> {
		protected final int id;

		public LoadHQImages(int pageLiftsId) {
			this.id = pageLiftsId;
		}

		@Override
		protected Bitmap[] doInBackground(Integer... params) {
			if (params == null || params.length == 0) {
				return null;
			}

			Bitmap[] bitmaps = null;
			try {
				// The 100 ms pause gives quick successive turns time to invalidate the task before
				// any decoding.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return bitmaps;
			}

			bitmaps = new Bitmap[params.length];
			for (int i = 0; i < params.length; i++) {
				// A newer page turn makes this task's result obsolete
				if (this.id != ComicViewActivity.this.pageLiftsId) {
					Log.w(mLogTag, "AsyncTask cancelled, pages have been turned");
					return bitmaps;
				}

				if (params[i] < 1 || params[i] > ComicViewActivity.this.mTotalPage) {
					bitmaps[i] = null;
					continue;
				}

				ImagePage imagePage = null;

				try {
					imagePage = ComicViewActivity.this.mContentManager.mImageCache.getImagePage(params[i]);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (EbookException e) {
					e.printStackTrace();
				} catch (BadDrmException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (imagePage != null && imagePage.hasBitmap()) {
					// Low-resolution cache entries are replaced by a high-quality decode; the page
					// is marked so its bitmap is not recycled while shown.
					if (Util.isPortraitOrientation() && imagePage.isLowResolution()) {
						try {
							bitmaps[i] = ComicViewActivity.this.mContentManager.mImageCache.getHQImage(imagePage);
							imagePage.preventBitmapRecycle();
							ComicViewActivity.this.preventBitmapRecycle[params[i].intValue()] = true;
						} catch (BadDrmException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A cached full-resolution page is copied before use.
						bitmaps[i] = Bitmap.createBitmap(imagePage.bitmap());
						imagePage.preventBitmapRecycle();
						ComicViewActivity.this.preventBitmapRecycle[params[i].intValue()] = true;
					}
				} else {
					Log.w(mLogTag, "AsyncTask page " + params[i] + " is not in cache. Should never happen but is not fatal.");

					try {
						bitmaps[i] = ComicViewActivity.this.mContentManager.mImageCache.getHQImage(params[i].intValue());
					} catch (BadDrmException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			return bitmaps;
		}

		@Override
		protected void onPostExecute(Bitmap[] result) {
			if (result == null) {
				Log.e(mLogTag, "AsyncTask (UI): bitmaps is null or length 0");
			} else if (this.id != ComicViewActivity.this.pageLiftsId) {
				Log.w(mLogTag, "AsyncTask (UI): no reason to update image view because of new page turn");

				for (int i = 0; i < result.length; i++) {
					result[i] = null;
				}
			} else {
				if (Util.isPortraitOrientation()) {
					ComicViewActivity.this.updatePageImages(result[0]);
				}
			}
		}
	}

	/**
	 * Puts a placeholder effect on the new GL surface, and when it finishes builds the page-turn
	 * controller sized to the surface, wires the touch handler, bridge and listeners, and marks
	 * the GL view ready.
	 */
	private class EffectsViewListenerImpl implements EffectsView.EffectsViewListener {
		@Override
		public void onEffectsViewSurfaceCreated(EffectsView effectsView) {
			if (Log.V_ENABLED) {
				Log.v("comics_pte", "onEffectsViewSurfaceCreated()");
			}
			final FakeEffect fakeEffect = new FakeEffect(ComicViewActivity.this.mPageTurnThemeProvider);
			effectsView.addEffect(fakeEffect);
			effectsView.setTopEffect(fakeEffect);
			fakeEffect.setFakeEffectListener(new FakeEffect.FakeEffectListener() {
				@Override
				public void onFakeEffectFinished() {
					Log.i("comics_pte", "fakeEffect.FakeEffectListener.onFakeEffectFinished() begin");
					if (ComicViewActivity.this.glView != null) {
						int surfaceWidth = ComicViewActivity.this.glView.surfaceView().getWidth();
						int surfaceHeight = ComicViewActivity.this.glView.surfaceView().getHeight();

						PageTurnController.Mode mode;

						// A surface taller than wide uses the portrait mode, otherwise landscape.
						if (surfaceWidth < surfaceHeight) {
							mode = PageTurnController.Mode.PortraitRight;
						} else {
							mode = PageTurnController.Mode.Landscape;
						}

						ComicViewActivity.this.mPageTurnController = new PageTurnController(mode, surfaceWidth, surfaceHeight,
								SingleModeProfileId.EBOOK_PROFILE_ID);
						ComicViewActivity.this.mPageTurnController.setPageTurnThemeProvider(ComicViewActivity.this.mPageTurnThemeProvider);
						ComicViewActivity.this.mPageTurnController.setControlsDataAdapter(ComicViewActivity.this.mComicControlsDataAdapter);
						ComicViewActivity.this.mTouchHandleManager.setListener(ComicViewActivity.this.mPageTurnController.getPageTurnEffect());
						ComicViewActivity.this.mPageTurnControllerListener = PageTurnControllerListenerImpl.create(self);

						ComicViewActivity.this.mPTEBridge = new PTEBridge(ComicViewActivity.this.mPageTurnController,
								ComicViewActivity.this.mPageTurnControllerListener);
						ComicViewActivity.this.mPTEBridge.setBookInfo(ComicViewActivity.this.mTotalPage, ComicViewActivity.this.mIsLeftTurn);
						ComicViewActivity.this.mPTEBridge.setComicControlDataAdapter(mComicControlsDataAdapter);
						mPageTurnController.addPageChangeEffectListener(new PteAdaptedListener(ComicViewActivity.this.mPTEBridge
								.getBridgeListener()));

						if (ComicViewActivity.this.glView != null) {
							ComicViewActivity.this.glView.removeEffect(fakeEffect);
						}

						if (ComicViewActivity.this.glView != null && ComicViewActivity.this.mPageTurnController != null) {
							ComicViewActivity.this.glView.addEffect(ComicViewActivity.this.mPageTurnController.getEffect());
							ComicViewActivity.this.glView.setTopEffect(ComicViewActivity.this.mPageTurnController.getEffect());
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.i("comics_pte", "fakeEffect.FakeEffectListener.onFakeEffectFinished() runOnUiThread begin");
								ComicViewActivity.this.setCurrentPTEPage();
								if (Util.isPortraitOrientation()) {
									initHandwriting();
								}
							}
						});

						// Input in effect mode is accepted from here on.
						ComicViewActivity.this.isGLViewReady = true;
					}
				}
			});
			Log.i("comics_pte", "EPUBViewer.onEffectsViewSurfaceCreated end");
		}
	}
}
