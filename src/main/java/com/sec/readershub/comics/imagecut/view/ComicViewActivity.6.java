package com.sec.readershub.comics.imagecut.view;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.samsung.surc.opengl.surface.OpenGLSurfaceView;
import com.sec.android.common.orientation.OrientationManager;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.common.NaturalDrawing;
import com.sec.readershub.comics.common.PTEBridge;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.PageInfo;
import com.sec.readershub.comics.imagecut.engine.util.Util;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.lastpagemanager.LastpageManager;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenDrawingDialogFragment;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.AbstractToolbarLayout;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IPageTurnDirection;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.common.view.toolbar.ImageCutToolBarLayout;
import com.sec.readershub.common.view.toolbar.ImageToolBarLayout;
import com.sec.readershub.common.view.toolbar.bottomtoolbar.CustomSeekBar;
import com.sec.readershub.epub.view.ebook.reader.IEpubDialogType;
import com.sec.readershub.pdf.view.BookmarkView;

public class ComicViewActivity extends CaptureBlockerActivity implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener, IBookmarkView, IAutoPageTurn, IScrapBookView,
		ReadersHubMessages, PageTurnListener, HandwritingContentType,
		IEpubDialogType, SpenDrawingDialogFragment.IClearDrawingDialogListener, IPageTurnDirection, NaturalDrawing {

	private static final String mLogTag = ComicViewActivity.class.getSimpleName();
	private volatile OpenGLSurfaceView glView;
	private ContentManager mContentManager;
	private int mCurPageNo;
	private ComicShotManager mShotMgr;
	private int mTotalPage = 0;
	private int mShotCount;
	private int mCurCutPageNo;
	private int mCurCutSeq;
	private ImageView mCurShot;
	private ViewFlipper mFlipperShot;
	private boolean mSingleTapUp = false;
	private boolean mPageEffect = true;
	private ScrollbarManager mScrollbarManager = null;
	private CutinCutManager mCutinCutManager = null;
	private boolean mIsCut;
	private ComicViewInitializer mComicInit = null;
	private ComicViewerPreference pref = null;
	private SearchCut mSearchCut = null;
	private int mTouchMode = ViewerConstant.TOUCH_MODE_NONE;
	private PointF mMidPoint = new PointF();
	LastpageManager mLastpageManager = null;
	private ImageView mDrawingView = null;
	private Animation mInAnimationPrev = null;
	private Animation mOutAnimationPrev = null;
	private Animation mInAnimationNext = null;
	private Animation mOutAnimationNext = null;
	protected final ComicViewActivity self = this;
	boolean isToolbarDisplayed;
	private String mContentId;
	private PTEBridge mPTEBridge;
	private boolean mIsFastPTE;
	private boolean isUserCheckedPageGuide;
	private boolean isClosedPageGuide;
	private boolean mIsLeftTurn;

	public void initToolbar() {
		// An existing toolbar is reused and only re-initialized. mContentId must parse as a long
		// here, or Long.valueOf throws.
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
		// The left padding is set to screen width minus 69 dp, which places the bookmark at the
		// right edge of a full-width layout.
		mBookmark.setPadding(screenWidth - ResolutionSettingUtil.DpToPixel(69),
				0, 0, 0);
		addContentView(mBookmark, layoutParams);
	}

	private void initEtc() {
		// Touch zones for edge page turns: the outer 10% of the width on each side, e.g. 108 and
		// 972 px on a 1080 px screen.
		MAX_X_FOR_LEFTTURN_PORT = mComicInit.getDisplayWidthPortrait() * 0.1f;
		MIN_X_FOR_RIGHTTURN_PORT = mComicInit.getDisplayWidthPortrait() * 0.9f;
		MAX_X_FOR_LEFTTURN_LAND = mComicInit.getDisplayWidthLandscape() * 0.1f;
		MIN_X_FOR_RIGHTTURN_LAND = mComicInit.getDisplayWidthLandscape() * 0.9f;
	}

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

		// Seekbar positions are 0-based, so there are totalPage - 1 steps.
		int maxRange = mScrollbarManager.getTotalPage() - 1;
		mScrollbarManager.getScrollBar().setMax(maxRange);
		mScrollbarManager.getScrollBar().setThumbOffset(0);

		
		if (isOnCreate) {
			// In left-turn mode the bar runs backwards, so the start sits at the right end.
			if (mIsLeftTurn) {
				mScrollbarManager.setProgressValue(maxRange);
				mScrollbarManager.getScrollBar().setProgress(maxRange);
			} else {
				mScrollbarManager.setProgressValue(0);
				mScrollbarManager.getScrollBar().setProgress(0);
			}
			mScrollbarManager.initProgressValue(mIsLeftTurn);
		} else {
			// Right-turn maps page 5 to progress 4. Left-turn mirrors the page from getMax().
			if (mIsLeftTurn) {
				// LeftTurn Mode
				mScrollbarManager.getScrollBar().setProgress(
						(mScrollbarManager.getScrollBar().getMax() - mCurPageNo));
			} else {
				// RightTurn Mode
				mScrollbarManager.getScrollBar().setProgress(mCurPageNo - 1);
			}
		}

		mScrollbarManager.getScrollBar().setOnSeekBarChangeListener(
				mOnSeekBarChangeListener);
		checkHoverSupport();
	}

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
		// The scrollbar is shown only in page view. The preview is always hidden, whichever way
		// visibility goes.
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
		// Both flags follow the new visibility, which toPinchZoomMode reads later.
		mSingleTapUp = toggleState;
		isToolbarDisplayed = toggleState;
	}

	/**
	 * Initializes the page direction guide popup
	 */
	public void initPageDirectImage() {
		mPageDirectionGuide = (LinearLayout) findViewById(R.id.pageDirectionGuide);
		mImgPageDirection = (ImageView) findViewById(R.id.ivPageDirection);
		// Landscape always shows the feed-direction icon. Portrait's arrow follows the turn
		// direction.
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
			View dontShowGuide = (View) findViewById(R.id.dontShowGuideLand);
			dontShowGuide.setOnClickListener(new View.OnClickListener() {
				ImageView checkPageDirection = (ImageView) findViewById(R.id.checkPageDirection);

				@Override
				public void onClick(View arg0) {
					checkPageDirection.playSoundEffect(SoundEffectConstants.CLICK);

					boolean doNotShow = false;
					// The first tap always stores false. Later taps invert the stored preference.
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
			ivPageDirectionClose.setOnClickListener(new View.OnClickListener() {
				ImageView checkPageDirection = (ImageView) findViewById(R.id.checkPageDirection);

				@Override
				public void onClick(View arg0) {

					checkPageDirection.playSoundEffect(SoundEffectConstants.CLICK);

					// If the checkbox was never touched, closing opts out of the guide. The
					// preference is saved only here.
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

	public void setViewBackImage() {
		FrameLayout frame = (FrameLayout) findViewById(R.id.frameBack);
		if (frame != null) {
			if (mIsCut) {
				// Cut view mode
				if (Log.V_ENABLED)
					Log.v(mLogTag, "[setViewBackImage : Cut view mode]");
				// The background drawable is cleared before a color is set. Mask values other than
				// white or black leave no background.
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

	private float MAX_X_FOR_LEFTTURN_PORT;
	private float MIN_X_FOR_RIGHTTURN_PORT;
	private float MAX_X_FOR_LEFTTURN_LAND;
	private float MIN_X_FOR_RIGHTTURN_LAND;
	float newPosX, newPosY;
	int totalY;
	private boolean mIsPinchZoom;
	private boolean mIsDoubleTapZoom;

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	int SWIPE_MIN_DISTANCE;
	int SWIPE_THRESHOLD_VELOCITY;
	int SWIPE_MIN_DISTANCE_BY_Y;
	int SWIPE_MIN_VELOCITY_BY_Y;
	Handler mPagingHandler;
	private int previousPageNoLandscape;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings do nothing while auto paging is running, but they are still reported as consumed.
		if (!isAutoPaging) {
			boolean bLeftTouch = false;
			try {
				
				showPageDirectionPopup(false);

				ViewFlipper flip = null;

				if (!mIsCut && Util.isLandscapeOrientation()) {
					float scale_x = getValueFromMatrix(
							mShotMgr.getCurShotMatrix(), Matrix.MSCALE_X);

					
					// Scale values this close to 1 count as unzoomed, so float rounding after a
					// zoom reset doesn't block vertical paging in landscape.
					if (scale_x < 1.0001f) {

						if (!isPageTop && !isPageBottom) {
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
								// Stays on the last page without resetting the zoom, so the
								// last-page handling isn't disturbed.
								if (previousPageNoLandscape == mTotalPage) {
									// the previous page was already the last one
									return true;
								} else {
									// The zoom is reset only when no last-page dialog is showing.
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

				// Landscape page view pages only by the vertical flings above, so horizontal
				// flings end here.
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

					// Flings that arrive while the cut slide animation is still running are
					// dropped, so cuts aren't skipped mid-animation.
					if (mCutinCutManager.getImgSlideView().getAnimation() == null) {
						int cut_total = page_info.getCutCount();
						// Whether a swipe goes to the next or previous item depends on the turn
						// direction. In left-turn mode a rightward swipe goes forward.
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

					// With the page effect on, the drawing is not loaded here, only when the
					// effect is off.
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
	 * A null event resets to scale 1 at the origin, as used after a landscape page turn. A real
	 * event zooms 2x around the touch point and hides the overlays.
	 */
	private void toPinchZoomMode(MotionEvent e, boolean isLandPrevPage) {

		mIsPinchZoom = true;

		float zoom_ratio = 1.0f;
		float x = 0.0f;
		float y = 0.0f;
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

		// Toolbar visibility is taken from mSingleTapUp only when zoom mode isn't already active.
		if (this.mTouchMode != ViewerConstant.TOUCH_MODE_ZOOM) {
			isToolbarDisplayed = mSingleTapUp;
		}

		this.mTouchMode = ViewerConstant.TOUCH_MODE_NONE;
		// totalY is added so the midpoint is in scrolled page coordinates, not screen coordinates.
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
			// Centers the touch point, e.g. width 1080, x 300, zoom 2: 540 - 600 = -60.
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
		// Offsets are clamped to at most 0, so the image's top-left corner never moves inside the
		// screen.
		if (newPosX > 0)
			newPosX = 0;
		if (newPosY > 0)
			newPosY = 0;

		float scaledHeight = 0;
		if (mComicInit != null) {
			float maxPosY;
			if (Util.isLandscapeOrientation()) {
				if (isCutContent()) {
					// Landscape: the image is fitted to the display width and then zoomed. E.g.
					// width 1920, image 960x1400: ratio 2, scaledHeight 2800 * 2 = 5600, maxPosY
					// 1080 - 5600 = -4520.
					float ratio = ((float) mComicInit.getDisplayWidth())
							/ (float) mContentManager.getContentInfo()
									.getImageWidth();
					scaledHeight = (mContentManager.getContentInfo()
							.getImageHeight() * ratio) * zoom_ratio;
				} else {
					// If the page image can't be read, the error is only printed and scaledHeight
					// stays 0.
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
						- (float) (scaledHeight);
			} else {
				// Portrait allows scrolling up by one zoomed display height.
				maxPosY = (float) (mComicInit.getDisplayHeight() * -1)
						* zoom_ratio;
			}
			// X is clamped at minus one display width, which is the right edge at 2x zoom.
			if (newPosX < mComicInit.getDisplayWidth() * -1)
				newPosX = (float) (mComicInit.getDisplayWidth() * -1);

			if (newPosY < maxPosY)
				newPosY = maxPosY;

		}
		if (mCurShot != null) {
			mCurShot.setImageMatrix(matrix);
		}
		// The current shot and both saved copies get the new scale, so a later gesture starts from
		// it.
		if (mShotMgr != null) {
			mShotMgr.setCurShotMatrix(matrix);
			mShotMgr.savedShotMatrix();
			mShotMgr.setSavedShotMatrix2(matrix);
		}
	}

	private BookmarkView mBookmark;
	private boolean isAutoPaging;

	ImageView mImgPageDirection;
	LinearLayout mPageDirectionGuide;

	boolean isPageTop = false;
	boolean isPageBottom = false;

	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

}
