/*
 * Feeds touch, double-tap and mouse-wheel input from an Android surface to a PDFLib engine as
 * numeric event codes, and reports surface creation and size changes to it. SetInterfaceHandle
 * must supply the engine before any touch arrives, since the touch paths call it without a null
 * check; only the surface callbacks tolerate a missing engine. onTouchEvent keeps state across
 * calls: the last press position and time for double-click detection, a flag for the first-move
 * threshold, and the last two-finger positions that filter small pinch moves. The engine draws
 * back through LockCanvas and UnlockCanvasAndPost.
 */
package com.privenex.pdf.lib.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privenex.pdf.lib.render.XYPoint;

@TargetApi (8)
public class RenderView extends SurfaceView implements SurfaceHolder.Callback
{
	private Context ctx;
	
	public SurfaceHolder 	mSurfaceHolder;
	// Set whenever an event carries two or more pointers and cleared only by ACTION_UP, so
	// single-pointer moves in between are handled separately.
	public boolean 			m_bWaitUp = false;

	// Engine that receives every event; assigned by SetInterfaceHandle and null until then.
	public PDFLib 			pdfLib  = null;
	public PDFLib.Callback	callback = null;

	// Down time of the previous press in milliseconds, compared with the next press to detect a
	// double click.
	long	oldTime = 0;
	// Position of the previous press; the double-click check and the first-move threshold both
	// measure against it.
	int		m_nPrePenDownX = 0;
	int		m_nPrePenDownY = 0;
	// True between a second pointer going down and a pointer going up; two-finger moves are
	// forwarded only while it is set.
	boolean m_bMTouch = false;
	// True from a press until the pointer first moves beyond DMMOUSE_MOVE_CHECK_MARGIN or is
	// lifted, so small jitter right after a press posts nothing.
	boolean m_bCheckPenPos = false;
	/*
	 * Last positions of the two fingers sent to the engine, used to skip
	 * multi-touch moves that stay within a small margin
	 */
	private int m_nPreMTPosX1 = -1;
	private int m_nPreMTPosY1 = -1;
	private int m_nPreMTPosX2 = -1;
	private int m_nPreMTPosY2 = -1;
	private GestureDetector gestureDetector;
	
	
	public static final int NONE	= 0;
	public static final int DOWN	= 1;
	public static final int UP		= 2;
	public static final int CLICKED	= 3;
	public static final int DB_CLICKED = 4;

	private int clickStatus = NONE;
	
	// Margins in pixels: 25 for the single-finger double-click and first-move checks, 5 for each
	// finger during a two-finger move.
	static final int DMMOUSE_MOVE_CHECK_MARGIN		= 25;
	static final int DMNTOUCH_MOVE_CHECK_MARGIN		= 5;

	
	// Set once surfaceCreated runs, whether or not an engine has been attached.
	public boolean m_bSurfaceCreated = false;
	
	public RenderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Records the app's package name so ResourceHelper lookups resolve against this app's R
		// classes.
		ResourceHelper.initPackageName(context);

		// Kept for gotoURI; the cast below requires the context to be an Activity.
		ctx = context;
		
		// 1. Get the display metrics of the screen
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	
		// 2. Initialize SurfaceHolder
		mSurfaceHolder = getHolder();

    	// add Callback
		mSurfaceHolder.addCallback(this);

		// make it focusable
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		// 3. size the surface from the layout
		mSurfaceHolder.setSizeFromLayout();

		// Long-press detection is turned off on this detector.
		gestureDetector = new GestureDetector(context, new SimpleOnGestureListener());
		gestureDetector.setIsLongpressEnabled(false);
		
		// make it focusable
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	// Translates each recognized gesture into one engine event carrying view coordinates truncated
	// to int; onFling and onScroll use the position of the latest event e2.
	private class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener 
	{
		private boolean isLongPress = false;
		public boolean onDoubleTap(MotionEvent event) {
			int x = (int)event.getX() ;
			int y = (int)event.getY();
			pdfLib.PostEvent(17, x, y);
			return true;
		}

