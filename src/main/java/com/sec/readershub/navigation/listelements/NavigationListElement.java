package com.sec.readershub.navigation.listelements;

import android.content.Context;

/**
 * A navigation list row with a checked state that can be set or toggled.
 */
public interface NavigationListElement {

	boolean isChecked();
	
	void setChecked(boolean isChecked);

	/**
	 * @return true if new state is "checked" , false otherwise
	 */
	boolean toggleCheckedStatus();

	/**
	 * Returns the page number of this element in the current reading context
	 * @param context Base context
	 */
	int getCurrentContextPageNumber(Context context);

}
