/*
 * Forwards double-tap and single-tap callbacks to a gesture listener held through a weak
 * reference, so the gesture detector does not keep that listener alive. The owner must keep a
 * strong reference elsewhere.
 */
package com.sec.readershub.epub.view.ebook.reader;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

public class WeakOnDoubleTapHandler implements GestureDetector.OnDoubleTapListener {
	
	private final WeakReference<GestureDetector.OnDoubleTapListener> ref;
	
	public WeakOnDoubleTapHandler (GestureDetector.OnDoubleTapListener original) {
		this.ref = new WeakReference<GestureDetector.OnDoubleTapListener> (original);
	}
	
	/**
	 * Once the listener is collected, each callback returns false, reporting the event as not
	 * consumed so the detector treats it as unhandled.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		final GestureDetector.OnDoubleTapListener real = ref.get();
				
		return (real != null) ? real.onDoubleTap(e) : false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		final GestureDetector.OnDoubleTapListener real = ref.get();
				
		return (real != null) ? real.onDoubleTapEvent(e) : false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		final GestureDetector.OnDoubleTapListener real = ref.get();
				
		return (real != null) ? real.onSingleTapConfirmed(e) : false;
	}
}
