/*
 * Shows one cut (panel) of a comic page bitmap in a fixed-size view whose dimensions depend on
 * orientation and device class. setCutInfo must be called before drawing: it picks the display
 * size, derives a zoom factor and the scaled cut bounds, optionally matches the previous cut in
 * the same ViewFlipper for sliding effects, then builds the mask rectangle, the polygon corners
 * for "p" cuts and the cut matrix. onDraw reads only that stored state: it clips to the mask
 * rectangle and draws the page through the matrix, and for "p" cuts it also paints the background
 * outside the polygon. Other views read the scaled bounds, zoom and flags through the getters and
 * the public fields.
 */
package com.sec.readershub.comics.imagecut.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.samsung.common.debug.Log;
import com.sec.readershub.R;
import com.sec.readershub.comics.imagecut.engine.CutInfo;
import com.sec.readershub.comics.imagecut.engine.CutPoint;

public class CutView extends ImageView {

	private final static String mLogTag = CutView.class.getSimpleName();

	/**
	 * When false, onDraw handles "p" cuts by painting the background color outside the polygon
	 * instead of clipping the canvas to the polygon.
	 */
	private boolean SUPPORT_CLIPPATH = false;

	/**
	 * Only sets defaults; the cut geometry stays empty until setCutInfo runs. mDiagonalCut is
	 * created here so getDiagonalCut never returns null, even for "r" cuts.
	 */
	public CutView(Context context, int bg_color) {
		super(context);

		mZoomFactor = 1.0f;
		mBgColor = bg_color;

		mCutMatrix = new Matrix();
		mSavedCutMatrix = new Matrix();
		mPaint = new Paint();

		// initialize cutview values
		mScaleCutLeft = 0.0f;
		mScaleCutTop = 0.0f;
		mScaleCutWidth = 0.0f;
		mScaleCutHeight = 0.0f;
		mCenterTop = 0.0f;
		mCenterLeft = 0.0f;
		mIsFullSizeWidth = false;
		mIsFullSizeHeight = false;
		mIsLongCut = false;
		mIsSlideCut = false;

		mDiagonalCut = new DiagonalCut();
	} // end of func

