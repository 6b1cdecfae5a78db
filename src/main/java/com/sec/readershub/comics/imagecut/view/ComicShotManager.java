/*
 * Keeps the zoom and pan state of one shot image as four Matrix objects: current, initial, saved
 * and a second saved copy. initShotMarix must run before any other matrix method, because all four
 * are null until then. limitShotPinchZoomRange clamps the current matrix to the view's bounds and
 * zoom range, and it records which edges were hit. It also stores the accepted result in the
 * second saved matrix. isChangedPage reads those edge flags, together with two latches, to decide
 * whether a gesture turns the page. It then uses movePrevPagePos and moveNextPagePos to place the
 * new page.
 */
package com.sec.readershub.comics.imagecut.view;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.samsung.common.debug.Log;
import com.sec.readershub.CommonApplication;

/**
 * 본 클래스는 ShotMode관련 각종 View 및 각종 parameter 들을 제어
 * 하는 클래스  
 */
public class ComicShotManager
{
	private final String			mLogTag 			=	ComicShotManager.class.getSimpleName();
	
	private final int				WIDTH 				= 0;
	private final int				HEIGHT 				= 1;
	/**
	 * Set through setScrollY; in portrait a downward pan past the top is clamped to -scrollY
	 * instead of 0.
	 */
	private int                     scrollY             = 0;
	
    /**
     * The live matrix, changed by the post*, set and limit methods and handed out by reference
     * through getCurShotMatrix.
     */
    private Matrix					mCurShotMatrix;
	/**
	 * Reset to identity by initShotMarix; isChangedPage compares the current matrix against it to
	 * tell whether the image has been zoomed or moved.
	 */
	private Matrix					mInitShotMatrix;
	private Matrix    				mSavedShotMatrix;
	/**
	 * Holds the last matrix accepted by limitShotPinchZoomRange, and is the rollback target when a
	 * zoom goes past 2x.
	 */
	private	Matrix					mSavedShotMatrix2;

	/**
	 * True after the last clamp pulled a positive translation back to 0, meaning the image reached
	 * its left or top edge.
	 */
	private boolean                 mInitWidth, mInitHeight;
	private float 					mCenterLeft, mCenterTop;
	/**
	 * True after the last clamp stopped the image at its right or bottom edge.
	 */
	private boolean					mLimitWidth, mLimitHeight;
	/**
	 * Latches that make isChangedPage need two flings at the same edge before turning the page.
	 */
	private boolean                 mCheckPageLimitLeft = false, mCheckPageLimitRight = false;

	/**
	 * Used only in landscape, to derive the displayed height from the view width.
	 */
	private int						mOriginalImageWidth;
	private int						mOriginalImageHeight;
	
	private boolean 				mIsLandscape;

	public boolean isInitWidth()
	{
		return mInitWidth;
	}

	public boolean isInitHeight()
	{
		return mInitHeight;
	}

	public float getCenterLeft()
	{
		return mCenterLeft;
	}

	public float getCenterTop()
	{
		return mCenterTop;
	}

	public boolean isLimitWidth()
	{

		return mLimitWidth;
	}

	public boolean isLimitHeight()
	{

		return mLimitHeight;
	}
	
	public ComicShotManager()
	{
		// do nothing.
	}
	
	public ComicShotManager( int width,int height, boolean isLandscape )
	{
		mOriginalImageWidth		= width;
		mOriginalImageHeight	= height;
		
		mIsLandscape	= isLandscape;
	}
	
	/**
	 * Creates four identity matrices; every other matrix method dereferences these fields.
	 */
	public void initShotMarix() 
	{
		mInitShotMatrix = new Matrix();
		mInitShotMatrix.reset();
		mCurShotMatrix = new Matrix();
		mCurShotMatrix.reset();
		mSavedShotMatrix = new Matrix();
		mSavedShotMatrix.reset();
		mSavedShotMatrix2 = new Matrix();
		mSavedShotMatrix2.reset();
	}
	
	/**
	 * mInitShotMatrix and mSavedShotMatrix2 are left as they are.
	 */
	public void resetShotMarix()
	{
		mCurShotMatrix.reset();
		mSavedShotMatrix.reset();
	}
	
	/**
	 * Pairs with updateCurShotMatrix to snapshot the current matrix and later restore it.
	 */
	public void savedShotMatrix()
	{
		mSavedShotMatrix.set(mCurShotMatrix);
	}

