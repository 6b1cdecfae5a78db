/*
 * Shows a sliding "cut" transition between comic panels on an overlay flipper that holds one
 * custom view. `initSlidePageBitmap` must run first: it stores the page bitmap, works out the
 * target cut's type and adds the view. `startSlideAnimation` then either shows the target cut at
 * once or builds a `SlideAnimation` from the two cuts' centres, zoom factors, masks and diagonal
 * points. The view's `onDraw` reads the shared matrix, mask rect, cut type and `DiagonalCut` flag
 * at every frame. `setFlipperSlideCut` keeps only one of the two flippers visible. The listener
 * tracks whether an animation is running and sets the window's hardware-acceleration flag when one
 * ends.
 */
package com.sec.readershub.comics.imagecut.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.samsung.common.debug.Log;
import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.util.Util;

public class CutinCutManager {

	private final String mLogTag = CutinCutManager.class.getSimpleName();

	public void setUIAnim(UIAnim _uiAnim) {
	}

	public ViewFlipper getFlipperSlideAnim() {
		return mFlipperSlideAnim;
	}

	public void setFlipperSlideAnim(ViewFlipper mFlipperSlideAnim) {
		this.mFlipperSlideAnim = mFlipperSlideAnim;
	}

	public Matrix getCurCutMatrix() {
		return mCurCutMatrix;
	}

	public void setCurCutMatrix(Matrix mCurCutMatrix) {
		this.mCurCutMatrix = mCurCutMatrix;
	}

	/**
	 * Returns the plain `ImageView` built in the constructor until `initSlidePageBitmap` replaces
	 * it with the overlay's only child.
	 */
	public ImageView getImgSlideView() {
		return mImgSlideView;
	}

	/**
	 * Draws the page through the manager's fields, not its own image; cut types other than "r" and
	 * "p" draw nothing. `mCutType` must be non-null, which `initSlidePageBitmap` ensures before
	 * adding this view.
	 */
	@SuppressLint("DrawAllocation")
	public class SlidePageView extends ImageView {

		public SlidePageView(Context context) {
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas) {

			Paint pt = new Paint();			

			// Clipping first means the bitmap, placed by `mCurCutMatrix`, shows only inside the
			// current cut's mask rectangle.
			if(mCutType.equals("r"))	{
				canvas.clipRect(mCutMaskRect);
				canvas.drawBitmap(mCurPageBitmap, mCurCutMatrix, pt);
			}
			else if(mCutType.equals("p")) {
				canvas.clipRect(mCutMaskRect);
				canvas.drawBitmap(mCurPageBitmap, mCurCutMatrix, pt);

				// For "p", `mCurCutView` must be set; `initSlidePageBitmap` assigns it whenever it
				// picks a "p" cut.
				Path path = new Path();

				path.moveTo(mCurCutView.getDiagonalCut().getX(0), mCurCutView.getDiagonalCut().getY(0));
				path.lineTo(mCurCutView.getDiagonalCut().getX(1), mCurCutView.getDiagonalCut().getY(1));
				path.lineTo(mCurCutView.getDiagonalCut().getX(2), mCurCutView.getDiagonalCut().getY(2));
				path.lineTo(mCurCutView.getDiagonalCut().getX(3), mCurCutView.getDiagonalCut().getY(3));
				// Inverse winding makes the fill cover everything outside the four-point outline,
				// so within the clip only the area outside the diagonal gets the background
				// colour.
				path.setFillType(Path.FillType.INVERSE_WINDING);

				// The fill waits for the shared `DiagonalCut` flag; until then the whole clipped
				// rectangle shows the bitmap.
				if(mCurDiagoanlCut.isAnimEnd()) {
					pt.setColor(mCutBgColor);
					pt.setAntiAlias(true);
					pt.setFilterBitmap(true);
					canvas.drawPath(path, pt);
				}	
			}	
		}
	}