	/**
	 * The order of steps matters: each later step reads the zoom and scaled bounds left by the
	 * earlier ones, and setIsLongCut and the slide methods may replace the zoom computed here.
	 */
	public void setCutInfo(Bitmap page_image, ViewFlipper flipper, CutInfo cutInfo, int cut_seq, float left, float top,
			   float right, float bottom, boolean is_landscape, boolean mask_mode, boolean isHD, boolean isWXGA, 
			   boolean isWVGA, boolean isWSVGA, CutinCutManager cutinCutManager, boolean isEmulator) {

		mPageImage = page_image;

		mCutSeq = cut_seq;

		// Float bounds are truncated to ints, so fractional page coordinates are dropped.
		mCutRect = new Rect((int) left, (int) top, (int) right, (int) bottom);

		// a "p" cut is described by its points instead of the given rectangle
		mCutType = cutInfo.getCutType();
		if (mCutType.equals("p")) {
			// use the bounding rectangle of the cut points
			mCutRect = getCutRect(cutInfo);
		} // end if

		mMaskMode = mask_mode;
		mIsLandscape = is_landscape;

		// view operation
		setBackgroundColor(mBgColor);

		setVisibility(View.VISIBLE);

		// set zoom factor and size of display according to landscape , portrait
		if (mIsLandscape) {

			mMaxZoomFactor = 2.0f;

			// If none of the four device flags is set, the display size fields keep their int
			// default of 0, so mWidth is 0 and the zoom below becomes 0.
			if (isHD) {
				if(isEmulator){
					mDisplayWidthLandscape = ViewerConstant.HD_DISPLAY_WIDTH_LAND_EMUL;
					mDisplayHeightLandscape = ViewerConstant.HD_DISPLAY_HEIGHT_LAND_EMUL;
				}else{
					mDisplayWidthLandscape = ViewerConstant.HD_DISPLAY_WIDTH_LAND;
					mDisplayHeightLandscape = ViewerConstant.HD_DISPLAY_HEIGHT_LAND;
				}
			} else if (isWXGA) {
				mDisplayWidthLandscape = ViewerConstant.WXGA_DISPLAY_WIDTH_LAND;
				mDisplayHeightLandscape = ViewerConstant.WXGA_DISPLAY_HEIGHT_LAND;
			} else if (isWVGA) {
				mDisplayWidthLandscape = ViewerConstant.WVGA_DISPLAY_WIDTH_LAND;
				mDisplayHeightLandscape = ViewerConstant.WVGA_DISPLAY_HEIGHT_LAND;
			} else if (isWSVGA) {
				mDisplayWidthLandscape = ViewerConstant.WSVGA_DISPLAY_WIDTH_LAND;
				mDisplayHeightLandscape = ViewerConstant.WSVGA_DISPLAY_HEIGHT_LAND;
			} // end if

			mWidth = mDisplayWidthLandscape;
			mHeight = mDisplayHeightLandscape;

			setImageDrawable(getResources().getDrawable(R.drawable.comics_viewer_transparent_cutview_landscape));	
		} else {

			mMaxZoomFactor = 2.0f;

			if (isHD) {

				if(isEmulator){
					mDisplayWidthPortrait = ViewerConstant.HD_DISPLAY_WIDTH_PORT_EMUL;
					mDisplayHeightPortrait = ViewerConstant.HD_DISPLAY_HEIGHT_PORT_EMUL;
				}else{
					mDisplayWidthPortrait = ViewerConstant.HD_DISPLAY_WIDTH_PORT;
					mDisplayHeightPortrait = ViewerConstant.HD_DISPLAY_HEIGHT_PORT;
				}
			} else if (isWXGA) {
				mDisplayWidthPortrait = ViewerConstant.WXGA_DISPLAY_WIDTH_PORT;
				mDisplayHeightPortrait = ViewerConstant.WXGA_DISPLAY_HEIGHT_PORT;
			} else if (isWVGA) {
				mDisplayWidthPortrait = ViewerConstant.WVGA_DISPLAY_WIDTH_PORT;
				mDisplayHeightPortrait = ViewerConstant.WVGA_DISPLAY_HEIGHT_PORT;
			} else if (isWSVGA) {
				mDisplayWidthPortrait = ViewerConstant.WSVGA_DISPLAY_WIDTH_PORT;
				mDisplayHeightPortrait = ViewerConstant.WSVGA_DISPLAY_HEIGHT_PORT;
			} // end if

			mWidth = mDisplayWidthPortrait;
			mHeight = mDisplayHeightPortrait;

			setImageDrawable(getResources().getDrawable(R.drawable.comics_viewer_transparent_cutview_portrate));
		}
	
		// initialize values
		mZoomFactor = (float) mWidth / (float) mCutRect.width();
		
		if (mZoomFactor > mMaxZoomFactor) {
			mZoomFactor = mMaxZoomFactor;
		}
		
		// Scaled bounds stay in page coordinates multiplied by the zoom; setCutMatrix turns them
		// into view offsets.
		mScaleCutLeft = mCutRect.left * mZoomFactor;
		mScaleCutTop = mCutRect.top * mZoomFactor;
		mScaleCutWidth = mCutRect.width() * mZoomFactor;
		mScaleCutHeight = mCutRect.height() * mZoomFactor;

		// May refit the zoom to the display height, so the scaled values above can change before
		// any use.
		setIsLongCut();

		if (cutInfo.getCutEffect().isSliding()) {

			// Must precede the slide methods, because setSlideCutInfoPort checks the full-size
			// flags.
			setFullSizeImage();

			if (mIsLandscape) {
				setSlideCutInfoLand(flipper, isHD);
			} else {
				setSlideCutInfoPort(flipper, isHD);
			} // end if

			mIsSlideCut = true;

			if (Log.V_ENABLED) {
				Log.v(mLogTag, "[setCutInfo:isSliding()]  sliding");
			} // end if
		} else {
			// not sliding
			if (mIsLandscape) {
				// Landscape centers horizontally, and vertically only when the cut is shorter than
				// the display; a taller cut is top-aligned.
				mCenterLeft = -(mScaleCutLeft - (mWidth - mScaleCutWidth) / 2.0f);
				if (mScaleCutHeight >= mHeight) {
					mCenterTop = -mScaleCutTop;
				} else {
					mCenterTop = -(mScaleCutTop - (mHeight - mScaleCutHeight) / 2.0f);
				}
			} else {
				// Portrait aligns the cut's left edge to the view and always centers vertically,
				// even when the cut is taller than the display.
				mCenterLeft = -mScaleCutLeft;
				mCenterTop = -(mScaleCutTop - (mHeight - mScaleCutHeight) / 2.0f);
			} // end if
			if (Log.V_ENABLED) {
				Log.v(mLogTag, "[setCutInfo:isSliding()]  not sliding");
			} // end if
		} // end if

		// Needs the final scaled size, so it runs after every zoom change above.
		setCutMaskRect();

		if (mCutType.equals("p")) {
				// Needs mCutMaskRect, because the polygon corners are placed relative to its
				// top-left corner.
				calcDiagonalCutPos(cutInfo);
		} // end if

		setCutMatrix(cutInfo.getCutEffect().isSliding(), flipper);
	} // end of func

//---------------------------------------------------------------------------------------------------------------
	
