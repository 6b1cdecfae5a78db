package com.sec.readershub.comics.imagecut.view;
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

public class ComicViewActivity extends 
CaptureBlockerActivity
implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, IBookmarkView, IAutoPageTurn,
IScrapBookView, ReadersHubMessages, PageTurnListener, HandwritingContentType, IEpubDialogType,
SpenDrawingDialogFragment.IClearDrawingDialogListener, IPageTurnDirection, NaturalDrawing {

	private final static String mLogTag = ComicViewActivity.class.getSimpleName();
	private Bitmap mBmPinchZoom;
	private Bitmap mBmZoomAnim;
	private int mNewPageNo = 1;
	private ScrollbarManager mScrollbarManager = null;
	private ComicBookEngine mComicEngine;
	private ContentManager mContentManager;
	private ImageView mCurShot;
	private ViewFlipper mFlipperShot;
	private ViewFlipper mFlipperPort;
	private ComicShotManager mShotMgr;
	private ComicViewInitializer mComicInit = null;
	private PageTurnController mPageTurnController;
	private PTEBridge mPTEBridge = null;
	private ImageView ivZoomAnim;
	private boolean isToolbarRotationLocked;
	private String[] mComicSeq;
	private boolean mIsLeftTurn;
	private boolean mIsCut;
	private int mTotalPage = 0;
	private boolean mPageEffect = true;
	private int mCurPageNo;
	private int mCurCutPageNo;
	private int mCurCutSeq;
	private int mShotCount;
	private int mStartPageNo;
	private int mEndPageNo;
	int totalY;
	private int mSlowPTEArea = 0;
	private boolean mIsFastPTE = true;
	private boolean mIsCutContent = false;

	private int mTouchMode = ViewerConstant.TOUCH_MODE_NONE;
	private PointF mMidPoint = new PointF();
	private boolean turnOffLoadHQImage = false;
	private boolean mIsInput = false;
	private ImageView mDrawingView = null;
	private boolean mIsDrawingMode = false;
	CanvasViewController mCanvasViewController;
	HandwritingController mHandwritingController;
	private boolean isFromDrawingNote = false;
	private int orientationFromNote = -1;
	private int firstOrientation = -1;
	private boolean mIsExistThumbnailFiles = false;
	private boolean mIsFirstSeekbarTouch = true;
	private boolean isLastPage = false;
	private int mMinPage = 1;
	private boolean isPreviewEnable = false;
	private boolean isZoomAnimationDisplaying = false;

	int CANVAS_MARGIN_LEFT = CanvasConstants.CANVAS_MARGIN_LEFT;
	int CANVAS_MARGIN_RIGHT = CanvasConstants.CANVAS_MARGIN_RIGHT;
	int COMIC_CANVAS_MARGIN_TOP = DrmViewerConstants.COMIC_CANVAS_MARGIN_TOP;

	private HashMap<String, Bitmap> previewCoverImageCache = null;
	private volatile OpenGLSurfaceView glView;

	private int numberOfPagesLifted = 0;

	private boolean isAutoPagingOnPause = false;

	private boolean isLockRotation = false;

	private boolean meetLastPage = false;

	private Animation inAnim = null;
	private Animation outAnim = null;

	private boolean isUserCheckedPageGuide = false;

	private boolean isClosedPageGuide = false;

	private long zoomEndTime = 0;

	protected final ComicViewActivity self = this;
	/**
	 * The detector is built during field initialization, so `self` must be declared above this
	 * line; declared below, it would still be null here. The double-tap listener is attached in
	 * the initializer block that follows, which runs after this field in textual order.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(CommonApplication.getApplicaitonContext(), self);

	{
		mGestureDetector.setOnDoubleTapListener(self);
	}

	private boolean onConfigurationChanged = false;

	int SWIPE_MIN_DISTANCE = 50;
	int SWIPE_MAX_OFF_PATH = 250;
	int SWIPE_THRESHOLD_VELOCITY = 100;
	int SWIPE_MIN_DISTANCE_BY_Y = 200;
	int SWIPE_MIN_VELOCITY_BY_Y = 400;

	Handler mPagingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// needToGo() result 0 marks the page top and 2 marks the bottom. Any other value
			// leaves both flags as they were.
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

	Handler mRotationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message codes: 1 locks rotation, 0 unlocks it, 2 re-enables input, and any other
			// value ends the page turn effect state.
			if (msg.what == 1) { // lock rotation
				if (!toolbarLayout.isRotationLocked()) {
					OrientationManager.lock(self);
					if (Log.V_ENABLED) {
						Log.v(mLogTag, "MSG_ROTATION_LOCK");
					}
					isLockRotation = true;
				}
			} else if (msg.what == 0) { // unlock rotation
				// Only a lock taken by this handler is undone. A toolbar rotation lock or a
				// drawing screen lock keeps the orientation fixed, but isLockRotation is cleared
				// either way.
				if (isLockRotation) {
					if (!toolbarLayout.isRotationLocked()) {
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
				isPTEing = false;
			}
			super.handleMessage(msg);
		}
	};

	private int previousPageNoLandscape = 0;

	long lastDoubleTapTS = 0;
	final long MAX_DOUBLETAP_GAP = 1000;
	final float MAX_ZOOM = 2.0f;
	boolean isFakePageViewMode = false;

	private boolean isScrollbarTouchedByUser = false;
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			isScrollbarTouchedByUser = fromUser;

			if (mIsLeftTurn) {
				// In left-turn books the seek bar runs backwards. With max 9, progress 0 gives
				// page 10 and progress 9 gives page 1. Only the lower bound is clamped on this
				// side, and only the upper bound (mTotalPage) on the other.
				mNewPageNo = seekBar.getMax() - progress + 1;
				if (mNewPageNo < 1) {
					mNewPageNo = 1;
				}
			} else {
				mNewPageNo = progress + 1;
				if (mNewPageNo > mTotalPage) {
					mNewPageNo = mTotalPage;
				}
			}

			// for changing the preview image of the page
			ImageView imgPreviewThumbCenter = (ImageView) findViewById(R.id.imgPagePreviewThumbCenter);
			// With preview enabled, portrait shows the preview of the chosen page and landscape
			// updates the landscape thumb. With preview disabled, the cover is shown for every
			// page.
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

			if (findViewById(R.id.imgPagePreviewBack).getVisibility() == View.VISIBLE) {
				setThumbPageNo();
				setThumbPageNoVisible(true);
			}
		}

		private Bitmap getCoverImagePreview() {
			// Cached under the single key "cover" and loaded lazily from the first entry of
			// mComicSeq. A null load is cached too, so the next call tries again. The cache must
			// exist before the seek bar is used.
			Bitmap coverImagePreview = previewCoverImageCache.get("cover");
			if (coverImagePreview == null) {
				String path = mComicEngine.getContentRoot() + "/" + mComicSeq[0];
				coverImagePreview = FileUtil.loadCoverImage(path);
				previewCoverImageCache.put("cover", coverImagePreview);
			}
			return coverImagePreview;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			// Lock the toolbar
			lockToolbar(true);
			if (mScrollbarManager != null) {
				mScrollbarManager.setPreviewVisible(true);
			}

			// for changing the preview image of the page
			ImageView imgPreviewThumbCenter = (ImageView) findViewById(R.id.imgPagePreviewThumbCenter);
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

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			// During a configuration change the release is ignored. The toolbar stays locked and
			// mCurPageNo keeps its old value.
			if (onConfigurationChanged) {
				return;
			}

			// UnLock the toolbar
			lockToolbar(false);
			if (mScrollbarManager != null) {
				mScrollbarManager.setPreviewVisible(false);
				mScrollbarManager.setProgressValue(seekBar.getProgress());
			}

			// The page chosen while dragging is committed here, before any image loading reads
			// mCurPageNo.
			mCurPageNo = mNewPageNo;

			if (Util.isPortraitOrientation()) {
				// Each high-quality load is tagged with the current pageLiftsId. Incrementing
				// first gives this task an id no earlier task holds.
				pageLiftsId++;
				if (!turnOffLoadHQImage) {
					loadHQImagesTask = new LoadHQImages(pageLiftsId);
					loadHQImagesTask.execute(mCurPageNo);
				}
			} else {
				if (getCurViewFlipper() != null) {
					setMovedPageMatrix();
				}
			}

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

			if (mPageEffect && Util.isPortraitOrientation()) {
				setCurrentPTEPage();
				loadImages(mCurPageNo);
			} else {
				loadImages(mCurPageNo);
				if (Util.isLandscapeOrientation()) {
					toPinchZoomMode(null, false);
				}
			}

			showPageNo();// execute when seekbar moved

			setThumbPageNo();
			setThumbPageNoVisible(false);
			showBookmarkPresentIcon();
			loadDrawing();
			// True only when the drop lands exactly on the last page.
			meetLastPage = (mCurPageNo == mTotalPage) ? true : false;
		}

	};

	private boolean mFinishShiftCalled = true;

	boolean stopThumbnailOp = false;

	boolean isToolbarDisplayed = false;

	private BookSoundPlayer bookSoundPlayer = null;

	private LoadHQImages loadHQImagesTask = null;
	private boolean isConfigChanged = false;

	private boolean bUseCache = true;

	private int autoPageTurnDelay = 5;

	private boolean isAutoPaging = false;

	private Handler autoPagingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Messages arriving after auto paging has been turned off are dropped without
			// rescheduling.
			if (isAutoPage()) {

				// Page Direction Guide disappear
				showPageDirectionPopup(false);

				if (mIsCut) { // if cut page

					// Auto paging stops on the last cut of the last page. With a cut count of 4,
					// seq 3 gives 3 + 1 >= 4, so it stops. Branches that stop do not reschedule;
					// every other branch calls processAutoPaging again.
					if (mCurCutPageNo >= mTotalPage
							&& (mCurCutSeq + 1) >= mContentManager.getContentInfo().getPageInfo(mCurCutPageNo).getCutCount()) {
						stopAutoPageTurn();
						showLastPageActivity();
					} else {

						int cut_total = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo).getCutCount();
						goNextCut(getCurViewFlipper(), cut_total, ViewerUtil
								.getRightTurnLimit(getWindowManager().getDefaultDisplay(), true), 0.0f);
								processAutoPaging(msg.getData().getLong("Key_AutoPaging_Delay"));
					}

				} else { // if not cut
					int pageNo = mCurPageNo;

					if (pageNo < mTotalPage) {

						if (!mPageEffect) {
							// Inside [mStartPageNo, mEndPageNo), landscape advances two pages per
							// step and portrait advances one.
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
							// View changes for the lift are posted to the UI thread. The drawing
							// canvas and drawing view are hidden while the page turn effect runs.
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
											// Bumping the id before cancelling gives any later
											// high-quality load an id no earlier task shares.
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

							if (mPageTurnController != null) {
								// Right-turn content calls turnPage(false); all other content
								// calls turnPage(true).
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
	private boolean isLockScreenForDrawing = false;
	private BookmarkView mBookmark = null;
	Library library = null;

	ImageView mImgPageDirection = null;
	LinearLayout mPageDirectionGuide = null;
	private boolean isFirstMove = true;
	private FrameLayout mOrigialComicView = null;
	private int mCurPTEPage = 0;
	boolean isPTEing = false;
	private boolean isGLViewReady = false;
	private int numPagesLifted = 0;
	private int numPagesLiftedSinceStart = 0;
	/**
	 * Volatile so that reads from other threads see every increment.
	 */
	private volatile int pageLiftsId = 0;
	int pageNoForCutView = -1;
	Bitmap bitmapForCutView = null;
	Bitmap oldHQImage = null;
	private int lastPageNoWithHQImage = 0;
	boolean isPageTop = false;
	boolean isPageBottom = false;
	private UnlockReceiver unlockReceiver = null;

	private Handler reAllocateEGLHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any message on this handler reallocates EGL; the message content is not read.
			reAllocateEGL();
		}
	};

	private SpenControllerGetter spenGetter = new SpenControllerGetter() {

		@Override
		public Bitmap getBitmap(Boolean isHighlights) {
			Bitmap bitmap = null;
			// Only handwriting in drawing mode produces a bitmap; highlights or non-drawing mode
			// return null.
			if (!isHighlights && mIsDrawingMode) { // handwriting
				DisplayMetrics outMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

				int APPLICATION_WIDTH = outMetrics.widthPixels;
				int APPLICATION_HEIGHT = outMetrics.heightPixels;

				// The capture covers the screen minus the side margins, and minus the top margin
				// twice for height. For example, 1080x1920 with side margins of 20 and a top
				// margin of 30 gives 1040x1860. The canvas is shifted so the margin corner lands
				// on the bitmap origin.
				bitmap = Bitmap.createBitmap(APPLICATION_WIDTH - (CANVAS_MARGIN_LEFT + CANVAS_MARGIN_RIGHT),
						APPLICATION_HEIGHT - (COMIC_CANVAS_MARGIN_TOP << 1), Bitmap.Config.RGB_565);
						Canvas canvas = new Canvas(bitmap);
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

	private NoteDocLoader noteDocLoader = new NoteDocLoader() {

		@Override
		public SpenNoteDoc loadNoteDoc(Context context, int canvasWidthL, int canvasWidthP) {
			// These calls delegate to mHandwritingController, which must be set before the note
			// document is loaded or saved.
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
		mPagePrevInAnimListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation ani) {

				// Going back starts the incoming view scrolled to its bottom, so the end of the
				// previous page shows first. Non-cut pages scale the original height by the
				// screen-to-image width ratio.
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
				// Clearing the animations after a flip keeps later flipper changes unanimated
				// until new ones are set.
				mFlipperShot.setInAnimation(null);
				mFlipperShot.setOutAnimation(null);

			}
		};
	}

	{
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

	{
		// Message ids are assigned in an instance initializer, which runs before the constructor
		// body and before any handler can receive messages.
		MSG_SHOW_THUMBNAIL_DIALOG = 1;
		MSG_PROGRESS_DLG = 2;
		MSG_MAKE_THUMBNAIL_COMPLETED = 3;
		MSG_DISMISS_THUMBNAIL_DIALOG = 5;
	}

	private final Handler mThumbHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only the show-dialog and completed messages are acted on; other ids are ignored.
			if (msg.what == MSG_SHOW_THUMBNAIL_DIALOG) {
				makeThumbnail();
			} else if (msg.what == MSG_MAKE_THUMBNAIL_COMPLETED) {
				Toast.makeText(self, R.string.st_comic_thumbnail_making_completed, Toast.LENGTH_LONG).show();
			}
		}
	};

	{
		mComicZoomInAnimPortraitListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation ani) {
				if (Log.V_ENABLED) {
					Log.v(mLogTag, "Animation : ComicZoom In start");
				}

				// The toolbar lock state is recorded at the start so that the end of the animation
				// unlocks only what this animation locked.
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

				// mCurShot and ivZoomAnim must still be set when the zoom-in animation ends.
				mCurShot.setVisibility(View.VISIBLE);
				ivZoomAnim.setVisibility(View.GONE);

				if (!isToolbarRotationLocked) {
					OrientationManager.unlock(self);
				}
			}
		};
	}

	{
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
				// Pinch zoom mode is finished as the zoom-out starts, before the drawing view is
				// shown again at the end.
				finishPinchZoomMode(null);
			}

			@Override
			public void onAnimationRepeat(Animation ani) {
			}

			@Override
			public void onAnimationEnd(Animation ani) {

				// mDrawingView is used here without a null check, so it must exist when the
				// zoom-out ends.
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
		mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			boolean isFirstOnScale = true;

			View currentScrollView = null;
			int scrollY = 0;

			float[] cur_matrix_values = new float[9];
			private float scaleWidth = 1;
			private float scaleHeight = 1;

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scale factors within 1% of 1.0 are treated as jitter. Returning false leaves the
				// event unhandled, so the detector keeps accumulating movement until a larger
				// change arrives.
				if (detector.getScaleFactor() > 0.99 && detector.getScaleFactor() < 1.01)
					return false;

				// Set-up runs once per gesture, on its first real scale step: overlays are hidden,
				// the GL view is hidden, and pinch zoom mode starts if no shot exists yet.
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

					// The focus point is shifted into content coordinates by the scroll offset.
					// For example, focus Y 400 with scrollY 1200 gives a mid point of 1600. In
					// portrait the offset is 0.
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
					if (mShotCount == 0) {
						startPinchZoomMode();
						mShotCount++;
					}
					isFirstOnScale = false;
				}

				// No scaling on cut content, during a page turn effect, or when no shot is
				// showing.
				if (mIsCut || isPTEing || mShotCount < 1 || mCurShot == null) {
					return false;
				}
				// Single-event factors outside (0.8, 2.0) are not applied. The range limit and the
				// matrix update below still run for that event.
				if (detector.getScaleFactor() < 2.0f && detector.getScaleFactor() > 0.8f) {
					mShotMgr.postScaleCurMatrix(detector.getScaleFactor(), mMidPoint.x, mMidPoint.y);
				}

				// The scroll offset is set before the range limit so the limit is computed against
				// the current scroll position. The limited matrix is then pushed to the view.
				mShotMgr.setScrollY(totalY);
				mShotMgr.limitShotPinchZoomRange(mCurShot);
				mCurShot.setImageMatrix(mShotMgr.getCurShotMatrix());

				return true;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// Returning false here makes the detector ignore the rest of this gesture: on cut
				// content, during a page turn effect, or within the input lock after a zoom ended.
				if (mIsCut || isPTEing || mIsInput)
					return false;
				isFirstOnScale = true;

				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {

				mTouchMode = ViewerConstant.TOUCH_MODE_NONE;

				if (!mIsCut && !isPTEing) {
					mShotMgr.getCurShotMatrix().getValues(cur_matrix_values);

					// A gesture that ends at or below the not-zoomed scale leaves pinch zoom. The
					// shot views are dropped, mShotCount returns to 0, and page number and toolbar
					// come back.
					if (!(cur_matrix_values[4] > scale_of_not_zoom_state)) {

						// New scale gestures are refused for 300 ms, because onScaleBegin checks
						// mIsInput. Message 2 on mRotationHandler clears the flag again.
						mIsInput = true;
						mRotationHandler.sendEmptyMessageDelayed(2, 300);
						mIsPinchZoom = false;
						if (mDrawingView != null) {
							mDrawingView.setVisibility(ImageView.VISIBLE);
						}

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

						// In portrait, the GL page view is restored only when the high-quality
						// image for this very page is already loaded. Otherwise the portrait
						// flipper is shown in place of the shot flipper.
						if (Util.isPortraitOrientation() && lastPageNoWithHQImage == mCurPageNo) {
							glView.surfaceView().setVisibility(View.VISIBLE);
							setMovedPageMatrix();
							ImageView image_view = getCurrentImageView();

							if (isCutContent()) {
								// Scale is content size over image size. For example, a content
								// width of 1080 over an image width of 1440 gives 0.75. Cut
								// content takes its size from the content info, other content from
								// the shown bitmap.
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

	private boolean mIsPinchZoom = false;
	private boolean mIsDoubleTapZoom = false;
	private boolean bIsPinchZoomOverRange = false;

	/**
	 * Kept just above 1.0 so that a matrix scaled back to exactly 1.0, give or take float
	 * rounding, still counts as unzoomed.
	 */
	private float scale_of_not_zoom_state = 1.0001f;

	/**
	 * Scratch buffer for reading and writing the nine matrix values.
	 */
	private float[] tmp_values = new float[9];
}
