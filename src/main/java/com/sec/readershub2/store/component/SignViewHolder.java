/*
 * Keeps only the root view; tvMessage and btnSignin stay null until a caller assigns them.
 */
package com.sec.readershub2.store.component;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SignViewHolder {
	public TextView tvMessage;
	public Button	btnSignin;
	public View		vRootView;
	
	public SignViewHolder(View view) {
		vRootView = view;
	}
}