	private void calcDiagonalCutPos(CutInfo cutInfo) {

		DiagonalCut newDiagonalCut;
		CutPoint cutPoint;
		
		// First collects the points scaled by the zoom, then moves the whole shape so it lines up
		// with the mask rectangle while keeping its relative geometry. Point i ends up at a start
		// position plus (p_i - p_0).
		newDiagonalCut = new DiagonalCut();
		
		for ( int i = 0; i < cutInfo.getCutPointCount(); i++ ) {
			// Cut points are numbered from 1 in CutInfo but stored from index 0 here.
			cutPoint = cutInfo.getCutPoint(i + 1);
			newDiagonalCut.setX(cutPoint.getX() * mZoomFactor, i);
			newDiagonalCut.setY(cutPoint.getY() * mZoomFactor, i);
		}
		
		// The start is shifted so that the smaller X of points 0 and 3 lands on the mask's left
		// edge, and the smaller Y of points 0 and 1 on its top edge. Example: scaled points
		// (10,20), (110,5), (120,100), (0,110) with mask left 50 and top 30 give a start of
		// (60,45) and corners (60,45), (160,30), (170,125), (50,135).
		float lastX = mCutMaskRect.left;
		if(newDiagonalCut.getX(0) > newDiagonalCut.getX(3))
			lastX = lastX  + (newDiagonalCut.getX(0) - newDiagonalCut.getX(3));
		
		float lastY = mCutMaskRect.top;
		if(newDiagonalCut.getY(0) > newDiagonalCut.getY(1))
			lastY = lastY + (newDiagonalCut.getY(0) - newDiagonalCut.getY(1));
		
		float dx, dy;
		
		dx = dy = 0;
		// Point 0 gets the start itself, because dx and dy are still 0 on the first pass.
		for ( int i = 0; i < cutInfo.getCutPointCount(); i++ ) {
			if(i > 0){
				dx = newDiagonalCut.getX(i) - newDiagonalCut.getX(i-1);
				dy = newDiagonalCut.getY(i) - newDiagonalCut.getY(i-1);
			}
			
			lastX = lastX + dx;  
			lastY = lastY + dy;
			
			mDiagonalCut.setX(lastX, i);
			mDiagonalCut.setY(lastY, i);
		}
	}
	
//---------------------------------------------------------------------------------------------------------------

	public Rect getCutRect(CutInfo cutInfo) {
		// bounding rectangle of the cut points
		float maxx = 0;
		float maxy = 0;
		for (int i = 0; i < cutInfo.getCutPointCount(); i++) {
			CutPoint cutPoint = cutInfo.getCutPoint(i + 1);
			if (maxx < cutPoint.getX()) {
				maxx = cutPoint.getX();
			} // end if

			if (maxy < cutPoint.getY()) {
				maxy = cutPoint.getY();
			} // end if
		} // end for

		float minx = maxx;
		float miny = maxy;

		for (int i = 0; i < cutInfo.getCutPointCount(); i++) {
			CutPoint cutPoint = cutInfo.getCutPoint(i + 1);
			if (minx > cutPoint.getX()) {
				minx = cutPoint.getX();
			} // end if

			if (miny > cutPoint.getY()) {
				miny = cutPoint.getY();
			} // end if
		} // end for

		Rect rtCutRect = new Rect((int) minx, (int) miny, (int) maxx, (int) maxy);

		return rtCutRect;
	} // end of func

//---------------------------------------------------------------------------------------------------------------


