/*
 * Compound button whose image and label are inflated from a layout into this LinearLayout, with a
 * checked status and a transient pressed flag. A touch listener on the inner layout and
 * onFocusChanged set the pressed flag, and a release inside the bounds checks the button and calls
 * performClick. Every change goes through update, which picks the image and label color, giving
 * the pressed flag priority over status. Touch only turns the status ON; setChecked is how it goes
 * OFF.
 */
package com.sec.readershub.epub.view.ebook.customcontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.epub.view.ebook.reader.settings.Font;
import com.sec.readershub.epub.view.ebook.reader.settings.SettingsManager;

public class SoftKeyCompoundButton extends LinearLayout {
	
	public enum ButtonStatus{ON, OFF};
	private ImageView img = null;
	private TextView text = null;
	private ButtonStatus  status = ButtonStatus.OFF;
	private Drawable normalImg, pressedImg;
	/**
	 * Set by touch or focus; while true it overrides status in update.
	 */
	private boolean isPressed = false;
	private RelativeLayout buttonLayout;

	public SoftKeyCompoundButton(Context context, AttributeSet attrs) {

		super (context, attrs);
		setClickable(true);
		setFocusable(true);
		
		LayoutInflater inflater = (LayoutInflater)  context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.soft_key_compound_button, this);		
		img = (ImageView)findViewById (R.id.soft_key_compound_button_image);
		text = (TextView)findViewById(R.id.soft_key_compound_button_text);
		Typeface tf;
    // createFromFile throws a RuntimeException when the font cannot be loaded, so the label falls
    // back to a fixed system font path.
    try {
      tf = Typeface.createFromFile(SettingsManager.getFontFileName(Font.DroidSansMono.getName()));
    } catch (RuntimeException e) {
      tf = Typeface.createFromFile("/system/fonts/DroidSansMono_EBook.ttf");
    }
		text.setTypeface(tf);
		buttonLayout = (RelativeLayout) findViewById (R.id.soft_key_compound_button_layout);
		// The listener returns true for every event, so the inner layout keeps the whole gesture;
		// clicks come only from the performClick call below.
		buttonLayout.setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction()) {
						case MotionEvent.ACTION_DOWN: {
							isPressed = true;
							update();
							break;
						}
							
						case MotionEvent.ACTION_UP: {
							isPressed = false;
							buttonLayout.getLeft();
							// Only a release inside the view's bounds counts as a click
							if(event.getX() > v.getLeft() && event.getX() < v.getRight() && event.getY() > v.getTop() && event.getY() < v.getBottom()){
								// A release inside only ever sets ON, so tapping a checked button
								// leaves it checked.
								status = ButtonStatus.ON;
								update();
								performClick();
							}
							else{
								update();
							}
							
							break;
						}
						case MotionEvent.ACTION_CANCEL: {
							isPressed = false;
							update();
							break;
						}
						}
						return true;
					}
				}
				);
		// Runs after the views are found because update dereferences img, text and buttonLayout.
		update();
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (gainFocus) {
			isPressed = true;
		} else {
			isPressed = false;
		}
	
		update();
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	
	
	public void setText(String newText){
		if(text != null){
			text.setText(newText);
		}
	}
	
	/**
	 * Null drawables are allowed; update then leaves the image's current background in place.
	 */
	public void setImages(Drawable dNormal, Drawable dPressed){
		normalImg = dNormal;
		pressedImg = dPressed;
		update();
	}
	
	private void update(){
		// Pressed and ON look the same; only an unpressed OFF button uses the normal image and
		// text color.
		if(isPressed){
			if(pressedImg != null){
				img.setBackgroundDrawable(pressedImg);
			}
			buttonLayout.setBackgroundColor (Color.argb (0,0,0,0));
			text.setTextColor(getResources().getColor (R.color.clr_categories_buttons_text_focused));
		}
		else if(status == ButtonStatus.OFF){
			if(normalImg != null){
				img.setBackgroundDrawable(normalImg);
			}
			buttonLayout.setBackgroundColor (Color.argb (0,0,0,0));
			text.setTextColor (getResources().getColor (R.color.clr_categories_buttons_text));
		} 
		else{
			if(pressedImg != null){
				img.setBackgroundDrawable(pressedImg);
			}
			buttonLayout.setBackgroundColor (Color.argb (0,0,0,0));
			text.setTextColor(getResources().getColor (R.color.clr_categories_buttons_text_focused));
		}
	
		text.setShadowLayer(1, -1, -1, getResources().getColor (R.color.clr_categories_buttons_text_shadow));
	}
	
	public void setChecked (boolean newState){
		status = (newState == true)? ButtonStatus.ON : ButtonStatus.OFF;
		update ();
	}
	
	public boolean getChecked (){
		return (status == ButtonStatus.ON) ? true : false;
	}
}
