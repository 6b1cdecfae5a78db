package com.sec.readershub.comics.imagecut.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;
import com.samsung.common.debug.Log;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.samsung.elibreader.format.drm.controls.pte.PteAdaptedListener;
import com.samsung.surc.effects.pagechange.ppte.PageTurnController;
import com.samsung.surc.effects.pagechange.ppte.TouchHandlerMulti;
import com.samsung.surc.effects.pagechange.ppte.single.profiles.SingleModeProfileId;
import com.samsung.surc.opengl.surface.EffectsView;
import com.samsung.surc.opengl.surface.OpenGLSurfaceView;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.common.ComicControlsDataAdapter;
import com.sec.readershub.comics.common.ComicPageTurnThemeProvider;
import com.sec.readershub.comics.common.ImagePage;
import com.sec.readershub.comics.common.NaturalDrawing;
import com.sec.readershub.comics.common.PTEBridge;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.util.Util;
import com.sec.readershub.common.engine.FontUtil;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.themesetting.ResolutionSettingUtil;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenDrawingDialogFragment;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IPageTurnDirection;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.epub.view.ebook.reader.IEpubDialogType;
import com.sec.readershub.epub.view.ebook.reader.PageTurnControllerListenerImpl;
import com.sec.readershub.opengl.controls.fake.FakeEffect;
import java.io.IOException;

