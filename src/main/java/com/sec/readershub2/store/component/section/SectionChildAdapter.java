/*
 * Base for the adapters that SectionAdapter combines, holding the header view that SectionAdapter
 * returns as each section's first row.
 */
package com.sec.readershub2.store.component.section;

import android.view.View;
import android.widget.BaseAdapter;

public abstract class SectionChildAdapter extends BaseAdapter {
	private View vHeaderView = null;

	public void setSectionHeaderView(View headerView) {
		vHeaderView = headerView;
	}

	public View getSectionHeaderView() {
		return vHeaderView;
	}
}
