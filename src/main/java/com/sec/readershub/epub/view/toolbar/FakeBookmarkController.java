/*
 * Drives a bookmark indicator image laid over the page. It sets the image's visibility, plays
 * scale-in and scale-out animations, and forwards clicks and each animation's start and end to a
 * FakeBookmarkListener. The lock flag freezes visibility changes made through
 * changeFakeBookmarkState, which showFakeBookmarkWithAnimation also goes through. Hiding with
 * animation never changes visibility; it plays the animation and, when it ends, notifies the
 * listener and clears the animation.
 */
package com.sec.readershub.epub.view.toolbar;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sec.readershub.R;

public class FakeBookmarkController {

	private FakeBookmarkListener mFakeBookmarkListener;
	private ImageView mFakeBookmarkIndicator;
	private Animation mHideBookmarkAnimation;
	private Animation mShowBookmarkAnimation;
	/**
	 * While true, changeFakeBookmarkState ignores every request, so the indicator keeps its
	 * current visibility.
	 */
	private boolean isBookmarkLocked = false;

	public FakeBookmarkController(ImageView fakeBookmarkView, Context context) {
		mFakeBookmarkIndicator = fakeBookmarkView;
		// Raised above its siblings so they do not draw over it.
		mFakeBookmarkIndicator.bringToFront();
		mFakeBookmarkIndicator.setOnClickListener(bookmarkOnClickListener);

		mHideBookmarkAnimation = AnimationUtils.loadAnimation(context,
				R.anim.bookmark_scale_out);
		mHideBookmarkAnimation.setAnimationListener(mHideAnimationListener);

		mShowBookmarkAnimation = AnimationUtils.loadAnimation(context,
				R.anim.bookmark_scale);
		mShowBookmarkAnimation.reset();
		mShowBookmarkAnimation.setAnimationListener(mShowAnimationListener);
	}

	/**
	 * The listener may be null or never set, and every callback checks for null before calling it.
	 */
	public void setListener(FakeBookmarkListener listener) {
		this.mFakeBookmarkListener = listener;
	}

	private void showFakeBookmark() {
		if(mFakeBookmarkIndicator != null)
			mFakeBookmarkIndicator.setVisibility(View.VISIBLE);
	}

	private void hideFakeBookmark() {
		if(mFakeBookmarkIndicator != null)
			mFakeBookmarkIndicator.setVisibility(View.INVISIBLE);
	}

	/**
	 * Visibility changes first, subject to the lock. Any running animation, such as a scale-out in
	 * progress, is then cleared so the show animation starts fresh, even if the lock blocked the
	 * visibility change.
	 */
	public void showFakeBookmarkWithAnimation() {
		changeFakeBookmarkState(true);
		cancelRightBookmarkAnimation();
		animateRightBookmarkIndicator(mShowBookmarkAnimation);
	}

	/**
	 * Visibility is left unchanged here.
	 */
	public void hideFakeBookmarkWithAnimation() {
		animateRightBookmarkIndicator(mHideBookmarkAnimation);
	}

	/**
	 * Field initializers run before the constructor body, so this listener and the two animation
	 * listeners below already exist when the constructor registers them.
	 */
	private View.OnClickListener bookmarkOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mFakeBookmarkListener != null) {
				mFakeBookmarkListener.onRightBookmarkIndicatorClicked();
			}
		}
	};

	public void changeFakeBookmarkState(boolean showBookmark) {
		if (isBookmarkLocked)
			return;
		if (showBookmark) {
			showFakeBookmark();
		} else {
			hideFakeBookmark();
		}
	}

	public ImageView getFakeBookmarkView() {
		return mFakeBookmarkIndicator;
	}

	/**
	 * Checks visibility only, so an indicator that is partway through its scale-out still counts
	 * as visible.
	 */
	public boolean isFakeBookmarkVisible() {
		return mFakeBookmarkIndicator != null
				&& mFakeBookmarkIndicator.getVisibility() == View.VISIBLE;
	}

	private void animateRightBookmarkIndicator(Animation animation) {
		if (animation != null) {
			if (mFakeBookmarkIndicator != null) {
				mFakeBookmarkIndicator.startAnimation(animation);
			}
		}
	}

	private void cancelRightBookmarkAnimation() {
		if (mFakeBookmarkIndicator != null) {
			mFakeBookmarkIndicator.clearAnimation();
		}
	}

	public void lockFakeBookmark(boolean lock) {
		isBookmarkLocked = lock;
	}

	private Animation.AnimationListener mShowAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			if (mFakeBookmarkListener != null) {
				mFakeBookmarkListener.showBookmarkAnimationStart();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mFakeBookmarkListener != null) {
				mFakeBookmarkListener.showBookmarkAnimationEnd();
			}
		}
	};

	private Animation.AnimationListener mHideAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			if (mFakeBookmarkListener != null) {
				mFakeBookmarkListener.hideBookmarkAnimationStart();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mFakeBookmarkListener != null) {
				mFakeBookmarkListener.hideBookmarkAnimationEnd();
			}
			// Runs after the listener is notified, removing the finished animation from the view.
			cancelRightBookmarkAnimation();
		}
	};

}