	public void setSlideCutInfoLand(ViewFlipper flipper, boolean isHD) {
		// The previous cut is the flipper child just before this one. For the first cut (mCutSeq
		// 0) there is none, and only the centering at the end applies.
		CutView prevCutView = null;
		if (mCutSeq > 0)
			prevCutView = (CutView) flipper.getChildAt(mCutSeq - 1);

		if (prevCutView != null) {

			// decide it is left and right

			if (((mCutRect.left - prevCutView.mCutRect.right) <= 10)
					&& (((mCutRect.top - prevCutView.mCutRect.top) >= 0) && ((mCutRect.top - prevCutView.mCutRect.top) <= 10))) {

				if (mCutType.equals("r")) {
					if (!isHD) {
						// Reusing the previous zoom keeps both cuts at the same scale, so the
						// slide does not jump in size. This is done only for "r" cuts on non-HD
						// displays.
						mZoomFactor = prevCutView.getZoomFactor();
						
						mScaleCutLeft = mCutRect.left * mZoomFactor;
						mScaleCutTop = mCutRect.top * mZoomFactor;
						mScaleCutWidth = mCutRect.width() * mZoomFactor;
						mScaleCutHeight = mCutRect.height() * mZoomFactor;

						// When the cuts touch or overlap and this one is narrower, it is widened
						// to the left to match the previous scaled width. Example: previous width
						// 600 and this width 450 move the left edge back by 150 and make the width
						// 600.
						if (((mCutRect.left - prevCutView.mCutRect.right) <= 0)
								&& (mScaleCutWidth < prevCutView
										.getScaleCutWidth())) {
							mScaleCutLeft -= (prevCutView.getScaleCutWidth() - mScaleCutWidth);
							mScaleCutWidth += (prevCutView.getScaleCutWidth() - mScaleCutWidth);
						}
					}
				}

				if (Log.V_ENABLED) {
					Log.v(mLogTag, "[setSlideCutInfoLand:cut type]  cut type is left, right !!!");
				} // end if
			} // end if

			// decide it is top and bottom
			else if (((mCutRect.top - prevCutView.mCutRect.bottom) <= 10)
					&& (((mCutRect.left - prevCutView.mCutRect.left) >= 0) && ((mCutRect.left - prevCutView.mCutRect.left) <= 10))) {

				if (mCutType.equals("r")) {
					if (!isHD) {
						mZoomFactor = prevCutView.getZoomFactor();
						
						mScaleCutLeft = mCutRect.left * mZoomFactor;
						mScaleCutTop = mCutRect.top * mZoomFactor;
						mScaleCutWidth = mCutRect.width() * mZoomFactor;
						mScaleCutHeight = mCutRect.height() * mZoomFactor;
					}
				}

				if (Log.V_ENABLED) {
					Log.v(mLogTag, "[setSlideCutInfoLand:cut type]  cut type is top, bottom !!!");
				} // end if
			} // end if

			else {
				if (Log.V_ENABLED) {
					Log.v(mLogTag, "[setSlideCutInfoLand:cut type]  cut type is except !!!!");
				} // end if
			} // end if
		} else {
			if (Log.V_ENABLED) {
				Log.v(mLogTag, "[setSlideCutInfoLand:preCutView]  preCutView is null !!!");
			} // end if
		} // end if
		// Recomputed after any zoom change, using the same landscape centering rule as the
		// non-sliding path in setCutInfo.
		mCenterLeft = -(mScaleCutLeft - (mWidth - mScaleCutWidth) / 2.0f);
		if (mScaleCutHeight >= mHeight) {
			mCenterTop = -mScaleCutTop;
		} else {
			mCenterTop = -(mScaleCutTop - (mHeight - mScaleCutHeight) / 2.0f);
		}

		if (Log.V_ENABLED) {
			Log.v(mLogTag, "[setSlideCutInfoLand:cut effect]  current cut is slide effect landscape !!!");
		} // end if

	} // end of func

//---------------------------------------------------------------------------------------------------------------

