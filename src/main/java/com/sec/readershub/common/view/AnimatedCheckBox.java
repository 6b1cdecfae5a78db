/*
 * Wraps a real CheckBox in a centred LinearLayout and forwards checked state, enabling, clicking,
 * focus and button drawable to it. The isChecked field is a guard, not the state: setChecked
 * lowers it while changing the inner box, so only changes the user makes reach the
 * OnCheckedChanagedListener.
 */
package com.sec.readershub.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.common.debug.Log;

public class AnimatedCheckBox extends LinearLayout implements Checkable {

    private View mCheckBox = null;

    /**
     * True except during setChecked; the inner listener reports changes only while it is true.
     */
    private boolean isChecked = true;
    
    private OnCheckedChanagedListener mCheckListener = null;

	static boolean bAnimateSupport = false;
    
    public interface OnCheckedChanagedListener {
        public void onCheckedChanged(View view, boolean isChecked);
    }
    
    public AnimatedCheckBox(Context context) {
        super(context);
        initialize(context);
    }

    public AnimatedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    
    private void initialize(Context context) {
        mCheckBox = new CheckBox(context);
        ((CheckBox)mCheckBox).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // The listener is given the inner CompoundButton as its view, not this layout.
                if (mCheckListener != null && isChecked){
                    mCheckListener.onCheckedChanged(arg0, arg1);
                }
            }
        });
        addView(mCheckBox, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setGravity(Gravity.CENTER);
        setAttribute();
    }
    
    /**
     * Runs once from initialize, so it copies only the clickable, focusable and background state
     * this layout has at construction, including from XML attributes; a background moves to the
     * box's button and the layout turns transparent.
     */
    private void setAttribute() {
        mCheckBox.setClickable(isClickable());
        mCheckBox.setFocusable(isFocusable());
        if(getBackground() != null) {
            setButtonDrawable(getBackground());
            setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        ((CheckBox)mCheckBox).setEnabled(enabled);
    }
    
    @Override
    public void setClickable(boolean clickable) {
        ((CheckBox)mCheckBox).setClickable(clickable);
    }
    
    @Override
    public void setFocusable(boolean focusable){
        ((CheckBox)mCheckBox).setFocusable(focusable);
    }
    public void setButtonDrawable(Drawable d) {
        ((CheckBox)mCheckBox).setButtonDrawable(d);
        
    }
    @Override
    public boolean isChecked() {
        return ((CheckBox)mCheckBox).isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = false;
        ((CheckBox)mCheckBox).setChecked(checked);
        isChecked = true;
    }
    
    @Override
    public void toggle(){
        ((CheckBox)mCheckBox).toggle();
    }

    public void setAssoicatedTextView(TextView textView) {

    }

	public void setCheckBoxAnimationEnabled(boolean animationEnabled) {
	}

    public void setOnCheckedChangeListener(OnCheckedChanagedListener listener) {
		// Installs a click listener that only logs; checked-change events still come from the
		// inner box.
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v(TAG, "on Click AnimatedCheckBox");
			}
		});
        mCheckListener = listener;
    }

    public static final String TAG = "AnimatedCheckBox";


}
