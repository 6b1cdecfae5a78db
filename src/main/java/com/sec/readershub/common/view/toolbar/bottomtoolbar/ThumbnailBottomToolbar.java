/*
 * A bottom toolbar that, while the user drags the seek bar, shows a magazine page preview made of
 * a thumbnail from the shared ThumbnailsManager plus the page number and chapter. It uses two
 * PageMagazineIndicationView instances, one with title and chapter text and one with the number
 * only. updatePreviewPage sets isChapterInfoExist from the chapter name, and later calls use that
 * flag to pick the view and its layout. onStartTracking and onStopTracking bracket a drag by
 * sending the lock message and setting isStartedTracking, which gates thumbnail fetching.
 * Thumbnails that arrive later come in through OnThumbnailsUpdate.
 */
package com.sec.readershub.common.view.toolbar.bottomtoolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.samsung.common.messagebus.MessageBus;
import com.sec.readershub.R;
import com.sec.readershub.common.engine.thumbnailmanager.IThumbnailsUpdateListener;
import com.sec.readershub.common.engine.thumbnailmanager.ThumbnailsManager;

public class ThumbnailBottomToolbar extends BaseBottomToolbar implements IThumbnailsUpdateListener {

	protected RelativeLayout pageIndicationNoTextLayout;
	protected PageMagazineIndicationView mPageMagazineIndicationView; 
	protected PageMagazineIndicationView mPageMagazineIndicationNoTextView;
	private boolean isNotRendered = true;
	private boolean isStartedTracking=false;
	private String mTitle = null;

	private boolean isChapterInfoExist = true;
	private ThumbnailsManager mManager = ThumbnailsManager.getInstance();

	public ThumbnailBottomToolbar(Activity activity, View panelView,
			RelativeLayout parentLayout, Context context,
			AbstractBottomToolBar.ToolBarOnClickListener listener, IDocumentInfo docInf, String uid,
			String title) {
		super(activity, panelView, parentLayout, context, listener, docInf);
		// Registers with the singleton manager so that late thumbnails reach OnThumbnailsUpdate.
		ThumbnailsManager.getInstance().addThumbnailsUpdateListener(this);
		if(title != null)
			mTitle  = title;
		else
			mTitle = "";
		// The title is applied only if the view was already found when the constructor body runs.
		if(mPageMagazineIndicationView != null){
			mPageMagazineIndicationView.setTitle(mTitle);
		}
	}

	@Override
	protected void obtainViewInstances() {
		seekBarLayout = (RelativeLayout) bottomMenuPanel.findViewById(R.id.scroll_bar);
		
		mSeekBar = (CustomSeekBar) bottomMenuPanel.findViewById(R.id.custom_seek_bar);
		mSeekBar.setVisibility(View.VISIBLE);
		
        mPageMagazineIndicationView 		= (PageMagazineIndicationView)parentActivity.findViewById(R.id.page_magazine_number_text);

		pageIndicationLayout = (RelativeLayout)parentActivity.findViewById(R.id.page_magazine_number_layout);
        
		mPageMagazineIndicationNoTextView 		= (PageMagazineIndicationView)parentActivity.findViewById(R.id.page_magazine_number_notext);      
        pageIndicationNoTextLayout = (RelativeLayout)parentActivity.findViewById(R.id.page_number_layout_notext);   
        
        // The number-only view centres its text and draws just "current / max".
        mPageMagazineIndicationNoTextView.IsTextDrawing(false);
	}
	
