/*
 * Shows a zoom-control bar that fades in, stays three seconds and fades out. show(true) fades it
 * in over 500 ms and, when that fade ends, queues MSG_HIDE on ToolBarHandler; the handler calls
 * show(false), which fades out and sets the bar GONE when that fade ends. show(true) on a shown
 * bar restarts the three-second wait instead of fading again.
 */
package com.privenex.pdf.lib.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

public class ToolBar extends RelativeLayout
{
	private static final int DISP_TIME = 3000;
	private static final int ANIM_TIME = 500;
	private static final int MSG_HIDE = 1;
	
	public ZoomControls zoomControls;

	/**
	 * Created with the view, so its messages run on the thread that constructed the toolbar.
	 */
	private ToolBarHandler th = new ToolBarHandler();

	public ToolBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(ResourceHelper.getLayoutId("pdflib_toolbar"), this, true);
		
		zoomControls = (ZoomControls)findViewById(ResourceHelper.getViewId("pdflib_zoom_controls"));
		
		setVisibility(View.GONE);
	}
	
	public void show(final boolean show)
	{
		if (show)
		{
			// Cancels a pending hide so only the newest timer counts.
			th.removeMessages(MSG_HIDE);
			if (isShown())
			{
				// Detaching the listener keeps an interrupted fade-out from setting the bar GONE.
				Animation running = getAnimation();
				if (running != null)
					running.setAnimationListener(null);
				clearAnimation();
				th.sendEmptyMessageDelayed(MSG_HIDE, DISP_TIME);
				return;
			}
		}
		else
		{
			if (!isShown())
				return;
		}
			
		AlphaAnimation a = new AlphaAnimation(show ? 0.0f : 1.0f, show ? 1.0f : 0.0f);
		a.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation)
			{
				if (show)
					th.sendEmptyMessageDelayed(MSG_HIDE, DISP_TIME);
				else
					ToolBar.this.setVisibility(View.GONE);
			}
			
			public void onAnimationRepeat(Animation animation)
			{
			}
			
			public void onAnimationStart(Animation animation)
			{
			}
		});
		
		setVisibility(View.VISIBLE);
		a.setDuration(ANIM_TIME);
		a.startNow();
		startAnimation(a);
	}
	
	private class ToolBarHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_HIDE:
				show(false);
				break;
			}
		}
	}
}
