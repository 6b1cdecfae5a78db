/*
 * Builds the comment screen's action bar from an inflated layout with a title, a home area, and
 * cancel and register buttons. The constructor inflates and wires the views first, then sets
 * accessibility labels from their texts. Home and cancel clicks close the hosting activity, while
 * register hands off to CommentActivity.doRegister. Long presses on cancel or register show a
 * short toast near the top-right. The host enables or dims register through setButtonsActive and
 * setButtonsInactive.
 */
package com.sec.readershub2.store.detail.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.util.AccessibilityUtil;
import com.sec.readershub2.store.common.engine.util.ResolutionUtil;
import com.sec.readershub2.store.detail.view.activity.CommentActivity;

public class CustomActionBarInCommentView extends RelativeLayout{
	private ImageView mHomeImage;
    private LinearLayout  mHomeBtnLayout, btnCancel, btnRegister;
    private LinearLayout logo;
    
	private TextView tvCancel, tvRegister;
	public TextView actionBarTitle;
	private Context context;
	private ResolutionUtil mResUtil;

	public CustomActionBarInCommentView(Context context) {
		this(context, null);
	}

	/**
	 * Fields with initializers, including both listeners, are set right after super returns, so
	 * they already exist when initLayout attaches them.
	 */
	public CustomActionBarInCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		mResUtil = new ResolutionUtil(context);

		// initLayout must run first, because initTalkback reads the title and button texts from
		// the views it looks up.
		initLayout();
		initTalkback();
		
	}

	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_action_bar_in_comment_view, this, true);

		logo = (LinearLayout) this.findViewById(R.id.btn_logo);
		actionBarTitle = (TextView) this.findViewById(R.id.tv_action_bar_title);
		mHomeImage = (ImageView)this.findViewById(R.id.home_as_up);
		mHomeBtnLayout = (LinearLayout)this.findViewById(R.id.home_as_up_layout);	
        btnCancel = (LinearLayout)this.findViewById(R.id.btn_cancel);
        btnRegister = (LinearLayout)this.findViewById(R.id.btn_register);
        
		tvCancel  = (TextView)this.findViewById(R.id.tv_cancel);
		tvRegister  = (TextView)this.findViewById(R.id.tv_register);
        
		mHomeBtnLayout.setOnClickListener(mOnClickListener);
        btnCancel.setOnClickListener(mOnClickListener);
        btnRegister.setOnClickListener(mOnClickListener);
        
        btnCancel.setLongClickable(true);
        btnRegister.setLongClickable(true);
        btnCancel.setOnLongClickListener(mLongClickListener);
        btnRegister.setOnLongClickListener(mLongClickListener);

	}
	
	private void initTalkback() {
		// Labels are copied from the texts present at construction, so a title set later through
		// setText does not change the logo's label.
		AccessibilityUtil.set(logo, false, actionBarTitle.getText().toString(), 6);
		AccessibilityUtil.set(btnCancel, false, tvCancel.getText().toString(), 2);
		AccessibilityUtil.set(btnRegister, false, tvRegister.getText().toString(), 2);
	}
	

    private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id != R.id.btn_logo && id != R.id.btn_cancel) {
				if (id == R.id.home_as_up_layout) {
					((Activity)context).finish();
				} else if (id == R.id.btn_register) {
					((CommentActivity)context).doRegister();
					return;
				}
			}
			((Activity)context).finish();
		}
    };   
    
	private OnLongClickListener mLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			// Offsets are pixels from the top-right corner. Cancel's toast sits one
			// register-button width across and the cancel height plus 5 down. Register's toast
			// stays at x 0.
			int x=0, y=0;
	        if (view == btnCancel) {
	            x = btnRegister.getWidth();
	            y = btnCancel.getHeight() + 5;
	            Toast toast = Toast.makeText(context, R.string.cancel, Toast.LENGTH_SHORT);
	            toast.setGravity(Gravity.RIGHT | Gravity.TOP, x, y);
	            toast.show();
	        }
	        else if (view == btnRegister) {

	            y = btnRegister.getHeight() + 5;
	            Toast toast = Toast.makeText(context, R.string.btn_save, Toast.LENGTH_SHORT);
	            toast.setGravity(Gravity.RIGHT | Gravity.TOP, x, y);
	            toast.show();
	        }
		
	        return true;
		}		
    };
    
    public void setText(String title) {
    	actionBarTitle.setText(title);
    }

    public void setText(CharSequence title) {
    	actionBarTitle.setText(title);
    }

    public void setText(int resourceId) {
    	actionBarTitle.setText(resourceId);
    }

    /**
     * Restores clicks and the enabled state on register, and sets its text color alpha back to
     * 255, which is fully opaque.
     */
    public void setButtonsActive(){
		btnRegister.setClickable(true);
		btnRegister.setEnabled(true);
		btnRegister.setAlpha(255);
		tvRegister.setTextColor(tvRegister.getTextColors().withAlpha(255));
	}
    
    /**
     * Dims register to 121 of 255 opacity (about 47 percent) for both the layout and its text
     * color, and blocks clicks until setButtonsActive is called.
     */
    public void setButtonsInactive(){
		btnRegister.setClickable(false);
		btnRegister.setEnabled(false);
		btnRegister.setAlpha(121 / 255f);
		tvRegister.setTextColor(tvRegister.getTextColors().withAlpha(121));
	}
    
}
