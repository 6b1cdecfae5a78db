/*
 * Lists recent search keywords and starts a search when a row is tapped. setInit must supply the
 * context and keyword array first, and with no array the list shows no rows. Rows change
 * background on hover. A tap reads the keyword back from the row's text and passes it to the
 * hosting SearchPhoneSamsungActivity.
 */
package com.sec.readershub2.store.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.readershub2.store.R;
import com.sec.readershub2.store.search.view.activity.SearchPhoneSamsungActivity;

public class RecentlySearchViewAdapter extends BaseAdapter{
	
	private Context context;
	private String[] item;
	
	public void setInit(Context context, String[] item)
	{
		this.context = context;
		this.item = item;
	}

	@Override
	public int getCount() {
		if(item != null)
		{
		    return item.length;
		}
		
		return 0;
	}

	/**
	 * No item objects or ids are exposed; the click handler takes the keyword from the row's text
	 * instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view = null;
		
		// A new row sets its text only for a non-null keyword, while a recycled row calls setText
		// every time so the previous row's keyword is replaced.
		if(convertView == null)
		{
			LayoutInflater li = LayoutInflater.from(context);
			view = (LinearLayout) li.inflate(R.layout.recently_search_list_item, parent, false);
			TextView tvRecentlySearchList = (TextView)view.findViewById(R.id.tv_recently_search_text_view);
			
			if(item[position] != null)
			{
			   tvRecentlySearchList.setText(item[position]);
			}
		}
		else
		{
			view = (LinearLayout)convertView;
			TextView tvRecentlySearchList = (TextView)view.findViewById(R.id.tv_recently_search_text_view);
			tvRecentlySearchList.setText(item[position]);
		}
		
		view.setOnHoverListener(mOnHoverListenerImpl);
		view.setOnClickListener(mClickListener);
		
		return view;
	}
	
private View.OnHoverListener mOnHoverListenerImpl = new View.OnHoverListener() {
		
		@Override
		public boolean onHover(View v, MotionEvent event) 
		{
			int action = event.getAction();
			
			switch (action) 
			{
			    case MotionEvent.ACTION_HOVER_ENTER:
			    {
			    	v.setBackgroundResource(R.drawable.focus_publishing);				    			    	
			    	break;
			    }
			    case MotionEvent.ACTION_HOVER_EXIT:
			    {
			    	v.setBackgroundResource(R.drawable.ics_main_list_selector);
			    	break;
			    }
			}
			
			// Returning false leaves the event to other handlers after the background is swapped.
			return false;
		}
	};
	
private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
				
			TextView tvList = (TextView) v.findViewById(R.id.tv_recently_search_text_view);
			
			if(tvList != null)
			{
			   String strKeyword = (String) tvList.getText();
			
			   if(strKeyword != null)
			   {
				   // Marks the search as coming from history before the activity runs it.
				   SearchPhoneSamsungActivity.InputMethod= "hstr";
				   ((SearchPhoneSamsungActivity)context).hideKeyboardAndGoSearchView(strKeyword);
			   }			
			}
		}
	};
}