	public void updateCurShotMatrix()
	{
		mCurShotMatrix.set(mSavedShotMatrix);
	}
	
	public void updateCurShotMatrix2()
	{
		mCurShotMatrix.set(mSavedShotMatrix2);
	}

	public void setCurShotMatrix(Matrix set)
	{
		mCurShotMatrix.set(set);
	}
	
	public void setSavedShotMatrix2(Matrix set)
	{
		mSavedShotMatrix2.set(set);
	}

	public void postScaleCurMatrix(float scl, float px, float py)
	{
		mCurShotMatrix.postScale(scl, scl, px, py);
	}

	public void postTranslateCurMatrix(float x, float y)
	{
		mCurShotMatrix.postTranslate(x, y);
	}
	
	public Matrix getCurShotMatrix()
	{
		return mCurShotMatrix;
	}
	
	public Matrix getInitShotMatrix()
	{
		return mInitShotMatrix;
	}
	
	public Matrix getSavedShotMatrix()
	{
		return mSavedShotMatrix;
	}
	
	public Matrix getSavedhotMatrix2()
	{
		return mSavedShotMatrix2;
	}

	/**
	 * All reads and writes go through a copy of the nine matrix values, and the result is written
	 * back once at the end.
	 */
	public void limitShotPinchZoomRange( ImageView imgShot )
	{
		int scaledWidth;
		int scaledHeight;
		
		float w[] = new float[9];
		mCurShotMatrix.getValues(w);
		
		float s[] = new float[9];
		mSavedShotMatrix2.getValues(s);

		mLimitWidth = false;
		mLimitHeight = false;
		mInitWidth = false;
		mInitHeight = false;

		// In portrait the content size equals the view size. In landscape the height is the image
		// height scaled to the view width: for example, a 1280-wide view with an 800x1200 image
		// gives rate 1.6 and a height of 1920.
		int shot_width = imgShot.getWidth();
		int shot_height = imgShot.getHeight();
		int width = imgShot.getWidth();
		int height = imgShot.getHeight();
		
		if( mIsLandscape )
		{
			float rate = (float)width / (float)mOriginalImageWidth;
			float calculated	= (float)mOriginalImageHeight * rate;
			
			height	= (int)(calculated);
		}
		
		scaledWidth = (int) (width * w[Matrix.MSCALE_X]);
		scaledHeight = (int) (height * w[Matrix.MSCALE_Y]);

		// 이동 거리 제한
		// w[0] : 가로 확대비율
		// w[4] : 세로 확대비율
		if (width != 0 && height != 0)
		{
			// The smallest allowed translation keeps the content's far edge at the view's edge.
			// For example, width 1000 at scale 1.5 gives scaledWidth 1500, so a translation of
			// -600 is raised to -500 and mLimitWidth is set.
			if (w[Matrix.MTRANS_X] < shot_width - scaledWidth)
			{
				w[Matrix.MTRANS_X] = shot_width - scaledWidth;
				mLimitWidth = true;
			}

			if (w[Matrix.MTRANS_Y] < shot_height - scaledHeight)
			{
				w[Matrix.MTRANS_Y] = shot_height - scaledHeight;
				mLimitHeight = true;
			}

			// w[2] = 가로 이동 거리
			// w[5] = 세로 이동 거리
			if (w[Matrix.MTRANS_X] > 0)
			{
				w[Matrix.MTRANS_X] = 0;
				mInitWidth = true;
			}

	        if (w[Matrix.MTRANS_Y] > 0) 
			{
				if( mIsLandscape )
				{
					w[Matrix.MTRANS_Y] = 0;
				}
				else
				{
					w[Matrix.MTRANS_Y] = scrollY * -1.0f;
				}
				
	            mInitHeight = true;
	        }

			// 줌 제한 본크기 * 2배
			if (w[Matrix.MSCALE_X] > 2 || w[Matrix.MSCALE_Y] > 2)
			{
				w[Matrix.MSCALE_X] = s[Matrix.MSCALE_X] ;
				w[Matrix.MSCALE_Y] = s[Matrix.MSCALE_Y];
				w[Matrix.MTRANS_X] = s[Matrix.MTRANS_X];
				w[Matrix.MTRANS_Y] = s[Matrix.MTRANS_Y];
			}

			// 줌 축소 제한
			if( mIsLandscape )
			{
				if (w[Matrix.MSCALE_X] < 1)	w[Matrix.MSCALE_X] = 1;
				if (w[Matrix.MSCALE_Y] < 1)	w[Matrix.MSCALE_Y] = 1;
			}
			else
			{
				// In portrait width and height equal the view size, so zoom-out is limited to
				// scale 1 here as well.
				if (width <= shot_width && height <= shot_height)
				{
					if (w[Matrix.MSCALE_X] < 1)	w[Matrix.MSCALE_X] = 1;
					if (w[Matrix.MSCALE_Y] < 1)	w[Matrix.MSCALE_Y] = 1;
				}
				else if (scaledWidth < shot_width && scaledHeight < shot_height)
				{
					int h = 0;// 0 : 가로, 1 : 세로
					if (width < height)	h = 1;
					else h = 0;

					if (h == 0)	w[Matrix.MSCALE_Y] = w[Matrix.MSCALE_X] = (float) shot_width / width;
					if (h == 1)	w[Matrix.MSCALE_Y] = w[Matrix.MSCALE_X] = (float) shot_height / height;

					scaledWidth = (int) (width * w[Matrix.MSCALE_X]);
					scaledHeight = (int) (height * w[Matrix.MSCALE_Y]);

					if (scaledWidth > shot_width) w[Matrix.MSCALE_Y] = w[Matrix.MSCALE_X] = (float) shot_width / width;
					if (scaledHeight > shot_height)	w[Matrix.MSCALE_Y] = w[Matrix.MSCALE_X] = (float) shot_height / height;
				}
			}
			
			// The size is recomputed because the scale may have changed above.
			scaledWidth = (int) (width * w[Matrix.MSCALE_X]);
			scaledHeight = (int) (height * w[Matrix.MSCALE_Y]);
			
			// On tablets, content smaller than the view is centred: for example, scaledWidth 800
			// in a 1000-wide view gives a translation of 100.
			if( CommonApplication.isDeviceTablet() )
			{
				// 화면보다 작은 이미지는 가운데 정렬
				if (scaledWidth < shot_width)
				{
					w[Matrix.MTRANS_X] = shot_width/2.0f - scaledWidth/2.0f;
				}
				
				if (scaledHeight < shot_height)
				{
					w[Matrix.MTRANS_Y] = shot_height/2.0f - scaledHeight/2.0f;
				}
			}

			mCurShotMatrix.setValues(w);
			// This records the clamped state so that the next over-zoom can roll back to it.
			mSavedShotMatrix2.set(mCurShotMatrix);
		}
	}
	
