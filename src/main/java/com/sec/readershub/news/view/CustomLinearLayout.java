/*
 * On every size change, each child row's text views are wrapped again by hand. The plain content
 * view is capped at five lines ending in "...". Text beside the main thumbnail is split: as many
 * lines as fit next to the image stay in content_image1, and the rest continues in content_image2
 * on a single line. Line breaks come from each view's paint and measured width and are written
 * into the text as explicit newlines.
 */
package com.sec.readershub.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub.R;

public class CustomLinearLayout extends LinearLayout {
	
	
	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomLinearLayout(Context context) {
		super(context);
		
	}
	
	/**
	 * Repeatedly asks the paint how many characters fit in the view's measured width, appends that
	 * chunk, and continues with the remainder; a lineCnt of 0 means no limit. Returns the count of
	 * characters placed, which callers use as an offset into the original string. Example: 12
	 * characters fitting 5 per line with lineCnt 2 place 5, then 5, then stop on the third line
	 * and return 10.
	 */
	private int arrangeContent(TextView view, String msg,int lineCnt, String tailStr) {
		float[] measedWidth = new float [msg.length()];
		int lastbreakText = 0;
		int breakText;
		int currentLine = 1;
		boolean isCut = false;
		StringBuilder msgbuff = new StringBuilder();
		while(true) {
			breakText = view.getPaint().breakText(msg, 0, msg.length(), true, view.getMeasuredWidth(), measedWidth);
			msgbuff.append(msg.substring(0, breakText));
			lastbreakText += breakText;
				
			// A break short of the whole string means text remains, so the rest becomes the next
			// line.
			if(breakText<= msg.length() && breakText != msg.length()) {
				msg = msg.substring(breakText);
				currentLine++;	
				
				if(lineCnt != 0 && currentLine > lineCnt) {
					view.setMaxLines(lineCnt);
					isCut = true;
					break;
				}
				msgbuff.append("\n");
			}
			else break;
		}
		
		if(lineCnt != 0) view.setMaxLines(lineCnt);
		
		// When the text is cut after lineCnt lines, a non-empty tail replaces the last two
		// characters. For example, "abcdef" with "..." becomes "abcd...".
		if(isCut && !tailStr.isEmpty() && msgbuff.length() > 2) view.setText(msgbuff.toString().substring(0, msgbuff.toString().length()-2) + tailStr);
		else view.setText(msgbuff.toString());
		view.invalidate();
		return lastbreakText;
	}
	
	private void arrangeChildView() {
		TextView contentImage1;
		TextView contentImage2;
		
		for(int cnt=0; cnt < getChildCount();cnt++) {
			View childView = getChildAt(cnt);
			
			TextView content = (TextView) childView.findViewById(R.id.content);

			if(content !=null && content.getText().length() > 0) {
				arrangeContent(content,content.getText().toString(), 5,"...");
			}
			
			contentImage1 = (TextView) childView.findViewById(R.id.content_image1);
			
			if(contentImage1!=null && contentImage1.getText().length() > 0) {
				
				ImageView mainThumb = (ImageView) childView.findViewById(R.id.mainthumb);
				String tmp = contentImage1.getText().toString();
				// Lines allowed beside the thumbnail are the image height over the line height,
				// rounded; e.g. 190 px over 40 px is 4.75, giving 5. The empty tail adds no
				// ellipsis here.
				int breakText = arrangeContent(contentImage1, tmp, Math.round((float) mainThumb.getMeasuredHeight()/(float)contentImage1.getLineHeight()), "");
				
				contentImage2 = (TextView) childView.findViewById(R.id.content_image2);
				// Continues from the first character that did not fit beside the image, on one
				// line ending in "..." if it overflows.
				arrangeContent(contentImage2, tmp.substring(breakText), 1, "...");	
			}
		}
	
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	
			super.onSizeChanged(w, h, oldw, oldh);
			// Wrapping runs after the superclass handles the new size, and it reads the children's
			// measured sizes.
			arrangeChildView();
			
			
	}

}
