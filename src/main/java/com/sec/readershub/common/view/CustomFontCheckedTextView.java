/*
 * CheckedTextView with the same construction-time font setup as the other custom-font widgets. It
 * adds a setTypeface override that swaps the platform default faces for bundled Roboto files.
 */
package com.sec.readershub.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.example.readershubcommon.R;
import com.sec.readershub.common.engine.FontUtil;

public class CustomFontCheckedTextView extends CheckedTextView {

	public CustomFontCheckedTextView(Context context) {
		super(context);
		FontUtil.setCustomFont(this, "Roboto-Regular.ttf");
	}
	
	public CustomFontCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontUtil.setCustomFont(this, context, attrs, R.styleable.com_sec_readershub_common_view_CustomFontTextView, 0);
	}

	public CustomFontCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FontUtil.setCustomFont(this, context, attrs, R.styleable.com_sec_readershub_common_view_CustomFontTextView, 0);
	}

	/**
	 * DEFAULT maps to Roboto-Regular and DEFAULT_BOLD maps to Roboto-Bold, and both return early
	 * so super never receives the default face. Null and any other typeface, such as an italic
	 * one, pass straight to super.
	 */
	@Override
	public void setTypeface(Typeface tf) {
		if (tf != null) {
			if (tf.equals(Typeface.DEFAULT)) {
				FontUtil.setCustomFont(this, "Roboto-Regular.ttf");
				return ;
			} else if (tf.equals(Typeface.DEFAULT_BOLD)) {
				FontUtil.setCustomFont(this, "Roboto-Bold.ttf");
				return ;
			}
		}
		super.setTypeface(tf);
	}
}