	/**
	 * Aligns the current page to its bottom, at the left edge when isLeftTurn is true and at the
	 * right edge otherwise, so the reader arrives at the end of the page.
	 */
	public void movePrevPagePos( ImageView imgShot, boolean isLeftTurn )
	{
		int scaledWidth;
		int scaledHeight;
		
		float w[] = new float[9];
		mCurShotMatrix.getValues(w);

		int width = imgShot.getWidth();
		int height = imgShot.getHeight();

		scaledWidth = (int) (width * w[Matrix.MSCALE_X]);
		scaledHeight = (int) (height * w[Matrix.MSCALE_Y]);

		if (isLeftTurn)
		{
			w[Matrix.MTRANS_X] = 0;
			w[Matrix.MTRANS_Y] = height - scaledHeight;
		}
		else
		{
			w[Matrix.MTRANS_X] = width - scaledWidth;
			w[Matrix.MTRANS_Y] = height - scaledHeight;
		}

		mCurShotMatrix.setValues(w);
	}

	/**
	 * Aligns the page to its top, at the right edge when isLeftTurn is true and at the left edge
	 * otherwise, so the reader arrives at the start of the page.
	 */
	public void moveNextPagePos( ImageView imgShot, boolean isLeftTurn )
	{
		int scaledWidth;
		
		float w[] = new float[9];
		mCurShotMatrix.getValues(w);

		int width = imgShot.getWidth();

		scaledWidth = (int) (width * w[Matrix.MSCALE_X]);

		if (isLeftTurn)
		{
			w[Matrix.MTRANS_X] = width -scaledWidth;
			w[Matrix.MTRANS_Y] = 0;
		}
		else
		{
			w[Matrix.MTRANS_X] = 0;
			w[Matrix.MTRANS_Y] = 0;
		}

		mCurShotMatrix.setValues(w);
	}
	
