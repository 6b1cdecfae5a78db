/*
 * Shows a right-aligned "current / total" page counter in black 12dp single-line text on a
 * transparent background. The counter sits inside a RelativeLayout that pins it to the layout's
 * right edge.
 */
package com.sec.readershub.pdf.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.common.view.CustomFontTextView;

public class PageView extends RelativeLayout {

    private TextView mPageView = null;

	public PageView(Context context) {
		super(context);

        mPageView = new CustomFontTextView(context);
        mPageView.setBackgroundResource(R.color.clr_transparent);
        mPageView.setTextColor(Color.BLACK);
        mPageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mPageView.setSingleLine();
        mPageView.setGravity(Gravity.RIGHT);
		
		// WRAP_CONTENT plus ALIGN_PARENT_RIGHT keeps the label against the right edge as its text
		// width changes.
		RelativeLayout.LayoutParams pvlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pvlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(mPageView, pvlp);
	}

    public void setText(int current, int total) {
        if(mPageView != null){
            // setText(4, 120), for example, shows "4 / 120". Neither number is range-checked.
            mPageView.setText(current + " / " + total);
        }
	}
}
