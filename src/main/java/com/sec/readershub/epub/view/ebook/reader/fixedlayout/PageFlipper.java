/*
 * Shows a fixed-layout book as three side-by-side page slots (previous, current, next) in a
 * horizontally scrolling view group, and turns pages by drag, fling or programmatic slide. Page
 * images are rendered off screen by a daemon snapshot worker that draws page URLs into the shared
 * drawingBitmap and posts results to receiver. drawDone then copies each result into the slot that
 * getPosition maps its page number to. On a flip, snapToScreen moves mCurrentPage by one, shifts
 * slot bitmaps as redrawState directs and recenters pageIndex, and a watcher thread posts
 * completion to mComplitedHandler. setWebView and addProgress must precede the first
 * prepaireCache, because initRenderer and startProgress use their objects.
 */
package com.sec.readershub.epub.view.ebook.reader.fixedlayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Scroller;

import com.samsung.common.bitmap.BitmapUtils;
import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;
import com.sec.readershub.R;
import com.sec.readershub.common.view.actionbar.FixedSelectedPopupActionBar;
import com.sec.readershub.common.view.toolbar.AbstractToolbarLayout;
import com.sec.readershub.epub.Render.MemoryCacher;
import com.sec.readershub.epub.view.ebook.reader.BookWalker;
import com.sec.readershub.epub.view.ebook.vfs.FsProvider;

import java.util.ArrayList;
import java.util.LinkedList;

public class PageFlipper extends ViewGroup {

	// Constance variable for debug log.
	private static final Log log = Log.getLog(PageFlipper.class, 6);
	protected static final boolean DEBUG = true;	

	// Constance variable for PageViewer.
	public static final int MAX_PAGE = 3;
	/**
	 * Middle slot index, the slot snapToDestination returns to while the toolbar start flag is
	 * set.
	 */
	public static final int CENTER_PAGE = 1;
	
	public static final int UMS_RETURN_SNAP = 1;

	/**
	 * Dialog id passed to Activity.showDialog when the user drags or flings past the last page.
	 */
	private static final int LAST_PAGE_DIALOG = 6;
	
	// Max distance from the current page for background caching.
	private static final int SIZE_OF_BACKCACH = 10;

	
	// Variables of this view.
	private static final int SNAP_VELOCITY = 1000;
	
	/**
	 * Receives start, cancel, flip and completion callbacks from touch handling and snapToScreen.
	 */
	private IPageFlipListener listener;  
	public static final int UMS_LOADING_PAGE = 0;
	
	// The scroller object to manage flipping between pages.
	private Scroller scroller;
	/**
	 * Slot (0..2) the view is scrolled to; the Integer object also serves as the lock in
	 * snapToDestination.
	 */
	private Integer pageIndex = 0;
	/**
	 * Cached horizontal scroll offset, refreshed at the end of onTouchEvent and in computeScroll;
	 * snapToScreen measures its animation delta from it.
	 */
	private int scrollX;
	/**
	 * Total number of pages; decides the first/last-page edge cases in touch handling,
	 * prepaireCache and getPosition.
	 */
	private int mPageCount;

	// Touch control member variables.
	private TouchState touchState = TouchState.REST;

	/**
	 * Distance in pixels a move must exceed before onInterceptTouchEvent claims the gesture.
	 */
	private int touchSlop = 0;
	// Gesture mode property
	private FixedLayoutGesture.MoveMode gestureMode = FixedLayoutGesture.MoveMode.NONE;
	/**
	 * X coordinate of the previous touch event; each drag delta is measured from it and then it is
	 * updated.
	 */
	private float lastMotion;
	private VelocityTracker tracker;
	private Context mContext = null;

	// status vars
	private boolean isMoving = false;				// change page by view dragging..
	/**
	 * When true, move and up events scroll and snap even if the gesture mode is not DRAG.
	 */
	private boolean isContinueSliding = false;		// turn pages by margin touch 
	/**
	 * While true, prepaireCache leaves the current page out of its initial requests; setIsInit
	 * changes it.
	 */
	private boolean isInit = true;


	// Image Objects.
	private Rect destRect = null;
	/**
	 * Bounds of the whole background image, used as the source rectangle when it is scaled into
	 * destRect.
	 */
	private Rect srcRect = null;
	/**
	 * Page area inside the shift margins; it is painted white on the blank bitmap.
	 */
	private Rect transRect = null;
	private Paint mTransPaint = null;

	/**
	 * Handed to every snapshot command; mComplitedHandler asks it whether the new current page is
	 * ready.
	 */
	private MemoryCacher mMemoryCacher = null;
	/**
	 * Daemon worker started in init; commands are queued with pushQ or pushQ_High and it reports
	 * back through mReportSnapshotMrg.
	 */
	private SnapshotManagerThead snapshotMrg = null;

	/**
	 * Full-view bitmap of the scaled background with a white page area; it is used to clear slots
	 * before new content is drawn.
	 */
	private Bitmap mBlankBitmap = null;
	/**
	 * Slot bitmaps; index i is shown by the ImageView inside child i, so 0 is left, 1 middle and 2
	 * right.
	 */
	private CacheBitmap cacheBitmap[] = new CacheBitmap[3];

