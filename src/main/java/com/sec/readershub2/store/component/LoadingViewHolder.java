/*
 * Keeps a row's root view and the loading text view, which the constructor looks up once by id.
 */
package com.sec.readershub2.store.component;

import android.view.View;
import android.widget.TextView;

import com.sec.readershub2.store.R;

public class LoadingViewHolder {
	public TextView tvLoadingText;
	public View		vRootView;
	
	public LoadingViewHolder(View view) {
		vRootView = view;
		tvLoadingText = (TextView) view.findViewById(R.id.tv_loading_text);
	}
}
