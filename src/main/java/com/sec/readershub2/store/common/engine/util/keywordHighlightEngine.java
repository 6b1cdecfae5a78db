/*
 * Colours the first case-insensitive match of a keyword in a text, ignoring spaces in both the
 * keyword and the text, then sets the result on the TextView.
 */
package com.sec.readershub2.store.common.engine.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.samsung.common.debug.Log;

public class keywordHighlightEngine {



	public static void setHilglightedString(Context context, String keyword, String strText, int color, TextView textView) {
		int startSpace = 0;	//keyword 앞의 space 갯수
		int betwenSpace = 0;//검색어 중간 space의 갯수 	

		String strTextTrim = strText.replace(" ", "");
		String keywordTrim = keyword.replace(" ", "");
		
		int keywordTrimLen = keywordTrim.length();
		// This index is in the space-stripped text. The loop below counts the spaces before the
		// match and inside it to map the index back to the original text.
		int keywordIndex = strTextTrim.toUpperCase().indexOf(keywordTrim.toUpperCase());


		for(int i = 0; i < strText.length(); i++){
			if(i < keywordIndex + startSpace + 1){	//앞 space 갯수 +1
				if(String.valueOf(strText.charAt(i)).equals(" ")){
					startSpace++;
					Log.w("keywordHighlightEngine", "strText.charAt("+i+") = ("+strText.charAt(i)+") spaceCnt = "+ startSpace);
				}
			}else{			// keyword 중간의 space 갯수 
				if(i <= keywordIndex + startSpace + betwenSpace + keywordTrimLen -1){
					if(String.valueOf(strText.charAt(i)).equals(" ")){
						betwenSpace++;
						Log.w("keywordHighlightEngine", "strText.charAt("+i+") = ("+strText.charAt(i)+") beetwenSpaceCnt = "+ betwenSpace);
					}
				}
			}		
		}
		
		
		if(keywordIndex >= 0 && keywordTrimLen > 0){
			SpannableStringBuilder sps;
			sps = new SpannableStringBuilder( strText );
			// Example: for text "a b cd" and keyword "bc", the stripped index is 1, startSpace is
			// 1 and betwenSpace is 1, so the span covers 2..5, which is "b c".
			sps.setSpan(new ForegroundColorSpan(color), keywordIndex+startSpace, keywordIndex + keywordTrimLen + startSpace + betwenSpace, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(sps);
		}else{
			// No match, or a keyword made only of spaces, leaves the text uncoloured.
			textView.setText(strText);
		}
		
	}


}
