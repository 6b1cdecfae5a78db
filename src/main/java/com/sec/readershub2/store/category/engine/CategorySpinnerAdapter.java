/*
 * A spinner adapter over a list of strings. The closed spinner reuses an inflated layout and sets
 * its text1 field. Each drop-down row is built new as a TextView in a gray LinearLayout, sized to
 * the parent's measured size stored in w and h. Both kinds of row draw from the same items list
 * passed to the constructor.
 */
package com.sec.readershub2.store.category.engine;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub.common.view.CustomFontTextView;
import com.sec.readershub2.store.R;

import java.util.ArrayList;

public class CategorySpinnerAdapter extends ArrayAdapter<String> {

	Context context;
	ArrayList<String> items = new ArrayList<String>();
	/**
	 * w is updated from the parent on each drop-down call. h is set only while it is still 0, so
	 * the first non-zero parent height is kept after that. If no parent has been seen yet, rows
	 * get 0 by 0 layout params.
	 */
	int w = 0;
	int h = 0;

	public CategorySpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		this.context = context;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
		}

		if (null != parent) {
			if (h == 0) {
				h = parent.getMeasuredHeight();
			}
			w = parent.getMeasuredWidth();
		}
		// A new view is made on every call. convertView is never returned from this method, so
		// drop-down rows are not recycled.
		TextView tv = new CustomFontTextView(context);
		tv.setText(items.get(position));
		tv.setBackgroundResource(R.drawable.spinner_list_selector);

		// Text colors for the pressed and normal states
		int[][] states = new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { -android.R.attr.state_pressed } };

		// White when pressed, otherwise #303030, which is the same gray that getView sets as
		// rgb(48, 48, 48).
		int[] colors = new int[] { Color.parseColor("#FFFFFF"), Color.parseColor("#303030") };

		ColorStateList myList = new ColorStateList(states, colors);
		tv.setTextColor(myList);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		// setTextSize with a single float uses sp units. The padding values are raw pixels.
		tv.setTextSize(19);
		tv.setPadding(18, 0, 0, 0);

		LinearLayout ll = new LinearLayout(context);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);

		ll.setBackgroundColor(Color.rgb(230, 230, 230));
		lp.setMargins(0, 0, 0, 0);
		ll.setPadding(0, 0, 0, 0);
		ll.addView(tv, lp);

		return ll;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled convertView is reused as it is. The inflated layout must contain
		// android.R.id.text1, or the text view lookup below returns null.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.simple_spinner_item_customfont, parent, false);
		}

		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(items.get(position));
		tv.setTextColor(Color.rgb(48, 48, 48));

		tv.setTextSize(19);

		return convertView;
	}

}
