/*
 * Shows promotion events as list rows, one title per row, and opens EventActivity when a row is
 * tapped. The list arrives through getEventList, which swaps the backing list and asks the widget
 * to redraw; until then getCount reports zero and getView fills nothing. Each bound row carries
 * its promotion id in its tag, and the click handler reads it back together with the title and the
 * whole list.
 */
package com.sec.readershub2.store.main.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.detail.view.activity.EventActivity;
import com.sec.readershub2.store.main.model.SMEventVO;

import java.util.ArrayList;

public class MainEventAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<SMEventVO.EventList> mEventList;

	public MainEventAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Despite its name this is a setter: it keeps the caller's list by reference and calls
	 * notifyDataSetChanged so attached views query getCount and getView again.
	 */
	public void getEventList(ArrayList<SMEventVO.EventList> eventList){
		mEventList = eventList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mEventList == null ? 0 : mEventList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the event at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.categories_item, parent, false);

			// The arrow is hidden only when a row is first inflated, and recycled rows keep that
			// state.
			convertView.findViewById(R.id.list_arrow).setVisibility(View.GONE);
		}

		if (mEventList != null) {
			final TextView tv = (TextView) convertView.findViewById(R.id.tv_line1);
			tv.setText(mEventList.get(position).title);
			// Rows are recycled, so the tag and the click listener are set again on every bind.
			// The listener below reads the id from this tag as an Integer.
			convertView.setTag(Integer.valueOf(mEventList.get(position).promotionId));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int promotionId = (Integer) v.getTag();
					Intent intent = new Intent(context, EventActivity.class);
					intent.putExtra("promotionId", promotionId);
					intent.putExtra("promotionTitle", mEventList.get(position).title);
					intent.putExtra("fromFlag", 1);

					// An ArrayList is passed as a Serializable extra, so its elements must also be
					// serializable for the intent to be delivered.
					intent.putExtra("/main/store/events", mEventList);
					context.startActivity(intent);

				}
			});
		}

		return convertView;
	}
}
