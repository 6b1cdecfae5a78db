/*
 * PopupMenu subclass that adds nothing beyond anchoring the menu to the given view.
 */
package com.sec.readershub2.store.main.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

public class CustomGlobalMenuView extends PopupMenu {

	public CustomGlobalMenuView(Context context, View anchor) {
		super(context, anchor);
	}
}
