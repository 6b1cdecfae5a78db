package com.sec.readershub.comics.imagecut.view;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.GestureDetector;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.samsung.common.debug.Log;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.common.ImagePage;
import com.sec.readershub.comics.common.NaturalDrawing;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.CutEffect;
import com.sec.readershub.comics.imagecut.engine.CutInfo;
import com.sec.readershub.comics.imagecut.engine.PageInfo;
import com.sec.readershub.comics.imagecut.engine.util.Util;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.SpenDrawingDialogFragment;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IPageTurnDirection;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.epub.view.ebook.reader.IEpubDialogType;
import java.io.IOException;

public class ComicViewActivity extends CaptureBlockerActivity implements
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
		IBookmarkView, IAutoPageTurn, IScrapBookView, ReadersHubMessages,
		PageTurnListener, HandwritingContentType, IEpubDialogType,
		SpenDrawingDialogFragment.IClearDrawingDialogListener, IPageTurnDirection, NaturalDrawing
{
	private static final String mLogTag = ComicViewActivity.class.getSimpleName();

	// ebook drm
	private String mContentId;
	private String mContentPath;
	private boolean bDrmFree;
	private ContentManager mContentManager;

	// image & cuts
	private int mTotalPage = 0;
	
	private boolean mIsCut;
	private int mCurPageNo;
	private int mCurCutPageNo; 	
	/**
	 * Index of the shown cut among mFlipperCut's children.
	 */
	private int mCurCutSeq;	
	private int mMinPage;
	private int mStartPageNo;
	private int mEndPageNo;
	private int mShotCount;
	private boolean mIsLeftTurn;
	private CutEffectManager mCutEffectManager = null;
	private CutinCutManager mCutinCutManager = null;
	private ComicShotManager mShotMgr;
	private ComicViewInitializer mComicInit = null;
	private ComicImageView mComicImageView = null;
			
	private Display mDefaultDisplay;

	private String mCutEffect;
	private int mCutBgColor;
	private UIAnim mUIAnim = null;
	
	private ViewFlipper mFlipperCut; // parent viewflippper to contain several cuts of one page 
	private ViewFlipper mFlipperShot; // parent viewflippper	to contain several shots of one page	
	private ViewFlipper mFlipperPort; // parent viewflippper to contain several images of one page in case of portrait 	

	private ComicViewerPreference pref = null;
	private SearchCut mSearchCut = null;

	private boolean mCutBackMode = false;
	private boolean mIsEmulator = false;	
	
	// page bitmap cached for the cut views of one page
	int pageNoForCutView;
	Bitmap bitmapForCutView;
	// scroll positioning
	boolean isPageTop;
	boolean isPageBottom;
			
	/**
	 * On the last page this opens the last-page screen instead of turning. Otherwise it moves to
	 * the first cut of the following page and shows it. The touch point drives the effect only
	 * when no slide animation runs.
	 */
	private void goNextCutLandLastPage(ViewFlipper flipper, float x, float y)
	{
		if (mCurCutPageNo == mTotalPage)					
		{
			showLastPageActivity();
		}
		else // cut view case
		{
			// If mSearchCut or mComicInit is null, the page number is left as is and the current
			// page's cuts are reloaded.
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

			if (flipper != null)
				flipper.removeAllViews();

			loadCut();

			boolean isSlideAnim = startSlideCutAnimationNext(true, ViewerConstant.NEXT_CUT_DIRECT_NONE);
			setVibSoundForSlideEffect(isSlideAnim, ViewerConstant.NEXT_CUT_DIRECT_NONE);

			// Index mCurCutSeq refers to the views loadCut just put into mFlipperCut.
			CutView cut_view = (CutView) mFlipperCut.getChildAt(mCurCutSeq);
			if (!isSlideAnim)
				mCutEffectManager.setCutPageEffect(cut_view, 0, x, y, mCurCutPageNo, mCurCutSeq,
						mUIAnim, mSearchCut, flipper, true, false, mUIAnim, true);
			
			mCutEffectManager.setDisplayedChild(mCurCutSeq, flipper, mUIAnim, false);
		}
	}
	
	/**
	 * Shows the last cut of mCurCutPageNo; the page number is not changed here. On page 1 it stops
	 * instead when already on the first cut.
	 */
	private void goPrevCutLandFirstPage(ViewFlipper flipper, float x, float y)
	{
		if (mCurCutPageNo == 1)
		{
			if (mSearchCut != null) // stop at the first cut of the first page
			{
				if (mSearchCut.isRightPage()) 
				{
					// For a right page turned left, the first cut in reading order is the last
					// index; with 5 cuts that is seq 4.
					if (mIsLeftTurn)
					{						
						if (mCurCutSeq == mContentManager.getContentInfo()
								.getPageInfo(mCurCutPageNo).getCutCount() - 1)
						{						
							return;
						}
					}
				}
				else
				{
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
		
		// With 5 cuts on the page this lands on seq 4.
		mCurCutSeq = mContentManager.getContentInfo()
				.getPageInfo(mCurCutPageNo).getCutCount() - 1;

		// Whatever its previous value, the right-page flag ends up equal to mIsLeftTurn.
		if (mSearchCut != null)
		{
			if (mSearchCut.isRightPage()) 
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
	 * Jumps into cut mode on pageNo. Coming from a later page starts at the last cut, with the
	 * effect anchored at the bottom-right display corner. Otherwise it starts at cut 0 from the
	 * origin.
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
		// loadCut reads mCurCutPageNo, so it must be set first.
		mCurCutPageNo = mCurPageNo;
		mIsCut = true;
		mCutBackMode = false;

		boolean cut_view_success = loadCut(false, false);

		// loadCut also returns false for a page without cuts, so that case resets the matrix too.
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
			
			
			if (this.getCurViewFlipper() == mFlipperCut)
				this.getCurViewFlipper().setDisplayedChild(mCurCutSeq);
			else
				this.getCurViewFlipper().setDisplayedChild((mCurCutPageNo % 2 == 1 ? 0 : 1));
			
		}

		this.setViewBackImage();
	}

	/**
	 * Shows mCurCutPageNo as a single full-screen cut with no cut effect and leaves shot mode.
	 * curCutPageNo only updates mCurPageNo.
	 */
	private void goBackToCutNoPage(int curCutPageNo, ViewFlipper flipper, boolean goNext)
	{		
		mCurPageNo = curCutPageNo;
		mCutBackMode = true;
		
		// load cut
		mCurCutSeq = 0;
		// The true flag makes loadCut ignore the page's cut rectangles.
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

	private boolean loadImages(int start_page) {
		return loadImages(start_page, false);
	}
	
	/**
	 * Loads images from start_page and resets the scroll position. toPrev matters only in
	 * landscape, where it starts at the bottom. Returns false only after a DRM failure in
	 * portrait, which also closes the activity.
	 */
	private boolean loadImages(int start_page, boolean toPrev)
	{
		
		Log.v("CHAOS", "loadImages is called. page no=[" + start_page + "]");
		
		if (mComicImageView != null && mContentManager != null && mContentManager.mHQImageCache != null)
		{
			if (mComicInit != null)
			{
				int remain_page = 0;		

				initLandscapeForPhoneDynamicVariables();

				if (mComicInit.isLandscape())
				{			
					// Landscape load errors are only printed, and loading carries on.
					try {
						// Neighbours on both sides go into the HQ cache. Only the middle page's
						// size drives the shot and matrix setup.
						mContentManager.mHQImageCache.getImagePage(start_page - 1);
						ImagePage page = mContentManager.mHQImageCache.getImagePage(start_page);
						mContentManager.mHQImageCache.getImagePage(start_page + 1);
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
						remain_page = mComicImageView.loadImagesPort(start_page, mFlipperPort, mIsLeftTurn, mComicInit);				
						if ( !isCutContent() && mShotMgr != null)
						{
							mShotMgr.updateImageSize(mComicInit.getOrgImageWidth(), 
									mComicInit.getOrgImageHeight());
						}
					} catch (BadDrmException e) {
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
				// In landscape remain_page stays 0.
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
		
		this.changeScrollbarPosition();
		
		// positioning for scrolling-up, scrolling-down
		isPageTop = true;
		isPageBottom = false;		
		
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

	private boolean loadCut() {
		return loadCut(false, false);
	}
	
	/**
	 * Rebuilds mFlipperCut for mCurCutPageNo. Returns true only when one view per cut was added.
	 * Returns false for a page with no cuts, which gets one whole-page view, and also when a cut
	 * view could not be created.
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
		
		// Clamps the page number. Below 1 goes to mMinPage and above mTotalPage goes to
		// mTotalPage; with 40 pages, 45 becomes 40.
		if (mCurCutPageNo < 1) // page limit
			mCurCutPageNo = mMinPage;
		else if (mCurCutPageNo > mTotalPage) 
			mCurCutPageNo = mTotalPage;

		PageInfo page_info = mContentManager.getContentInfo()
				.getPageInfo(mCurCutPageNo);
		
		// cut
		int cut_total = page_info.getCutCount();		
		
		// Pages with cuts take the HQ page image. Back mode or a cutless page instead loads the
		// shot views and borrows the whole-page bitmap from mComicImageView.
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

			// In back mode or on a cutless page, any positive count collapses to 1. Zero stays
			// zero and takes the single whole-page branch below.
			if (cut_total > 0)
			{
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
					// All cut views of a page draw from this one bitmap, not from cur_page_image.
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
				
				// Back mode ignores the content's cut rectangles. Each view covers the full
				// display for the current orientation, with type "r" and effect "no".
				if (isBackToCutNoPage)
				{
					if (mComicInit != null)
					{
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

				// A missing CutInfo falls back to sequence 1.
				CutView cut_view = createCutView(bitmapForCutView, mFlipperCut, cut_info,
						cut_info != null ? cut_info.getCutSequence() : 1,
						cur_x1, cur_y1, cur_x2, cur_y2);
				
				if (cut_view == null)
				{
					Log.e(mLogTag, "loadCut()ing... but, there's null cutview");
					// Views added before the failure stay in mFlipperCut.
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
			
			// This single view uses cur_page_image, which stays null if loading it failed.
			cut_view = createCutView(cur_page_image, mFlipperCut, cut_info,
					cut_info.getCutSequence(), cur_x1, cur_y1, cur_x2, cur_y2);
		
			mFlipperCut.addView(cut_view);		
			
			this.setCurVisibleFlipper();
			// Whole-page mode discards any shots and resets the shot count.
			if (mFlipperShot != null)
				mFlipperShot.removeAllViews();
			mShotCount = 0;			
		}
		
		return false;
	}
	
	/**
	 * Builds one CutView for the given rectangle. The setting's cut effect replaces the content's
	 * unless the content's is shake. Returns null when mComicInit is null.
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
			// Without CutInfo, a fresh CutInfo carries the setting's effect.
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
	 * Builds a fresh preference object for this content on each call.
	 */
	private ComicViewerPreference getComicViewerPreference() {
		ComicViewerPreference pref = new ComicViewerPreference(mContentId);
		pref.setInfoFromSettinActivity(this);
		return pref;
	}
}
