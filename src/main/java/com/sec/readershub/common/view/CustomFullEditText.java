/*
 * Custom-font EditText that intercepts the back key once an Activity has been registered through
 * the static setter. It catches the key before the input method sees it and forwards a full back
 * press to that Activity. The registration is static, so it covers every instance at once until it
 * is replaced or set to null.
 */
package com.sec.readershub.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.example.readershubcommon.R;
import com.sec.readershub.common.engine.FontUtil;

public class CustomFullEditText extends EditText {
private static Activity mcommentActivity;

	public CustomFullEditText(Context context) {
		super(context);
		FontUtil.setCustomFont(this, "Roboto-Regular.ttf");
	}

	public CustomFullEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontUtil.setCustomFont(this, context, attrs, R.styleable.com_sec_readershub_common_view_CustomFontTextView, 0);
	}

	public CustomFullEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FontUtil.setCustomFont(this, context, attrs, R.styleable.com_sec_readershub_common_view_CustomFontTextView, 0);
	}
	
	/**
	 * Passing null turns the back-key interception off again for all instances.
	 */
	public static void setCommentActivity (Activity commentActivity){
		 mcommentActivity =commentActivity;
	}

	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Consuming ACTION_DOWN and starting tracking is what lets the matching ACTION_UP count as
        // a completed press. An up without a tracked down, a canceled up or a repeated down falls
        // through to super, as does every key when no Activity is registered.
        if (mcommentActivity != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getRepeatCount() == 0) {
                        state.startTracking(event, this);
                        return true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled() && state.isTracking(event)) {
                    	mcommentActivity.onBackPressed();
                    	return true;
                    }
                }
            }
        }
	return super.dispatchKeyEventPreIme(event);
                
    }
}
