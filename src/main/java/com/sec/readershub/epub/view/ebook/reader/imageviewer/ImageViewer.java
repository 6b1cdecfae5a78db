/*
 * Shows one bitmap in a custom Android view that the user can drag, pinch-zoom and double-tap to
 * zoom. A single Matrix holds the whole on-screen transform: onSizeChanged fits the bitmap, touch
 * events and two Handler-driven runnables change the matrix, and onDraw draws the bitmap through
 * it. curX, curY and curScale mirror the matrix translation and scale and are re-read from it
 * after most changes. checkBitmapConstraints picks targetX/targetY and starts mUpdatePosition,
 * which eases the image toward them; while isAnimating is set, touch drag and zoom are ignored.
 */
package com.sec.readershub.epub.view.ebook.reader.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ImageViewer extends View {
	private static final String TAG = "ImageViewer";
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * FIT_CONTAINER and ORIGIN_SIZE are turned into FIT_TO_WIDTH or FIT_TO_HEIGHT in
	 * onSizeChanged. After the first layout initScale becomes ROTATION_SIZE, so later size changes
	 * keep the current scale and position.
	 */
	public static final int INIT_SCALE_FIT_CONTAINER = 0;
	public static final int INIT_SCALE_ORIGIN_SIZE = 1;
	private static final int INIT_SCALE_FIT_TO_WIDTH = 2;
	private static final int INIT_SCALE_FIT_TO_HEIGHT = 3;
	public static final int INIT_SCALE_ROTATION_SIZE = 4;
	private static final int UPDATE_POSITION_DELAY = 100;

	private int initScale = INIT_SCALE_FIT_CONTAINER;
	private Bitmap bitmap = null;
	private GestureDetector gestureDetector = null;

	private int mode = NONE;
	private PointF midPoint = new PointF();// center point
	private PointF startPoint = new PointF();// touch first point
	private Handler mHandler = new Handler();
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot taken when a gesture starts; each move event re-applies the total drag or zoom to
	 * it instead of adding per-event deltas.
	 */
	private Matrix savedMatrix = new Matrix();
	private float curX = 0;
	private float curY = 0;
	/**
	 * Destination of the mUpdatePosition easing animation, set by checkBitmapConstraints.
	 */
	private float targetX = 0;
	private float targetY = 0;
	private float curScale = 1;
	/**
	 * Overwritten in onSizeChanged with half the fitted scale.
	 */
	private float minScale = 0.5f;
	private float maxScale = 3;
	/**
	 * Scale the last double tap zoomed in to; a later double tap within 0.1 of it zooms back out
	 * to minScale.
	 */
	private float maxScaleDT = 3;
	private float oldDistance = 1f;
	/**
	 * Target scale of mUpdateScale and the pivot point it scales about.
	 */
	private float targetScale = 0;
	private float targetScaleX = 0;
	private float targetScaleY = 0;
	/**
	 * Per-step factor of mUpdateScale; a value of 1 means the animation is finishing.
	 */
	private float scaleChange = 0;
	private boolean isAnimating = false;
	private int containerWidth = 0;
	private int containerHeight = 0;

	public ImageViewer(Context context) {
		super(context);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		gestureDetector = new GestureDetector(context, new SimpleGestureDetector());
	}

	public ImageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		gestureDetector = new GestureDetector(context, new SimpleGestureDetector());
	}

	/**
	 * get the initial scale of the bitmap while the component is ready
	 * 
	 * @return the initial scale type of the component
	 */
	public int getInitScale() {
		return initScale;
	}

	/**
	 * set the initial scale of the bitmap while the component is ready
	 * 
	 * @param initScale
	 *            use INIT_SCALE_FIT_CONTAINER or INIT_SCALE_ORIGIN_SIZE
	 */
	public void setInitScale(int initScale) {
		this.initScale = initScale;
	}

	/**
	 * Set the bitmap.
	 * 
	 * @param btm
	 */
	public void setBitmap(Bitmap btm) {
		// A null argument keeps the previous bitmap. Nothing is laid out or redrawn here; layout
		// happens at the next onSizeChanged.
		if (null != btm) {
			bitmap = btm;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (null != bitmap && null != canvas) {
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		containerWidth = this.getWidth();
		containerHeight = this.getHeight();

		// lay out the bitmap only when one has been set
		if (null != bitmap) {
			int btmWidth = bitmap.getWidth();
			int btmHeight = bitmap.getHeight();

			// A ratio above 1 means the bitmap is larger than the container along that axis.
			float widthRatio = (float) btmWidth / containerWidth;
			float heightRatio = (float) btmHeight / containerHeight;

			if (INIT_SCALE_FIT_CONTAINER == initScale) {
				// Example: an 800x600 bitmap in a 400x600 container gives ratios 2 and 1, so fit
				// to width: scale 0.5, fitted height 300, initY (600 - 300) / 2 = 150.
				initScale = (widthRatio >= heightRatio) ? INIT_SCALE_FIT_TO_WIDTH : INIT_SCALE_FIT_TO_HEIGHT;
			} else if (INIT_SCALE_ORIGIN_SIZE == initScale) {
				// Natural size is kept only when the bitmap fits both ways; otherwise it falls
				// back to a fit.
				if (widthRatio > 1 || heightRatio > 1) {
					initScale = (widthRatio >= heightRatio) ? INIT_SCALE_FIT_TO_WIDTH : INIT_SCALE_FIT_TO_HEIGHT;
				}
			}

			// In ORIGIN_SIZE these start at their initial 0, 0 and 1, placing the bitmap top-left
			// at natural size; checkBitmapConstraints then centers it.
			int initX = (int) curX;
			int initY = (int) curY;
			float scale = curScale;

			if (initScale == INIT_SCALE_FIT_TO_WIDTH) {
				scale = (float) containerWidth / btmWidth;
				float newHeight = btmHeight * scale;

				initY = (containerHeight - (int) newHeight) / 2;
				matrix.setScale(scale, scale);
				matrix.postTranslate(0, initY);
			} else if (initScale == INIT_SCALE_FIT_TO_HEIGHT) {
				scale = (float) containerHeight / btmHeight;
				float newWidth = btmWidth * scale;

				initX = (containerWidth - (int) newWidth) / 2;
				matrix.setScale(scale, scale);
				matrix.postTranslate(initX, 0);
			} else if (initScale == INIT_SCALE_ORIGIN_SIZE) {
				matrix.setScale(scale, scale);
				matrix.postTranslate(initX, initY);
			} else if (initScale == INIT_SCALE_ROTATION_SIZE) {
				// Targets equal the kept position, so if checkBitmapConstraints finds nothing to
				// move, the mUpdatePosition run posted below leaves the image in place.
				targetX = initX;
				targetY = initY;
				matrix.setScale(scale, scale);
				matrix.postTranslate(initX, initY);
			}

			curX = initX;
			curY = initY;
			curScale = scale;
			// The zoom floor is half the first fitted scale and is kept on later size changes.
			// Pinch clamping, double-tap zoom-out and checkBitmapConstraints all use it.
			if (initScale != INIT_SCALE_ROTATION_SIZE) {
				minScale = scale / 2;
			}

			this.checkBitmapConstraints();
			mHandler.postDelayed(mUpdatePosition, UPDATE_POSITION_DELAY);

			this.invalidate();
			// Later size changes, such as after rotation, reuse the current scale and translation
			// instead of fitting again.
			initScale = INIT_SCALE_ROTATION_SIZE;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the detector reports the event handled, as for a double tap here, the drag and zoom
		// code is skipped.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}

		// Touches are dropped while an animation owns the matrix, and mode keeps its last value.
		if (isAnimating) {
			return true;
		}

		// Indices 0, 2 and 5 hold MSCALE_X, MTRANS_X and MTRANS_Y.
		float[] mtrVals = new float[9];

		// The mask strips the pointer index from multi-touch actions.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			mode = DRAG;

			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = spacing(event);

			// A spacing of 10 pixels or less leaves mode unchanged, so no zoom starts.
			if (oldDistance > 10f) {
				savedMatrix.set(matrix);
				midPoint(midPoint, event);
				mode = ZOOM;
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);

				float diffX = event.getX() - startPoint.x;
				float diffY = event.getY() - startPoint.y;

				matrix.postTranslate(diffX, diffY);

				matrix.getValues(mtrVals);
				curX = mtrVals[2];
				curY = mtrVals[5];
				curScale = mtrVals[0];
			} else if (mode == ZOOM) {
				float newDist = spacing(event);

				if (newDist > 10f) {
					matrix.set(savedMatrix);

					// Example: fingers 100 px apart at start and 150 now give 1.5; with curScale
					// 2.5 and maxScale 3, 3.75 exceeds 3, so the post-scale is 3 / 2.5 = 1.2,
					// landing exactly on 3.
					float scale = (newDist / oldDistance);

					matrix.getValues(mtrVals);
					curScale = mtrVals[0];

					if ((curScale * scale) <= minScale) {
						matrix.postScale(minScale / curScale, minScale / curScale, midPoint.x, midPoint.y);
					} else if ((curScale * scale) >= maxScale) {
						matrix.postScale(maxScale / curScale, maxScale / curScale, midPoint.x, midPoint.y);
					} else {
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}

					matrix.getValues(mtrVals);
					curX = mtrVals[2];
					curY = mtrVals[5];
					curScale = mtrVals[0];
				}
			}

			break;
		// Lifting any finger ends the gesture, so a finger left down does not drag until a new
		// down event; the image is then eased back within bounds.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;

			matrix.getValues(mtrVals);
			curX = mtrVals[2];
			curY = mtrVals[5];
			curScale = mtrVals[0];

			this.checkBitmapConstraints();

			break;
		}

		this.invalidate();

		return true;
	}

	/**
	 * Every 25 ms moves 30 percent of the remaining distance, e.g. 100 px left becomes 70, then
	 * 49; once both axes are within 5 px it snaps to the target and stops.
	 */
	private Runnable mUpdatePosition = new Runnable() {
		public void run() {
			if ((Math.abs(targetX - curX) < 5) && (Math.abs(targetY - curY) < 5)) {
				isAnimating = false;
				mHandler.removeCallbacks(mUpdatePosition);

				float[] mtrVals = new float[9];
				matrix.getValues(mtrVals);
				curScale = mtrVals[0];
				curX = mtrVals[2];
				curY = mtrVals[5];

				float diffX = targetX - curX;
				float diffY = targetY - curY;
				matrix.postTranslate(diffX, diffY);
			} else {
				isAnimating = true;

				float[] mtrVals = new float[9];
				matrix.getValues(mtrVals);
				curScale = mtrVals[0];
				curX = mtrVals[2];
				curY = mtrVals[5];

				float diffX = ((targetX - curX) * 0.3f);
				float diffY = ((targetY - curY) * 0.3f);
				matrix.postTranslate(diffX, diffY);

				mHandler.postDelayed(this, 25);
			}

			ImageViewer.this.invalidate();
		}
	};
	/**
	 * Zooming in covers 20 percent of the remaining ratio per 15 ms step and zooming out 50
	 * percent. Example: curScale 1 toward 2 gives factor 1.2, then 1 + (2 / 1.2 - 1) * 0.2, about
	 * 1.133. When a step would overshoot or the ratio is within 5 percent, it snaps to targetScale
	 * and runs checkBitmapConstraints.
	 */
	private Runnable mUpdateScale = new Runnable() {
		public void run() {
			// curScale here is the value this runnable keeps updating, not one re-read from the
			// matrix.
			float scaleTmp = targetScale / curScale;

			if (Math.abs(scaleTmp - 1) > 0.05) {
				isAnimating = true;

				if (targetScale > curScale) {
					scaleChange = 1 + (scaleTmp - 1) * 0.2f;
					curScale = curScale * scaleChange;

					// An overshooting step is undone and scaleChange set to 1, so the snap below
					// finishes exactly on the target.
					if (curScale > targetScale) {
						curScale = curScale / scaleChange;
						scaleChange = 1f;
					}
				} else {
					scaleChange = 1 - (1 - scaleTmp) * 0.5f;
					curScale = curScale * scaleChange;

					if (curScale < targetScale) {
						curScale = curScale / scaleChange;
						scaleChange = 1f;
					}
				}

				if (scaleChange != 1) {
					matrix.postScale(scaleChange, scaleChange, targetScaleX, targetScaleY);

					mHandler.postDelayed(mUpdateScale, 15);

					ImageViewer.this.invalidate();
				} else {
					isAnimating = false;
					scaleChange = 1;

					matrix.postScale(targetScale / curScale, targetScale / curScale, targetScaleX, targetScaleY);
					curScale = targetScale;

					mHandler.removeCallbacks(mUpdateScale);
					ImageViewer.this.invalidate();
					ImageViewer.this.checkBitmapConstraints();
				}
			} else {
				isAnimating = false;
				scaleChange = 1;

				matrix.postScale(targetScale / curScale, targetScale / curScale, targetScaleX, targetScaleY);
				curScale = targetScale;

				mHandler.removeCallbacks(mUpdateScale);
				ImageViewer.this.invalidate();
				ImageViewer.this.checkBitmapConstraints();
			}
		}
	};

	class SimpleGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (isAnimating || null == bitmap) {
				return true;
			}

			scaleChange = 1;
			isAnimating = true;
			targetScaleX = e.getX();
			targetScaleY = e.getY();

			if (Math.abs(curScale - maxScaleDT) > 0.1) {
				int btmWidth = bitmap.getWidth();
				int btmHeight = bitmap.getHeight();

				// Example: a 200x400 bitmap in a 480x800 container takes the inner else, giving
				// 800 / 400 = 2. The inner first branch needs height <= width and width <= height,
				// so it is reached only by square bitmaps that fit both ways, and uses the smaller
				// container side.
				if ((btmWidth <= containerWidth) && (btmWidth <= btmHeight)) {
					if ((btmHeight <= containerHeight) && (btmHeight <= btmWidth)) {
						targetScale = (float) ((containerHeight > containerWidth) ? containerWidth
								: containerHeight) / btmHeight;
					} else {
						targetScale = (float) containerHeight / btmHeight;
					}
				} else {
					targetScale = (float) containerWidth / btmWidth;
				}

				// 1 percent under the fitted scale; recorded so the next double tap zooms out.
				targetScale = (float) (targetScale - targetScale * 0.01);
				maxScaleDT = targetScale;
			} else {
				targetScale = minScale;
			}

			// Removing first keeps a single mUpdateScale chain running.
			mHandler.removeCallbacks(mUpdateScale);
			mHandler.post(mUpdateScale);

			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	}

	/**
	 * Restores minScale about the container center, then picks targets. An axis wider than the
	 * container is clamped so no gap shows at its edges; a narrower axis is centered. Example:
	 * container width 480, bitmap 600 at scale 1 gives rangeLimX -120, so curX 30 targets 0 and
	 * curX -200 targets -120; a 300-wide bitmap gives 180 and targets 90.
	 */
	private void checkBitmapConstraints() {
		if (null != bitmap) {
			float[] mtrVals = new float[9];
			matrix.getValues(mtrVals);
			curScale = mtrVals[0];

			if (curScale < minScale) {
				float deltaScale = minScale / curScale;
				// Integer division, so the pivot is in whole pixels.
				float px = containerWidth / 2;
				float py = containerHeight / 2;
				matrix.postScale(deltaScale, deltaScale, px, py);
				this.invalidate();
			}

			matrix.getValues(mtrVals);
			float[] values = mtrVals;
			curScale = values[Matrix.MSCALE_X];
			curX = values[Matrix.MTRANS_X];
			curY = values[Matrix.MTRANS_Y];

			int rangeLimX = containerWidth - (int) (bitmap.getWidth() * curScale);
			int rangeLimY = containerHeight - (int) (bitmap.getHeight() * curScale);
			boolean toMoveX = false;
			boolean toMoveY = false;

			if (rangeLimX < 0) {
				if (curX > 0) {
					targetX = 0;
					toMoveX = true;
				} else if (curX < rangeLimX) {
					targetX = rangeLimX;
					toMoveX = true;
				}
			} else {
				targetX = (rangeLimX / 2);
				toMoveX = true;
			}

			if (rangeLimY < 0) {
				if (curY > 0) {
					targetY = 0;
					toMoveY = true;
				} else if (curY < rangeLimY) {
					targetY = rangeLimY;
					toMoveY = true;
				}
			} else {
				targetY = (rangeLimY / 2);
				toMoveY = true;
			}

			if ((true == toMoveX) || (true == toMoveY)) {
				// The axis that needs no move keeps its current value, so only the other axis
				// animates.
				if (!toMoveX) {
					targetX = curX;
				}
				if (!toMoveY) {
					targetY = curY;
				}

				isAnimating = true;
				mHandler.removeCallbacks(mUpdatePosition);
				mHandler.postDelayed(mUpdatePosition, UPDATE_POSITION_DELAY);
			}
		}
	}

	/**
	 * Determine the space between the first two fingers
	 * 
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so the event must carry two pointers; it is only called on a
		// second finger down and on zoom moves.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Calculate the midpoint position of the first two fingers
	 * 
	 * @param point
	 * @param event
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
