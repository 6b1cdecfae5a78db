package com.sec.readershub.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that tells a listener its new size, e.g. when the soft keyboard shrinks the
 * article pop-up.
 */
public class ModLinearLayout extends LinearLayout {

	public interface SizeChangeListener {
		void onSizeChanged(int w, int h);
	}

	private SizeChangeListener mListener;

	public ModLinearLayout(Context context) {
		super(context);
	}

	public ModLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(SizeChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.onSizeChanged(w, h);
		}
	}
}