	@Override
	public void updatePreviewPage(int position) {
		// The page index is the seek bar's zero-based progress; labels add one, so progress 0
		// shows "1".
		int progress = mSeekBar.getProgress();
		Bitmap bm = null;
		
		// Thumbnails are fetched only while the toolbar is visible and a drag is in progress.
		if (this.isToolBarVisibe() && isStartedTracking) {		
			bm = mManager.GetThumbnail(progress);
		}
    	
    	String pageStr = "";
    	
    	if (docInfo != null) {
    		
    		pageStr = docInfo.getChapterNameForPage(progress);
    		
    		// An empty chapter name, or no document info, selects the number-only view for this
    		// call and for later calls that read the flag.
    		if("".equalsIgnoreCase(pageStr)){
    			isChapterInfoExist = false;
    		} else {
    			isChapterInfoExist = true;
    		}
    	} else {
    		isChapterInfoExist = false;
    	}
    	
    	mPageMagazineIndicationView.setText(String.valueOf((progress + 1)), pageStr);  
    	mPageMagazineIndicationNoTextView.setText(String.valueOf((progress + 1)), pageStr);
    	
		if(bm!=null){
			if(isChapterInfoExist){
				mPageMagazineIndicationView.setBitmap(bm);
			} else {
				mPageMagazineIndicationNoTextView.setBitmap(bm);
			}
			
			if(isNotRendered != true) {
				isNotRendered = true;
			}
		} else {
			// Clears the image only once per run of missing thumbnails: the first miss sets it to
			// null and sets isNotRendered to false, so later misses skip the redraw until a
			// received bitmap sets it back to true.
			if(isNotRendered){
				if(isChapterInfoExist){
					mPageMagazineIndicationView.setBitmap(null);
				} else {
					mPageMagazineIndicationNoTextView.setBitmap(null);
				}
				
				isNotRendered = false;
			}
		}
	}
	
	@Override
	public void onStartTracking() {

		isStartedTracking = true;

		MessageBus.send("ReadersHubMessages.LOCK_TOOLBAR", true);
		
		// hide the handwriting settings button while user uses the magazine seekbar
		docInfo.switchOffHandwritingSettingsBtn();
		
		// Must run after isStartedTracking is set, so the thumbnail can be fetched, and before the
		// branch below, which relies on the isChapterInfoExist value it computes.
		updatePreviewPage(0);

			AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
			showAnimation.setDuration(300);
			
            // The max label is getMax() + 1, so a seek bar max of 9 shows "10".
            Pair<String, String> page = new Pair<String, String>(String.valueOf(mSeekBar.getProgress()+1),
            		String.valueOf((mSeekBar.getMax()+1 )));
            
            Bitmap bm = mManager.GetThumbnail(mSeekBar.getProgress());
            
            if(isChapterInfoExist){
            	mPageMagazineIndicationView.setTextAndBitmap(page, docInfo.
	                    getChapterNameForPage(mSeekBar.getProgress()), bm);
	            
	        	pageIndicationLayout.setVisibility(View.VISIBLE);
	        	pageIndicationLayout.startAnimation(showAnimation);
            } else {
            	mPageMagazineIndicationNoTextView.setTextAndBitmap(page, docInfo.
	                    getChapterNameForPage(mSeekBar.getProgress()), bm);
            	
            	pageIndicationNoTextLayout.setVisibility(View.VISIBLE);
            	pageIndicationNoTextLayout.startAnimation(showAnimation);
            }
	}
	
	@Override
	public void onStopTracking() {

		MessageBus.send("ReadersHubMessages.LOCK_TOOLBAR", false);

		// Only the number-only layout is hidden here.
		if(!isChapterInfoExist){
			pageIndicationNoTextLayout.setVisibility(View.GONE);
    	}

		super.onStopTracking();

		// From here on, updatePreviewPage fetches no thumbnails.
		isStartedTracking = false;
		
	}
	/**
	 * Update thumbnail on current page if it is  receiving
	 */
	@Override
	public void OnThumbnailsUpdate (int page, Bitmap bmp) {
		int progress = mSeekBar.getProgress();
		
		if(bmp!= null){
			// Late thumbnails for any page other than the one now under the seek bar are dropped;
			// the target view follows the last isChapterInfoExist value.
			if(page == progress){
				if(isChapterInfoExist){
					mPageMagazineIndicationView.setBitmap(bmp);
				} else {
					mPageMagazineIndicationNoTextView.setBitmap(bmp);
				}
			}
		}
	}
}
