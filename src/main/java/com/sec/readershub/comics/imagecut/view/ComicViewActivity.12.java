package com.sec.readershub.comics.imagecut.view;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.RemoteException;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.samsung.surc.effects.pagechange.ppte.PageTurnController;
import com.samsung.surc.opengl.surface.OpenGLSurfaceView;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.common.ComicPTEPage;
import com.sec.readershub.comics.common.NaturalDrawing;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.util.Util;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.handwriting.CanvasViewController;
import com.sec.readershub.common.handwriting.Handwriting;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.HandwritingController;
import com.sec.readershub.common.handwriting.SpenDrawingDialogFragment;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IPageTurnDirection;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.common.view.toolbar.ImageCutToolBarLayout;
import com.sec.readershub.common.view.toolbar.ImageToolBarLayout;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.BookContent;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.IEpubDialogType;
import com.sec.readershub.navigation.listelements.BookmarkListElement;
import java.util.List;

public class ComicViewActivity extends CaptureBlockerActivity implements 
			GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, IBookmarkView,IAutoPageTurn, IScrapBookView,
			ReadersHubMessages, PageTurnListener, HandwritingContentType, IEpubDialogType,
			SpenDrawingDialogFragment.IClearDrawingDialogListener, IPageTurnDirection, NaturalDrawing {
	
	private static final String mLogTag = ComicViewActivity.class.getSimpleName();
	private String             mContentId;
	private ContentManager     mContentManager;
	private PageTurnController mPageTurnController;
	private int                mTotalPage                   = 0;
	private int                mCurPageNo;
    private int 			   mNewHoveringPageNo;
	private ScrollbarManager   mScrollbarManager            = null;
	private ComicViewInitializer mComicInit                 = null;
    private Book               mCurrentBook                 = null;
    private RelativeLayout  mCanvasViewContainer            = null;
    private ImageView mDrawingView                          = null; 
    private ImageView mDrawingViewLowRes                    = null;
    private boolean            mIsDrawingMode               = false;
    private boolean initHandwritingCalled                   = false;
    private int currentDrawingPage                          = -1;
    private boolean currentDrawingIsHighRes                 = false;
    private Animation mInAnimationPrev  						= null;
    private Animation mOutAnimationPrev 						= null;
    
    private Animation mInAnimationNext  						= null;
    private Animation mOutAnimationNext 						= null;
    
	protected final ComicViewActivity self = this;
	 boolean[] preventBitmapRecycle;
    
    private int mMinPage;
    private LoadHQImages loadHQImagesTask;
    private boolean  isAutoPaging;
    HandwritingController mHandwritingController;
    CanvasViewController mCanvasViewController;
    private ComicShotManager mShotMgr;
    private ViewFlipper mFlipperShot;
    private BookContent mBookContent;
    private boolean afterPageChanged;
    private Bitmap drawingBackground;
    private volatile OpenGLSurfaceView glView;
	
    private volatile int pageLiftsId;
    private boolean mIsLeftTurn;
	
	Bitmap oldHQImage;
	
	boolean isPageTop;
	boolean isPageBottom;
	
	/**
	 * The meaning of "previous" flips with the turn direction. In left-turn mode a previous turn
	 * moves toward mTotalPage, so the end check swaps. At the boundary it shows a toast and
	 * returns false.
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
	 * This mirrors hasPrevPage: in left-turn mode the "next" turn heads toward mMinPage.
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
		// Notes, info and settings are disabled while drawing and enabled again afterwards.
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
	
	public void enableEditMode(){
		mIsDrawingMode = true;
		// Edit mode hides the GL page surface and the scroll bar, so the drawing views receive the
		// input.
		glView.surfaceView().setVisibility(View.INVISIBLE);
		mScrollbarManager.getScrollBar().setVisibility(View.INVISIBLE);
	}
	
	public void disableEditMode(){
		mIsDrawingMode = false;
		glView.surfaceView().setVisibility(View.VISIBLE);
		mScrollbarManager.getScrollBar().setVisibility(View.VISIBLE);
	}
	
	public Bitmap makeImageforNotes(Bitmap backgroundImage, Bitmap drawing) {
		// The output takes the background's size and uses RGB_565, so it has no alpha. The drawing
		// is laid over the background at the origin.
		Bitmap cs = Bitmap.createBitmap(backgroundImage.getWidth(),backgroundImage.getHeight(), Bitmap.Config.RGB_565);
		Canvas comboImage = new Canvas(cs);
		comboImage.drawBitmap(backgroundImage, 0f, 0f, null);
		comboImage.drawBitmap(drawing, 0f, 0f, null);
		return cs;
	}
	
	public void saveDrawing(Bitmap drawImage){
		
			if(mHandwritingController!=null)
			{
				// An empty canvas means the user erased everything. The stored note is deleted and
				// only this page is re-rendered in the page turner.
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
							// The page image is scaled to the portrait content size, so the
							// drawing, made at that size, lines up at the origin.
							drawingBackground = Bitmap.createScaledBitmap(
									mContentManager.getPage(mCurPageNo)
											.getPageImage(), 
											mComicInit.getContentWidthPortrait(), 
											mComicInit.getContentHeightPortrait(), 
											true);
						} catch (BadDrmException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					bitmap = makeImageforNotes(drawingBackground, drawImage);
					// The context must point at the current page before saving, or the drawing is
					// stored under another page.
					mHandwritingController.setCurrentHandwritingContext(getCurrentHandwritingContext());
					mHandwritingController.saveDrawing(drawImage, bitmap);
					// The turner is reset before the current page is set again, so the saved
					// drawing shows up.
					mPageTurnController.reset();
					setCurrentPTEPage();
				}
			}
	}
	
	public void loadDrawing() {
		
		if (Log.V_ENABLED) {  
			Log.i("drawing", "loadDrawing() started. currentDrawingPage/mCurPageNo=[" + currentDrawingPage + "/" + mCurPageNo + "]");
		}

		if(mHandwritingController!=null)
		{
			// Reloads only in portrait and only when the page changed since the last load.
			// Landscape keeps whatever drawing is shown.
			if (!Util.isLandscapeOrientation() 	&& currentDrawingPage!= mCurPageNo ) 
			{
				currentDrawingPage = mCurPageNo;
				mHandwritingController.setCurrentHandwritingContext(getCurrentHandwritingContext());
				Bitmap bmp = mHandwritingController.loadDrawingBitmap(false);
				
				mDrawingView.setImageBitmap(null);			
				mCanvasViewController.updateDrawingViewFromBitmap(bmp, false,afterPageChanged );
				// afterPageChanged is used by a single load and then cleared.
				afterPageChanged = false;
				if (Log.V_ENABLED) {
					Log.i("drawing", "loadDrawing() ended. currentDrawingPage/mCurPageNo=[" + currentDrawingPage + "/" + mCurPageNo + "]");
				}
				
			}
		}
	}
	
	@Override
	public Bitmap getDrawing(int PageNumber)
	{
		if(mHandwritingController == null)
		{
			// The controller is created lazily, because this can be called before any drawing was
			// set up.
			mHandwritingController = new HandwritingController(Library.getInstance().getCurrentBook().getBookContent());
		}

		// The context is switched to the requested page only for this load. It is then restored to
		// the current page, so a later save or load still targets mCurPageNo.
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
	
	public void loadHigresDrawing() {

		if(mHandwritingController!=null)
		{
			if (Log.V_ENABLED) {
				Log.i(mLogTag, "loadHigresDrawing()");
			}
			
			// Skips the reload when the high-resolution drawing for this page is already shown.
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
	
	private void clearDrawingObject()
	{
		if (mIsDrawingMode)
		{
				// When drawing is on, the sketch needs to be stored
				if (mCanvasViewController != null && mCanvasViewController.isInitialized()) {
					// The sketch is saved only if the page has undoable edits. An untouched canvas
					// doesn't overwrite what is stored.
					if (mCanvasViewController.isPageDocUndoable())
						saveDrawing(mCanvasViewController.getCanvasBitmap());
				}	
				
			// The toolbar is rebuilt with a fresh edit-mode controller, after its drawing state is
			// cleared, to match the content type.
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
		// -1 never equals a page number, so the next loadDrawing or loadHigresDrawing always
		// reloads.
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
	
	private float getValueFromMatrix(Matrix matrix, int index) {
		// A null matrix reads as 0. The index must be within 0..8, the nine values of a 3x3
		// matrix.
		if (matrix == null) {
			return 0f;
		}
		float[] values = new float[9];
		matrix.getValues(values);
		return values[index];
	}
	
	@Override
	public void onPhoneCall() {
		if(Log.V_ENABLED){			
			Log.v(mLogTag,"onPhoneCall()...");
		}
		if(isAutoPaging){
			stopAutoPageTurn();
		}
		
		// A failure to save the position is swallowed, so auto paging is still stopped and the
		// image task is still cancelled.
		try {
			saveLastPosition();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		if(loadHQImagesTask!= null)
		{
			// The id is bumped before the cancel, so it no longer matches any value read before
			// this point.
			pageLiftsId++;
			loadHQImagesTask.cancel(true);
		}
	}
	
	@Override
	public String getSharedPrefName() {
		
		return null;
	}
	private void clearHQImage() {
		if (oldHQImage != null) {
			// The bitmap is recycled only for non-cut content whose current page isn't flagged.
			// preventBitmapRecycle must have an entry at mCurPageNo. Otherwise the reference is
			// kept.
			if(!isCutContent() && !preventBitmapRecycle[mCurPageNo]){
				oldHQImage.recycle();
				oldHQImage = null;
			}
		}
	}
	private int needToGo() {
		// This assumes the flipper's current child is a ComicLandScrollView, or the cast throws.
		int result  =  ((ComicLandScrollView) mFlipperShot.getCurrentView()).getPageDirection() ;
		return result ;
		
	
	}
	
	private void loadPageUpDownAnimations()
	{
		mInAnimationPrev  = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_bottom_in_1sec);
		mOutAnimationPrev = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_bottom_out_1sec);
		
		mInAnimationNext  = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_top_in_1sec);
		mOutAnimationNext = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_top_out_1sec);
		
		// The listener fields are read here by value. They must be assigned before this runs, and
		// reassigning them later has no effect on these animations.
		mInAnimationPrev.setAnimationListener(mPagePrevInAnimListener);
		mOutAnimationPrev.setAnimationListener(mPagePrevOutAnimListener);
		
		mInAnimationNext.setAnimationListener(mPageNextInAnimListener);
		mOutAnimationNext.setAnimationListener(mPageNextOutAnimListener);
	}
	
	Animation.AnimationListener mPagePrevInAnimListener;
	
	Animation.AnimationListener mPagePrevOutAnimListener;
		
	Animation.AnimationListener mPageNextInAnimListener;
	
	Animation.AnimationListener mPageNextOutAnimListener;
	
		public void resetPageValues(){
			// Both edge flags are cleared together, so neither top nor bottom is treated as
			// reached.
			isPageTop = false;
			isPageBottom = false;
		}
	
	@MessageBusCallback("ReadersHubMessages.EPUB_VIEWER_FINISH")
	public void finish(boolean exitByBack) {
		// The flag is ignored; every finish goes through the activity's own finish.
		super.finish();
	}

	@MessageBusCallback("ReadersHubMessages.EPUB_VIEWER_DELETE_DRAWING")
	public void deleteHandWritingItems(List<Handwriting.HandwritingContext> delList)
	{
	}
	
	@MessageBusCallback("ReadersHubMessages.EPUB_VIEWER_DELETE_DRAWING")
	public void onDrawingsDeleted(List<Handwriting.HandwritingContext> delList) {		
			// An empty list is ignored. Otherwise all affected pages are refreshed in a single
			// updatePages call.
			if(delList.size()!=0)
			{
				ComicPTEPage[] pages = new ComicPTEPage[delList.size()];
				for(int i=0;i<delList.size();i++)
				{
					Handwriting.HandwritingContext handwriting = delList.get(i);
					
					pages[i] = new ComicPTEPage(
							getCurrentPTEPagePortrait(handwriting.pageNumber));
					
					// A deleted note on the page being drawn also clears the live canvas.
					if(currentDrawingPage==handwriting.pageNumber)
						mCanvasViewController.resetDrawing();					
				}
				
				mPageTurnController.updatePages(null, pages);
			}
	}

	private int getCurrentPTEPagePortrait(int pageNumber) {
		// Maps a 1-based page number to the page turner's index. Right-turn books keep reading
		// order (page 1 gives 0); other books run reversed, so with 10 pages page 1 gives 9 and
		// page 10 gives 0.
		return mContentManager.getContentInfo().isRightTurn() ? pageNumber - 1
				: mTotalPage - pageNumber;
	}
	
	private static Bitmap getCaptureBitmap(View v)
	{
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap bb = v.getDrawingCache();
		if (bb == null) {
			// A BitmapDrawable made with no bitmap returns null from getBitmap, so callers may get
			// null here.
			BitmapDrawable defaultBitmap = new BitmapDrawable();
			return defaultBitmap.getBitmap();
		} else {
			// The cache is copied before destroyDrawingCache, because the cached bitmap is
			// released with the cache.
			Bitmap bitmap = Bitmap.createBitmap(bb);
			v.destroyDrawingCache();
			v.setDrawingCacheEnabled(false);
			return bitmap;
		}
	}
	
	private void checkHoverSupport()
	{
		// Hover preview and pointer icons are wired up only on hovering devices.
		if(CommonApplication.isHoveringDevice){
	        SeekBar.OnSeekBarHoverListener mOnSeekBarHoverListener = new SeekBar.OnSeekBarHoverListener() {		
	            public void onStopTrackingHover (SeekBar seekBar) { 	 
				   // Ending the hover unlocks the toolbar, hides the preview and sets the bar to
				   // the hovered position.
				   lockToolbar(false);
				   if (mScrollbarManager != null){
					  mScrollbarManager.setPreviewVisible(false);
					  mScrollbarManager.setProgressValue(seekBar.getProgress());
					  mScrollbarManager.getScrollBar().setHover(false);
					  mScrollbarManager.getScrollBar().invalidate();
				   }
			    }
			    public void onStartTrackingHover (SeekBar seekBar, int progress) {
			    	    // The toolbar stays locked while hovering, so it isn't hidden during the
			    	    // preview.
			    	    lockToolbar(true);
			    	    if(mIsLeftTurn){
			    	    	// In left-turn mode the seek bar runs backwards. With max 9, progress
			    	    	// 0 gives page 10 and progress 9 gives page 1; the result is clamped
			    	    	// so it never drops below 1.
			    	    	mNewHoveringPageNo = seekBar.getMax() - progress + 1;
			    	    	if (mNewHoveringPageNo < 1) {
			    	    		mNewHoveringPageNo = 1;
			    	    	}
			    	    	
			    	    } else {
			    	    	// Forward mode: progress 0 is page 1. The result is clamped at
			    	    	// mTotalPage in case the bar's max exceeds the page count.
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
						// After the first hover the preview is refreshed only while its backdrop
						// is visible.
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
		   seekbar.setHoverPopupType(3);
		}
		// Register the hover callback
		seekbar.setOnSeekBarHoverListener(mOnSeekBarHoverListener);

		 mScrollbarManager.getScrollBar().setOnHoverListener(new View.OnHoverListener() {
				@Override
			    public boolean onHover(View v, MotionEvent event) {
			    	// A RemoteException from the pointer icon call is ignored, so hovering still
			    	// works without the icon change.
			    	try{
			    		if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
			    			PointerIcon.setHoveringSpenIcon(6, -1);
			    		else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
			    			PointerIcon.setHoveringSpenIcon(1, -1);
			    	}catch(RemoteException e){
			    		
			    	}
		        	// Returning false leaves the hover event unconsumed, so the seek bar's own
		        	// hover handling still runs.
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
	
	private void saveLastBookmarkPercent() {
		float percent = 0f;
		
		Library library = Library.getInstance();
		// The library is initialised with this activity before the bookmark is read.
		library.init(this);
		try {
			BookmarkListElement bookmarkElement = library.getLastBookmark(mCurrentBook);
			if (bookmarkElement != null){
				// Float math: page 25 of 200 gives 12.5. With no bookmark the value stays 0. A
				// page count of 0 yields infinity or NaN instead of an exception.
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
}
