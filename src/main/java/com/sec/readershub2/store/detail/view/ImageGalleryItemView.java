/*
 * Shows one screenshot in a gallery as a web-loaded image that the user can pinch to zoom and, in
 * landscape, drag vertically. Once the image loads, the view becomes its own touch listener and
 * switches to matrix scaling. As soon as it has a nonzero size, it derives its size limits and
 * fits the image to the default width. onTouch tracks a NONE, DRAG or ZOOM mode across events,
 * keeping matrix as the live transform and savedMatrix as the transform at the start of the
 * gesture. Each snap method rewrites left, top, right, bottom and the current top and bottom,
 * which later touches use to detect taps outside the image and to clamp drags.
 */
package com.sec.readershub2.store.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Gallery;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.CommonEngine;
import com.sec.readershub2.store.common.engine.util.OrientationEngine;
import com.sec.widget.WebImageView.WebImageView;

public class ImageGalleryItemView extends WebImageView implements View.OnTouchListener{
	private static final String TAG = "RH20";
	
	/**
	 * Live transform of the image; onTouch edits it and pushes it to the view after every event.
	 */
	Matrix matrix = new Matrix();
	/**
	 * Transform captured at the start of a drag or pinch; each move or pinch event is applied on
	 * top of it, so changes replace rather than accumulate.
	 */
	Matrix savedMatrix = new Matrix();

	private int mode = NONE;

	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger spacing when the second pointer went down; the pinch scale is the current spacing
	 * divided by this.
	 */
	private float oldDist = 1f;
	private float oldScale = 1f;
	
	private String screenShotImgUrl = null;
	private ImageGalleryView parentView = null;
	private Context context = null;
	private Gallery gallery = null;
	private int pos = 0;

	/**
	 * Base fit width and height; initVariable rescales them in place by the view size relative to
	 * ORG_MAX_WIDTH and ORG_MAX_HEIGHT.
	 */
	private float DEFAULT_WIDTH = 460f;
	private float DEFAULT_HEIGHT = 655f;

	/**
	 * Set from the view's measured width and height once layout gives a nonzero size, and zero
	 * until then.
	 */
	private float MAX_WIDTH = 0;
	private float MAX_HEIGHT = 0;
	private final float ORG_MAX_WIDTH = 800f;
	private final float ORG_MAX_HEIGHT = 1140f;

	private boolean isWidthOverflow = false;
	private boolean isLandscape = false;
	private boolean isTouchedOutside = false;
	
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	/**
	 * On-screen image bounds as of the last snap or finished drag; ACTION_DOWN uses them for the
	 * outside-tap test, and drags clamp against top and bottom.
	 */
	private float left;
	private float top;
	private float right;
	private float bottom;
	/**
	 * Image top and bottom during the current drag, committed into top and bottom on ACTION_UP.
	 */
	private float currentTop;
	private float currentBottom;