	/**
	 * Builds the cut matrix: scales the page by the zoom factor and moves the
	 * cut into the view.
	 */
	private void setCutMatrix(boolean isSliding, ViewFlipper curFlipper) {
		
		float dx, dy;
		
		// A cut at least as wide as the display is left-aligned; a narrower one is centered.
		// Example: display width 720, scaled left 200 and width 500 give dx = -(200 - 110) = -90,
		// so the cut starts 110 pixels in and leaves 110 on each side.
		if ( mScaleCutWidth >= mWidth) 
		{
			dx = -mScaleCutLeft;
		} 
		else 
		{
			dx = -( mScaleCutLeft - (( mWidth - mScaleCutWidth ) / 2.0f ) );
		} // end if
	
		if ( mScaleCutHeight >= mHeight) {		
			dy = -mScaleCutTop;
		} 
		else 
		{
			dy = -( mScaleCutTop - (( mHeight - mScaleCutHeight ) / 2.0f ));
		} // end if

		mCutMatrix.reset();
		// Scale first and translate second, so dx and dy are in scaled (screen) units and match
		// the scaled bounds.
		mCutMatrix.postScale(mZoomFactor, mZoomFactor);		
		mCutMatrix.postTranslate(dx, dy);

		// A copy of the matrix is kept in mSavedCutMatrix.
		mSavedCutMatrix.set(mCutMatrix);

	} // end of func

//---------------------------------------------------------------------------------------------------------------

	public void setSlideCutInfoPort(ViewFlipper flipper, boolean isHD) {
		CutView prevCutView = null;

		if (mCutSeq > 0) {
			prevCutView = (CutView) flipper.getChildAt(mCutSeq - 1);
		} // end if

		if (prevCutView != null) {

			// integration cut
			if (!mIsFullSizeWidth || !mIsFullSizeHeight) {

				// decide it is left and right
				if (((mCutRect.left - prevCutView.mCutRect.right) <= 10) && 
					(((mCutRect.top - prevCutView.mCutRect.top) >= 0) && 
					((mCutRect.top - prevCutView.mCutRect.top) <= 10 ))) {

					if (mCutType.equals("r")) {
						if (!isHD) {
							// Side-by-side cuts reuse the previous zoom. When they touch, the left
							// edge moves back so the cut fills the whole display width. Example:
							// width 720 and scaled width 500 move the left edge by 220 and make
							// the width 720.
							mZoomFactor = prevCutView.getZoomFactor();
							mScaleCutLeft = mCutRect.left * mZoomFactor;
							mScaleCutTop = mCutRect.top * mZoomFactor;
							mScaleCutWidth = mCutRect.width() * mZoomFactor;
							mScaleCutHeight = mCutRect.height() * mZoomFactor;

							if ((mCutRect.left - prevCutView.mCutRect.right) <= 0) {
								mScaleCutLeft -= (mWidth - mScaleCutWidth);
								mScaleCutWidth += (mWidth - mScaleCutWidth);
							}
						}
					} // end if

					if (Log.V_ENABLED) {
						Log.v(mLogTag,
								"[setSlideCutInfoPort:cut type]  current cut type is left, right !!!");
					} // end if
				} // end if

				// decide it is top and bottom
				else if (((mCutRect.top - prevCutView.mCutRect.bottom) <= 10) && 
						 (((mCutRect.left - prevCutView.mCutRect.left) >= 0) && 
						 ((mCutRect.left - prevCutView.mCutRect.left) <= 10))) {

					if (mCutType.equals("r")) {
						if (!isHD) {
							// Stacked cuts are scaled so that this cut's width on screen equals
							// the previous cut's scaled width. Example: previous width 720 and cut
							// width 360 give zoom 2.0. This value is not capped by mMaxZoomFactor.
							mZoomFactor = prevCutView.getScaleCutWidth()
									/ mCutRect.width();
							mScaleCutLeft = mCutRect.left * mZoomFactor;
							mScaleCutTop = mCutRect.top * mZoomFactor;
							mScaleCutWidth = mCutRect.width() * mZoomFactor;
							mScaleCutHeight = mCutRect.height() * mZoomFactor;

							// Only the left edge moves here; the width is unchanged.
							if ((mCutRect.left - prevCutView.mCutRect.right) <= 0) {
								mScaleCutLeft -= (mWidth - mScaleCutWidth);
							}
						}
					} // end if

					if (Log.V_ENABLED) {
						Log.v(mLogTag,
								"[setSlideCutInfoPort:cut type]  current cut type is top, bottom !!!");
					} // end if
				} // end if
			} // end if
		} else {
			if (Log.V_ENABLED) {
				Log.v(mLogTag,
						"[setSlideCutInfoPort:preCutView]  preCutView is null !!!");
			} // end if
		} // end if

		// Centering is applied in both directions, even when the cut is wider or taller than the
		// display.
		mCenterLeft = -(mScaleCutLeft - (mWidth - mScaleCutWidth) / 2.0f);
		mCenterTop = -(mScaleCutTop - (mHeight - mScaleCutHeight) / 2.0f);

		if (Log.V_ENABLED) {
			Log.v(mLogTag, "[setSlideCutInfoPort:cut effect]  current cut is slide effect portrait !!!");
		} // end if

	} // end of func

//---------------------------------------------------------------------------------------------------------------

