/*
 * Shows one piece of text in two stacked bold text views, one at 21 dip and one at 16 dip. After
 * every size change, only one of them stays visible. Both setText overloads write the same text to
 * both views, so whichever view is showing matches the other. setParticularColor colours the
 * matches of a search string and keeps that coloured copy in spsBack. The touch listener paints
 * the text black during a press and puts spsBack back afterwards. The hover popup type is chosen
 * once, in initLayout, from the line count of the smaller view.
 */
package com.sec.readershub2.store.component;

import com.samsung.common.reflect.ReflectHelper;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub.CommonApplication;
import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.R;

public class FlexibleSizeTextView2 extends LinearLayout {
	public FlexibleSizeTextView2(Context context) {
		super(context);

		initLayout();
	}

	public FlexibleSizeTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Field initializers run after super() returns, so this empty string replaces the null
		// from the field declaration; the one-argument constructor relies on initLayout doing the
		// same.
		text = "";

		initLayout();
	}

	private Context context;
	/**
	 * Both sizes are applied with COMPLEX_UNIT_DIP, so they scale with screen density.
	 */
	private final int originalTextSize = 21;
	private final int smallerTextSize = 16;
	private TextView tvOriginalSize;
	private TextView tvSmallerSize;
	private CharSequence text = null;
	/**
	 * Holds the last highlighted copy made by setParticularColor; it stays null until at least one
	 * match has been coloured.
	 */
	private SpannableStringBuilder spsBack = null;

	private void initLayout() {
		context = getContext();

		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press or drag paints the whole text black. Any other action restores the
				// highlighted copy from setParticularColor while it still holds the shown text, or
				// else sets both views black. Returning false lets the view's own touch handling
				// still run.
				if ( event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == event.getAction() ) {
					// The span runs from 0 to the full length; for "Books" it covers [0,5) and
					// overrides any earlier colour spans while the finger is down.
					int textLength = getText().length();
					SpannableStringBuilder sps = new SpannableStringBuilder(getText());

					int index = 0;					
					sps.setSpan(new ForegroundColorSpan(Color.BLACK), index, index+textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					setText(sps);
				} else {
					// The comparison uses plain strings, so spans are ignored; if setText has
					// since replaced the words, the stale copy is skipped and both views go black
					// instead.
					if ( null != spsBack && spsBack.toString().equals(getText().toString()) ) {
						setText(spsBack);
					} else {
						tvOriginalSize.setTextColor(Color.BLACK);
						tvSmallerSize.setTextColor(Color.BLACK);
					}
				}

				return false;
			}
		});

		if ( null == text ) {
			text = "";
		}

		int textColor = context.getResources().getColor(R.color.COLOR_303030);
		tvOriginalSize = new CustomFontTextView(context);
		tvOriginalSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, originalTextSize);
		tvOriginalSize.setMaxLines(2);
		tvOriginalSize.setTextColor(textColor);
		tvOriginalSize.setTypeface(Typeface.DEFAULT_BOLD);
		tvOriginalSize.setText(text);
		addView(tvOriginalSize);

		tvSmallerSize = new CustomFontTextView(context);
		tvSmallerSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallerTextSize);
		tvSmallerSize.setMaxLines(2);
		tvSmallerSize.setTextColor(textColor);
		tvSmallerSize.setTypeface(Typeface.DEFAULT_BOLD);
		tvSmallerSize.setText(text);
		
		// Hover popup type 2 is set when the smaller view reports three or more lines, and 0
		// otherwise; the call is made only when both CommonApplication hover flags are true.
		if ( tvSmallerSize.getLineCount() >= 3 ) {
			if ( CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass ) {
				ReflectHelper.invokeIfPresent(this, "setHoverPopupType", 2);
			}
		} else {
			if ( CommonApplication.isHoveringDevice && CommonApplication.isHoverPopupWindowClass ) {
				ReflectHelper.invokeIfPresent(this, "setHoverPopupType", 0);
			}			
		}
		
		// The smaller view is added second, so it sits below the original in the vertical order;
		// the visibility switch decides which one is shown.
		addView(tvSmallerSize);
	}

	public CharSequence getText() {
		return tvOriginalSize.getText();
	}

	/**
	 * Both views get the same text, and requestLayout lets a new size pass through onSizeChanged
	 * so the visible view is picked again.
	 */
	public void setText(CharSequence text) {
		this.text = text;
		tvOriginalSize.setText(text);
		tvSmallerSize.setText(text);
		requestLayout();
		invalidate();
	}
	
	public void setText(int resid) {
		// The field stores the resolved string, while both views take the resource id directly.
		text = context.getString(resid);
		tvOriginalSize.setText(resid);
		tvSmallerSize.setText(resid);
		requestLayout();
		invalidate();
	}

	/**
	 * Matching ignores case, and the scan restarts after each match, so matches never overlap;
	 * "Java Jam" with "ja" gets spans [0,2) and [5,7), while "aaa" with "aa" gets only [0,2). An
	 * empty search string, or no match, leaves the text unchanged.
	 */
	public void setParticularColor(String searchText, int nColor) {
		String text = getText().toString();
		int textlength = searchText.length();

		int index = 0;
		if (textlength > 0) {
			SpannableStringBuilder sps = new SpannableStringBuilder(getText());
			boolean bApply = false;
			while (index >= 0) {
				index = text.toLowerCase().indexOf(searchText.toLowerCase(),index);

				if (index >= 0) {
					sps.setSpan(new ForegroundColorSpan(nColor), index, index
							+ textlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					bApply = true;
					index += textlength;
				}
			}
			if (bApply) {
				spsBack = sps;
				setText(sps);
			}
		}
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		CheckLengthAsyncTask myTask = new CheckLengthAsyncTask();
		// doInBackground does nothing, so the task only delays the visibility check to
		// onPostExecute, which runs on the UI thread.
		myTask.execute(null, null, null);
	}

	// Switches to the smaller text view once the original one wraps to more than one line
	private class CheckLengthAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// For example, a title that wraps to two lines at 21 dip hides the original and shows
			// the 16 dip view.
			if ( tvOriginalSize.getLineCount() > 1 ) {
				tvOriginalSize.setVisibility(View.GONE);
				tvSmallerSize.setVisibility(View.VISIBLE);
			} else {
				tvSmallerSize.setVisibility(View.GONE);
				tvOriginalSize.setVisibility(View.VISIBLE);
			}
		}
	}
}
