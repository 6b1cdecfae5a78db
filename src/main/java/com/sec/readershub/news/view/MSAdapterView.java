package com.sec.readershub.news.view;

import android.view.View;
import android.widget.Adapter;

/**
 * An adapter-backed view (MSGallery) as its item selection listener sees it.
 */
public interface MSAdapterView<T extends Adapter> {

	/**
	 * Told when the selected item of an MSAdapterView changes.
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(MSAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(MSAdapterView<?> parent);
	}

	T getAdapter();

	int getSelectedItemPosition();

	int getCount();
}