public class ComicViewActivity extends CaptureBlockerActivity implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener, IBookmarkView, IAutoPageTurn, IScrapBookView, ReadersHubMessages,
		PageTurnListener, HandwritingContentType, IEpubDialogType,
		SpenDrawingDialogFragment.IClearDrawingDialogListener, IPageTurnDirection, NaturalDrawing {

	private static final String mLogTag = ComicViewActivity.class.getSimpleName();

	private int mTotalPage = 0;

	private boolean mSingleTapUp = false;

	private ComicViewInitializer mComicInit = null;

	private ViewFlipper mFlipperShot;
	private ImageView mCurShot;
	private ImageView ivZoomAnim;
	private int mTouchMode = ViewerConstant.TOUCH_MODE_NONE;
	private float centerX;
	private float centerY;
	private float transX;
	private float transY;
	float newPosX;
	float newPosY;
	int totalY;
	/**
	 * Indexed by page number, not by position.
	 */
	boolean[] preventBitmapRecycle;
	private int mCurPageNo;
	private int mShotCount;
	private ComicShotManager mShotMgr;
	private PointF mMidPoint = new PointF();

	private ImageView mDrawingView = null;
	private PTEBridge mPTEBridge;

	private volatile OpenGLSurfaceView glView;
	protected final ComicViewActivity self = this;
	private PageTurnController mPageTurnController;
	private PageTurnListener mPageTurnControllerListener;
	private ComicPageTurnThemeProvider mPageTurnThemeProvider;
	private ComicControlsDataAdapter mComicControlsDataAdapter;
	private ContentManager mContentManager;
	private final TouchHandlerMulti mTouchHandleManager = new TouchHandlerMulti();

	private boolean mIsLeftTurn;
	private Bitmap mBmPinchZoom;

	private boolean mIsPinchZoom;
	boolean isToolbarDisplayed;
	private boolean isGLViewReady;
	/**
	 * Written on page turns and read from LoadHQImages' background thread, hence volatile.
	 */
	private volatile int pageLiftsId;
	private Handler reAllocateEGLHandler;

	/**
	 * Double tap zoom at a fixed 2x. Landscape delegates to setZoomModeLandscape; portrait swaps
	 * the GL page view for a flat bitmap and pans so the tapped point lands at the screen centre.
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

			// The toolbar state is captured only on entering zoom. A second double tap while
			// already zoomed keeps the first value.
			if (mTouchMode != ViewerConstant.TOUCH_MODE_ZOOM)
				this.isToolbarDisplayed = this.mSingleTapUp;
			mTouchMode = ViewerConstant.TOUCH_MODE_ZOOM;
			// The midpoint is in whole-strip coordinates, so the accumulated strip offset totalY
			// is added to the tap's y.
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
			// Centres the tapped point. With a display width of 1080 and a tap at x = 900, this
			// gives 540 - 1800 = -1260, which the clamp below raises to -1080.
			this.newPosX = mComicInit.getDisplayWidth() / 2 - x * zoom_ratio;
			if (Util.isPortraitOrientation())
				this.newPosY = mComicInit.getDisplayHeight() / 2 - y * zoom_ratio;
			else
				this.newPosY = mComicInit.getDisplayHeight() / 2 - (this.totalY + y) * zoom_ratio;
			// A positive offset would show blank space left of or above the page, so the offset is
			// capped at 0.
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
					// Lowest offset that still keeps the bottom of the zoomed page on screen. If
					// the page image can't be read, templateImageHeight stays 0 and this equals
					// the display height.
					maxPosY = (float) (mComicInit.getDisplayHeight() - templateImageHeight);
				} else {
					maxPosY = (float) (mComicInit.getDisplayHeight() * -1 * zoom_ratio);
				}
				// At 2x the page is twice the display width, so -displayWidth shows its right
				// edge. That makes the horizontal range [-displayWidth, 0].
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

			// The same matrix becomes both the current and the saved matrix, so the next gesture
			// starts from this zoomed position.
			if (this.mShotMgr != null) {
				this.mShotMgr.setCurShotMatrix(matrix);
				this.mShotMgr.savedShotMatrix();
				this.mShotMgr.setSavedShotMatrix2(matrix);
			}
			if (mComicInit.isLandscape()) {
			}
		}
	}

	private void setZoomModeLandscape(MotionEvent e) {
		limitTapPositionLandscape(e);
		View currentShot = this.mFlipperShot.getCurrentView();
		int pureScrollY = currentShot.getScrollY();
		if (Log.V_ENABLED) {
			Log.v(mLogTag, "ZoomMode - Landscape Y scroll : " + pureScrollY);
		}
		Matrix matrix = new Matrix();
		// Scales about the clamped tap centre, so the tapped point stays where it was before the
		// translate.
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

		// Maps the scroll of the unzoomed strip onto the zoomed image. With templateImageHeight
		// 3000, display height 1000 and scroll 1000, this gives 1000 * 3000 / 2000 = 1500. The
		// divisor is zero when the image is exactly one screen tall. A failed page read leaves the
		// height 0, so the term becomes 0.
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

	private Bitmap getPageBitmapImagePortrait() {
		this.mDrawingView.setDrawingCacheEnabled(true);
		this.mDrawingView.buildDrawingCache();
		Bitmap bmHandWriting = null;
		Bitmap cache = null;
		// The handwriting layer is copied before the drawing cache is destroyed, because the cache
		// bitmap is released with it.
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

		// Page, handwriting and page number are drawn straight into the blank bitmap from the
		// theme provider.
		Bitmap bm = this.mPageTurnThemeProvider.getFullBlank();
		Canvas canvas = new Canvas(bm);

		canvas.drawBitmap(bmPage, mComicInit.getContentLeftPortrait(), mComicInit.getContentTopPortrait(), null);
		if (bmHandWriting != null) {
			// Handwriting is drawn at a 15dp, 50dp offset from the top-left corner.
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
		// Right-aligned: x is the bitmap width minus the text width minus xAdjust, and the
		// baseline sits yAdjust above the bottom.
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

	private Bitmap getPageBitmapImageLandscape() {
		Bitmap bmPage = ((BitmapDrawable) this.mCurShot.getDrawable()).getBitmap();
		// Keeps the aspect ratio at device width. An 800x2400 page on a 1080-wide device gives
		// 1080 * 2400 / 800 = 3240. Multiplying before dividing avoids losing precision in integer
		// division.
		int height = mComicInit.getDeviceWidth() * bmPage.getHeight() / bmPage.getWidth();
		bmPage = Bitmap.createScaledBitmap(bmPage, mComicInit.getDeviceWidth(), height, true);
		// RGB_565 has no alpha channel. Transparent areas of the source come out black.
		Bitmap bm = Bitmap.createBitmap(mComicInit.getDeviceWidth(), height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bm);
		canvas.drawBitmap(bmPage, 0, 0, null);
		return bm;
	}

	private BroadcastReceiver mLcdOffReceiver;

	/**
	 * Must run before registerReceiver, which registers whatever mLcdOffReceiver holds at that
	 * point.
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
		// Clearing the field makes a second call a no-op. Unregistering the same receiver twice
		// would throw.
		this.mLcdOffReceiver = null;
		return true;
	}

	private static class ComicBook {
		private String path;
		private ContentsEnums.Extension type;
		private int currentPage;
		private int direction;
	}

	private class UnlockReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				Log.i(mLogTag, "send msg to reallocateEGLHandler");
				// Message 1 is posted with a 500 ms delay once the keyguard is dismissed.
				ComicViewActivity.this.reAllocateEGLHandler.sendEmptyMessageDelayed(1, 500);
			}
		}
	}

	private class LoadHQImages extends AsyncTask<Integer, Integer, Bitmap[]> {
		/**
		 * Snapshot of pageLiftsId at creation, compared with the live value to detect newer page
		 * turns.
		 */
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
				// The short delay lets rapid page turns supersede this task before any decoding
				// starts. An interrupt returns null.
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

				// Page numbers are 1-based. Out-of-range entries stay null.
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
					// In portrait, a low-resolution cached page is replaced by its HQ version.
					// Otherwise the cached bitmap is copied.
					if (Util.isPortraitOrientation() && imagePage.isLowResolution()) {
						try {
							bitmaps[i] = ComicViewActivity.this.mContentManager.mImageCache.getHQImage(imagePage);
							imagePage.preventBitmapRecycle();
							// preventBitmapRecycle is indexed by page number, so its length must
							// exceed mTotalPage.
							ComicViewActivity.this.preventBitmapRecycle[params[i].intValue()] = true;
						} catch (BadDrmException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						bitmaps[i] = Bitmap.createBitmap(imagePage.bitmap());
						imagePage.preventBitmapRecycle();
						ComicViewActivity.this.preventBitmapRecycle[params[i].intValue()] = true;
					}
				} else {
					// Pages missing from the cache are decoded directly in HQ.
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
			// Null when no page numbers were passed or the sleep was interrupted.
			if (result == null) {
				Log.e(mLogTag, "AsyncTask (UI): bitmaps is null or length 0");
			} else if (this.id != ComicViewActivity.this.pageLiftsId) {
				Log.w(mLogTag, "AsyncTask (UI): no reason to update image view because of new page turn");

				// Results are dropped when a newer page turn has happened since the task was
				// created.
				for (int i = 0; i < result.length; i++) {
					result[i] = null;
				}
			} else {
				// Only the first bitmap is used, and only in portrait.
				if (Util.isPortraitOrientation()) {
					ComicViewActivity.this.updatePageImages(result[0]);
				}
			}
		}
	}

	private class EffectsViewListenerImpl implements EffectsView.EffectsViewListener {
		@Override
		public void onEffectsViewSurfaceCreated(EffectsView effectsView) {
			if (Log.V_ENABLED) {
				Log.v("comics_pte", "onEffectsViewSurfaceCreated()");
			}
			// FakeEffect fills the surface until it finishes. Only then is the real controller
			// built from the surface's actual size.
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

						// A square surface counts as landscape.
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

						// The bridge and its listener are wired before the real effect replaces
						// the fake one, so the first page turn events reach the bridge.
						ComicViewActivity.this.mPTEBridge = new PTEBridge(ComicViewActivity.this.mPageTurnController,
								ComicViewActivity.this.mPageTurnControllerListener);
						ComicViewActivity.this.mPTEBridge.setBookInfo(ComicViewActivity.this.mTotalPage, ComicViewActivity.this.mIsLeftTurn);
						ComicViewActivity.this.mPTEBridge.setComicControlDataAdapter(mComicControlsDataAdapter);
						mPageTurnController.addPageChangeEffectListener(new PteAdaptedListener(ComicViewActivity.this.mPTEBridge
								.getBridgeListener()));

						// glView is volatile and may be cleared from another thread, so it is
						// re-checked before each use.
						if (ComicViewActivity.this.glView != null) {
							ComicViewActivity.this.glView.removeEffect(fakeEffect);
						}

						if (ComicViewActivity.this.glView != null && ComicViewActivity.this.mPageTurnController != null) {
							ComicViewActivity.this.glView.addEffect(ComicViewActivity.this.mPageTurnController.getEffect());
							ComicViewActivity.this.glView.setTopEffect(ComicViewActivity.this.mPageTurnController.getEffect());
						}

						// Page setup and handwriting touch views, so they are posted to the UI
						// thread.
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

						// Set right after posting, so it can become true before the posted page
						// setup has run.
						ComicViewActivity.this.isGLViewReady = true;
					}
				}
			});
			Log.i("comics_pte", "EPUBViewer.onEffectsViewSurfaceCreated end");
		}
	}
}