	public void setCutMaskRect() {
		// The mask is horizontally centered using the scaled width. Its top is 0 for a cut at
		// least as tall as the display, which matches the vertical placement in setCutMatrix.
		float mask_cut_left = (mWidth - mScaleCutWidth) / 2.0f;
		float mask_cut_top = 0.0f;
		if (mScaleCutHeight < mHeight) {
			mask_cut_top = (mHeight - mScaleCutHeight) / 2.0f;
		} // end if

		float mask_cut_right = mask_cut_left + mScaleCutWidth;  
		float mask_cut_bottom = mask_cut_top + mScaleCutHeight;

		// For polygon cuts the right and bottom edges are pulled in by one pixel.
		if (mCutType.equals("p")) {
			mask_cut_right-=1;
			mask_cut_bottom-=1;
		} // end if

		mCutMaskRect = new RectF(mask_cut_left, mask_cut_top,
				mask_cut_right,	mask_cut_bottom);

	} // end of func

//---------------------------------------------------------------------------------------------------------------

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

				// Outside mask mode, or without a page image, only the ImageView's own drawable is
				// drawn.
				if (mMaskMode) 
				{
						if (mPageImage != null) 
						{
							
								// The clip keeps the scaled page from drawing outside the cut,
								// since the matrix places the whole page bitmap.
								if (mCutType.equals("r")) 
								{
									//get stable rectangle cut position 
									canvas.clipRect(mCutMaskRect);
									
									//use predefined cutmatrix 
									canvas.drawBitmap(mPageImage, mCutMatrix, mPaint);
								}
								else if (mCutType.equals("p")) 
								{
									if ( SUPPORT_CLIPPATH )
									{
										
										Path clip = new Path();
										
										clip.moveTo(mDiagonalCut.getX(0), mDiagonalCut.getY(0));
										clip.lineTo(mDiagonalCut.getX(1), mDiagonalCut.getY(1));
										clip.lineTo(mDiagonalCut.getX(2), mDiagonalCut.getY(2));
										clip.lineTo(mDiagonalCut.getX(3), mDiagonalCut.getY(3));
										
										canvas.clipPath(clip);
										
										mPaint.setColor ( mBgColor );
										mPaint.setAntiAlias(true);
										mPaint.setFilterBitmap(true);
										
										canvas.drawBitmap(mPageImage, mCutMatrix, mPaint);
										
									} // end if
									else
									{
											// The rectangle is drawn first; the polygon is then
											// filled with INVERSE_WINDING so everything outside
											// it, limited by the active clip to the mask
											// rectangle, is covered in the background color.
											canvas.clipRect(mCutMaskRect);
											canvas.drawBitmap(mPageImage, mCutMatrix, mPaint);
											
											// paint the background over everything outside the cut polygon
											Path clip = new Path();
											
											clip.moveTo(mDiagonalCut.getX(0), mDiagonalCut.getY(0));
											clip.lineTo(mDiagonalCut.getX(1), mDiagonalCut.getY(1));
											clip.lineTo(mDiagonalCut.getX(2), mDiagonalCut.getY(2));
											clip.lineTo(mDiagonalCut.getX(3), mDiagonalCut.getY(3));

											clip.setFillType(Path.FillType.INVERSE_WINDING);

											// These settings change the shared mPaint, so they
											// also apply to later bitmap draws that use it.
											mPaint.setColor ( mBgColor );
											mPaint.setAntiAlias(true);
											mPaint.setFilterBitmap(true);
	
											canvas.drawPath(clip, mPaint);
									} // end if
								} // end if
						} else {
								if (Log.V_ENABLED) {
									Log.v(mLogTag,
											"[onDraw:mPageImage is null:" + mCutSeq);
								} // end if
						} // end if

			} // end if

