/*
 * Holds the checked flag shared by navigation list entries and supplies a default page number of
 * 0, which subclasses override when they can compute one.
 */
package com.sec.readershub.navigation.listelements;

import android.content.Context;

public abstract class BaseNavigationListElement implements NavigationListElement {
	
	protected boolean isChecked;
	
	public BaseNavigationListElement(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public boolean toggleCheckedStatus() {
		isChecked = !isChecked;
		return isChecked;
	}
	
	public int getCurrentContextPageNumber(Context context) {
		return 0;
	}	
}