	private int screenShotImgCnt = 0;
	private static final int TOUCH_TOLERANCE = 100;

	
	public ImageGalleryItemView(Context context, int screenShotImgCnt, String screenShotImgUrl,
								int pos, ViewGroup gallery, ImageGalleryView parent) {
		this(context, null, screenShotImgCnt, screenShotImgUrl, pos, gallery, parent);
	}

	
	public ImageGalleryItemView(Context context, AttributeSet attrs, int screenShotImgCnt,
								String screenShotImgUrl, int pos, ViewGroup gallery, ImageGalleryView parent) {
		super(context, attrs);

		this.context = context;
		this.screenShotImgCnt = screenShotImgCnt;

		// The given URL is turned into a per-position large-image URL before it is loaded.
		this.screenShotImgUrl = CommonEngine.getSequentialBigsizeUrl(screenShotImgUrl, pos);
		this.pos = pos;
		// The gallery argument is cast, so it must be a Gallery.
		this.gallery = (Gallery)gallery;
		this.parentView = parent;
		
		initLayout();
	}

	
	private void initLayout() {
		// Only portrait and landscape set the flag; any other state leaves isLandscape false.
		switch (OrientationEngine.getOrientationState(context)) {
			case Configuration.ORIENTATION_PORTRAIT :
				isLandscape = false;
				break;
			case Configuration.ORIENTATION_LANDSCAPE :
				isLandscape = true;
				break;
		}

		this.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.setWebAsyncImage(screenShotImgUrl, R.drawable.ic_progressbar);
		this.setWebImageListner(new IWebImageListener() {
			
			@Override
			public void onWebImageLoaded(View v, int nResultCode) {
				// A result code of zero counts as success; any other code shows the failure image
				// centred and leaves touch handling off.
				if (nResultCode == 0 ) {
					
					// Registers the loaded bitmap with the parent so it can be recycled later.
					parentView.saveBitmap(ImageGalleryItemView.this, pos);
					
					ImageGalleryItemView.this.setScaleType(ScaleType.MATRIX);
					ImageGalleryItemView.this.setOnTouchListener(ImageGalleryItemView.this);
					// The size limits need real dimensions; if layout has not happened yet, a
					// one-shot layout listener waits for a nonzero size and removes itself before
					// initialising.
					if (ImageGalleryItemView.this.getWidth() != 0 && ImageGalleryItemView.this.getHeight() != 0) {
						initVariable();
						initMinSizeMatrix();
					} else {
						ImageGalleryItemView.this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								if (ImageGalleryItemView.this.getWidth() != 0 && ImageGalleryItemView.this.getHeight() != 0) {
									ImageGalleryItemView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
									initVariable();
									initMinSizeMatrix();
								}
							}
						});
					}
				} else {
					ImageGalleryItemView.this.setScaleType(ScaleType.CENTER);
					ImageGalleryItemView.this.setImageResource(R.drawable.default_img_loading_failure_detail);
				}
			}
		});
	}
	
	
	private void initVariable() {
		MAX_WIDTH = this.getWidth();
		MAX_HEIGHT = this.getHeight();
		
		// Example: a view 400 wide gives DEFAULT_WIDTH = 460 * 400 / 800 = 230.
		DEFAULT_WIDTH *= MAX_WIDTH / ORG_MAX_WIDTH;
		DEFAULT_HEIGHT *= MAX_HEIGHT / ORG_MAX_HEIGHT;
	}
	
	
	/**
	 * Fits the image to DEFAULT_WIDTH, centred horizontally, and centres it vertically at the
	 * height that width implies. Example: a 400x570 view gives DEFAULT_WIDTH 230; a 460x920 image
	 * gets scale 0.5 and height 460, so top = (570 - 460) / 2 = 55.
	 */
	public void initMinSizeMatrix() {
		float width = this.getDrawable().getIntrinsicWidth();
		float height = this.getDrawable().getIntrinsicHeight();

		//Current image location
		left = (MAX_WIDTH - DEFAULT_WIDTH) / 2;
		top = (MAX_HEIGHT - DEFAULT_HEIGHT) / 2;
		right = MAX_WIDTH - left;
		bottom = MAX_HEIGHT - top;
		isWidthOverflow = true;

		//Width fit, height - center
		top = (MAX_HEIGHT - DEFAULT_WIDTH / width * height) / 2;
		bottom = MAX_HEIGHT - top;
		Matrix transfromMatrix = new Matrix();

		// Uniform scale of DEFAULT_WIDTH over the intrinsic width, translated to the computed left
		// and top.
		float[] transformValues = {
			DEFAULT_WIDTH / width, //scaleX
			0f, //skewX
			left, //translateX
			0f, //skewY
			DEFAULT_WIDTH / width, //scaleY
			top, //translateY
			0f, //perspect 0
			0f, //perspect 1
			1f //perspect 2
		};
		transfromMatrix.setValues(transformValues);

		// Resets the drag bounds and both matrices so the next gesture starts from the fitted
		// image.
		currentTop = top;
		currentBottom = bottom;
		matrix.set(transfromMatrix);
		savedMatrix.set(transfromMatrix);
		this.setImageMatrix(transfromMatrix);
		this.invalidate();
	}

	
	/**
	 * Fits the image to the full view width, so left is zero, and centres it vertically; a tall
	 * image gets a negative top, which lets the landscape drag branch in onTouch run.
	 */
	public void initMaxSizeMatrix() {
		float width = this.getDrawable().getIntrinsicWidth();
		float height = this.getDrawable().getIntrinsicHeight();

		//Current image location
		left = (MAX_WIDTH - MAX_WIDTH) / 2;
		top = (MAX_HEIGHT - MAX_WIDTH / width * height) / 2;
		right = MAX_WIDTH - left;
		bottom = MAX_HEIGHT - top;
		Matrix transfromMatrix = new Matrix();

		float[] transformValues = {
			MAX_WIDTH / width, //scaleX
			0f, //skewX
			left, //translateX
			0f, //skewY
			MAX_WIDTH / width, //scaleY
			top, //translateY
			0f, //perspect 0
			0f, //perspect 1
			1f //perspect 2
		};
		transfromMatrix.setValues(transformValues);

		currentTop = top;
		currentBottom = bottom;
		matrix.set(transfromMatrix);
		savedMatrix.set(transfromMatrix);
		this.setImageMatrix(transfromMatrix);
		this.invalidate();
	}
	
	
	/**
	 * Keeps the current scale but recentres the image on both axes. Example: scale 0.6 on a
	 * 500-wide image in a 400-wide view gives left = (400 - 300) / 2 = 50.
	 */
	public void ZoomInZoomOutMatrix() {
		float[] transformValues = new float[9];
		transformValues[Matrix.MSCALE_X] = 1f; 
		transformValues[Matrix.MSKEW_X] = 0f;
		transformValues[Matrix.MTRANS_X] = 0f; 
		transformValues[Matrix.MSKEW_Y] = 0f; 
		transformValues[Matrix.MSCALE_Y] = 1f; 
		transformValues[Matrix.MTRANS_Y] = 0f; 
		transformValues[Matrix.MPERSP_0] = 0f; 
		transformValues[Matrix.MPERSP_1] = 0f; 
		transformValues[Matrix.MPERSP_2] = 1f;
		// getValues overwrites the prefilled values; only the X scale is read, and it is also used
		// for Y.
		matrix.getValues(transformValues);

		float scale = transformValues[0];
		left = (MAX_WIDTH - this.getDrawable().getIntrinsicWidth() * scale) / 2;
		top = (MAX_HEIGHT - this.getDrawable().getIntrinsicHeight() * scale) / 2;
		right = MAX_WIDTH - left;
		bottom = MAX_HEIGHT - top;

		Matrix transfromMatrix = new Matrix();
		transformValues = new float[] {
			scale, //scaleX
			0f, //skewX
			left, //translateX
			0f, //skewY
			scale, //scaleY
			top, //translateY
			0f, //perspect 0
			0f, //perspect 1
			1f //perspect 2
		};
		transfromMatrix.setValues(transformValues);

		currentTop = top;
		currentBottom = bottom;
		matrix.set(transfromMatrix);
		savedMatrix.set(transfromMatrix);
		this.setImageMatrix(transfromMatrix);
		this.invalidate();
	}
	
	
	/**
	 * Always consumes the event and ends by pushing matrix to the view, so a branch that leaves
	 * matrix alone reapplies the last transform.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageGalleryItemView imageView = (ImageGalleryItemView)v;

		float[] values = new float[9];
		values[Matrix.MSCALE_X] = 1f; 
		values[Matrix.MSKEW_X] = 0f;
		values[Matrix.MTRANS_X] = 0f; 
		values[Matrix.MSKEW_Y] = 0f; 
		values[Matrix.MSCALE_Y] = 1f; 
		values[Matrix.MTRANS_Y] = 0f; 
		values[Matrix.MPERSP_0] = 0f; 
		values[Matrix.MPERSP_1] = 0f; 
		values[Matrix.MPERSP_2] = 1f;

		Rect isTouchedOutsideRect = new Rect();

        // Inputs to the width limits used when snapping and zooming; the displayed width is the
        // scale times the intrinsic width.
        float imgWidth = this.getDrawable().getIntrinsicWidth();
        float defWidth = DEFAULT_WIDTH;
        float maxWidth = MAX_WIDTH;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				Log.e(TAG, "ACTION_DOWN");
				// Notifies the parent's selection listener with a null view, which restarts its
				// button-hide timer without resetting this item's zoom.
				this.parentView.mItemSelectedListener.onItemSelected(null, null, this.pos, 0L);
				// Starts the gesture from the transform currently on screen.
				savedMatrix.set(this.getImageMatrix());
				matrix.set(savedMatrix);
				start.set(event.getX(), event.getY());
				isTouchedOutsideRect.set((int)(left), (int)(top), (int)(right), (int)(bottom));
				// A press outside the last known image bounds is marked as an outside tap; moving
				// more than 10 px or adding a finger clears the mark.
				isTouchedOutside = isTouchedOutsideRect.contains((int)(start.x), (int)(start.y)) ? false : true;
				if (Log.V_ENABLED) Log.v(TAG, "mode=DRAG");
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				Log.e(TAG, "ACTION_POINTER_DOWN");
				isTouchedOutside = false;
				oldDist = spacing(event);
				matrix.getValues(values);
				oldScale = values[0];
				// A second finger under 10 px away leaves the mode unchanged, so the later ratio
				// newDist / oldDist never divides by a spacing under 10 px.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
					if (Log.V_ENABLED) Log.v(TAG, "mode=ZOOM");
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.e(TAG, "ACTION_UP");
				if (mode == DRAG) {
					// A plain tap outside the image closes the hosting activity, but only when
					// there is a single screenshot; context must be an Activity.
					if (isTouchedOutside && screenShotImgCnt == 1) {
			            ((Activity)context).finish();
			        }
					// Commits the drag's final position so the next drag and outside-tap test
					// start from it.
					top = currentTop;
					bottom = currentBottom;
				}
				mode = NONE;
				if (Log.V_ENABLED) Log.v(TAG, "mode=NONE");
				break;
			case MotionEvent.ACTION_POINTER_UP:
                Log.e(TAG, "ACTION_POINTER_UP");
                matrix.getValues(values);
                // When a finger lifts, the zoom snaps: below the default width it goes back to the
                // minimum fit, above the view width to the full-width fit, and otherwise it is
                // recentred at the current scale.
                if (values[0] * imgWidth < defWidth) {
                    initMinSizeMatrix();
                } else if (values[0] * imgWidth > maxWidth) {
                    initMaxSizeMatrix();
                } else {
                    ZoomInZoomOutMatrix();
                }
				mode = NONE;
				if (Log.V_ENABLED) Log.v(TAG, "mode=NONE");
				break;
			case MotionEvent.ACTION_MOVE:
				matrix.getValues(values);
				if (mode == DRAG) {
					if (Math.abs(event.getX() - start.x) > 10f || Math.abs(event.getY() - start.y) > 10f) {
						isTouchedOutside = false;
					}
					matrix.set(savedMatrix);
					// Vertical drag happens only in landscape and only while the image extends
					// past the top or bottom of the view; otherwise the saved transform is
					// reapplied unchanged.
					if (isLandscape && (top < 0 || bottom > MAX_HEIGHT)) {
						// Dragging down is clamped so the image top stops at the view top.
						// Example: with top -200, a 250 px drag pins it at 0 by translating 200,
						// while a 150 px drag moves it to -50.
						if (event.getY() - start.y >= 0) {
							if (top + event.getY() - start.y >= 0) {
								matrix.postTranslate(0, -top);
								currentTop = 0;
								// With the top pinned at 0, the bottom is the scaled image height.
								currentBottom = values[0]*this.getDrawable().getIntrinsicHeight();
							} else if (event.getY()-start.y > -top) {
								matrix.postTranslate(0, -top);
								currentTop = 0;
								currentBottom = values[0]*this.getDrawable().getIntrinsicHeight();
							} else {
								currentTop = top + event.getY() - start.y;
								currentBottom = bottom + event.getY() - start.y;
								matrix.postTranslate(0, event.getY() - start.y);
							}
						} else if (event.getY() - start.y < 0) {
							// Dragging up mirrors the downward case, pinning the bottom at
							// MAX_HEIGHT once the image bottom would rise above it.
							if (bottom + event.getY() - start.y <= MAX_HEIGHT) {
								matrix.postTranslate(0, MAX_HEIGHT - bottom);
								currentBottom = MAX_HEIGHT;
								currentTop = MAX_HEIGHT-values[0]*this.getDrawable().getIntrinsicHeight();
							} else if (event.getY() - start.y < - (bottom - MAX_HEIGHT)) {
								matrix.postTranslate(0, MAX_HEIGHT - bottom);
								currentBottom = MAX_HEIGHT;
								currentTop = MAX_HEIGHT - values[0]*this.getDrawable().getIntrinsicHeight();
							} else {
								currentTop = top + event.getY() - start.y;
								currentBottom = bottom + event.getY() - start.y;
								matrix.postTranslate(0, event.getY() - start.y);
							}
						}
					}
				} else if (mode == ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						float scale = newDist / oldDist;
						// At a width limit, further growth or shrinking leaves matrix as the
						// previous move left it; otherwise the pinch ratio is applied to the saved
						// transform. Every branch scales about the view centre rather than between
						// the fingers.
						if (values[0] * imgWidth >= maxWidth && scale >= 1) {
							matrix.postScale(1f, 1f, MAX_WIDTH/2, MAX_HEIGHT/2);
						} else if (values[0] * imgWidth <= defWidth && scale <= 1) {
							matrix.postScale(1f, 1f, MAX_WIDTH/2, MAX_HEIGHT/2);
						} else {
							matrix.set(savedMatrix);
							matrix.postScale(scale, scale, MAX_WIDTH/2, MAX_HEIGHT/2);
						}
					}
				}
				break;
		}
		imageView.setImageMatrix(matrix);

		return true;
	}

	
	/**
	 * Euclidean distance between pointers 0 and 1.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
   	}
	
	
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	
	/**
	 * Formats a 3x3 matrix value array row by row for logging.
	 */
	@SuppressWarnings("unused")
	private String toStringValues(float[] values) {
		return "Matrix Values ====\n"
							+ "[ " + values[0] + " , " + values[1] + " , " + values[2] + " ]\n" 
							+ "[ " + values[3] + " , " +values[4] + " , " + values[5] + " ]\n"
							+ "[ " + values[6] + " , " + values[7] + " , " + values[8] + " ]\n";
	}
}