			// Runs after the cut is drawn, so the transparent drawable set in setCutInfo is drawn
			// on top.
			super.onDraw(canvas);

	} // end of func

//---------------------------------------------------------------------------------------------------------------

	public void setIsLongCut() {
		// The flag is decided from the width-fitted size, before any refit below, so it stays true
		// even after the cut is shrunk.
		mIsLongCut = mScaleCutHeight > (mIsLandscape ? mDisplayHeightLandscape : mDisplayHeightPortrait);
		
		if (mIsLandscape) {
			if (mScaleCutHeight > mDisplayHeightLandscape) {
				
				// A long cut is refitted to the display height. Example: display height 1280 and a
				// cut of 800 x 2000 at zoom 0.9 (height 1800) become zoom 0.64, giving 512 x 1280.
				// mHeight equals the orientation's display height, so both branches use the same
				// rule.
				mZoomFactor = (float) mHeight / (float) mCutRect.height();
				
				if (mZoomFactor > mMaxZoomFactor) {
					mZoomFactor = mMaxZoomFactor;
				}
				
				mScaleCutLeft = mCutRect.left * mZoomFactor;
				mScaleCutTop = mCutRect.top * mZoomFactor;
				mScaleCutWidth = mCutRect.width() * mZoomFactor;
				mScaleCutHeight = mCutRect.height() * mZoomFactor;
			}
		} else {
			if (mScaleCutHeight > mDisplayHeightPortrait) {
				mZoomFactor = (float) mHeight / (float) mCutRect.height();
				
				if (mZoomFactor > mMaxZoomFactor) {
					mZoomFactor = mMaxZoomFactor;
				}
				
				mScaleCutLeft = mCutRect.left * mZoomFactor;
				mScaleCutTop = mCutRect.top * mZoomFactor;
				mScaleCutWidth = mCutRect.width() * mZoomFactor;
				mScaleCutHeight = mCutRect.height() * mZoomFactor;
			}
		}
	}

//---------------------------------------------------------------------------------------------------------------

	public void setFullSizeImage() {
		if (mIsLandscape) {
			
			// In landscape the width counts as full when it reaches the display width, and the
			// height only when it exceeds the display height.
			if (mScaleCutWidth >= mDisplayWidthLandscape) {
				mIsFullSizeWidth = true;
			} else {
				mIsFullSizeWidth = false;
			}

			if (mScaleCutHeight > mDisplayHeightLandscape) {
				mIsFullSizeHeight = true;
			} else {
				mIsFullSizeHeight = false;
			}

		} else {
			mIsFullSizeWidth = false;
			mIsFullSizeHeight = false;

			if (mScaleCutWidth >= mDisplayWidthPortrait) {
				mIsFullSizeWidth = true;
			}

			// In portrait a full-width cut never also counts as full height.
			if (!mIsFullSizeWidth) {
				if (mScaleCutHeight > mDisplayHeightPortrait) {
					mIsFullSizeHeight = true;
				}
			}
		}

	} // end of func

