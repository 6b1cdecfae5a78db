/*
 * Builds Android view animations and a few device effects. The animations cover sliding in or out
 * by one full parent width or height, fading, zooming and a shake loaded from animation resources,
 * and an animation that changes nothing. Each animation method returns a new Animation, and only
 * the resource-loaded ones read the Context argument. Sound uses two separate fields:
 * createMediaPlayer(ContentManager) must run before startMedia. createMediaPlayer(Context)
 * supplies the player that stopMedia and releaseMedia act on.
 */
package com.sec.readershub.comics.imagecut.view;

import android.content.Context;
import android.os.Vibrator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.sec.readershub.R;
import com.sec.readershub.comics.imagecut.engine.ContentManager;

public class UIAnim {

	public Animation inFromRightAnimation(Context context, long duration) {
		// RELATIVE_TO_PARENT values are fractions of the parent's size. X goes from +1.0 to 0, so
		// on a 1080px-wide parent the view starts 1080px to the right and ends at its own place,
		// while Y stays at 0. AccelerateInterpolator starts slowly and speeds up toward the end.
		Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				+1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(duration);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	public Animation outToLeftAnimation(Context context, long duration) {
		// X goes from 0 to -1.0, which moves the view one parent width to the left until it is
		// fully off that side.
		Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(duration);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	public Animation inFromLeftAnimation(Context context, long duration) {
		Animation infromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		infromLeft.setDuration(duration);
		infromLeft.setInterpolator(new AccelerateInterpolator());
		return infromLeft;
	}

	public Animation outToRightAnimation(Context context, long duration) {
		Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(duration);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	/**
	 * The vertical twin of inFromRightAnimation: Y starts one parent height below and ends at 0,
	 * and X is unchanged.
	 */
	public Animation inFromDownAnimation(Context context, long duration) {
		Animation infromDown = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		infromDown.setDuration(duration);
		infromDown.setInterpolator(new AccelerateInterpolator());
		return infromDown;
	}

	/**
	 * Y goes from 0 to -1.0, which lifts the view one parent height upward.
	 */
	public Animation outToUpAnimation(Context context, long duration) {
		Animation outtoUp = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
		outtoUp.setDuration(duration);
		outtoUp.setInterpolator(new AccelerateInterpolator());
		return outtoUp;
	}

	public Animation inFromUpAnimation(Context context, long duration) {
		Animation infromUp = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		infromUp.setDuration(duration);
		infromUp.setInterpolator(new AccelerateInterpolator());
		return infromUp;
	}

	public Animation outToDownAnimation(Context context, long duration) {
		Animation outtoDown = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f);
		outtoDown.setDuration(duration);
		outtoDown.setInterpolator(new AccelerateInterpolator());
		return outtoDown;
	}
	
	public Animation dummyAnimation(Context context, long duration)
	{
		// Opacity runs from 1 to 1, so the view stays fully visible and the animation only fills
		// the given duration.
		Animation dummy = new AlphaAnimation(1, 1);
		dummy.setDuration(duration);
		dummy.setInterpolator(new AccelerateInterpolator());
		return dummy;
	}
	
	public Animation shakeAnimation(Context context, long duration)
	{
		// The duration argument is not applied here, so the resource's own timing is used.
		return AnimationUtils.loadAnimation(context, R.anim.comics_shake_animation);
	}

	private Animation.AnimationListener inFromUpListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

	};

	private Animation.AnimationListener outToUpListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

	};

	public Animation fadeInAnimation(Context context, long duration) {
		// Alpha goes from fully transparent to opaque. No interpolator is set, so the Animation
		// default applies.
		Animation animation = new AlphaAnimation((float) 0.0, 1);
		animation.setDuration(duration);
		return animation;
	}

	public Animation fadeOutAnimation(Context context, long duration) {
		Animation fadeout = new AlphaAnimation((float) 1.0, 0);
		fadeout.setDuration(duration);
		return fadeout;
	}
	
	public Animation zoomInAnimation(Context context, long duration) {
		// The duration set in the loaded resource is overridden by the argument.
		Animation zoomInAnim = AnimationUtils.loadAnimation(context, R.anim.comics_zoom_in_animation);
		zoomInAnim.setDuration(duration);
		return zoomInAnim;
	}
	
	public Animation zoomOutAnimation(Context context, long duration) {
		Animation zoomoutAnim = AnimationUtils.loadAnimation(context, R.anim.comics_zoom_out_animation);
		zoomoutAnim.setDuration(duration);
		return zoomoutAnim;
	}
	
	/**
	 * Any exception from looking up the vibrator service or from vibrate is caught and printed, so
	 * it does not reach the caller.
	 */
	public void vibratorEffect(Context context, long duration) {
		try {
			Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibe.vibrate(duration);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Set only by createMediaPlayer(Context). It stays null until that call succeeds.
	 */
	private MultiMediaPlayer mMediaPlayer;
	private Context mContext;
	public void createMediaPlayer(Context ctx) {
		try {
			// If the MultiMediaPlayer constructor throws, neither field is changed.
			mMediaPlayer = new MultiMediaPlayer(ctx);
			mContext = ctx;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private ContentManager cm = null;
	/**
	 * Despite the name, nothing is created here. It only stores the ContentManager that startMedia
	 * plays through.
	 */
	public void createMediaPlayer(ContentManager cm) {
		this.cm = cm;
	}

	/**
	 * A null url is ignored. Any other url is passed to cm.playSound, so cm must already be set.
	 */
	public void startMedia(String url) {
		if (url != null)
			cm.playSound(url);
	}

	public void stopMedia() {
		try {
			// A null mMediaPlayer raises a NullPointerException here, which the catch below
			// prints.
			mMediaPlayer.stopMediaPlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void releaseMedia() {
		try {
			// The null check skips release when no player was ever created.
			if(mMediaPlayer != null)
			mMediaPlayer.releaseMediaPlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts false and changes only through endBookMarkAnimState. getBookMarkAnimEndState reads it
	 * back.
	 */
	private boolean mEndBookMarkAnim = false;
	public void startBookMarkAnimation(int type)
	{
		
	}
	
	public boolean getBookMarkAnimEndState()
	{
		return mEndBookMarkAnim;
	}
	
	public void endBookMarkAnimState(boolean enable)
	{
		mEndBookMarkAnim = enable;
	}
}
