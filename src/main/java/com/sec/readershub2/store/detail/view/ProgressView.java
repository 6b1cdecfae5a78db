/*
 * Puts up a full-screen progress overlay: show() inflates it into the activity's decor view at
 * full size, and dismiss() removes it. All constructors are private, so show() is the only way to
 * create one. It needs an Activity context and returns null when given a null context.
 */
package com.sec.readershub2.store.detail.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sec.readershub2.store.R;

public class ProgressView extends RelativeLayout {

	public interface OnBackPressedListener {
		public void onBack();
	}

	private Context context;
	private OnBackPressedListener mOnBackPressedListener;

	private ProgressView(Context context) {
		this(context, null);
	}

	private ProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		
		LayoutInflater infService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infService.inflate(R.layout.progress_view, this, true);

		// Sound effects are off, so taps swallowed by the empty listener below make no click
		// sound.
		setSoundEffectsEnabled(false);
		// swallow clicks so views underneath are not touched
		setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				
			}
		});

	}

	public static ProgressView show(Context context) {

		ProgressView progressView = null;
		if (context != null) {
			Activity activity = (Activity) context;
			progressView = new ProgressView(context);

			// The back listener starts unset; callers add one after show() returns.
			progressView.setOnBackPressedListener(null);
			
			ViewGroup parentView = (ViewGroup) activity.getWindow().getDecorView();
			parentView.addView(progressView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		return progressView;
	}
	
	/**
	 * Removes the overlay first, then notifies the listener if one is set.
	 */
	public void onBackPressed() {
		dismiss();

		if (mOnBackPressedListener != null) {
			mOnBackPressedListener.onBack();
		}
	}

	public void setOnBackPressedListener(OnBackPressedListener lister) {
		mOnBackPressedListener = lister;
	}
	
	/**
	 * Uses the context stored at construction, so it removes the view from the same decor view
	 * that show() added it to.
	 */
	public void dismiss() {	
		Activity activity = (Activity) context;
		
		ViewGroup parentView = (ViewGroup) activity.getWindow().getDecorView();
		parentView.removeView(this);
	}
}