	/**
	 * The overlay flipper is still null here, so `setFlipperSlideAnim` must be called before
	 * `initSlidePageBitmap` does anything.
	 */
	public CutinCutManager( Context cont, ContentManager contentManager, Window window) {
		mContext = cont;   
		mCurCutMatrix = new Matrix();      
		mCurCutMatrix.reset();
		mCutMaskRect = new RectF();		
		mContentManager = contentManager;
		mWindow = window;
		mImgSlideView = new ImageView(cont);
		mCurDiagoanlCut = new DiagonalCut();
	}

	public void setCutBgColor(int mCutBgColor) {
		this.mCutBgColor = mCutBgColor;
	}

	/**
	 * A null overlay only logs, in both directions, so callers never fail here.
	 */
	public void setFlipperSlideAnimVisible(boolean isVisible) {

		if(isVisible) {
			if(mFlipperSlideAnim != null) {
				mFlipperSlideAnim.setVisibility(View.VISIBLE);
			}
			else {
				if (Log.V_ENABLED) {
					Log.v(mLogTag, "[setFlipperSlideAnimVisible:mImgSlideAnimView is null !!!!!]  " + "visible");    
				}		
			}			
		}
		else {
			if(mFlipperSlideAnim != null) {
				mFlipperSlideAnim.setVisibility(View.INVISIBLE);
			}
			else {
				if (Log.V_ENABLED) {
					Log.v(mLogTag, "[setFlipperSlideAnimVisible:mImgSlideAnimView is null !!!!!]  " + "invisible");    
				}		
			}		
		}
	}

	/**
	 * Keeps exactly one flipper visible: the overlay for slide cuts, the normal cut flipper
	 * otherwise.
	 */
	public void setFlipperSlideCut(boolean isSlideCut, ViewFlipper mFlipperCut) {
		if(isSlideCut) {			
			mFlipperCut.setVisibility(View.INVISIBLE);			
			setFlipperSlideAnimVisible(true);			
		}
		else {			
			mFlipperCut.setVisibility(View.VISIBLE);
			setFlipperSlideAnimVisible(false);
		}
	}

