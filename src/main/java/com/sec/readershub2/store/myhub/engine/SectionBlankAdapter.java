package com.sec.readershub2.store.myhub.engine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sec.readershub2.store.component.section.SectionChildAdapter;

/**
 * A section with no rows: its header is an empty view that closes the list after the last section.
 */
public class SectionBlankAdapter extends SectionChildAdapter {

	public SectionBlankAdapter(Context context) {
		setSectionHeaderView(new View(context));
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