//---------------------------------------------------------------------------------------------------------------

	public Matrix getCutMatrix() {
		return mCutMatrix;
	}

	public float getScaleCutHeight() {
		return mScaleCutHeight;
	}

	public float getScaleCutWidth() {
		return mScaleCutWidth;
	}

	public float getScaleCutLeft() {
		return mScaleCutLeft;
	}

	public float getScaleCutTop() {
		return mScaleCutTop;
	}

	public float getCenterLeft() {
		return mCenterLeft;
	}

	public float getCenterTop() {
		return mCenterTop;
	}

	public boolean isLongCut() {
		return mIsLongCut;
	}

	public boolean isFullSizeWidth() {
		return mIsFullSizeWidth;
	}

	public boolean isFullSizeHeigh() {
		return mIsFullSizeHeight;
	}

	public boolean isSlideCut() {
		return mIsSlideCut;
	}

	/**
	 * Read by the next cut in the flipper when it matches this cut's scale.
	 */
	public float getZoomFactor() {
		return mZoomFactor;
	}

	public RectF getCutMaskRect() {
		return mCutMaskRect;
	}

	public String getCutType() {
		return mCutType;
	}

	public DiagonalCut getDiagonalCut() {
		return mDiagonalCut;
	}

	/**
	 * For "p" cuts this is the bounding box of the points, not the rectangle passed to setCutInfo.
	 */
	public Rect getCutRect() {
		return mCutRect;
	}

	/**
	 * Returns the int display width widened to float.
	 */
	public float getDisplayWidth() {
		return mWidth;
	}

	public float getDisplayHeight() {
		return mHeight;
	}

//---------------------------------------------------------------------------------------------------------------
	
	public Bitmap mPageImage;
	
	// index of this cut in the flipper
	private int mCutSeq;
	private boolean mMaskMode;
	private boolean mIsFullSizeWidth, mIsFullSizeHeight, mIsLandscape;
	/**
	 * Zoom from page to screen pixels; capped at mMaxZoomFactor except in the portrait stacked
	 * case.
	 */
	private float mZoomFactor;
	/**
	 * mWidth and mHeight hold the display size for the current orientation; mBgColor is used for
	 * the view background and for masking outside polygon cuts.
	 */
	private int mWidth, mHeight, mBgColor;

	// cutinfo's rect and cut type,
	private Rect mCutRect;
	/**
	 * "r" marks rectangular cuts and "p" polygon cuts; any other value makes onDraw draw no cut.
	 */
	private String mCutType;

	/**
	 * Only the pair for the current orientation is set; the other pair stays 0.
	 */
	private int mDisplayWidthPortrait, mDisplayHeightPortrait, mDisplayWidthLandscape, mDisplayHeightLandscape;

	/**
	 * View-space rectangle that onDraw clips to.
	 */
	private RectF mCutMaskRect;
	/**
	 * Four polygon corners in view coordinates, used only for "p" cuts.
	 */
	private DiagonalCut mDiagonalCut;

	/**
	 * <p/>
	 * mCutMatrix: a matrix determine cut view to canvas size. view's width will
	 * be the canvas's width and view's height will be the canvas's height when
	 * this is created the cut view may be not top left and may be smaller than
	 * the max size of canvas
	 */
	private Paint mPaint;
	private Matrix mCutMatrix, mSavedCutMatrix;
	/**
	 * Cut bounds in page coordinates multiplied by the zoom; the slide methods may move the left
	 * edge and widen the width.
	 */
	public float mScaleCutLeft, mScaleCutTop, mScaleCutWidth, mScaleCutHeight;

	/**
	 * Translation that places the scaled cut in the view; set in setCutInfo and the slide methods
	 * and read only through the getters.
	 */
	private float mCenterLeft, mCenterTop;

	
	private float mMaxZoomFactor;

	/**
	 * True when the width-fitted cut was taller than the display.
	 */
	private boolean mIsLongCut;

	/**
	 * Set only by setCutInfo for cuts with a sliding effect.
	 */
	private boolean mIsSlideCut;
	
} // end of class
