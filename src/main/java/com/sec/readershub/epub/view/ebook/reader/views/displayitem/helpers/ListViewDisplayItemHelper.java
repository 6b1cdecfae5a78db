/*
 * Contract for showing an item as a list row: createListView builds a row, convertView rebinds a
 * given one, and the listener receives the row's events with the DisplayItem as argument.
 */
package com.sec.readershub.epub.view.ebook.reader.views.displayitem.helpers;

import android.content.Context;
import android.view.View;

import com.sec.readershub.epub.view.ebook.reader.views.displayitem.DisplayItem;

public interface ListViewDisplayItemHelper {
	
	int getType();
	
	interface ListViewDisplayItemListener {
		void onClickInListView(DisplayItem item);
		void onLongClickInListView(DisplayItem item);
		void notifyItemMarkedToDeleteInListView(DisplayItem item);
	}
	
	void setListener(ListViewDisplayItemListener listener);
	ListViewDisplayItemListener getListener();
	
	View createListView(Context context);
	View convertView(View convertView);
}