	/**
	 * Returns true when the gesture should turn the page. Any repositioning happens as a side
	 * effect on the current matrix.
	 */
	public boolean isChangedPage( boolean isOnFling, boolean isStopScroll, ComicViewInitializer mInit, MotionEvent e1, MotionEvent e2, int swipte_min_distance, int swipte_threshold_velocity, float velocityY, boolean isRightTouch, ImageView imgShot, boolean isLeftTurn )
	{
		boolean isChangedPage = false;
		// When scrolling has stopped, the view always moves to the next-page position and the page
		// turns.
		if( isStopScroll )
		{
			moveNextPagePos(imgShot, isLeftTurn);
			
			isChangedPage = true;
		}
		else
		{
			if ( isOnFling ) {
				// A fast vertical fling in either direction never turns the page.
				if ( e1.getY() - e2.getY() > swipte_min_distance && Math.abs(velocityY) > swipte_threshold_velocity )
				{
					isChangedPage = false;
				}
				else if ( e2.getY() - e1.getY() > swipte_min_distance && Math.abs(velocityY) > swipte_threshold_velocity )
				{
					isChangedPage = false;
				}
				else if( isLimitWidth() && !getCurShotMatrix().equals(getInitShotMatrix()) )
				{
					if( mCheckPageLimitRight == false )
					{
						mCheckPageLimitRight = true;
					}
					else
					{
						mCheckPageLimitRight = false;
						isChangedPage = true;
						
						if (isLeftTurn) movePrevPagePos(imgShot, isLeftTurn);
						else moveNextPagePos(imgShot, isLeftTurn);
					}
					
					if( Log.V_ENABLED ) Log.v(mLogTag, "[isChangedPage:isLimitWidth()]  check limit right !!!"  );
					if( Log.V_ENABLED ) Log.v(mLogTag, "[isChangedPage:isLimitWidth()]  " +  isLimitWidth() );
					if( Log.V_ENABLED ) Log.v(mLogTag, "[isChangedPage:mCheckPageLimitRight]  " +  mCheckPageLimitRight) ;
				}
				else if( isInitWidth() && !getCurShotMatrix().equals(getInitShotMatrix()) )
				{
					if( mCheckPageLimitLeft == false )
					{
						mCheckPageLimitLeft = true;
					}
					else
					{
						mCheckPageLimitLeft = false;
						isChangedPage = true;
						
						if (isLeftTurn) moveNextPagePos(imgShot, isLeftTurn);
						else movePrevPagePos(imgShot, isLeftTurn);
					}
					
					if( Log.V_ENABLED ) Log.v(mLogTag, "[isChangedPage:isLimitWidth()]  check limit left !!!"  );
					if( Log.V_ENABLED ) Log.v(mLogTag, "[isChangedPage:isLimitWidth()]  " +  isInitWidth() );
					if( Log.V_ENABLED ) Log.v(mLogTag, "[isChangedPage:mCheckPageLimitLeft]  " +  mCheckPageLimitLeft) ;
				}
				else
				{
					isChangedPage = true;
				}
			}
			else
			{
				if( Log.V_ENABLED ) Log.v(mLogTag, "[isChangedPage:isOnFling]  SingleTapConfirmed !!!!!"   );
				if( Log.V_ENABLED ) Log.v(mLogTag, "[isChangedPage:isOnFling]  " + isOnFling   );
				
				// 단일 터치

				if( isRightTouch )
				{
					if( isLeftTurn ) movePrevPagePos(imgShot, isLeftTurn);
					else moveNextPagePos(imgShot, isLeftTurn); 
							
					if( Log.V_ENABLED ) Log.v(mLogTag, "[isChangedPage:isChangedPage_2222]  next page pos !!!!" );
				}
				else
				{
					if( isLeftTurn ) moveNextPagePos(imgShot, isLeftTurn);
					else movePrevPagePos(imgShot, isLeftTurn);
					
					if( Log.V_ENABLED ) Log.v(mLogTag, "[isChangedPage:isChangedPage_2222]  prev page pos !!!!" );
				}
				
				mCheckPageLimitRight = false;
				mCheckPageLimitLeft = false;	
				isChangedPage = true;
			}
		}
		
		return isChangedPage;
	}
	

	public void setScrollY( int y )
	{
		scrollY = y;
	}

    /**
     * Only the landscape height calculation in limitShotPinchZoomRange reads these values.
     */
    public void updateImageSize( int imageWidth, int imageHeight )
    {
		mOriginalImageWidth		= imageWidth;
		mOriginalImageHeight	= imageHeight;
	}
}
