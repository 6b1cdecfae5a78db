/*
 * Applies a strikethrough or a foreground colour to every non-overlapping occurrence of a target
 * string in a TextView's current text, keeping any spans the text already has.
 */
package com.sec.readershub2.store.common.engine.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

public class TextViewSetUtil {
	


	public static void setParticularStrikethrough(TextView wortTV, String target) {
		String str = wortTV.getText().toString();
		int end = target.length();
		int idx = 0;
		
        // An empty target is skipped, because with a length of 0 idx would never advance and the
        // loop would not end.
        if(end>0){
            while(idx >= 0){
            	idx = str.indexOf(target, idx);
            	if(idx >= 0){
                    // Each match rebuilds the builder from the view's current text, so earlier
                    // strikethroughs stay.
                    SpannableStringBuilder sps = new SpannableStringBuilder( wortTV.getText() );
                    sps.setSpan(new StrikethroughSpan(), idx, idx+end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    wortTV.setText(sps);

            		// Resuming after the match keeps matches from overlapping: for target "aa" in
            		// "aaa", only 0..2 is marked.
            		idx += end;
            	}
            }
        }
	}

	public static void setParticularColor(TextView textView, String target, int color) {
		String str = textView.getText().toString();
		int end = target.length();
		int idx = 0;
		boolean mIsChagned = false;
        if(end>0){
        	SpannableStringBuilder sps = new SpannableStringBuilder(textView.getText());
            while(idx >= 0){
            	idx = str.indexOf(target, idx);
            	if(idx >= 0){
            		mIsChagned = true;
                    sps.setSpan(new ForegroundColorSpan(color), idx, idx+end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    
            		idx += end;
            	}
            }
            // setText runs once, and only if at least one match was found.
            if(mIsChagned){
                textView.setText(sps);
            }
        }
	}
}
