/*
 * Animates one cut from a start state to an end state by linear interpolation, writing each frame
 * into objects the caller passes in: the cut's matrix (scale and translation), the cut mask
 * rectangle and the four points of the current diagonal cut. The constructor precomputes
 * end-minus-start deltas for the mask and the diagonal points. initialize sets the duration and
 * resets the matrix to the start state. applyTransformation then sets each value to start plus
 * delta times interpolatedTime. The current diagonal cut's end flag is cleared on construction and
 * set once time reaches 1, so readers of that flag can tell when the slide has finished.
 */
package com.sec.readershub.comics.imagecut.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.sec.readershub.comics.imagecut.engine.ContentManager;
import com.sec.readershub.comics.imagecut.engine.CutEffect;
import com.sec.readershub.comics.imagecut.engine.PageInfo;

public class SlideAnimation extends Animation {

	private Matrix mCurCutMatrix;
	private int mCurCutSeq;
	private ComicVector2 mStartPos;
	private ComicVector2 mEndPos;
	private ComicVector2 mMoveDir;
	private int mScaleType;
	private ComicVector2 mStartZoomFactor;
	private ComicVector2 mEndZoomFactor;
	private RectF mStartCutMaskRect;
	private RectF mEndCutMaskRect;
	/**
	 * Owned by the caller and overwritten in place on every frame.
	 */
	private RectF mCutMaskRect;
	private RectF mDtRect;

	private ContentManager mContentManager;
	private int mCurCutPageNo;
	private DiagonalCut mCurDiagonalCut;
	private DiagonalCut mStartDiagoanlCut;
	private DiagonalCut mEndDiagoanlCut;
	private DiagonalCut mDtDiagonalCut;

