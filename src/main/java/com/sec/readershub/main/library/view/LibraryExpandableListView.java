/*
 * An ExpandableListView created from code with only a Context; its hover dispatch just calls the
 * parent class, so it behaves like the stock widget.
 */
package com.sec.readershub.main.library.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class LibraryExpandableListView extends ExpandableListView {
	
	public LibraryExpandableListView(Context context) {
		super(context);
	}
	
	public boolean dispatchHoverEvent(MotionEvent event) {
		return super.dispatchHoverEvent(event);
	}
}