		public boolean onDoubleTapEvent(MotionEvent event) {

			return super.onDoubleTapEvent(event);
		}

		public boolean onDown(MotionEvent event) {
			isLongPress = false;
			int x = (int)event.getX() ;
			int y = (int)event.getY();
			pdfLib.PostEvent(14, x, y);
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			int x = (int)e2.getX() ;
			int y = (int)e2.getY();
			pdfLib.PostEvent(15, x, y);
			return true;
		}

		public void onLongPress(MotionEvent event) {
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			int x = (int)e2.getX() ;
			int y = (int)e2.getY();
			pdfLib.PostEvent(16, x, y);
			return true;
		}

		public void onShowPress(MotionEvent event) {
			isLongPress = true;
			int x = (int)event.getX() ;
			int y = (int)event.getY();
			pdfLib.PostEvent(38, x, y);
		}

		public boolean onSingleTapConfirmed(MotionEvent event) {
			int x = (int)event.getX() ;
			int y = (int)event.getY();
			pdfLib.PostEvent(35, x, y);
			return true;
		}

		public boolean onSingleTapUp(MotionEvent event) {
			int x = (int)event.getX() ;
			int y = (int)event.getY();
			pdfLib.PostEvent(36, x, y);
			return true;
		}
	}
	
	/*
	 * x, y are the previously touched position
	 * x2, y2 are the currently touched position
	 * nDefScope is the allowed margin in pixels
	 * Returns true if the position moved less than nDefScope on both axes
	 */
	public boolean isCheckScope(int x, int y, int x2, int y2, int nDefScope)
	{
		// Absolute distance per axis: with previous (100,100), current (120,90) and margin 25,
		// nDefX is 20 and nDefY is 10, so the result is true. A distance equal to the margin
		// counts as outside.
		int nDefX, nDefY;
		if( x2 < x )	nDefX = x - x2;
		else			nDefX = x2 - x;

		if( y2 < y )	nDefY = y - y2;
		else			nDefY = y2 - y;

		if( nDefX < nDefScope && nDefY < nDefScope) return true;
		else										return false;
	}

	// Compares against the last press position using the 25 pixel margin.
	public boolean isTouchScope(int x, int y)
	{
		return isCheckScope(m_nPrePenDownX, m_nPrePenDownY, x, y, DMMOUSE_MOVE_CHECK_MARGIN);
	}

	// True only when both fingers stayed within 5 pixels of the positions last sent by
	// sendToMTouchEvent.
	public boolean isMTouchScope(int x1, int y1, int x2, int y2)
	{
		if(isCheckScope(m_nPreMTPosX1, m_nPreMTPosY1, x1, y1, DMNTOUCH_MOVE_CHECK_MARGIN))
			if(isCheckScope(m_nPreMTPosX2, m_nPreMTPosY2, x2, y2, DMNTOUCH_MOVE_CHECK_MARGIN))
				return true;
		else 
			return false;
		return false;
	}
	
	// Requires at least two pointers. Records both finger positions as the new reference for
	// isMTouchScope, then posts each packed as (y << 16) | x; x 300 and y 200 give 200 * 65536 +
	// 300 = 13107500. The packing assumes each coordinate is non-negative and below 65536,
	// otherwise x bits spill into the y half.
	public void sendToMTouchEvent(MotionEvent event, int nEvt)
	{
		m_nPreMTPosX1 = (int)( event.getX(0) );
		m_nPreMTPosY1 = (int)( event.getY(0) );
		m_nPreMTPosX2 = (int)( event.getX(1) );
		m_nPreMTPosY2 = (int)( event.getY(1) );
        pdfLib.PostEvent(nEvt, (m_nPreMTPosY1 << 16) | m_nPreMTPosX1, (m_nPreMTPosY2 << 16) | m_nPreMTPosX2 );
	}
	
