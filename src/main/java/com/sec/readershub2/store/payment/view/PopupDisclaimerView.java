/*
 * Shows the disclaimer popup with a scroll area whose height depends on orientation. On each
 * measure pass, setViewSize sets the scroll view to 200 dp in landscape or 270 dp otherwise before
 * the normal measuring runs.
 */
package com.sec.readershub2.store.payment.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.OrientationEngine;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;

public class PopupDisclaimerView extends LinearLayout {

	/**
	 * These heights are in dp and are converted to pixels through ResolutionUtil when they are
	 * applied.
	 */
	private final int PORTRAIT_EDIT_TEXT_HEIGHT = 270;
	private final int LANDSCAPE_EDIT_TEXT_HEIGHT = 200;

	private ResolutionUtil resUtil;

	private ScrollView svDisclaimer;

	public PopupDisclaimerView(Context context) {
		super(context);
		initLayout();
	}

	public PopupDisclaimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	
	public void initLayout() {
		Context context = getContext();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.popup_disclaimer_view, this, true);
		// resUtil and svDisclaimer must be set here before the first measure pass, because
		// setViewSize uses both.
		resUtil = new ResolutionUtil(context);
		svDisclaimer = (ScrollView) findViewById(R.id.sv_disclaimer_scroll_view);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is applied before super.onMeasure, so the children are measured with the new
		// scroll height in the same pass.
		setViewSize();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void setViewSize() {
		Context context = getContext();
		// Anything other than landscape, including an undefined orientation, uses the portrait
		// height.
		boolean isLandscapeMode = (OrientationEngine.getOrientationState(context) == Configuration.ORIENTATION_LANDSCAPE) ? true : false;
		
		LayoutParams svDisclaimerLayoutParams = (LayoutParams) svDisclaimer.getLayoutParams();
		int height;
		
		if (isLandscapeMode) {
			height = resUtil.DpToPixel(LANDSCAPE_EDIT_TEXT_HEIGHT);
		}
		else {
			height = resUtil.DpToPixel(PORTRAIT_EDIT_TEXT_HEIGHT);
		}
		
		svDisclaimerLayoutParams.height = height;
		svDisclaimer.setLayoutParams(svDisclaimerLayoutParams);
	}
	 
}
