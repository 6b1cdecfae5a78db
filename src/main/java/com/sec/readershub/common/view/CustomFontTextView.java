/*
 * A TextView whose every construction path applies a typeface through FontUtil after TextView has
 * finished its own setup: a fixed font file when built in code, and the XML attributes with this
 * view's styleable array when inflated from a layout.
 */
package com.sec.readershub.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.readershubcommon.R;
import com.sec.readershub.common.engine.FontUtil;

/**
 * TextView with FontUtil's font: Roboto-Regular when built in code, otherwise whatever the
 * CustomFontTextView styleable attributes give.
 */
public class CustomFontTextView extends TextView {

	public CustomFontTextView(Context context) {
		super(context);
		FontUtil.setCustomFont(this, "Roboto-Regular.ttf");
	}

	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontUtil.setCustomFont(this, context, attrs, R.styleable.com_sec_readershub_common_view_CustomFontTextView, 0);
	}

	public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
		// defStyle reaches only TextView; FontUtil gets 0 here as in the two-argument constructor,
		// so both inflation paths read the font the same way.
		super(context, attrs, defStyle);
		FontUtil.setCustomFont(this, context, attrs, R.styleable.com_sec_readershub_common_view_CustomFontTextView, 0);
	}
}
