/*
 * A RelativeLayout-based view whose constructors both go through the two-argument one, which keeps
 * the context and then calls initLayout and initProgress in that order.
 */
package com.sec.readershub2.store.common.view.imagebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class CustomProgressButton extends RelativeLayout
{

	private ProgressBar pbProgress;
	private ImageView ivProgressRight;
	private ImageView ivProgressLeft;

	private Context context;

	/**
	 * 생성자
	 * 
	 * @param context
	 */
	public CustomProgressButton(Context context) {
		// Passing null attributes sends code-created instances through the same setup path as
		// inflated ones.
		this(context, null);
	}

	/**
	 * 생성자
	 * 
	 * @param context
	 * @param attrs
	 */
	public CustomProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();

		initProgress();
	}

	private void initLayout() {
	}

	public void initProgress() {
	}

	public void setProgress(int receivedByte, int totalSize) {
	}
}
