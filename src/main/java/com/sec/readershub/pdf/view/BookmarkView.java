/*
 * Inflates the bookmark layout into this view and sends clicks on its image to the listener passed
 * in. Callers then show or hide the whole view.
 */
package com.sec.readershub.pdf.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.readershub.R;

public class BookmarkView extends LinearLayout {

	private View mView = null;
	private ImageView mButton = null;

	public BookmarkView(Context context, View.OnClickListener listener) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.pdf_bookmark_view, this);
		mButton = (ImageView) mView.findViewById(R.id.pdf_bookmark_view);
		if (mButton != null) {
			mButton.setOnClickListener(listener);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		// INVISIBLE rather than GONE keeps the view's space in the layout, so hiding it does not
		// shift neighbouring views.
		setVisibility(View.INVISIBLE);
	}
}
