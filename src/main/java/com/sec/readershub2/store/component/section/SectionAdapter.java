/*
 * Merges several SectionChildAdapter instances into one list where each section shows a header row
 * followed by its own items. getItem, getItemViewType and getView each walk the sections in
 * insertion order, subtracting every section's size (item count plus one) until the position falls
 * inside one. Offset 0 there is the header, for which getItem gives null, and offset n is child
 * item n-1. With sections of 2 and 3 items, position 3 is the second header and position 5 is that
 * section's second item.
 */
package com.sec.readershub2.store.component.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends BaseAdapter {

	/**
	 * Shared type of every header row; isEnabled reports rows of this type as not clickable.
	 */
	final private int TYPE_SECTION_DISABLE = 0;

	private List<SectionChildAdapter> sections = new ArrayList<SectionChildAdapter>();

	public SectionAdapter(Context context) {

	}

	public void addSection(SectionChildAdapter section) {
		sections.add(section);
	}

	public void clearSection() {
		sections.clear();
	}

	/**
	 * 섹션 수를 리턴
	 * @return 등록된 섹션 수.
	 */
	public int getSectionCount() {
		return sections.size();
	}

	@Override
	public int getCount() {
		int total = 0;
		for (SectionChildAdapter adapter : sections) {
			// items plus the section header
			total += adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		Object ret = null;
		for (SectionChildAdapter adapter : sections) {
			int size = adapter.getCount() + 1;
			if (position == 0)
				break;
			if (position < size) {
				ret = adapter.getItem(position - 1);
				break;
			}
			position -= size;
		}
		return ret;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		int Type = getItemViewType(position);
		return (Type != TYPE_SECTION_DISABLE);
	}

	@Override
	public int getViewTypeCount() {
		int count = 1;
		for (SectionChildAdapter adapter : sections) {
			count += adapter.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Child types start after header type 0 and after all earlier children's types, so a first
		// child with 2 types makes the second child's start at 3. Positions past the end give -1.
		int type = 1;
		for (SectionChildAdapter adapter : sections) {
			int size = adapter.getCount() + 1;
			if (position == 0)
				return TYPE_SECTION_DISABLE;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		for (SectionChildAdapter adapter : sections) {
			int size = adapter.getCount() + 1;
			if (position == 0)
				return adapter.getSectionHeaderView();
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);
			position -= size;
		}
		return null;
	}
}