	/**
	 * Rebuilds the overlay for the next transition. A null bitmap returns after the old views are
	 * removed, which leaves the overlay empty.
	 */
	public void initSlidePageBitmap(Bitmap bm, int orgImageWidth, int orgImageHeight, ViewFlipper mediaFlipper
			                        , int curCutSeq, int cutCount, int nextCutDir ) {
		if(mFlipperSlideAnim != null) {
			mFlipperSlideAnim.removeAllViews();
		}
		else {
			if (Log.V_ENABLED) {
				Log.v(mLogTag, "[initSlidePageBitmap:mImgSlideAnimView is null !!!!!]  " );    
			}		
			return;
		}		

		if(bm != null){
			mCurPageBitmap = bm;
		}
		else {
			if (Log.V_ENABLED) {
				Log.v(mLogTag, "[initSlidePageBitmap:bm is null !!!!!]  " );    
			}		
			return;
		}

		// HD content doubles the layout size, for example 800x1280 becomes 1600x2560.
		if(ViewerConstant.HDRatio > 1.0f) {
			orgImageWidth = orgImageWidth * 2;
			orgImageHeight = orgImageHeight * 2;
		}

		// The cut shown first is `curCutSeq` itself; a "p" cut gets its own `DiagonalCut` marked
		// as finished so its outline is treated as final.
		if(nextCutDir == ViewerConstant.NEXT_CUT_DIRECT_NONE) {   // 첫번째 컷보기인 경우 
			CutView cutView = (CutView) mediaFlipper.getChildAt(curCutSeq);	 
			mCutType = cutView.getCutType();
			if(mCutType.equals("p")) {
				mCurCutView = cutView;			
				mCurCutView.getDiagonalCut().setAnimEnd(true);
			}		    
		} 
		else if(nextCutDir == ViewerConstant.NEXT_CUT_DIRECT_RIGHT) {
			if(curCutSeq + 1 < cutCount) {
				CutView cutView = (CutView) mediaFlipper.getChildAt(curCutSeq + 1);	 
				mCutType = cutView.getCutType();		        
				if(mCutType.equals("p")) {
					mCurCutView = cutView;
				}									
			}
			else {
				CutView cutView = (CutView) mediaFlipper.getChildAt(0);	 
				mCutType = cutView.getCutType();		        
				if(mCutType.equals("p")) {
					mCurCutView = cutView;
				}		        
			}			        
		} 
		else if(nextCutDir == ViewerConstant.NEXT_CUT_DIRECT_LEFT) {
			if(curCutSeq > 0) {
				CutView cutView = (CutView) mediaFlipper.getChildAt(curCutSeq - 1);	 
				mCutType = cutView.getCutType();
				if(mCutType.equals("p")) {
					mCurCutView = cutView;
				}		        		        	
			}
			else {
				CutView cutView = (CutView) mediaFlipper.getChildAt(0);	 
				mCutType = cutView.getCutType();		        
				if(mCutType.equals("p")) {
					mCurCutView = cutView;
				} 
			}	        
		} 

		// `mCutType` keeps its value between calls, so this default applies only when no branch
		// has ever set it.
		if(mCutType == null) {
			mCutType = "r";
		}

		SlidePageView slidePageView = new SlidePageView(mContext);
		slidePageView.setScaleType(ImageView.ScaleType.MATRIX);

		// In landscape the width and height are swapped, so 1600x2560 becomes a 2560-wide,
		// 1600-high view.
		if(Util.isLandscapeOrientation()) {
			mFlipperSlideAnim.addView(slidePageView, orgImageHeight, orgImageWidth);
		}
		else {
			mFlipperSlideAnim.addView(slidePageView, orgImageWidth, orgImageHeight);
		}


		// After `removeAllViews` the new view is the only child, so index 0 is it; it is drawn
		// through a software layer.
		mImgSlideView = (ImageView)mFlipperSlideAnim.getChildAt(0);
		mImgSlideView.setScaleType(ImageView.ScaleType.MATRIX);
		mImgSlideView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);	
	}

	/**
	 * Returns true when the overlay is left showing a slide cut, whether placed statically or
	 * animating. The start call handles only `NEXT_CUT_DIRECT_NONE`; other directions with
	 * `isStartCut` return false untouched.
	 */
	public boolean startSlideAnimation(boolean isStartCut, int nextCutViewDir,  ViewFlipper mediaFlipper,
			int from, int cutCount, int pageNo, int cutBackgroundColor) {       

		boolean isSlide =  false;
		int scaleType = ViewerConstant.CUT_SCALE_NONE;	
		RectF startSlideCutRect = new RectF(0,0,0,0);
		startSlideCutRect = new RectF(0,0,0,0);

		SlideAnimation slideAnimation; 

		// Stored for the view background and for the fill outside the diagonal in `onDraw`.
		mCutBgColor = cutBackgroundColor;

		if(isStartCut) {

			if(nextCutViewDir == ViewerConstant.NEXT_CUT_DIRECT_NONE) {

				CutView curCutView =  (CutView) mediaFlipper.getChildAt(from);
				if(curCutView.isSlideCut()) {

					// A null type means `initSlidePageBitmap` never chose one, so the normal
					// flipper is shown without transition animations.
					if(mCutType == null) {	        
						mediaFlipper.setInAnimation(null);
						mediaFlipper.setOutAnimation(null);

						setFlipperSlideCut(false, mediaFlipper);
						return isSlide;
					}


					setFlipperSlideCut(true, mediaFlipper);

					ComicVector2 startCutCenterPos = new ComicVector2(curCutView.getCenterLeft(), curCutView.getCenterTop());
					ComicVector2 endCutCenterPos = new ComicVector2(curCutView.getCenterLeft(), curCutView.getCenterTop());

					ComicVector2 moveDir = new ComicVector2(0,0);

					ComicVector2 startZoomFactor = new ComicVector2(curCutView.getZoomFactor(), curCutView.getZoomFactor());
					ComicVector2 endZoomFactor = new ComicVector2(curCutView.getZoomFactor(), curCutView.getZoomFactor());

					int moveCutDir = ViewerConstant.CUT_SCALE_NONE;
					RectF startCutMaskRect = curCutView.getCutMaskRect();
					RectF endCutMaskRect = curCutView.getCutMaskRect();

					mCutMaskRect = curCutView.getCutMaskRect();	        
					// Builds a scale-plus-translate matrix with no animation. For example, zoom
					// 1.5 and centre (120, 40) map bitmap point (100, 100) to (270, 190).
					mCurCutMatrix.reset();
					float[] cur_matrix = new float[9];
					mCurCutMatrix.getValues(cur_matrix);
					cur_matrix[Matrix.MSCALE_X] = startZoomFactor.getX();
					cur_matrix[Matrix.MSCALE_Y] = startZoomFactor.getY();
					cur_matrix[Matrix.MTRANS_X] = startCutCenterPos.getX();
					cur_matrix[Matrix.MTRANS_Y] = startCutCenterPos.getY();
					mCurCutMatrix.setValues(cur_matrix);      		

					mImgSlideView.setBackgroundColor(mCutBgColor);

					isSlide = true;	

					// With no animation to wait for, the diagonal fill is enabled at once.
					if(mCutType.equals("p")) {
						mCurDiagoanlCut.setAnimEnd(true);
					}

					if (Log.V_ENABLED) {
						Log.v(mLogTag, "[startSlideAnimation:isStartCut]  " + isStartCut);
					}		

					if (Log.V_ENABLED) {
						Log.v(mLogTag, "[startSlideAnimation:curSeq]  " + from);
					}		

					if (Log.V_ENABLED) {
						Log.v(mLogTag, "[startSlideAnimation:curCutView.isSlideCut()]  " + "curCutView_111 is slide !!!!");
					}		

					if (Log.V_ENABLED) {
						Log.v(mLogTag, "[startSlideAnimation:nextCutMoveDir]  " + "nextCutViewDir_111 is none !!!!");
					}

				} 
				else {

					mediaFlipper.setInAnimation(null);
					mediaFlipper.setOutAnimation(null);

					setFlipperSlideCut(false, mediaFlipper);

					if (Log.V_ENABLED) {
						Log.v(mLogTag, "[startSlideAnimation:isStartCut]  " + isStartCut);
					}		

					if (Log.V_ENABLED) {
						Log.v(mLogTag, "[startSlideAnimation:curCutView.isSlideCut()]  " + "curCutView_111 is not slide !!!!");
					}		

					if (Log.V_ENABLED) {
						Log.v(mLogTag, "[startSlideAnimation:nextCutMoveDir]  " + "nextCutViewDir_111 is none !!!!");
					}
				}
			}		
		}
		else { //next cut


			if(nextCutViewDir == ViewerConstant.NEXT_CUT_DIRECT_RIGHT) {

				// Only runs when a next cut exists; on the last cut the overlay is hidden.
				if(from + 1 < cutCount) {

					CutView curCutView =  (CutView) mediaFlipper.getChildAt(from);
					CutView nextCutView =  (CutView) mediaFlipper.getChildAt(from + 1);

					if(nextCutView.isSlideCut()) {

						setFlipperSlideCut(true, mediaFlipper);
						ComicVector2 startCutCenterPos = new ComicVector2(curCutView.getCenterLeft(), curCutView.getCenterTop());
						ComicVector2 endCutCenterPos = new ComicVector2(nextCutView.getCenterLeft(), nextCutView.getCenterTop());
						// The move is the centre difference, for example current (100, 200) and
						// next (300, 150) give (200, -50).
						ComicVector2 moveDir = new ComicVector2(nextCutView.getCenterLeft() - curCutView.getCenterLeft()
								, nextCutView.getCenterTop() - curCutView.getCenterTop());
						ComicVector2 startZoomFactor = new ComicVector2(curCutView.getZoomFactor(), curCutView.getZoomFactor());
						ComicVector2 endZoomFactor = new ComicVector2(nextCutView.getZoomFactor(), nextCutView.getZoomFactor());

						RectF startCutMaskRect = curCutView.getCutMaskRect();
						RectF endCutMaskRect = nextCutView.getCutMaskRect();
						mCutMaskRect =nextCutView.getCutMaskRect();					

						// The sign of the zoom change picks the scale type; equal zooms leave
						// `CUT_SCALE_NONE`.
						if((endZoomFactor.getX() - startZoomFactor.getX()) > 0) {
							scaleType = ViewerConstant.CUT_SCALE_UP;
						}
						else if((endZoomFactor.getX() - startZoomFactor.getX()) < 0) {
							scaleType = ViewerConstant.CUT_SCALE_DOWN;
						}

						DiagonalCut startDiagonalCut = new DiagonalCut();
						DiagonalCut endDiagonalCut = new DiagonalCut();

						// Copies the four points into new objects, so the animation reads its own
						// start and end outlines.
						for(int i = 0 ; i < 4 ; i ++) {
							startDiagonalCut.setX(curCutView.getDiagonalCut().getX(i), i);
							startDiagonalCut.setY(curCutView.getDiagonalCut().getY(i), i);
							endDiagonalCut.setX(nextCutView.getDiagonalCut().getX(i), i);
							endDiagonalCut.setY(nextCutView.getDiagonalCut().getY(i), i);      			
						}

						// The animation receives the shared matrix, mask rect and `DiagonalCut`
						// that `onDraw` reads, and `from` as its sequence.
						slideAnimation = new SlideAnimation(mCurCutMatrix, from, startCutCenterPos, endCutCenterPos, moveDir, scaleType
								, startZoomFactor, endZoomFactor, startCutMaskRect, endCutMaskRect, mCutMaskRect, mContentManager, pageNo
								, startDiagonalCut, endDiagonalCut, mCurDiagoanlCut);  	

						slideAnimation.setAnimationListener (slideAnimListener);
						mImgSlideView.setBackgroundColor(mCutBgColor);
						mImgSlideView.startAnimation(slideAnimation);
						isSlide = true;

						if (Log.V_ENABLED) {
							Log.v(mLogTag, "[startSlideAnimation:nextCutView]  " + "nextCutView is slide !!!!"); 
						}	

						if (Log.V_ENABLED) {
							Log.v(mLogTag, "[startSlideAnimation:curSeq]  " + from);
						}	

					}
					else { 
						setFlipperSlideCut(false, mediaFlipper);

						if (Log.V_ENABLED) {
							Log.v(mLogTag, "[startSlideAnimation:nextCutView]  " + "nextCutView is not slide !!!!");
						}	
					}
				}
				else {
					setFlipperSlideCut(false, mediaFlipper);

					if (Log.V_ENABLED) {
						Log.v(mLogTag, "[startSlideAnimation:nextCutView]  " + "nextCutView is last cut !!!!");
					}	
				}	
				if (Log.V_ENABLED) {
					Log.v(mLogTag, "[startSlideAnimation:nextCutMoveDir]  " + "nextCutMoveDir is right !!!!"); 
				}	        
			}
			else if(nextCutViewDir == ViewerConstant.NEXT_CUT_DIRECT_LEFT) {                

				// Moving left animates from cut `from` back to the previous cut; at `from` 0 both
				// ends are child 0, so the move is (0, 0).
				CutView endCutView =  (CutView) mediaFlipper.getChildAt(from);

				CutView startCutView;

				if(from > 0) {
					startCutView =  (CutView) mediaFlipper.getChildAt(from -1);
				}
				else{
					startCutView =  (CutView) mediaFlipper.getChildAt(0);
				}

				if(startCutView.isSlideCut()) {

					if(from < cutCount) {

						setFlipperSlideCut(true, mediaFlipper);

						ComicVector2 startCutCenterPos = new ComicVector2(endCutView.getCenterLeft(), endCutView.getCenterTop());
						ComicVector2 endCutCenterPos = new ComicVector2(startCutView.getCenterLeft(), startCutView.getCenterTop());            	
						ComicVector2 moveDir = new ComicVector2(startCutView.getCenterLeft() - endCutView.getCenterLeft(), startCutView.getCenterTop() - endCutView.getCenterTop());
						ComicVector2 startZoomFactor = new ComicVector2(endCutView.getZoomFactor(), endCutView.getZoomFactor());
						ComicVector2 endZoomFactor = new ComicVector2(startCutView.getZoomFactor(), startCutView.getZoomFactor());

						RectF startCutMaskRect = endCutView.getCutMaskRect();
						RectF endCutMaskRect = startCutView.getCutMaskRect();
						mCutMaskRect = startCutView.getCutMaskRect();

						if((endZoomFactor.getX() - startZoomFactor.getX()) > 0) {
							scaleType = ViewerConstant.CUT_SCALE_UP;
						}
						else if((endZoomFactor.getX() - startZoomFactor.getX()) < 0) {
							scaleType = ViewerConstant.CUT_SCALE_DOWN;
						}

						DiagonalCut startDiagonalCut = new DiagonalCut();
						DiagonalCut endDiagonalCut = new DiagonalCut();

						for(int i = 0 ; i < 4 ; i ++) {
							startDiagonalCut.setX(endCutView.getDiagonalCut().getX(i), i);
							startDiagonalCut.setY(endCutView.getDiagonalCut().getY(i), i);
							endDiagonalCut.setX(startCutView.getDiagonalCut().getX(i), i);
							endDiagonalCut.setY(startCutView.getDiagonalCut().getY(i), i);                	                	
						}

						// Portrait 모드 이면서 다음컷이 Diagonal Cut 인경우 
						if(!Util.isLandscapeOrientation()) {

							if(startCutView.getCutType().equals("p")) {

								// HD
								if(mContentManager.getContentInfo().isHD()) {  

									// 하향 대각선일경우
									if((endDiagonalCut.getX(1) - endDiagonalCut.getX(2) < 0)
											&& (Math.abs(endDiagonalCut.getY(1) - endDiagonalCut.getY(0)) <= 10)) {

										// HD shifts by the cut's right edge minus the portrait gap
										// constant and the scaled cut width.
										float startModifyPosX = startCutView.getCutRect().right 
												                - ViewerConstant.HD_DISPLAY_WIDTH_PORT_GAP 
												                - startCutView.getScaleCutWidth();
										
										moveDir.setX(moveDir.getX() + startModifyPosX);
									}
									// 상향 대각선일 경우
									else if((endDiagonalCut.getX(1) - endDiagonalCut.getX(2) > 0)
											&& (from == 1)) {
										// Subtracting (x2 - x1) adds x1 - x2, for example x1 500
										// and x2 300 add 200; this happens only when moving back
										// from cut 1.
										moveDir.setX(moveDir.getX() - (endDiagonalCut.getX(2) - endDiagonalCut.getX(1)));
									}
								}
								// WXGA
								else if(mContentManager.getContentInfo().isWXGA()) {       

									// 하향 대각선일경우
									if((endDiagonalCut.getX(1) - endDiagonalCut.getX(2) < 0)
											&& (Math.abs(endDiagonalCut.getY(1) - endDiagonalCut.getY(0)) <= 10)) {
										// WXGA shifts by the distance from point 1 to the cut's
										// right edge.
										moveDir.setX(moveDir.getX() + (startCutView.getCutRect().right - endDiagonalCut.getX(1)));
									}
									// 상향 대각선일경우
									else if((endDiagonalCut.getX(1) - endDiagonalCut.getX(2) > 0)
											&& (from == 1)) {
										moveDir.setX(moveDir.getX() - (endDiagonalCut.getX(2) - endDiagonalCut.getX(1)));
									}
								} 
								// WVGA
								else if(mContentManager.getContentInfo().isWVGA()) {       

									// 상향 대각선일경우
									if((endDiagonalCut.getX(1) - endDiagonalCut.getX(2) > 0)
											&& (from == 1)) {    
										moveDir.setX(moveDir.getX() - (endDiagonalCut.getX(2) - endDiagonalCut.getX(1)));
									}
								}
								// WSVGA
								else if(mContentManager.getContentInfo().isWSVGA()) {       

									// 상향 대각선일경우
									if((endDiagonalCut.getX(1) - endDiagonalCut.getX(2) > 0)
											&& (from == 1)) {    
										moveDir.setX(moveDir.getX() - (endDiagonalCut.getX(2) - endDiagonalCut.getX(1)));
									}
								} 
							}
						}

						// The sequence passed is `from - 1`, which is -1 when `from` is 0.
						slideAnimation = new SlideAnimation(mCurCutMatrix, from -1, startCutCenterPos, endCutCenterPos, moveDir, scaleType
								, startZoomFactor, endZoomFactor, startCutMaskRect, endCutMaskRect, mCutMaskRect, mContentManager, pageNo
								,	startDiagonalCut, endDiagonalCut, mCurDiagoanlCut);

						slideAnimation.setAnimationListener(slideAnimListener);
						mImgSlideView.setBackgroundColor(mCutBgColor);
						mImgSlideView.startAnimation(slideAnimation);
						isSlide = true;

						if (Log.V_ENABLED) {
							Log.v(mLogTag, "[startSlideAnimation:curCutView]  " + "curCutView_222 is slide !!!!");
						}		
					}
					else {
						setFlipperSlideCut(false, mediaFlipper);
					}
				} 					
				else {
					setFlipperSlideCut(false, mediaFlipper);

					if (Log.V_ENABLED) {
						Log.v(mLogTag, "[startSlideAnimation:curCutView]  " + "curCutView_222 is not slide !!!!");
					}	
				}	
				if (Log.V_ENABLED) {
					Log.v(mLogTag, "[startSlideAnimation:nextCutMoveDir]  " + "nextCutMoveDir_333 is left !!!!");
				}	   
			}        

		}

		return isSlide;
	}

	/**
	 * Clears the running flag and the view's animation at the end, then sets the window's
	 * hardware-acceleration flag.
	 */
	private Animation.AnimationListener slideAnimListener = new Animation.AnimationListener() {

		@Override	    
		public void onAnimationStart(Animation animation) {
			bAnimationStart = true;
			if (Log.V_ENABLED) {
				Log.v(mLogTag, "~~~~~~~~~ SLIDE ANIMATION START  ~~~~~~~~~~ ");
			}
		}	    
		@Override
		public void onAnimationRepeat(Animation animation) {
		}		
		@Override
		public void onAnimationEnd(Animation animation) {
			bAnimationStart = false;
			if (Log.V_ENABLED) {
				Log.v(mLogTag, "~~~~~~~~~ SLIDE ANIMATION END  ~~~~~~~~~~ ");
			}
			mImgSlideView.clearAnimation();
			mWindow.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	};


	/**
	 * True only between a slide animation's start and end callbacks.
	 */
	public boolean IsAnimationStart() {
		return bAnimationStart;
	}

	private Context mContext;

	private boolean bAnimationStart = false;
	/**
	 * Holds "r" or "p" as reported by the chosen `CutView`.
	 */
	private String mCutType;
	private Bitmap mCurPageBitmap;
	private Matrix mCurCutMatrix;
	private ImageView mImgSlideView;
	private RectF mCutMaskRect;
	private ContentManager mContentManager;
	/**
	 * Replaced only when the chosen cut is "p"; otherwise it keeps the last "p" cut.
	 */
	private CutView mCurCutView;
	/**
	 * This one object goes to every `SlideAnimation`, and its flag gates the diagonal fill.
	 */
	private DiagonalCut mCurDiagoanlCut;
	private int mCutBgColor;
	private Window mWindow;

	private ViewFlipper mFlipperSlideAnim;	
}
