package com.sec.readershub.comics.imagecut.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;
import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.samsung.common.messagebus.MessageBus;
import com.samsung.common.messagebus.MessageBusCallback;
import com.samsung.elibreader.format.drm.controls.pte.PageTurnListener;
import com.samsung.surc.effects.pagechange.ppte.PageTurnController;
import com.sec.readershub.R;
import com.sec.readershub.ReadersHubMessages;
import com.sec.readershub.comics.common.ComicControlsDataAdapter;
import com.sec.readershub.comics.common.NaturalDrawing;
import com.sec.readershub.comics.common.PTEBridge;
import com.sec.readershub.comics.image.engine.ComicBookEngine;
import com.sec.readershub.comics.imagecut.engine.ContentInfo;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.util.FileUtil;
import com.sec.readershub.common.engine.drmmanager.DrmUtil;
import com.sec.readershub.common.engine.exceptionutil.BadDrmException;
import com.sec.readershub.common.engine.exceptionutil.EbookException;
import com.sec.readershub.common.engine.fileutil.DirectoryManager;
import com.sec.readershub.common.engine.lastpagemanager.LastpageManager;
import com.sec.readershub.common.engine.themesetting.ThemeSettingUtil;
import com.sec.readershub.common.handwriting.CanvasViewController;
import com.sec.readershub.common.handwriting.HandwritingContentType;
import com.sec.readershub.common.handwriting.HandwritingController;
import com.sec.readershub.common.handwriting.SpenDrawingDialogFragment;
import com.sec.readershub.common.model.ContentsEnums;
import com.sec.readershub.common.view.CaptureBlockerActivity;
import com.sec.readershub.common.view.toolbar.IAutoPageTurn;
import com.sec.readershub.common.view.toolbar.IBookmarkView;
import com.sec.readershub.common.view.toolbar.IPageTurnDirection;
import com.sec.readershub.common.view.toolbar.IScrapBookView;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.db.library.Library;
import com.sec.readershub.epub.view.ebook.reader.IEpubDialogType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ComicViewActivity extends CaptureBlockerActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, IBookmarkView, IAutoPageTurn, IScrapBookView, ReadersHubMessages,
                                                                 PageTurnListener, HandwritingContentType, IEpubDialogType, SpenDrawingDialogFragment.IClearDrawingDialogListener, IPageTurnDirection, NaturalDrawing   {

    protected static final Log log = Log.getLog(ComicViewActivity.class, 6);
    private static final String mLogTag = ComicViewActivity.class.getSimpleName();
    
    CanvasViewController mCanvasViewController;
    HandwritingController mHandwritingController;
    private boolean mIsCutContent = false;
   
    // Page no.
    private int mCurPageNo;

    private int mTotalPage = 0;
    private ScrollbarManager mScrollbarManager = null;
    private ComicControlsDataAdapter mComicControlsDataAdapter;
    private ComicBookEngine mComicEngine;
    private PageTurnController mPageTurnController;
    private String[] mComicSeq;

    private ComicImageView mComicImageView = null;

    private Book mCurrentBook = null;
    LastpageManager mLastpageManager = null;
    private Bitmap mBmPinchZoom;
    private PTEBridge mPTEBridge; // PTE
    private ContentManager mContentManager;
    private boolean mIsExistThumbnailFiles;
    private boolean isPreviewEnable;

    Handler mPagingHandler;
    boolean stopThumbnailOp;
    private LoadHQImages loadHQImagesTask;
    Library library;
    private Handler autoPagingHandler;
    private boolean mIsLeftTurn; // true: right-to-left page order
    private ViewFlipper mFlipperShot;
    private ViewFlipper mFlipperSlideAnim;

    LinearLayout mPageDirectionGuide;
    private FrameLayout mOrigialComicView;

    private volatile int pageLiftsId = 0;
    Bitmap bitmapForCutView;
    Bitmap oldHQImage;
    private Handler reAllocateEGLHandler;
    private final Handler mThumbHandler;
    
    /**
     * Holds the library fields needed to open a comic: its path, file type, saved page and turn
     * direction.
     */
    private static class ComicBook {
    	private String path;
    	private ContentsEnums.Extension type;
    	private int currentPage;
    	private int direction;
    }
    
    /**
     * Only a fragment tagged "dialog" is removed, the same tag showCustomDialog uses, so at most
     * one such dialog is shown at a time. commitAllowingStateLoss lets this run even after the
     * activity state has been saved.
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
     * Reached through MessageBus. Any earlier dialog is removed first; only ID 9 opens a new one,
     * the erase-all confirmation.
     */
    @MessageBusCallback ("ReadersHubMessages.SHOW_CUSTOM_DIALOG")
    public void showCustomDialog(int dialogID) {
    	removePreviousDialog();
    	switch(dialogID){
    	case 9: 
    		DialogFragment newFragment = SpenDrawingDialogFragment.newInstance(R.string.erase_all);
    		newFragment.show(getSupportFragmentManager(),"dialog");
    		 break;
		default:
			break;
    	}

    }

    @Override
    public void clearAllDrawingsFromPage() {
       mCanvasViewController.clearCanvas();
       deleteCurrentHandwritingFromDB();
       MessageBus.send("ReadersHubMessages.RELEASE_ERASER_BUTTON");
    }
	
    private void deleteCurrentHandwritingFromDB() {
    	 // The context must be set first so that removeExistingDrawing acts on the current page
    	 // and not on a previously set one.
    	 mHandwritingController.setCurrentHandwritingContext(getCurrentHandwritingContext());
       mHandwritingController.removeExistingDrawing();
	}

    /**
     * The displayed child of mFlipperShot must be a ScrollView. The scroll is posted so that it
     * runs after the pending layout pass.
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
     * Throws EbookException when the ID is unknown or the book is not a COMIC. mCurrentBook is
     * assigned even in that case. A failure in setCurrentBook is only logged, and the info is
     * still returned.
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
		// Both the close button and cancelling with back finish the activity, so this dialog
		// always ends the viewer.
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
     * Stops at the first page that is missing or unusable and returns false. It also returns false
     * once stopThumbnailOp is set. With mTotalPage at 0 the loop never runs and the result is
     * true.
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
    				// A zero-length thumbnail comes from a failed write in makeThumbnail. It is
    				// deleted so that a later makeThumbnail run creates it again.
    				fileThumb.delete();
    				bExistThumbnail = false;
    				break;
    			}
       		    else{
                   bExistThumbnail = true;
                   // Thumbnails are still scanned without a ContentManager; only the preview
                   // registration is skipped.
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
     * Ends with super.onDestroy(), so this must run only on the destroy path and only once.
     * mLastpageManager must be non-null here.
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
        // The volatile pageLiftsId is bumped before cancel(true), so other threads see the new
        // value by the time the task is cancelled.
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
        
        // An open last-page dialog is dismissed before super.onDestroy().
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
     * Same teardown order as destroyCut, and the same rules apply: it calls super.onDestroy(), and
     * mLastpageManager must be non-null.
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
        // As in destroyCut, pageLiftsId changes before the loading task is cancelled.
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
    
    /**
     * mIsLeftTurn true maps to RL, false to LR. mContentManager must be non-null.
     */
    private void setContentInfoViewDirection()
    {
        if ( mIsLeftTurn ) {
            mContentManager.getContentInfo().setViewDirection(ContentInfo.VIEW_DIRECTION.RL);                   
        } else {
            mContentManager.getContentInfo().setViewDirection(ContentInfo.VIEW_DIRECTION.LR);                   
        }
    }
    @Override
    public void changeDirection() 
    {
    	mIsLeftTurn = !mIsLeftTurn;
    	setContentInfoViewDirection();

        // update the book's page turn direction
        if(mCurrentBook != null) {
           // The direction is stored as 1 for right-to-left and 0 for left-to-right, both on the
           // book and in the library database.
           int sendIntParam = (mIsLeftTurn ) ? 1 : 0 ;
           mCurrentBook.setDirection(sendIntParam);
           // Update Library Db
           Library.getInstance().setBookPageTurnDirection(mCurrentBook.getBookID(),sendIntParam);

        }

        if(mComicControlsDataAdapter != null) {
         mComicControlsDataAdapter.setReversedPageOrder(mIsLeftTurn);
        }

        // The page-turn state is reset before gotoPage so that the page is redrawn with the new
        // order.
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

    public void makeThumbnail()
    {
        // Create thumbnail through Thread
        if (Log.V_ENABLED)
            Log.v(mLogTag, "make thumbnail images : START!!!");
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run()
            {
                FileOutputStream fOut = null;
            	BitmapFactory.Options opt = new BitmapFactory.Options();
                // Runs off the UI thread. Pages are numbered from 1, so page i reads
                // mComicSeq[i-1] and writes thumb_i.cover; pages whose thumbnail file already
                // exists are skipped.
                ByteArrayInputStream in = null;
            	opt.inSampleSize = 5;
            	String thumpath =  mComicEngine.getContentRoot() + "/preview/";
                DirectoryManager.makeDir(thumpath);
                byte[] drmfreebyte = null;
                
            	for (int i = 1; i < mTotalPage + 1; i++)
            	{
                    fOut = null;
                    // Checked once per page, so setting stopThumbnailOp ends the thread before its
                    // next page.
                    if(stopThumbnailOp) break;
            		File file = new File(thumpath, "thumb_" + i + ".cover");
            		if (!file.exists())
            		{
                        String  fullpath_imgFileName = mComicEngine.getContentRoot()
                                + "/" + mComicSeq[i-1];
                        DrmUtil drmUtil = new DrmUtil(fullpath_imgFileName, null, getApplicationContext());
                        boolean bSuccess = false;			
                        try {
                            int drmType = drmUtil.getDrmType();
                            drmfreebyte = drmUtil.getDrmFreeBytes(drmType);
                            
                            try {
								// Every page without a thumbnail waits 50 ms, so 100 missing
								// thumbnails add at least 5 seconds to this thread.
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
                            // The output file is created before decoding, so an unreadable page or
                            // a null decode leaves a zero-length thumbnail behind. scanThumbnail
                            // deletes such files and reports failure, so the next run regenerates
                            // them.
                            fOut = new FileOutputStream(file);

                            if (drmfreebyte != null) {
                               BitmapFactory.Options options = new BitmapFactory.Options();
                               // With a sample size of 5, a 1000x1500 page decodes to about
                               // 200x300.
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

            	// Preview is enabled, and message 3 is sent, only when every page from 1 to
            	// mTotalPage has a non-empty thumbnail.
            	mIsExistThumbnailFiles = scanThumbnail();
            	setPreviewEnable(mIsExistThumbnailFiles);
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
    
}