	public SlideAnimation(Matrix curCutMatrix, int cutSeq, ComicVector2 startPos, ComicVector2 endPos, ComicVector2 moveDir, int scaleType,
			ComicVector2 startZoomFactor, ComicVector2 endZoomFactor, RectF startCutMaskRect, RectF endCutMaskRect, RectF cutMaskRect, ContentManager contentManager, int curCutPageNo,
			DiagonalCut startDiagoanlCut, DiagonalCut endDiagoanlCut, DiagonalCut curDiagoanlCut) {
		mCurCutMatrix = curCutMatrix;
		mCurCutSeq = cutSeq;
		mStartPos = startPos;
		mEndPos = endPos;
		mMoveDir = moveDir;
		mScaleType = scaleType;
		mStartZoomFactor = startZoomFactor;
		mEndZoomFactor = endZoomFactor;
		mStartCutMaskRect = startCutMaskRect;
		mEndCutMaskRect = endCutMaskRect;
		mCutMaskRect = cutMaskRect;
		// Change per edge from start to end. For example, a start left of 10 and an end left of 50
		// give 40, so at half time left is 30.
		mDtRect = new RectF(mEndCutMaskRect.left - mStartCutMaskRect.left, mEndCutMaskRect.top - mStartCutMaskRect.top, mEndCutMaskRect.right - mStartCutMaskRect.right, mEndCutMaskRect.bottom
				- mStartCutMaskRect.bottom);
		mContentManager = contentManager;
		mCurCutPageNo = curCutPageNo;
		mCurDiagonalCut = curDiagoanlCut;
		mStartDiagoanlCut = startDiagoanlCut;
		mEndDiagoanlCut = endDiagoanlCut;

		mDtDiagonalCut = new DiagonalCut();
		// A diagonal cut is handled as four indexed points, 0 to 3.
		for (int i = 0; i < 4; i++) {
			mDtDiagonalCut.setX(mEndDiagoanlCut.getX(i) - mStartDiagoanlCut.getX(i), i);
			mDtDiagonalCut.setY(mEndDiagoanlCut.getY(i) - mStartDiagoanlCut.getY(i), i);
		}

		mCurDiagonalCut.setAnimEnd(false);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		// content manager
		PageInfo page_info = mContentManager.getContentInfo().getPageInfo(mCurCutPageNo);

		// cut effect
		CutEffect cut_effect = page_info.getCutInfo(mCurCutSeq).getCutEffect();

		// animation duration
		long animationSpeed = (long) (cut_effect.getAnimationSpeed() * 300.0F);
		// Duration in milliseconds is the cut's speed factor times 300; for example, 1.5 gives 450
		// ms.
		setDuration(animationSpeed);
		// Fill-after keeps the last frame applied after the animation stops. The linear
		// interpolator makes interpolatedTime equal to the elapsed fraction.
		setFillAfter(true);
		setInterpolator(new LinearInterpolator());
		// Reset first, so only the start scale and translation set below differ from identity.
		mCurCutMatrix.reset();

		// zoomfactor and position
		float[] cur_matrix = new float[9];
		mCurCutMatrix.getValues(cur_matrix);
		cur_matrix[Matrix.MSCALE_X] = mStartZoomFactor.getX();
		cur_matrix[Matrix.MSCALE_Y] = mStartZoomFactor.getY();
		cur_matrix[Matrix.MTRANS_X] = mStartPos.getX();
		cur_matrix[Matrix.MTRANS_Y] = mStartPos.getY();
		mCurCutMatrix.setValues(cur_matrix);

		super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// Zoom is interpolated from the X factors alone and applied to both axes. For example,
		// start 1.0 and end 2.0 give 1.5 at half time.
		float dzf = (mEndZoomFactor.getX() - mStartZoomFactor.getX());
		float dzfy = mStartZoomFactor.getX() + dzf * interpolatedTime;
		float[] curMatrix = new float[9];
		mCurCutMatrix.getValues(curMatrix);

		// update zoomfactor
		if (mScaleType == ViewerConstant.CUT_SCALE_NONE) {
			// With no scaling, the start X and Y factors are kept for the whole slide.
			setScaleMatrix(mStartZoomFactor.getX(), mStartZoomFactor.getY());
		} else if (mScaleType == ViewerConstant.CUT_SCALE_UP) {
			setScaleMatrix(dzfy, dzfy);
		} else if (mScaleType == ViewerConstant.CUT_SCALE_DOWN) {
			setScaleMatrix(dzfy, dzfy);
		}

		// update position
		float dx = mStartPos.getX() + mMoveDir.getX() * interpolatedTime;
		// mMoveDir is used as the total displacement: the position at time t is start + mMoveDir ×
		// t.
		float dy = mStartPos.getY() + mMoveDir.getY() * interpolatedTime;
		setTranslateMatrix(dx, dy);

		mCurCutMatrix.getValues(curMatrix);

		// cut mask rect
		mCutMaskRect.set(mStartCutMaskRect.left + mDtRect.left * interpolatedTime, mStartCutMaskRect.top + mDtRect.top * interpolatedTime,
				mStartCutMaskRect.right + mDtRect.right * interpolatedTime, mStartCutMaskRect.bottom + mDtRect.bottom * interpolatedTime);

		// masking cut view
		for (int i = 0; i < 4; i++) {
			mCurDiagonalCut.setX(mStartDiagoanlCut.getX(i) + mDtDiagonalCut.getX(i) * interpolatedTime, i);
			mCurDiagonalCut.setY(mStartDiagoanlCut.getY(i) + mDtDiagonalCut.getY(i) * interpolatedTime, i);
		}

		// With linear interpolation, time reaches 1 only on the final frame, so the flag marks the
		// finished slide.
		if (interpolatedTime >= 1) {
			mCurDiagonalCut.setAnimEnd(true);
		}
	}

	/**
	 * Rewrites only the two scale entries and leaves translation and the other entries as they
	 * are.
	 */
	public void setScaleMatrix(float sx, float sy) {
		float[] curMatrix = new float[9];
		mCurCutMatrix.getValues(curMatrix);
		curMatrix[Matrix.MSCALE_X] = sx;
		curMatrix[Matrix.MSCALE_Y] = sy;
		mCurCutMatrix.setValues(curMatrix);
	}

	/**
	 * Same pattern for the two translation entries, which here receive the X and Y position.
	 */
	public void setTranslateMatrix(float sx, float sy) {
		float[] curMatrix = new float[9];
		mCurCutMatrix.getValues(curMatrix);
		curMatrix[Matrix.MTRANS_X] = sx;
		curMatrix[Matrix.MTRANS_Y] = sy;
		mCurCutMatrix.setValues(curMatrix);
	}

}
