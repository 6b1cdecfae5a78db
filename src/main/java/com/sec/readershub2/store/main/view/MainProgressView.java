/*
 * Full-screen progress overlay that inflates a splash layout with a background, a progress image
 * and a message text, and attaches itself over an activity's decor view. show creates the view at
 * once but posts the attach to the UI thread. dismiss sets a flag and then removes the view, so a
 * dismiss that runs before the posted attach keeps the overlay from ever appearing. Only the
 * single-argument constructor is public, and it is the one show uses.
 */
package com.sec.readershub2.store.main.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.R;

public class MainProgressView extends RelativeLayout {
	private Context context;
	private TextView tvWaitingMsg;
	private ImageView ivProgress;
	private ImageView ivBackground;
	private boolean dismissed;

	public MainProgressView(Context context) {
		super(context);
		initLayout();
	}

	private MainProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	private MainProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}
	
	
	  @Override
	    public void onWindowFocusChanged(boolean hasWindowFocus) {
		  if(Log.V_ENABLED) Log.v("SamsungStore", "MainProgressView onWindowFocusChanged"); 
	      super.onWindowFocusChanged(hasWindowFocus);
	    }
	  

	private void initLayout() {
		// getContext() is the activity passed to show, which dismiss later casts back to Activity.
		context = getContext();
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.popup_main_splash, this);

		tvWaitingMsg = (TextView) findViewById(R.id.iv_splash_progress_text);
		ivBackground = (ImageView) findViewById(R.id.iv_splash_background);
		// Consumes clicks so they don't reach the views underneath
		ivBackground.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		ivProgress = (ImageView) findViewById(R.id.iv_splash_progress);
	}

	public void setWaitingMsg(String msg) {
		// Guard only matters if the layout lacks that id, because initLayout always assigns the
		// field.
		if (tvWaitingMsg != null) {
			tvWaitingMsg.setText(msg);
		}
	}
	
	public static MainProgressView show(final Activity activity){
		final MainProgressView view = new MainProgressView(activity);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// dismiss may already have run between show returning and this runnable executing;
				// the flag stops an overlay that has already been dismissed from being added
				// afterwards.
				if (view.dismissed) {
					return;
				}
				final ViewGroup parentView = (ViewGroup) activity.getWindow().getDecorView();
				// MATCH_PARENT in both directions makes the overlay cover the whole window content
				// above the existing views.
				parentView.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			}
		});
		
		return view;
	}

	/**
	 * Unlike show, this is not posted to the UI thread, so it has to be called on that thread
	 * because it changes the view tree directly.
	 */
	public void dismiss(){
		dismissed = true;
		Activity activity = (Activity) context;
		final ViewGroup parentView = (ViewGroup) activity.getWindow().getDecorView();
		parentView.removeView(this);
	}
}