	// Image offsets
	private int imageWidthShift = 0;
	private int imageHeightShift = 0;
	/**
	 * Only stored and returned; no drawing in this class reads it.
	 */
	private double imageScale = 0.;

	// Drawing Objects.
	private int redrawState = 0;  // 0 : HTML drwaing, 1 : ForwardFirstRedraw, 2 : BackwardFirstRedraw
	/**
	 * True from a flip in snapToScreen until mComplitedHandler runs; background caching is
	 * suppressed meanwhile.
	 */
	private boolean isFlippingEffect = false;
	/**
	 * Scratch bitmap the size of the page area, shared by all snapshot commands; for a 1080x1920
	 * view with shifts 40 and 60 it is 1000x1800.
	 */
	private Bitmap drawingBitmap = null;

	// Handler Obejcts.
	public interface IPageRenderer {
		void getPageScreen(Handler receive, int pageNumber);
	}

	/**
	 * Runs the 100 ms delayed snaps of nextSliding and prevSliding on the thread that created the
	 * view.
	 */
	private Handler delayHandler =  new Handler();

	/**
	 * Target for snapshot results: message 1 carries the page number in arg1 and the bitmap in
	 * obj; other codes are ignored.
	 */
	private Handler receiver = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				drawDone(msg.arg1, (Bitmap) msg.obj);
				break;
			}
		}
	};

	/**
	 * Notified by the snapshot worker; message 0 with a page number in arg1 may queue background
	 * caching of the next neighbour.
	 */
	private Handler mReportSnapshotMrg = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Caching runs only while idle: no flip animation, no drag, and the current page is
			// not a registered media page.
			if (msg.what == 0 && !isFlippingEffect && !isMoving() && !mContainsMediaPage.contains(mCurrentPage)) {
				// only run in idle mode. 
				if ( snapshotMrg.size() == 0 ) {// check there is no caching snapshot job
					// The next page follows the last flip direction. With mCurrentPage 3, forward,
					// arg1 12 gives 13, and |3 - 13| = 10 reaches SIZE_OF_BACKCACH, so nothing is
					// queued.
					int nextPageNum = 0;
					if ( mCurrentDirection >= 0 ) {
						log.debug("Forward direction Page number :"+msg.arg1);		 
						nextPageNum = msg.arg1 +1;
					}
					else {
						log.debug("back direction Page number :"+msg.arg1);		 
						nextPageNum = msg.arg1 -1;
					}

					// do not go out of page boundary.
					if ( nextPageNum < 0 || Math.abs(mCurrentPage - nextPageNum) >= SIZE_OF_BACKCACH
							|| nextPageNum >= mPageCount ) return; // filter out.

					String szUrl = mBookhelper.getPageUrl(nextPageNum);
					log.debug( "Put Image to background caching. page number :" + nextPageNum );
					// Queued with the shared drawing bitmap and cacher; any result comes back
					// through receiver.
					snapshotMrg.pushQ(
							new SnapshotCachingCmd(mRendererWebView, szUrl, nextPageNum, receiver, drawingBitmap , mMemoryCacher, renderListener));
				}
			}
		}
	};

	// Touche and current page listening member.
	private int mCurrentPage = 0;

	/**
	 * Page whose media state was last reset when the view was hidden; PlayAudioVideoContent uses
	 * it to choose between restore and reset.
	 */
	private int CurrentAudioVideoPageisPlay = 0;

	// Objects of assets
	private Bitmap background = null;

	// Webview and renderHighlight Object.
	private int curWidth = 0;
	private int curHeight = 0;
	/**
	 * Off-screen renderer handed to generation and caching commands; initRenderer dereferences it,
	 * so setWebView must come first.
	 */
	private HTML5WebView mRendererWebView = null;

	// Make lightening to text at rendered page.
	private IRenderHighlightListener renderListener = null;		

	/**
	 * Media callbacks driven by setVisibility through PlayAudioVideoContent.
	 */
	public interface AudioVideoClient {
		public boolean isContentPlay();
		public void ResetAudioVideoState();
		public void saveAudioVideoState();
		public void restoreAudioVideoState();
	}

	private AudioVideoClient mAudioVideoClient = null;

	// Handler used when the flip scrolling has finished
	private Handler mComplitedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Posted by the watcher thread in snapToScreen once the scroller reaches its final x,
			// so this runs on the handler's thread, not the watcher's.
			listener.onFlipCompleted();
			isFlippingEffect = false;

			// The indicator is stopped first and shown again only if the new current page is not
			// yet prepared in the cacher.
			if (onProgress) {
				stopProgress();
			}

			if (!mMemoryCacher.isPreparedPage(mCurrentPage)) {
				startProgress();
			}
		}
	};

	/**
	 * Copy of drawingBitmap made in initRenderer; getBitmap returns it for pages listed in
	 * mPageToRender.
	 */
	private Bitmap mCompBitmap = null;

	private LinkedList<Integer> mPageToRender = null;

	/**
	 * Pages registered by addVideoPage; background caching pauses while the current page is one of
	 * them.
	 */
	private ArrayList<Integer> mContainsMediaPage = new ArrayList<Integer>();

	/**
	 * Supplied by addProgress; startProgress, stopProgress and setVisibility dereference it.
	 */
	private ProgressBar mProgress = null;

	private AnimationDrawable progressDrawable = null;

	/**
	 * Whether the indicator should be showing; it stays true while the view is hidden so
	 * setVisibility can bring the bar back.
	 */
	private boolean onProgress = false;

	/**
	 * Created in initRenderer; maps page numbers to the URLs handed to snapshot commands.
	 */
	private BookInfoHelper mBookhelper = null;

	/**
	 * Sign of the last flip given to prepaireCache; zero or positive makes background caching go
	 * forward.
	 */
	private int mCurrentDirection = 0;

	/**
	 * Every constructor funnels into init, so all instances get the three slot children and a
	 * running snapshot worker.
	 */
	public PageFlipper(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Constructor when used in XML.
	 *
	 * @param context
	 * @param attrs
	 */
	public PageFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Constructor when used in XML.
	 *
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public PageFlipper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Choose the default page screen.
	 */
	private void init(Context context) {
		// Builds the three slot children, loads the background image and starts the snapshot
		// worker; bitmaps that depend on view size wait for initRenderer.
		mContext = context;
		scroller = new Scroller(context);

		mMemoryCacher = new MemoryCacher();
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		final ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		final ViewGroup.LayoutParams ilp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Each child is a FrameLayout holding exactly one ImageView; setBitmapsToImages depends on
		// this structure when it calls getChildAt(i).getChildAt(0).
		for ( int i=0; i<MAX_PAGE; i++ ) {
			FrameLayout fl = new FrameLayout(context);
			fl.setLayoutParams(vlp);
			fl.setBackgroundColor(Color.WHITE);

			ImageView iv = new ImageView(context);
			iv.setBackgroundColor(Color.WHITE);
			iv.setTop(0);
			iv.setLayoutParams(ilp);
			fl.addView(iv);
			addView(fl);

			// Sizes logged here are zero because nothing has been measured yet.
			if (DEBUG)
				log.debug("ImageView : width is "+ iv.getWidth()+" height is "+iv.getHeight());
		}

		// set background image
		background = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_no_image);	
		srcRect = new Rect( 0, 0, background.getWidth(), background.getHeight() );

		// The screen size is only logged; page bitmaps use the sizes passed to initRenderer.
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		log.debug("screenHeight : "+screenHeight+"screenWidth : "+screenWidth);

		// prepaire snapshot manager. 
		snapshotMrg = new SnapshotManagerThead(mContext, mReportSnapshotMrg);
		// As a daemon the worker does not keep the JVM alive; onClose calls its close().
		snapshotMrg.setDaemon(true);
		snapshotMrg.start();	
	}

	/**
	 * Margins read by initRenderer when it sizes bitmaps and by drawDone when it positions page
	 * images; changes after initRenderer affect only drawDone's offset.
	 */
	public void setImageShift(int hor, int vert) {
		imageWidthShift = hor;
		imageHeightShift = vert;
	}

	public Point getImageShift() {
		return new Point(imageWidthShift, imageHeightShift);
	}

	public void setImageScale(double d){
		imageScale = d;
	}
	public double getImageScale(){
		return imageScale;
	}

	/**
	 * Sets the slot without scrolling; the next onMeasure scrolls to it.
	 */
	public void setPageIndex(int nPage) {
		pageIndex = nPage;
	}
	
	public void setCurrentPage(int pageNumber) {
		mCurrentPage = pageNumber;
	}

	/**
	 * Applies any pending slot shift recorded in redrawState.
	 */
	public void moveImages(){
		redrawImages();
	}



	// ***************************** //
	// position of child
	// ***************************** //
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both dimensions must be EXACTLY, and each child is measured with the full spec, so every
		// slot is exactly one view wide.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("error mode.");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("error mode.");
		}

		// After measuring, the view is rescrolled to the current slot so a size change keeps it
		// aligned: width 1080 and slot 1 give scrollX 1080.
		final int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			final View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}

		// force to scroll again
		scrollTo(pageIndex * width, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are laid out edge to edge: with width w they start at 0, w and 2w; GONE
		// children take no space.
		int childLeft = 0;
		final int count = getChildCount();

		for (int i = 0; i < count; ++i) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	// ***************************** //
	// touch handling
	// ***************************** //			

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Claims the gesture once horizontal motion exceeds touchSlop, or at once on touch-down
		// while a scroll animation is still running.
		final int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != TouchState.REST)) {
			return true;
		}

		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotion = x;
			// Touching during an animation counts as scrolling, so the drag takes over the moving
			// pages.
			touchState = scroller.isFinished() ? TouchState.REST : TouchState.SCROLLING;
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - lastMotion);
			final boolean xMoved = xDiff > touchSlop;
			if (xMoved) {
				touchState = TouchState.SCROLLING;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Release the drag.
			touchState = TouchState.REST;
			break;
		}

		return touchState != TouchState.REST;
	}

	/**
	 * Entry point for the external gesture detector: stores the mode for onTouchEvent and ignores
	 * touches while text is selected.
	 */
	public void onFlipperTouchEvent(MotionEvent ev, FixedLayoutGesture.MoveMode gMode, boolean isContinueSlide) {
	
		gestureMode = gMode;
		isContinueSliding = isContinueSlide;
	
		if (!FixedSelectedPopupActionBar.isTextSelected())
			onTouchEvent(ev);
	}
	
	public void setLastMotion(float x) {
		lastMotion = x;
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Obtained lazily and recycled on a handled up event, so each drag gets a fresh tracker.
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		if (tracker != null) {
			tracker.addMovement(event);
		}

		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			/*
			 * If being flinged and user touches, stop the fling. isFinished
			 * will be false if being flinged.
			 */
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			// Remember where the motion event started.
			lastMotion = x;
			break;

		case MotionEvent.ACTION_MOVE:
			// Moves only scroll in DRAG mode or during continued sliding; other modes just record
			// the tracker sample.
			if (gestureMode == FixedLayoutGesture.MoveMode.DRAG || isContinueSliding) {
				if (listener != null) listener.onStartFlip();
				isMoving = true;
				// Positive when the finger moves left, that is, toward the next page.
				final int deltaX = (int) (lastMotion - x);
				lastMotion = x;
				if (deltaX < 0) {
					if (scrollX > 0) {
						// Clamped so scrolling never goes left of 0: scrollX 30 and deltaX -50
						// scroll by -30.
						scrollBy(Math.max(-scrollX,  deltaX), 0);
					}
				} else if (deltaX > 0 
						&& getChildCount()>0 
						&& mCurrentPage < mPageCount-1 ) {
					// Room left to scroll: the last child's right edge minus scroll and width;
					// three 1080 slots at scrollX 1500 give 3240 - 1500 - 1080 = 660.
					final int availableToScroll =
							getChildAt(getChildCount() - 1).getRight()
							- scrollX - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(
								availableToScroll, deltaX), 0);
					}
				} else if (deltaX > 0
						&& getChildCount()>0 ) { // is page is last page.
					// On the last page each leftward move event asks for the last-page dialog.
					log.debug("Reached last page. Show lastPageActivity");
					showLastPageActivity();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if ((gestureMode == FixedLayoutGesture.MoveMode.DRAG || isContinueSliding) && tracker != null) {

				final VelocityTracker velocityTracker = tracker;
				// Units of 1000 give pixels per second, and the same constant is the fling
				// threshold; positive velocity means the finger moved right, toward the previous
				// page.
				velocityTracker.computeCurrentVelocity(SNAP_VELOCITY);
				final int velocityX = (int) velocityTracker.getXVelocity();

				// For example, velocity 1500 on slot 1 snaps to slot 0; a slower release falls
				// through to snapToDestination.
				if (velocityX > SNAP_VELOCITY && pageIndex.intValue() > 0) {
					// Fling hard enough to move left.
					snapToScreen(pageIndex.intValue() - 1);
				} else if (velocityX < -SNAP_VELOCITY && pageIndex.intValue() < getChildCount() - 1 
						&& mCurrentPage < mPageCount - 1) {
					// Fling hard enough to move right.
					snapToScreen(pageIndex.intValue() + 1);
				} else {
					snapToDestination();
					// motion to Last page, only Korea Region.
					if (velocityX < -SNAP_VELOCITY && pageIndex.intValue() == getChildCount() - 1 ) {
						// Last page motion pop up last page activity.
						showLastPageActivity();
					}
				}

				// Drag state is reset only on a handled up event; cancel resets touchState alone.
				if ( tracker != null ) {
					tracker.recycle();
					tracker = null;
				}
				touchState = TouchState.REST;
				isMoving = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = TouchState.REST;
			break;
		}// end switch.

		// Refreshed after every event so the next delta and snapToScreen work from the real
		// offset.
		scrollX = getScrollX();
		return true;
	}

	/**
	 * Shown only when the application region flag is set; the context must be an Activity for the
	 * cast.
	 */
	private void showLastPageActivity() {
			if(CommonApplication.isDeviceRegionKor){
				((Activity)this.getContext()).showDialog(LAST_PAGE_DIALOG);
			}
	}

	/**
	 * Snaps to the nearest slot: width 1080 and scrollX 1700 give (1700 + 540) / 1080 = 2; while
	 * the toolbar start flag is set it always returns to the center slot.
	 */
	private void snapToDestination() {
		if (AbstractToolbarLayout.onStart){
			synchronized (pageIndex) {
				snapToScreen(CENTER_PAGE);
			}
		}else{
			final int screenWidth = getWidth();
			// To avoid division by zero.
			if (screenWidth != 0) {
				final int whichScreen = (scrollX + (screenWidth / 2)) / screenWidth;

				synchronized (pageIndex) {
					snapToScreen(whichScreen);
				}
			}
		}
	}

	/**
	 * A change of slot with a listener present is a flip; otherwise the view animates back to the
	 * slot and reports a cancel.
	 */
	public void snapToScreen(int whichScreen) {
		log.debug("snapToScreen, whichScreen - " + whichScreen + ", pageIndex - " + pageIndex);

		int prevPage = pageIndex;
		pageIndex = whichScreen;

		// delta is taken before scrollX is adjusted for a slot shift, so the animation ends at the
		// recentered slot.
		final int newX = whichScreen * getWidth();
		final int delta = newX - scrollX;
		int oldPage = mCurrentPage;
		int duration = 500;

		invalidate();

		// flipping events control
		if (listener != null && (prevPage != pageIndex)) {

			listener.onFlip(prevPage < pageIndex ? 1 : -1);

			isFlippingEffect = true;

			// Trace, forward: from scrollX 1500 toward slot 2 (newX 2160) delta is 660; the slots
			// shift left, scrollX becomes 420, and the scroll ends at 1080, the middle slot now
			// holding the new page.
			if (redrawState == 1) { // when forwardRedraw 
				scrollX -= getWidth();
			} else if (redrawState == 2) { // when backwardRedtaw
				scrollX += getWidth();
			}

			if ( prevPage < pageIndex ) {
				// mCurrentPage moves by exactly one, whatever the slot distance.
				mCurrentPage = oldPage + 1;
			} else {
				mCurrentPage = oldPage - 1;
			}

			redrawImages();

			// Slot rule: the first page sits in slot 0, the last in slot 2, any other in slot 1;
			// getPosition and getCurrentPageBitmap use the same rule.
			if (mCurrentPage == 0) pageIndex = 0;
			else if (mCurrentPage == mPageCount - 1) pageIndex = 2;
			else pageIndex = 1;

			log.debug("snapToScreen, scrollX - " + scrollX + ", delta - "
					+ delta + ", width - " + getWidth() + ", pageIndex - "
					+ pageIndex);

			scroller.startScroll(scrollX, 0, delta, 0, duration);

			// wait until the scroll animation reaches its end, then report completion
			new Thread(new Runnable() {
				@Override
				public void run() {
					while ( scroller.getCurrX() != scroller.getFinalX()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							log.error(e.getMessage());
						}
					}
					log.debug("ComplitedHandler has sent");
					mComplitedHandler.sendEmptyMessage(0);
				}
			}).start();

		} else { // snap maintain.
			// Animates back to the unchanged slot and rebinds the slot bitmaps to their image
			// views.
			scroller.startScroll(scrollX, 0, delta, 0, duration);

			if (listener != null) listener.onFlipCancel(); 			   
			setBitmapsToImages();   
		}
	}	

	/**
	 * Jumps rather than animates: a zero-distance 10 ms scroll starting at the target x, which
	 * computeScroll applies; no listener is notified.
	 */
	public void setToScreen(int whichScreen) {
		pageIndex = whichScreen;
		final int newX = whichScreen * getWidth();
		scroller.startScroll(newX, 0, 0, 0, 10);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
			scrollTo(scrollX, 0);
			postInvalidate();
		}
	}

	// ***************************** //
	// Loading control methods
	// ***************************** //

	private void initRenderer(int width, int height) {

		// Runs once, when prepaireCache finds drawingBitmap null; mRendererWebView must already be
		// set.
		if (DEBUG) log.debug(String.format("initRenderer was called width : %d , height :%d", width, height));

		// determine the image size

		curWidth = width;
		curHeight = height;

		// set basic objects
		destRect = new Rect(0, 0, width, height);
		// With a 1080x1920 view and shifts 40 and 60 this is (40, 60, 1040, 1860).
		transRect = new Rect( imageWidthShift, imageHeightShift, curWidth-imageWidthShift, curHeight-imageHeightShift);
		mTransPaint = new Paint();
		mTransPaint.setColor(Color.WHITE);

		// set loader
		mBookhelper = new BookInfoHelper(mContext);

		mRendererWebView.getSettings().setSupportZoom(false);		

		FsProvider.setFixedLayout(true);

		// make initial blank bitmap
		mBlankBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// The blank is the background scaled to the view with a white page area.
		Canvas c = new Canvas(mBlankBitmap);
		c.drawBitmap(background, srcRect, destRect, null);

		// fill the page area inside the shift margin with white
		c.drawRect(transRect, mTransPaint);  

		// put BG
		BitmapDrawable BgDrawble = new BitmapDrawable(mContext.getResources(), mBlankBitmap);
		// The same blank is the view background, visible behind and between slots.
		setBackgroundDrawable(BgDrawble); 

		// set initial renderer pages
		for (int i = 0; i < MAX_PAGE; i++) {
			// Each slot gets its own mutable copy, so drawDone can paint into it without altering
			// the blank.
			cacheBitmap[i] = new CacheBitmap();
			cacheBitmap[i].bitmap = mBlankBitmap.copy(mBlankBitmap.getConfig(), true);
		}

		drawingBitmap = Bitmap.createBitmap(
				curWidth-imageWidthShift*2, curHeight-imageHeightShift*2, Bitmap.Config.RGB_565);

		// Binds the new slot bitmaps before the comp copy is made.
		setBitmapsToImages();

		mCompBitmap = drawingBitmap.copy(drawingBitmap.getConfig(), true);
	}	
	
	/**
	 * Queues a generation command for one page with an extra false argument; the first load uses
	 * it for the current page.
	 */
	public void reprepaireCache(int page) {
		log.debug("reprepaireCache( "+page+" ) ...");
		snapshotMrg.pushQ(
				new SnapshotGenerationCmd(mRendererWebView, 
						mBookhelper.getPageUrl(page), 
						page, 
						receiver, 
						drawingBitmap, 
						mMemoryCacher, 
						renderListener, 
						false));
	}
	
	public void prepaireCache(int currentPage, int flip) {
		log.debug("Width : " + getWidth() + " Height : " + getHeight());
		mCurrentDirection = flip;
		// Uses the view's current size; initRenderer runs with it if nothing is set up yet.
		prepaireCache(currentPage, flip, getWidth(), getHeight(), false);
	}

	/***
	 * tell to pager to refresh cache with by creating current cache page.
	 * 
	 */
	public void prepaireCache(int currentPage, int flip, int width, int height, boolean isFirst) {
		// Initial calls request every page of the three-slot window; later calls request only the
		// new neighbour and set redrawState, which tells the next snapToScreen or moveImages which
		// way to shift the slots.
		mCurrentDirection = flip;
		
		// init renderers
		if (drawingBitmap == null) {
			initRenderer(width, height);
		} else if (isFirst && cacheBitmap != null) { 
			// reset all the snapshots to blank if first load only
			for (int i=0; i<MAX_PAGE; i++) {
				if (cacheBitmap[i] != null && cacheBitmap[i].bitmap != null && mBlankBitmap != null) {
					new Canvas(cacheBitmap[i].bitmap).drawBitmap(mBlankBitmap, 0, 0,
							null);
					cacheBitmap[i].imageView.invalidate();
				}
			}
		}
		
		mCurrentPage = currentPage;
		mMemoryCacher.setCurPage(mCurrentPage);
		
		log.debug(" current flipper page is  " + mCurrentPage);

		// First page: pages 0 to min(2, count - 1); with two pages this is 0 and 1, 0 skipped
		// while isInit.
		if (currentPage == 0) {	
			// create lower 2 pages
			for (int i=0; i<mPageCount; i++) {
				if (isInit && i == 0) { // this page will be captured by initial rendering thread
					continue;
				} else if (i < MAX_PAGE) {
					preparePage(i);
				} else {
					break;
				}
			}
			setToScreen(0);
		} else if (currentPage == mPageCount - 1) {
			// create upper 2 pages
			for (int i=mPageCount-1, j=2; i>=0; i--) {
				// Last page: j counts three slots downward, so with 10 pages it covers 9, 8 and 7;
				// skipping 9 while isInit still uses up a slot.
				if (isInit && i == mPageCount-1) { // this page will be captured by initial rendering thread
					--j;
					continue;
				} else if (j >= 0) {
					preparePage(i);
					--j;
				} else {
					break;
				}
			}
			setToScreen(2);
		} else {
			// Middle page on first load: currentPage - 1 to currentPage + 1, the current one
			// skipped while isInit.
			if (isFirst) {
				for (int i=currentPage-1, j=0; i<=currentPage+1; i++) {
					if (isInit && i == currentPage) {
						++j;
						continue;
					} else if (j < MAX_PAGE) {
						preparePage(i);
						++j;
					} else {
						break;
					}
				}
				setToScreen(1);
			} else {
				if (flip < 0) {
					int pageNum = currentPage - 1;
					if (mCurrentPage != mPageCount - 2 ) {					
						preparePage(pageNum);
						redrawState = 2;
					}
				} else if ( flip > 0 ){
					int pageNum = currentPage + 1;
					if (mCurrentPage != 1) {
						preparePage(pageNum);
						redrawState = 1;
					}
				}
			}
		}

		// A first load shows the indicator and also requests the current page through
		// reprepaireCache.
		if(isFirst) {
			startProgress();		
			reprepaireCache(mCurrentPage);
		}
	}

	// if flipping is forward direction (-> <-)
	private void forwardFirstRedrawImages() {
		new Canvas(cacheBitmap[0].bitmap).drawBitmap(cacheBitmap[1].bitmap, 0, 0, null);
		new Canvas(cacheBitmap[1].bitmap).drawBitmap(cacheBitmap[2].bitmap, 0, 0, null);
		new Canvas(cacheBitmap[2].bitmap).drawBitmap(mBlankBitmap, 0, 0, null);
	}

	// if flipping is backward direction (<- ->)
	private void backwardFirstRedrawImages() {
		new Canvas(cacheBitmap[2].bitmap).drawBitmap(cacheBitmap[1].bitmap, 0, 0, null);
		new Canvas(cacheBitmap[1].bitmap).drawBitmap(cacheBitmap[0].bitmap, 0, 0, null);
		new Canvas(cacheBitmap[0].bitmap).drawBitmap(mBlankBitmap, 0, 0, null);
	}

	// After flipping of PageFlipper was finished, the cacher executes drawing 
	private void redrawImages() {
		// in case of flipping is already set, redraw bitmaps
		if ( redrawState == 1 ) { // forward redraw if
			log.debug("forwardFirstRedrawImages was called");
			forwardFirstRedrawImages();
		}
		else if ( redrawState == 2 ) { // backward redraw
			log.debug("backwardFirstRedrawImages was called");
			backwardFirstRedrawImages();
		}

		// Reset so each requested shift happens only once.
		redrawState = 0; // pass right page reload
	}
	
	/**
	 * Binds each slot bitmap to its child's ImageView and records the view for drawDone's
	 * invalidation.
	 */
	private void setBitmapsToImages() {
		for ( int i=0; i<MAX_PAGE; i++) {
			ImageView imageView = (ImageView)((FrameLayout)getChildAt(i)).getChildAt(0);
			imageView.setImageBitmap(cacheBitmap[i].bitmap);
			cacheBitmap[i].imageView = imageView;
		}
	}
	
	// receive rendered image from listener
	private void createImageFromHTML(int page) {			
		log.debug("createImageFromHTML requested page :"+page);
		snapshotMrg.pushQ(
				new SnapshotGenerationCmd(mRendererWebView, 
						mBookhelper.getPageUrl(page), 
						page, 
						receiver, 
						drawingBitmap, 
						mMemoryCacher, 
						renderListener));
	}
	
	/**
	 * Runs on receiver's thread; pages outside the three-slot window (position -1) are dropped,
	 * and the slot is cleared before the image is drawn at the shift offset.
	 */
	private void drawDone(int pageNumber, Bitmap bitmap) 
	{
		log.debug("drawDone , receive page : " + pageNumber);

		int position = getPosition(pageNumber);

		log.debug("drawDone, page number :" + pageNumber + " position : " + position);

		if( position != -1 && cacheBitmap[position].bitmap != null && bitmap != null) {
			log.debug("drawDone , receive page : " + pageNumber);

			Canvas c = new Canvas(cacheBitmap[position].bitmap);

			// clear original bitmap
			c.drawBitmap(mBlankBitmap, 0, 0, null);
			// draw along shift margin
			c.drawBitmap(bitmap, 
					imageWidthShift, 
					imageHeightShift, null);   

			// redraw view page
			cacheBitmap[position].imageView.invalidate();
			log.debug(" redrawing.... ");
		}
		
		// The indicator stops only when the current page's image arrives.
		if (mCurrentPage == pageNumber && onProgress) 
			stopProgress();
	}

	public IPageFlipListener getListener() {
		return listener;
	}

	public void setListener(IPageFlipListener listener) {
		this.listener = listener;
	}

	/*
	 * touch control state
	 */
	private static enum TouchState {
		REST, SCROLLING
	}

	/*
	 * page flip listener
	 */
	public interface IPageFlipListener {
		public void onStartFlip();
		public void onFlipCancel();
		public void onFlipCompleted();
		public void onFlip(int action);
		public void onReloadPages(int pageNumber);
		public int currentPage();
	}


	public void setPageCount(int pageCount) {
		this.mPageCount = pageCount;
	}

	public void createDelayArray() {
	}

	public boolean isMoving() {
		return isMoving;
	}

	public boolean isFlippingEffect() {
		return isFlippingEffect;
	}

	/**
	 * Frees every bitmap and clears the cacher; slot entries remain with null bitmaps, which
	 * drawDone checks and getCurrentPageBitmap returns as null.
	 */
	public void recycleBitmaps() {
		
			for(int i=0; i<MAX_PAGE; i++){
				if(cacheBitmap[i] != null) {
					if(cacheBitmap[i].bitmap != null) {
						BitmapUtils.recycle(cacheBitmap[i].bitmap);
					}
					cacheBitmap[i].bitmap = null;
				}
		}
		
		if(background != null){
			BitmapUtils.recycle(background);
			background=null;
		}			
		
		if ( drawingBitmap != null) {
			BitmapUtils.recycle(drawingBitmap);
			drawingBitmap = null;
		}
		
		if ( mBlankBitmap != null) {
			BitmapUtils.recycle(mBlankBitmap);
			mBlankBitmap = null;
		}	
		
		if ( mCompBitmap != null) {
			BitmapUtils.recycle(mCompBitmap);
			mCompBitmap = null;
		}	
		
		mMemoryCacher.removeCache();
	}

	/**
	 * Window positions 0..2 all get the shared drawingBitmap; outside it only pages in
	 * mPageToRender get mCompBitmap, others null.
	 */
	public Bitmap getBitmap(int position, int pageNumber){
		if (position >= 0 && position < MAX_PAGE) {
			return drawingBitmap;
		} else {
			if (mPageToRender != null && mPageToRender.contains(pageNumber)) {
				return mCompBitmap;
			}
			return null;
		}
	}

	/**
	 * Edge cases are tested first because the middle formula would put page 0 in slot 1. With 10
	 * pages: current 9, page 7 gives 0; current 5, page 6 gives 2; current 5, page 3 gives -1.
	 */
	public int getPosition(int pageNumber) {
		int ret = -1;
		if (mCurrentPage == 0 && pageNumber < MAX_PAGE) {
			ret = pageNumber;
		} else if (mCurrentPage == mPageCount - 1 && pageNumber > mPageCount - MAX_PAGE - 1) {
			ret = pageNumber - (mPageCount - 1) + MAX_PAGE - 1;
		} else if (Math.abs(pageNumber - mCurrentPage) < 2 ) {
			ret = pageNumber - mCurrentPage + 1; 
		}
		return ret;
	}
	
	/***
	 * renderer highlight listener
	 * @param view
	 */
	public void setWebView(HTML5WebView view) {
		this.mRendererWebView = view;
	}
	
	public void setRenderHighlightListener(IRenderHighlightListener renderListener) {
		this.renderListener = renderListener;
	}
	
	public void SetAudioVideoClient(AudioVideoClient iClient) {
		mAudioVideoClient = iClient;
	}
	
	/**
	 * When hidden with media playing, the same page as the last reset gets its state restored, any
	 * other page is recorded and reset; when shown, state is saved.
	 */
	private void PlayAudioVideoContent(int visibility) {
		switch(visibility) {
		case GONE:
		case INVISIBLE:
			if(mAudioVideoClient != null && mAudioVideoClient.isContentPlay())
			{	
				if(CurrentAudioVideoPageisPlay == mCurrentPage)
					mAudioVideoClient.restoreAudioVideoState();
				else
				{
					CurrentAudioVideoPageisPlay = mCurrentPage;
					mAudioVideoClient.ResetAudioVideoState();
				}
			}		
	    break;
		case VISIBLE:
			if(mAudioVideoClient != null) 
				mAudioVideoClient.saveAudioVideoState();
			break;
	    default:  
		    break;  
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Media handling runs before the visibility change; the progress bar follows only while
		// onProgress is set.
		PlayAudioVideoContent(visibility);
		
		if (onProgress)
			mProgress.setVisibility(visibility);

		super.setVisibility(visibility);
	}
	
	public void createSnapshotFromMainView(WebView webview, BookWalker bookWalker,
			int nCurIdx, boolean isFixedMode, int RefreshCnt) {
	}
	
	private void preparePage(int page) {
		createImageFromHTML(page);
	}
	
	public MemoryCacher getCompressedCacher() {
		return mMemoryCacher;
	}
	
	private static class CacheBitmap {
		public Bitmap bitmap = null;
		public ImageView imageView;
	}
	
	/**
	 * Duplicates are ignored.
	 */
	public void addVideoPage(int pageNum) {
		if (!mContainsMediaPage.contains(pageNum)) {
			mContainsMediaPage.add(pageNum);
		}
	}
	
	public void setIsInit(boolean flag) {
		isInit = flag;
	}
	
	/**
	 * The bar is shown only if this view is visible, and setVisibility shows it later; its
	 * AnimationDrawable background is fetched once and cached.
	 */
	private void startProgress() {
		log.debug("[METHOD] startProgress()");
		onProgress = true;
		if (this.getVisibility() == View.VISIBLE) mProgress.setVisibility(View.VISIBLE);
		if(progressDrawable == null)
			progressDrawable=(AnimationDrawable)mProgress.getBackground();
		if(progressDrawable!=null) 
			progressDrawable.start();
	}
	
	private void stopProgress() {
		log.debug("[METHOD] stopProgress()");
		onProgress = false;
		if(progressDrawable!=null) progressDrawable.stop();
		mProgress.setVisibility(View.GONE);
	}

	public void addProgress(ProgressBar progressId) {
		mProgress = progressId;
	}
	
	public void setRendererState(boolean state) {
	}
	
	/**
	 * Applies the slot rule from snapToScreen; the local named pageNumber is a slot index, not a
	 * page number.
	 */
	public Bitmap getCurrentPageBitmap() {
		int pageNumber;
		if ( mCurrentPage == 0 ) {
			pageNumber = 0;
		} else if ( mCurrentPage == mPageCount -1) {
			pageNumber = 2;
		} else {
			pageNumber = 1;
		}
		
		if (cacheBitmap[pageNumber] != null) {
			return cacheBitmap[pageNumber].bitmap;
		} else {
			return null;
		}
	}
	
	public void onPause() {}
	public void onResume() {}
	/**
	 * Stops the snapshot worker; nothing here restarts it.
	 */
	public void onClose() {
		if ( snapshotMrg != null ) {
			snapshotMrg.close();			
		}
	}
	
	/**
	 * Makes the view visible, then after 100 ms flips forward with the same guards as a hard
	 * fling.
	 */
	public void nextSliding() {
		setVisibility(View.VISIBLE);
		delayHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				if (pageIndex < getChildCount() - 1
						&& mCurrentPage < mPageCount - 1) {
					// Fling hard enough to move right.
					snapToScreen(pageIndex.intValue() + 1);
				}
			}
		}, 100);
	}
	
	/**
	 * Backward counterpart of nextSliding, guarded only by the slot index.
	 */
	public void prevSliding() {
		setVisibility(View.VISIBLE);
		delayHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				if (pageIndex > 0) {
					snapToScreen(pageIndex.intValue() - 1);
				}
			}
		}, 100);
	}
	
	public float getCurrentPage() {
		return mCurrentPage;
	}
	
	/**
	 * Captures the visible web view only for the current page and only after initRenderer, through
	 * pushQ_High rather than pushQ.
	 */
	public void MakeSnapshotFromWebView(HTML5WebView mainWebView, int pageNumber) 
	{
		if ( drawingBitmap != null && mMemoryCacher != null && pageNumber == mCurrentPage)
		{
			log.debug("MakeSnapshotFromWebView was called, page number :"+mCurrentPage);
			snapshotMrg.pushQ_High(new SnapshotCaptureCmd(
				mainWebView, 
				mCurrentPage, 
				receiver, 
				drawingBitmap, 
				mMemoryCacher));
		}
			
	}

	public boolean isProgressingCurrentPage() {
		return onProgress;
	}
}
