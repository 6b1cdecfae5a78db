/*
 * A vertical ScrollView that notes which end of its content a scroll has run into: the top means
 * the previous page, the bottom means the next page, and anything else means the current page.
 * onOverScrolled sets that direction, and getPageDirection exposes it to the caller. When a scroll
 * is not clamped, the view also tells the hosting ComicViewActivity to reset its page values.
 * Touch events go to both the ScrollView and the hosting Activity, except while the paging flag is
 * set. While that flag is set, every event is swallowed.
 */
package com.sec.readershub.comics.imagecut.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * landscape 모드에서 페이지 이동 방향을 판별하기 위해 사용되는 ScrollView
 */
public class ComicLandScrollView extends ScrollView {
    /**
     * Kept from the constructor and cast to ComicViewActivity in onOverScrolled and to Activity in
     * onTouchEvent, so the view must be created with such an activity as its context.
     */
    private Context  		 mContext;
    
    /**
     * These three values are the only ones mPageDirection takes and getPageDirection returns.
     */
    private final static int CASE_PAGE_PREVIOUS				= 0;
    private final static int CASE_PAGE_CURRENT				= 1;
    private final static int CASE_PAGE_NEXT					= 2;
    
    /**
     * Starts as CASE_PAGE_CURRENT and changes only in onOverScrolled.
     */
    private int  mPageDirection								= CASE_PAGE_CURRENT;
    
    GestureDetector.OnGestureListener  mOnGetureListener 	= new GestureDetector.OnGestureListener() {
																	
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};
	
	/**
	 * While true, onTouchEvent returns true without scrolling or forwarding, so drags are ignored
	 * during a page change.
	 */
	boolean	bPagingNow			= false;

    /**
     * Constructor of ComicLandScrollView
     * 
     * @param context
     */
    public ComicLandScrollView(Context context) {
        super(context);
        initialize(context);
    }
    
    /**
     * Constructor of ComicLandScrollView
     * 
     * @param context
     * @param attrs
     */
    public ComicLandScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    
    /**
     * Constructor of ComicLandScrollView
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ComicLandScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }
    
    /**
     * @see android.view.View#onOverScrolled(int, int, boolean, boolean)
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
    	
    	// clampedY means the scroll was stopped at a vertical limit: a scrollY of 0 or less is the
    	// top edge, and anything else is the bottom edge.
    	if( clampedY )
    	{
    		if( scrollY <= 0 )
    		{
    			mPageDirection		= CASE_PAGE_PREVIOUS;
    		}else
	    	{
	    		mPageDirection	= CASE_PAGE_NEXT;
	    	}
    	}else
    	{
    		// Every unclamped over-scroll callback lands here, so the direction falls back to
    		// current and the activity's page values are reset each time.
    		if( mPageDirection != CASE_PAGE_CURRENT )
    		{
    			mPageDirection	= CASE_PAGE_CURRENT;
    		}
    		
    		((ComicViewActivity)mContext).resetPageValues();
    	}

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
    
    /**
     * @see android.view.View#onTouchEvent(MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Defaults to true so that, while paging, the event counts as consumed.
    	boolean result			= true;
    	if( !bPagingNow )
    	{
	    	// The ScrollView still scrolls, but its return value is dropped; the result is
	    	// whatever the Activity's onTouchEvent reports.
	    	super.onTouchEvent(event);
	    	result				= ((Activity)mContext).onTouchEvent(event);
    	}
        
    	return result;
    }
    
    /**
     * 
     * Initialize the variable 
     * 
     * @param context
     */
    private void initialize(Context context) {
        mContext	= context;
        // With no over-scroll distance allowed, scrolling stops hard at the edges, which is where
        // clampedY gets reported.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);  
    }
    
    /**
     * 현재의 스크롤시 페이지 루핑을 확인하기 위함 static define value반환 
     * @return
     */
    public int getPageDirection() {
		return mPageDirection;
	}
    
    /**
     * 페이지 변경으로 인한 이미지 전환동안 스크롤 드레그를 방지하기 위해 반환값을 지정함 
     * @param bPagingNow
     */
	public void setPagingNow(boolean bPagingNow) {
		this.bPagingNow = bPagingNow;
	}
	
	/**
     * 
     * @return bPagingNow
     */
	public boolean getPagingNow(){
		return this.bPagingNow;
	}
}
