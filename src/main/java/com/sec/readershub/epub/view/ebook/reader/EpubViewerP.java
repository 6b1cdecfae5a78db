/*
 * EPUBViewer that accepts only portrait orientation requests until the first touch and drops every
 * other request. The first ACTION_DOWN removes the lock by requesting
 * SCREEN_ORIENTATION_UNSPECIFIED, and after that every request passes through.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.MotionEvent;

public class EpubViewerP extends EPUBViewer {
	private boolean firstTouch = true;

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if (firstTouch) {
			if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				super.setRequestedOrientation(requestedOrientation);
			}
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (firstTouch) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// Calling super directly skips this class's filter, which would otherwise drop the
				// UNSPECIFIED request.
				super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				firstTouch= false;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