	/** Determine the middle point between the first two fingers */
	protected PointF midPoint(MotionEvent event) {
		PointF point = null;
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point = new PointF(x / 2, y / 2);
	
	    return point;
	}
	
	// Euclidean distance between the first two pointers.
	protected float spacing(MotionEvent event) {
	  float x = event.getX( 0 ) - event.getX( 1 );
	  float y = event.getY( 0 ) - event.getY( 1 );
	  return FloatMath.sqrt((x * x) + (y * y));
	}
	// Clamps to the range: minMax(120, 0, 100) gives 100 and minMax(-5, 0, 100) gives 0.
	protected int minMax(int in_nValue, int in_nMin, int in_nMax)
	{
		if(in_nValue < in_nMin) return in_nMin;
		if(in_nValue > in_nMax) in_nValue = in_nMax;

		return in_nValue;
	}
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_HOVER_MOVE :
			break;
		case MotionEvent.ACTION_SCROLL:
			// Wheel axis values are truncated to int before scaling by 40 pixels, and the vertical
			// one is negated, so a vertical value of 1.0 becomes a scroll of -40.
			pdfLib.setScroll(
					(int)event.getAxisValue(MotionEvent.AXIS_HSCROLL) * 40,
					(int)event.getAxisValue(MotionEvent.AXIS_VSCROLL) * -40, 1);
			break;
		default: 
			// Other generic events get default handling; hover moves are consumed without effect.
			result = super.onGenericMotionEvent(event);
		}
		return result;
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		int x = (int) event.getX();
        int y = (int) event.getY();
        // already known to be a multi-touch gesture
        if(event.getPointerCount() >= 2)
        	m_bWaitUp = true;
		
			switch( event.getAction() )
			{
			case MotionEvent.ACTION_DOWN:
				{
					// A double click needs this press under 500 ms after the previous press and
					// within 25 pixels of it. A previous press at 1000 ms at (50,50) and this one
					// at 1300 ms at (60,55) give 300 ms, dx 10, dy 5, so code 17 is posted instead
					// of 14.
					long time = event.getDownTime();
					int	 nEvt = 14;
				
	        		clickStatus = 14;

					// a second quick press near the previous one is a double click
					if( (time - oldTime) < 500 && isTouchScope(x, y) )
					{
						clickStatus = DB_CLICKED;
						nEvt = 17;
					}

					// The new press becomes the reference for the next double-click check and for
					// the first-move threshold.
					m_nPrePenDownX = x;
					m_nPrePenDownY = y;
					m_bCheckPenPos = true;
					pdfLib.PostEvent( nEvt, x, y);
					// Updated on every press, so a third quick press is compared with the second.
					oldTime = time;
				}
				break;
				
			case MotionEvent.ACTION_UP:
				// Lifting the last pointer ends both the multi-touch wait and the first-move
				// threshold.
				m_bWaitUp = false;
				m_bCheckPenPos = false;
				
					clickStatus = UP;
				
				pdfLib.PostEvent(15, x, y);
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN:
			case 0x105:
				// Starts two-finger tracking and sets the reference positions for the move filter.
				if( event.getPointerCount() >= 2 )
				{
					m_bMTouch = true;
					sendToMTouchEvent(event, 31);
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
			{
				if( event.getPointerCount() >= 2 )
				{
					if(m_bMTouch)
					{
						// Moves are sent only when a finger leaves its 5 pixel box around the last
						// sent positions; each send moves the boxes.
						if(!isMTouchScope((int)event.getX(0), (int)event.getY(0),
								(int)event.getX(1), (int)event.getY(1)))
						{
							sendToMTouchEvent(event, 32);
						}
					}
				}
				else
				{
						// Single-pointer moves go three ways: after multi-touch they post 14 at
						// the current position; during the first-move threshold nothing is sent
						// until the pointer passes 25 pixels, which posts 16 once and ends the
						// threshold; after that every move posts 16.
						if( m_bWaitUp )
						{
							// a move arrived after multi-touch without an up event
							pdfLib.PostEvent(14, x, y);
						}
						else if( m_bCheckPenPos )
						{
							if( !isTouchScope(x, y) )
							{
								m_bCheckPenPos = false;
								pdfLib.PostEvent(16, x, y);
							}
						}
						else
						{
							pdfLib.PostEvent(16, x, y);
						}
				}
				break;
			}

			
			case 0x106:
			case MotionEvent.ACTION_POINTER_UP:
					// Lifting one of two or more fingers posts 14 then 33 with both current finger
					// positions and clears m_bMTouch, so later two-finger moves are ignored until
					// another pointer goes down.
					if( event.getPointerCount() >= 2 )
					{					
						if(m_bMTouch)
						{
							m_bMTouch = false;
							sendToMTouchEvent(event, 14);
							sendToMTouchEvent(event, 33);
						}	
					}
				
				break;
		}

		// Every touch event is consumed.
		return true;
	}

	// Must be called before the view receives touch input.
	public void SetInterfaceHandle(PDFLib pdfLib, PDFLib.Callback callback)
	{
		this.pdfLib		= pdfLib;
		this.callback	= callback;
	}
	
	public void setSurfaceSizeLayout() {
		mSurfaceHolder.setSizeFromLayout();
	}
	
	public int getPageNum()
	{
		return pdfLib.getCurPage();
	}
	
	// Truncates the view coordinates to int and asks the engine to map them on page nPage.
	public Point getPagePoint(int nPage, float x, float y) {
		Point point = null;
		XYPoint xyPoint = null;
		xyPoint = pdfLib.mapViewToPoint(nPage, (int) x, (int) y);
		point = new Point(xyPoint.x, xyPoint.y);
		return point;
	}
	
	 @Override 
     public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		// Tell the engine about the new view size, or just repaint
		int nCurViewHeight = getHeight();
		// Uses the view's own size rather than the width and height arguments.
		int nCurViewWidth = getWidth();
		if(pdfLib != null )
		{
			// The engine is resized when either width or height differs from what it holds.
			// Otherwise it is only asked to repaint.
			if( pdfLib.nLCDWidth != nCurViewWidth || pdfLib.nLCDHeight != nCurViewHeight )
			{
				// Rotating from 480x800 to 800x480 stores the new size and posts 9 with 800 and
				// 480; an unchanged size posts 20 with zeros.
				pdfLib.nLCDWidth = nCurViewWidth;
				pdfLib.nLCDHeight = nCurViewHeight;

				pdfLib.PostEvent(9,  nCurViewWidth, nCurViewHeight);
			}
			else
			{
				pdfLib.PostEvent(20,  0 , 0 );
			}
		}
    }

	 @Override 
     public void surfaceCreated(SurfaceHolder holder) {
		m_bSurfaceCreated = true;
		if(pdfLib != null)
		{
			pdfLib.nLCDWidth = getWidth();
			pdfLib.nLCDHeight = getHeight();

			// The size is stored and posted even if it matches what the engine already holds.
			pdfLib.PostEvent(9,  getWidth(), getHeight());
		}
	}


	 @Override 
     public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder.setSizeFromLayout();
	}
	 
	public Canvas LockCanvas() {
		// Returns null when the surface cannot be locked; UnlockCanvasAndPost ignores null, so the
		// two can be paired without a check.
		return mSurfaceHolder.lockCanvas(null);
	}

	public void UnlockCanvasAndPost(Canvas pCanvas) {
		if (pCanvas != null)
			mSurfaceHolder.unlockCanvasAndPost(pCanvas);
	}
	
	
	public void gotoURI(String uri)
	{
		Intent intent = null;
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// A view Intent that no installed app can handle is dropped without notice.
		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
