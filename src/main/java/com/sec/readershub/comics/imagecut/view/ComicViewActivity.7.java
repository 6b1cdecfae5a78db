package com.sec.readershub.comics.imagecut.view;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;
import com.samsung.common.debug.Log;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.samsung.surc.opengl.surface.OpenGLSurfaceView;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.common.NaturalDrawing;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.PageInfo;
import com.sec.readershub.comics.imagecut.engine.util.Util;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenDrawingDialogFragment;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IPageTurnDirection;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.common.view.toolbar.ImageCutToolBarLayout;
import com.sec.readershub.epub.view.ebook.reader.IEpubDialogType;

public class ComicViewActivity extends CaptureBlockerActivity implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener, IBookmarkView, IAutoPageTurn, IScrapBookView, ReadersHubMessages,
		PageTurnListener, HandwritingContentType, IEpubDialogType,
		SpenDrawingDialogFragment.IClearDrawingDialogListener, IPageTurnDirection, NaturalDrawing {
	private static final String mLogTag = ComicViewActivity.class.getSimpleName();
	
	private int mCurCutPageNo;
	private int mCurCutSeq;
	private int mCurPageNo;
	private int mTotalPage = 0;
	private boolean mIsLeftTurn;
	private boolean mPageEffect = true;
	/**
	 * Time of the last accepted double tap or cut toggle, in milliseconds; shared by both paths.
	 */
	long lastDoubleTapTS;

	private ScrollbarManager mScrollbarManager = null;

	private CutEffectManager mCutEffectManager = null;

	private CutinCutManager mCutinCutManager = null;
	private ComicViewInitializer mComicInit = null;

	private UIAnim mUIAnim = null;

	private SearchCut mSearchCut = null;

	private ContentManager mContentManager;

	private ImageView mDrawingView = null;	
	
	private int mShotCount;

	private boolean mIsEmulator = false;
	private volatile OpenGLSurfaceView glView;

	private ImageView ivZoomAnim;
	private boolean mIsCut;
	private boolean mIsDoubleTapToggle;

	private ViewFlipper mFlipperShot;
	private ViewFlipper mFlipperPort;
	private ViewFlipper mFlipperCut;

	int DISPLAY_WIDTH;
	private ComicShotManager mShotMgr;

	private boolean isZoomAnimationDisplaying;
	private boolean mIsPinchZoom;
	private boolean isAutoPaging;
	boolean isPTEing;
	private int numPagesLifted;

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Only portrait, non-cut content that is already pinch-zoomed skips this block; that case
		// falls through to the unconditional zoom-out at the end.
		if(isCutContent() || !Util.isPortraitOrientation() || !mIsPinchZoom){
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

			// Taps within 1000 ms of the last accepted double tap or cut toggle are consumed and
			// ignored. toggleCutView shares lastDoubleTapTS, so each blocks the other.
			if( System.currentTimeMillis() - lastDoubleTapTS <= 1000 )
			{
				if( Log.V_ENABLED ) Log.i( mLogTag, "ignore fast double tap event" );

				return true;
			} // end of if( System.currentTimeMillis() - lastDoubleTapTS <= 1000 )
			
			lastDoubleTapTS = System.currentTimeMillis();
			
			if (isCutContent()) {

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
					
					if(Util.isLandscapeOrientation()) {
						// Landscape shows the page scaled to the display width. For example, a
						// 800x1200 image on a 1280-wide display gives a rate of 1.6, so 1280x1920.
						// Adding scrollY moves the tap from screen coordinates into those scaled
						// image coordinates.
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
						// Without mSearchCut or mComicInit, mCurCutSeq keeps whatever value it
						// held before.
						mCurCutSeq = mSearchCut.getCutNo();
					}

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

						if (mCutEffectManager != null && !cut_view.isSlideCut()) {
							if(mSearchCut != null) {
								// The effect direction is the inverse of the page turn direction.
								boolean isNextCut = mIsLeftTurn ? false: true;									
								mCutEffectManager.setCutPageEffect(cut_view,
										0, e.getX(), e.getY(),
										mCurCutPageNo, mCurCutSeq, mUIAnim, mSearchCut,
										flipper, isNextCut, true, mUIAnim, false);
							}
						} else {
							CutView cutView = (CutView)flipper.getChildAt(mCurCutSeq);
							// Only cuts of type "p" start the slide animation with its vibration
							// and sound.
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
						// The toggle flag and shot count change only when the cut view loaded.
						mIsDoubleTapToggle = !mIsDoubleTapToggle;
						mFlipperShot.setVisibility(View.INVISIBLE);
						if (flipper != null) {
							flipper.setVisibility(View.VISIBLE);
						}
						mCutinCutManager.getImgSlideView().clearAnimation();
						mShotCount++;

						setToolbarSeekbarGuideVisible(false);
					}
					// mIsCut is tested again after loadCut; this branch was entered with it false.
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
								
			}else{
				if(mComicInit.isLandscape()){
					float[] values = new float[9];
					mShotMgr.getCurShotMatrix().getValues(values);
					float scaleX =values[0];

					// values[0] is the matrix x-scale. The small margin above 1 lets an unscaled
					// matrix with rounding error still count as not zoomed, so the tap zooms in.
					// Any larger scale zooms out.
					if(scaleX < 1.0001){
						toPinchZoomModeOnDoubleTap(e);
						setZoomInAnimationLandscape(e);
					}else{
						setZoomOutAnimationLandscape_new(e);
						finishPinchZoomMode(e);						
					}
					return true;
				}

				if(!isZoomAnimationDisplaying){
					if(mIsPinchZoom){
						finishPinchZoomMode(e);
					}else{
						// The page bitmap must be in place before the zoom-in animation starts
						// from it.
						ivZoomAnim.setImageBitmap(getPageBitmapImagePortrait());
						toPinchZoomModeOnDoubleTap(e);
						setZoomInAnimationPortrait(e);
					}
				}
			}
			return true;
		}
		
		// Reached only in portrait with pinch zoom active and non-cut content. This runs
		// regardless of auto paging, lifted pages or the double-tap window.
		ivZoomAnim.setVisibility(View.VISIBLE);		
		setZoomOutAnimationPortrait(e);
		return true;
	}
	
	private boolean popupVisible;
	
	public void setPopupVisibility(boolean isVisible) {
		popupVisible = isVisible;
		
	}
	
	public void toggleCutView() {
		if (Log.V_ENABLED) Log.v(mLogTag, "toggleCutView");
		// isAutoPaging is checked again just below, so the toggle goes on only if stopping auto
		// paging cleared the flag.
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
				// INVISIBLE keeps the surface's layout space, whereas the double-tap path uses
				// GONE.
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


			// The toggle always opens the first cut, whereas a double tap picks the cut under the
			// tap position.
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
							// There is no tap point here, so fixed coordinates are passed. A left
							// turn passes isNextCut as false.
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
						// For a non-right page, a left turn tests the parity of the next page
						// number. For example, page 4 gives 5%2 == 1, so child 0; otherwise page 4
						// gives 4%2 == 0, so child 1.
						if (mIsLeftTurn) flipper.setDisplayedChild((mCurCutPageNo+1)%2 == 1? 0 : 1);
						else flipper.setDisplayedChild((mCurCutPageNo%2 == 1)? 0 : 1);						
					}
					flipper.setInAnimation(null);
					flipper.setOutAnimation(null);
				}
				mIsDoubleTapToggle = !mIsDoubleTapToggle;
				// Unlike the double-tap path, this hides both the shot and portrait flippers with
				// GONE.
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
			// The right-page flag is reset before returning to page view, so the next entry into
			// cut view starts without it.
			mSearchCut.setIsRightPage(false);			
			toPageViewMode(true);
		}
		// The background is refreshed on both entering and leaving cut view.
		setViewBackImage();

	}
}
