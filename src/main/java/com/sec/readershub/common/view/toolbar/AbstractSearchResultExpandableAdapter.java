/*
 * Base for expandable search result list adapters; subclasses implement clearing, page clearing
 * and recycling removal.
 */
package com.sec.readershub.common.view.toolbar;

import android.widget.BaseExpandableListAdapter;

public abstract class AbstractSearchResultExpandableAdapter extends
		BaseExpandableListAdapter {
	public abstract void clear();

	public abstract void recycleAllRemove();

	public abstract void clearPages();

}
