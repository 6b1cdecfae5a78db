/*
 * Keeps a row's root view and its title and message text views, which the constructor looks up
 * once by id from that root.
 */
package com.sec.readershub2.store.component;

import android.view.View;
import android.widget.TextView;

import com.sec.readershub2.store.R;

public class NodataViewHolder {
	public TextView tvTitle;
	public TextView tvMessage;
	public View		vRootView;
	
	public NodataViewHolder(View view) {
		vRootView = view;
		
		tvTitle = (TextView) view.findViewById(R.id.tv_nodata_title_text);
		tvMessage = (TextView) view.findViewById(R.id.tv_nodata_msg_text);
	}
}
